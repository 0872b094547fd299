/*
 * Supplies one ObjectAnimator that raises the view's alpha from a start value (default 0) to fully
 * opaque.
 */
package animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeAnimator implements AnimatorFactory {

    private static final float DEFAULT_START_ALPHA = 0.0f;

    private final float startAlpha;

    public FadeAnimator() {
        this(DEFAULT_START_ALPHA);
    }

    public FadeAnimator(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    @Override
    public Animator[] createAnimators(View view) {
        // Only the animator is built here; duration and starting are left to the caller.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1.0f)};
    }
}
