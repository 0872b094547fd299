/* Stand-in for AndroidX AlertDialog under its short name (androidx.appcompat.app.c_2): an
 * android.app.AlertDialog; its Builder is c_2.a_2, whose a() creates the dialog. */
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;

public class c_2 extends AlertDialog {
    protected c_2(Context context) {
        super(context);
    }

    public static class a_2 {
        private final Context mContext;

        public a_2(Context context) {
            mContext = context;
        }

        public c_2 a() {
            return new c_2(mContext);
        }
    }
}
