/* Stand-in for the Tencent ThumbPlayer SDK (com.tencent.thumbplayer.core.common.TPSystemInfo): facts about this device from android.os.Build. */
package com.tencent.thumbplayer.core.common;

import android.os.Build;

public class TPSystemInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
