/*
 * Supplies two ObjectAnimators that grow the view's scaleX and scaleY from a start factor (default
 * 0.5) to 1.
 */
package animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimator implements AnimatorFactory {

    private static final float DEFAULT_START_SCALE = 0.5f;

    private final float startScale;

    public ScaleAnimator() {
        this(DEFAULT_START_SCALE);
    }

    public ScaleAnimator(float startScale) {
        this.startScale = startScale;
    }

    @Override
    public Animator[] createAnimators(View view) {
        // X and Y share one start value, so the view scales evenly when the caller plays both
        // animators together.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", startScale, 1),
                ObjectAnimator.ofFloat(view, "scaleY", startScale, 1)};
    }
}
