package com.zenbevia.android.module.tcplayer.utils;

import android.content.Context;

/** dp to pixel conversion for the player and the screens that borrow it. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
