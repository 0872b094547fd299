package theme;

import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A view's context is wrapped only when an overlay theme is named; this app's styles name none. */
@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayUtilsTest {

    @Test
    public void withoutAnOverlayTheContextIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        assertSame(context, ThemeOverlayUtils.wrapWithOverlay(context, Robolectric.buildAttributeSet().build(), 0, 0));
        assertSame(context, ThemeOverlayUtils.wrapWithOverlay(context, null, 0, com.zenbevia.android.R.style.AppTheme));
    }
}
