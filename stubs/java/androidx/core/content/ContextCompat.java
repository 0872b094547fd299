/* Stand-in for AndroidX ContextCompat (androidx.core.content.ContextCompat): registerReceiver with
 * export flags and getDrawable, over android.content.Context. */
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static final int RECEIVER_NOT_EXPORTED = Context.RECEIVER_NOT_EXPORTED;

    protected ContextCompat() {
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // The flagged form: the app's screens take it onto their in-process bus.
        return context.registerReceiver(receiver, filter, flags);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
