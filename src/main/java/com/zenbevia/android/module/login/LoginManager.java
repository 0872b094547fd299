package com.zenbevia.android.module.login;

import android.view.View;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

/** The log-in flow of LoginRequests2 under the names the SMS and register screens use. */
public final class LoginManager extends LoginRequests2 {

    private LoginManager() {
    }

    public static void loginWithSmsCode(BaseActivity activity, View clickView, String mobile,
                                        String code, DownloadCallback callback) {
        submitSmsCode(activity, clickView, mobile, code, callback);
    }

    public static void registerThirdParty(BaseActivity activity, View clickView, String url,
                                          String token, String connectId, String unionId,
                                          String username, String password, String avatar,
                                          DownloadCallback callback, String verifyToken,
                                          String mobile, String code) {
        bindThirdAccount(activity, clickView, url, token, connectId, unionId, username, password,
                avatar, callback, verifyToken, mobile, code);
    }
}
