package com.zenbevia.android.module.wechatphoto;

import android.content.Context;

import com.zenbevia.android.module.tcplayer.utils.ScreenUtils;

/** dp to pixel conversion, under the several names the photo screens use. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
