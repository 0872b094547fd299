package com.zenbevia.android.util.common;

/** Text helpers of the score lists (same rules as CommonUtils). */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNotEmpty(CharSequence s) {
        return CommonUtils.isNotEmpty(s);
    }

    public static int toInt(String s) {
        return CommonUtils.toInt(s);
    }
}
