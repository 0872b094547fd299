/*
 * Requests the user-info URL with user params appended, logs it, and sends it through
 * requestWithTag under the tag "obtainInfo". This differs from the list APIs, which use
 * requestCached.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

public class UserInfoApi {
    /**
     * Fetches the user's information.
     */
    public static void getUserInfo(BaseActivity baseActivity,
                                   DownloadCallback callback) {
        String fullUrl = ApiEndpoints.appendUserParams(baseActivity, ApiEndpoints.getUserInfoUrl());
        Logger.logMessage("url:" + fullUrl);
        baseActivity.requestWithTag(fullUrl, callback, "obtainInfo");
    }
}
