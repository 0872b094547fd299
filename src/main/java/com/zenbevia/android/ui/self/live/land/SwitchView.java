/*
 * Draws a small fixed-size tag labelled "切换" with a white right-angled triangle in its bottom-left
 * corner. The size comes from dimension resources read once in the constructor. onMeasure forces
 * that size whatever the parent offers, and onDraw uses the stored height to place the triangle.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;

public class SwitchView extends RelativeLayout {

    /**
     * Pixel sizes from p30 and p14. They set the measured size and the triangle's baseline.
     */
    float width, height;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        width = getResources().getDimensionPixelOffset(R.dimen.p30);
        height = getResources().getDimensionPixelOffset(R.dimen.p14);

        TextView textView = new TextView(context);

        textView.setText("切换");
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(9);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        // The label is vertically centred and inset from the left by p9, which leaves room for the
        // corner triangle.
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.p9), 0, 0, 0);
        addView(textView, params);

        postInvalidate();

        // Giving this layout a background also lets its own onDraw run, since a ViewGroup without
        // one skips drawing itself.
        setBackgroundResource(R.color.black_unt_40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(0xffffffff);

        Path path = new Path();
        int pof = getResources().getDimensionPixelOffset(R.dimen.p2);
        int pofLen = getResources().getDimensionPixelOffset(R.dimen.p5);

        // With pof 2 and pofLen 5, the points are (2, height-7), (2, height-2) and (7, height-2).
        // That gives a vertical leg on the left and a horizontal leg along the bottom.
        path.moveTo(pof, height - pof - pofLen);
        path.lineTo(pof, height - pof);
        path.lineTo(pof + pofLen, height - pof);
        path.close();

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super still measures the child TextView, then this replaces the result with the fixed
        // size.
        setMeasuredDimension((int) width, (int) height);
    }
}
