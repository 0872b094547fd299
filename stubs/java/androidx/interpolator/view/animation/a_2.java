/* Stand-in for an AndroidX interpolator under its short name (androidx.interpolator.view.animation.a_2):
 * the "fast out, linear in" curve, cubic Bezier (0.4, 0) (1, 1). */
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class a_2 extends PathInterpolator {
    public a_2() {
        super(0.4f, 0f, 1f, 1f);
    }
}
