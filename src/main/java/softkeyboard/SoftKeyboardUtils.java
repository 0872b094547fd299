package softkeyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/** Soft keyboard helpers of the comment and chat input screens. */
public class SoftKeyboardUtils {

    protected SoftKeyboardUtils() {
    }

    /** True when the activity's window is full screen (no status bar). */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Focuses the input and shows the soft keyboard for it. */
    public static void openSoftKeyboard(View input) {
        if (input == null) return;
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
