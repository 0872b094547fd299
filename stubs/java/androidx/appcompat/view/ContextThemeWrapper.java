/* Stand-in for AndroidX ContextThemeWrapper (androidx.appcompat.view.ContextThemeWrapper): an
 * android.view.ContextThemeWrapper that remembers the theme resource it was made with. */
package androidx.appcompat.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    private final int mThemeResource;

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
        mThemeResource = themeResId;
    }

    public int getThemeResId() {
        return mThemeResource;
    }
}
