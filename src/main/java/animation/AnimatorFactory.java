/*
 * Contract for supplying animators that play together on one view.
 */
package animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorFactory {

    Animator[] createAnimators(View dialog);

}
