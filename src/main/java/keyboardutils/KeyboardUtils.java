package keyboardutils;

import softkeyboard.SoftKeyboardUtils;

/** SoftKeyboardUtils under the name the keyboard screen uses. */
public final class KeyboardUtils extends SoftKeyboardUtils {
    private KeyboardUtils() {
    }
}
