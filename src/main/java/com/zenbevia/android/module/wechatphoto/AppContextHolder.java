/*
 * Keeps one process-wide application Context that init sets and getContext returns. getContext
 * throws NullPointerException until init has run, so init must be called before any caller reads
 * it.
 */
package com.zenbevia.android.module.wechatphoto;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

public final class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private AppContextHolder() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Init utils.
     *
     * @param context context
     */
    public static void init(@NonNull final Context context) {
        // Storing the application context instead of the given one keeps an Activity out of this
        // static field.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (null != appContext) return appContext;
        throw new NullPointerException("u should init first");
    }
}
