/*
 * Stand-in for CircleImageView (de.hdodenhof.circleimageview): an ImageView whose picture is
 * clipped to the largest centred circle, with the border (civ_border_width / civ_border_color in
 * the layout) drawn round it.
 */
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Clips the drawn image to a circle centred on the view, with a radius of half the smaller padded
 * side, then strokes any positive civ_border_width just inside that circle. Unlike the library,
 * which throws for any scale type but CENTER_CROP and for adjustViewBounds, this stub accepts them
 * all and ignores other civ_ attributes.
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("civ_border_width".equals(name)) {
                    borderWidth = dimension(context, attrs, i);
                } else if ("civ_border_color".equals(name)) {
                    borderPaint.setColor(color(context, attrs, i));
                }
            }
        }
        borderPaint.setStrokeWidth(borderWidth);
    }

    public static float dimension(Context context, AttributeSet attrs, int i) {
        int res = attrs.getAttributeResourceValue(i, 0);
        if (res != 0) {
            return context.getResources().getDimension(res);
        }
        String v = attrs.getAttributeValue(i).trim();
        String[][] units = {{"dip", "" + TypedValue.COMPLEX_UNIT_DIP}, {"dp", "" + TypedValue.COMPLEX_UNIT_DIP},
                {"sp", "" + TypedValue.COMPLEX_UNIT_SP}, {"px", "" + TypedValue.COMPLEX_UNIT_PX}};
        for (String[] u : units) {
            if (v.endsWith(u[0])) {
                float n = Float.parseFloat(v.substring(0, v.length() - u[0].length()));
                return TypedValue.applyDimension(Integer.parseInt(u[1]), n, context.getResources().getDisplayMetrics());
            }
        }
        return Float.parseFloat(v);
    }

    public static int color(Context context, AttributeSet attrs, int i) {
        int res = attrs.getAttributeResourceValue(i, 0);
        if (res != 0) {
            return context.getResources().getColor(res, context.getTheme());
        }
        return Color.parseColor(attrs.getAttributeValue(i).trim());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
