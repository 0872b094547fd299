/*
 * Builds captcha image URLs by appending font size, a fixed code length of four, and pixel width
 * and height from dimension resources to one of two base endpoints. Both methods compute the same
 * parameters and differ only in the base URL.
 */
package com.zenbevia.android.module.login;

import android.app.Activity;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;

public class CaptchaUrls {
    public static String getCaptchaUrl(Activity activity) {
        // getDimension returns a float pixel size for the current density. The cast truncates, so
        // 42.75 becomes 42.
        int fontSize = (int) activity.getResources().getDimension(R.dimen.sp14);
        int codeLen = 4;
        int width = (int) activity.getResources().getDimension(R.dimen.p120);
        int height = (int) activity.getResources().getDimension(R.dimen.p44);
        return ApiEndpoints.checkCodeUrl() + "&font_size=" + fontSize + "&code_len=" + codeLen + "&width=" + width + "&height=" + height;
    }

    public static String getAlternateCaptchaUrl(Activity activity) {
        int fontSize = (int) activity.getResources().getDimension(R.dimen.sp14);
        int codeLen = 4;
        int width = (int) activity.getResources().getDimension(R.dimen.p120);
        int height = (int) activity.getResources().getDimension(R.dimen.p44);
        return ApiEndpoints.appCheckCodeUrl() + "&font_size=" + fontSize + "&code_len=" + codeLen + "&width=" + width + "&height=" + height;
    }
}
