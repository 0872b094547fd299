/* Stand-in for the whiteboard cache SDK (com.tencent.tiw.cache.util.Util): the application context and the cache's folder and file names. */
package com.tencent.tiw.cache.util;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
    private static Context context;

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The cache's root folder, under the app's cache dir; null before init. */
    public static synchronized File getCacheRoot() {
        return context == null ? null : new File(context.getCacheDir(), "tiw_cache");
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
