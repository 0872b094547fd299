package softkeyboard;

import android.view.View;

/** SoftKeyboardUtils under the name the comment panel uses. */
public final class SoftKeyboardHelper extends SoftKeyboardUtils {

    private SoftKeyboardHelper() {
    }

    public static void open(View input) {
        openSoftKeyboard(input);
    }
}
