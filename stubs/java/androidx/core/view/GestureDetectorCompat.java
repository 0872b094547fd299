/* Stand-in for AndroidX GestureDetectorCompat (androidx.core.view.GestureDetectorCompat): forwards to
 * android.view.GestureDetector. */
package androidx.core.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Unlike AndroidX, it lacks long-press and double-tap setters.
 */
public final class GestureDetectorCompat {
    private final GestureDetector mDetector;

    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
        mDetector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }
}
