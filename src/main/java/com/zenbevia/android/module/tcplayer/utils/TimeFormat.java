/*
 * Formats durations as clock strings from milliseconds or from seconds, showing the hours field
 * only when it is non-zero.
 */
package com.zenbevia.android.module.tcplayer.utils;

public class TimeFormat {
    /**
     * Adds a leading zero below 10, so 7 gives "07" and 12 stays "12".
     */
    public static String pad(long c) {
        return c < 10 ? "0" + String.valueOf(c) : String.valueOf(c);
    }

    public static String formatMillis(long millis) {
        // Division truncates to whole seconds, e.g. 3,725,999 ms gives 3725 s, then 1 h, 2 min and
        // 5 s, so the result is "01:02:05".
        long allSeconds = millis / 1000;
        long hours = allSeconds / 3600;
        long minutes = (allSeconds - hours * 3600) / 60;
        long seconds = allSeconds - hours * 3600 - minutes * 60;
        if (hours == 0) {
            return pad(minutes) + ":" + pad(seconds);
        } else {
            return pad(hours) + ":" + pad(minutes) + ":" + pad(seconds);
        }
    }
    public static String formatSeconds(long seconds){
        long h = seconds / 3600;
        long z = seconds % 3600; long m = z / 60; long s = z % 60;
        String str_h = h < 10 ? "0" + h : h + ""; String str_m = m < 10 ? "0" + m : m + ""; String str_s = s < 10 ? "0" + s : s + "";
        return h > 0 ? str_h + ":" + str_m + ":" + str_s : str_m + ":" + str_s;
    }
}
