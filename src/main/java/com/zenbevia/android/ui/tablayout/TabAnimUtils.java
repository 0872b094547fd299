package com.zenbevia.android.ui.tablayout;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

class TabAnimUtils {

    // Linear interpolation between a and b by x.
    static float lerpFloat(float a, float b, float x) {
        // x outside 0..1 extrapolates past a or b. For example, lerpFloat(0, 10, 1.5f) = 15.
        return a + x * (b - a);
    }

    // Linear interpolation between a and b by x, rounded to an int.
    static int lerpInt(int a, int b, float x) {
        // Only the offset is rounded. lerpInt(10, 20, 0.25f) = 10 + round(2.5) = 13.
        return a + Math.round(x * (b - a));
    }

    /**
     * These are shared static instances, so all tab animations use the same interpolator objects.
     */
    static final Interpolator standardInterpolator = new androidx.interpolator.view.animation.b_2();
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator sharpInterpolator = new androidx.interpolator.view.animation.a_2();
    static final Interpolator emphasizedInterpolator = new androidx.interpolator.view.animation.c_2();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
}
