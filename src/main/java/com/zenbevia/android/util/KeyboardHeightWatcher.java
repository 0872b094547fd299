/*
 * Infers soft-keyboard show and hide events from changes in the window's visible display height.
 * Every global layout of the decor view measures the visible frame and compares it with a stored
 * baseline; a drop or rise of more than 200px is reported to the listener with the difference, and
 * only then does the baseline move.
 */
package com.zenbevia.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {
    private View rootView;
    /**
     * Zero means no baseline yet; the first layout only records the height.
     */
    int lastVisibleHeight;
    private KeyboardListener listener;

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    public KeyboardHeightWatcher(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();

                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }

                // 可见高度未变化，忽略
                if (lastVisibleHeight == visibleHeight) return;

                // 键盘弹出（可见区域缩小超过 200px）
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    // Smaller changes keep the old baseline, so 1800 then 1700 reports nothing,
                    // while a following 1550 is 250 below 1800 and reports shown(250).
                    lastVisibleHeight = visibleHeight;
                }
                // 键盘隐藏（可见区域增大超过 200px）
                else if (visibleHeight - lastVisibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * No reference is returned; the layout listener registered on the view tree keeps the watcher
     * alive.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
