/*
 * Static accessors for device facts from the platform: brand, model and OS release string from
 * Build, plus the default locale's language code and the list of locales the runtime has
 * installed.
 */
package com.zenbevia.android.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class DeviceInfo {
    public static String getDeviceId(Context context) {
        return "";
    }

    static public String getBrand() {
        return Build.BRAND;
    }

    static public String getModel() {
        return Build.MODEL;
    }

    static public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    static public String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    static public Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }
}
