/* Stand-in for the Tencent ThumbPlayer SDK (com.tencent.thumbplayer.config.TPPlayerConfig): player-wide settings. */
package com.tencent.thumbplayer.config;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class TPPlayerConfig {
    public static final int PLATFORM_ANDROID_PHONE = 0;

    private static String guid;
    private static int platform = PLATFORM_ANDROID_PHONE;

    /** A random id made once per process. */
    public static synchronized String getGuid() {
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
        }
        return guid;
    }

    public static synchronized int getPlatform() {
        return platform;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
