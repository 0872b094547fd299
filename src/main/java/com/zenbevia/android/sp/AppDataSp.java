/*
 * Persists two app-wide values, a map key string and an integer status, in the private
 * "my_data_sp" preferences. Each setter commits synchronously through the one editor created in
 * the constructor.
 */
package com.zenbevia.android.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class AppDataSp {
    private static final String SP_NAME = "my_data_sp";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static final String KEY_AMAP_KEY = "f_amap_key";
    private static final String KEY_APP_STATUS = "f_app_status";

    public AppDataSp(Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    public void setAmapKey(String key) {
        editor.putString(KEY_AMAP_KEY, key);
        editor.commit();
    }

    public void setAppStatus(int status) {
        editor.putInt(KEY_APP_STATUS, status);
        editor.commit();
    }

    /**
     * Returns null when no key has been stored yet.
     */
    public String getAmapKey() {
        return prefs.getString(KEY_AMAP_KEY, null);
    }

    public int getAppStatus() {
        // Reads as 0 until setAppStatus has stored a value.
        return prefs.getInt(KEY_APP_STATUS, 0);
    }
}
