/* Stand-in for an AndroidX interpolator under its short name (androidx.interpolator.view.animation.b_2):
 * the "fast out, slow in" curve, cubic Bezier (0.4, 0) (0.2, 1). */
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class b_2 extends PathInterpolator {
    public b_2() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
