package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A view that names an overlay theme gets a context in that overlay, with the view's own theme over it; once only. */
@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayUtilsTest {

    @Test
    public void anOverlayNamedByTheViewWrapsTheContextOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/edit_dialog")
                .addAttribute(R.attr.theme, "@style/AppTheme").build();
        Context wrapped = ThemeOverlayUtils.wrapWithOverlay(context, attrs, 0, 0);
        assertEquals(R.style.edit_dialog, ((ContextThemeWrapper) wrapped).getThemeResId());
        // the dialog overlay floats; the view's own full-screen theme is applied over it
        TypedArray a = wrapped.obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating});
        assertFalse(a.getBoolean(0, true));
        a.recycle();
        assertSame(wrapped, ThemeOverlayUtils.wrapWithOverlay(wrapped, attrs, 0, 0));
    }
}
