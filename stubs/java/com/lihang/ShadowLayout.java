/*
 * Stand-in for ShadowLayout (com.lihang): a FrameLayout whose background is a rounded rectangle
 * (corner radius hl_cornerRadius from the layout) in the colour given to setLayoutBackground, or a
 * left-to-right gradient (setGradientBackground), with an optional 1dp stroke (setStrokeColor).
 */
package com.lihang;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Draws no shadow: unlike the library, which pads the view and paints a shadow around the rounded
 * background, it reads no shadow attributes, and the stroke width is fixed near 1dp rather than
 * taken from the layout.
 */
public class ShadowLayout extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("hl_cornerRadius".equals(name)) {
                    background.setCornerRadius(CircleImageView.dimension(context, attrs, i));
                } else if ("hl_layoutBackground".equals(name)) {
                    setLayoutBackground(CircleImageView.color(context, attrs, i));
                }
            }
        }
    }

    public void setLayoutBackground(int color) {
        background.setColor(color);
        setBackground(background);
    }

    public void setStrokeColor(int color) {
        background.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), color);
        setBackground(background);
    }

    public void setGradientBackground(int startColor, int endColor) {
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        background.setColors(new int[] {startColor, endColor});
        setBackground(background);
    }
}
