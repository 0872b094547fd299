/* Stand-in for an AndroidX interpolator under its short name (androidx.interpolator.view.animation.c_2):
 * the "linear out, slow in" curve, cubic Bezier (0, 0) (0.2, 1). */
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class c_2 extends PathInterpolator {
    public c_2() {
        super(0f, 0f, 0.2f, 1f);
    }
}
