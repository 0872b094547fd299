/*
 * Stores two one-way flags in the "GuideSP" preferences: whether the welcome screen was shown and
 * whether the user logged in. Each setter only turns its flag on and skips the commit when it is
 * already set; nothing here turns a flag off.
 */
package com.zenbevia.android.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideSp {
    public static final String SP_NAME = "GuideSP";
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * The stored key is spelled "welcom"; changing it would stop existing flags from being read.
     */
    public static final String KEY_WELCOME = "welcom";
    public static final String KEY_LOGIN = "login";

    public GuideSp(Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setLoggedIn() {
        if (isLoggedIn()) {
            return;
        }
        editor.putBoolean(KEY_LOGIN, true);
        editor.commit();
    }

    public void setWelcomeShown() {
        if (isWelcomeShown()) {
            return;
        }
        editor.putBoolean(KEY_WELCOME, true);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGIN, false);
    }

    public boolean isWelcomeShown() {
        return prefs.getBoolean(KEY_WELCOME, false);
    }
}
