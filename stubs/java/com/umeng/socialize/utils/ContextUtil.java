/* Stand-in for the Umeng share SDK (com.umeng.socialize.utils.ContextUtil): the application context it was given. */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static synchronized void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
