/*
 * Stand-in for SelectableRoundedImageView (com.joooonho): an ImageView whose picture is clipped to
 * a rectangle with rounded corners, each radius read from the layout (sriv_left_top_corner_radius,
 * sriv_right_top_corner_radius, sriv_left_bottom_corner_radius, sriv_right_bottom_corner_radius).
 */
package com.joooonho;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelectableRoundedImageView extends ImageView {
    private static final String[] CORNERS = {"sriv_left_top_corner_radius", "sriv_right_top_corner_radius",
            "sriv_right_bottom_corner_radius", "sriv_left_bottom_corner_radius"};
    private final float[] radii = new float[8];
    private final Path clip = new Path();

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads only the four corner radii here; the library's border and oval attributes have no
     * effect.
     */
    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                for (int c = 0; c < CORNERS.length; c++) {
                    if (CORNERS[c].equals(name)) {
                        radii[2 * c] = radii[2 * c + 1] = CircleImageView.dimension(context, attrs, i);
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
