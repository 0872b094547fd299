/*
 * Static hook that takes a time listener and a minute count; its body calls nothing.
 */
package com.zenbevia.android.dialog;

public final class TimeSelectionDispatcher {
    public static void dispatchTimeSelected(CountDownTimeDialog.OnTimeSelectedListener listener, int minutes) {
    }
}
