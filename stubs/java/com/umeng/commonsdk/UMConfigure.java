/* Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): marks analytics pre-initialised / initialised; sends nothing. */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean preInit;
    private static boolean init;
    private static boolean logEnabled;

    public static synchronized void preInit(Context context, String appKey, String channel) {
        ContextUtil.setContext(context);
        preInit = true;
    }

    public static synchronized void init(Context context, int deviceType, String pushSecret) {
        ContextUtil.setContext(context);
        init = true;
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        // The flag is only stored and never read; the real SDK then prints its own log lines to
        // logcat.
        logEnabled = enabled;
    }

    public static synchronized boolean isInit() {
        return init;
    }

    public static synchronized void reset() {
        preInit = false;
        init = false;
        logEnabled = false;
    }
}
