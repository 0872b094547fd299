/*
 * A FrameLayout that caps its measured height, and optionally its width, at a fraction of the
 * screen size. Every constructor calls init, which caches the display's pixel size and reads the
 * two ratios from XML attributes. onMeasure then tightens the incoming measure specs before
 * FrameLayout measures the children. With the defaults, only the height is capped, at three
 * quarters of the screen.
 */
package com.zenbevia.android.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbevia.android.R;

public class DefaultRootView extends FrameLayout {

    public DefaultRootView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public DefaultRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DefaultRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DefaultRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private float maxHeightRatio = 0.75f;
    /**
     * A ratio takes effect only when it is strictly between 0 and 1, so -1 leaves the width
     * uncapped.
     */
    private float maxWidthRatio = -1f;

    /**
     * The screen size is read once at construction.
     */
    private int screenHeight = -1;
    private int screenWidth = -1;

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.V);
            // Indexes 0 and 1 are the first two attributes of the styleable. An attribute that is
            // not set keeps the field's default.
            maxHeightRatio = ta.getFloat(0, maxHeightRatio);
            maxWidthRatio = ta.getFloat(1, maxWidthRatio);
            // recycle is required after reading, and the TypedArray must not be used afterwards.
            ta.recycle();
        }
    }

    // Limits the measured size to the configured fraction of the screen.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (screenHeight > 0 && maxHeightRatio > 0 && maxHeightRatio < 1) {
            // Example: a 2000 px screen with ratio 0.75 gives a cap of 1500. A spec of 1800
            // becomes AT_MOST 1500, while 1200 passes through with its original mode.
            if(heightSize > screenHeight*maxHeightRatio) {
                heightSize = (int) (screenHeight * maxHeightRatio);
                // AT_MOST replaces the original mode, so even an EXACTLY spec lets the content
                // wrap below the cap.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            }
        }
        if (screenWidth > 0 && maxWidthRatio > 0 && maxWidthRatio < 1) {
            if(widthSize > screenWidth*maxWidthRatio) {
                widthSize = (int) (screenWidth * maxWidthRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
