/*
 * Starts the animators a factory builds for one view and checks its properties right after start
 * and after end, so no frame timing is needed.
 */
package animation;

import static org.junit.Assert.assertEquals;

import android.animation.Animator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A view animated in: it starts faded or shrunk and ends as its layout shows it. */
@RunWith(RobolectricTestRunner.class)
public class AnimatorFactoryTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own view with default
     * alpha and scale.
     */
    private final View view = new View(RuntimeEnvironment.getApplication());

    private Animator[] start(AnimatorFactory factory) {
        Animator[] animators = factory.createAnimators(view);
        for (Animator a : animators) a.start();
        return animators;
    }

    /**
     * Ending an animator sets its final value at once, without waiting out its duration.
     */
    private static void end(Animator[] animators) {
        for (Animator a : animators) a.end();
    }

    @Test
    public void fadeStartsTransparentAndEndsOpaque() {
        Animator[] fade = start(new FadeAnimator());
        // With a zero delta, start must already have set exactly this value.
        assertEquals(0f, view.getAlpha(), 0f);
        end(fade);
        assertEquals(1f, view.getAlpha(), 0f);
    }

    @Test
    public void scaleGrowsBothWaysFromHalfToFullSize() {
        Animator[] scale = start(new ScaleAnimator());
        assertEquals(0.5f, view.getScaleX(), 0f);
        assertEquals(0.5f, view.getScaleY(), 0f);
        end(scale);
        assertEquals(1f, view.getScaleX(), 0f);
        assertEquals(1f, view.getScaleY(), 0f);
    }
}
