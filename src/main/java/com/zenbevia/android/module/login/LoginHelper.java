package com.zenbevia.android.module.login;

import android.view.View;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

/** The log-in flow of LoginRequests2 under the names the set-account screen uses. */
public final class LoginHelper extends LoginRequests2 {

    private LoginHelper() {
    }

    public static void registerThird(BaseActivity activity, View clickView, String url,
                                     String token, String connectId, String unionId,
                                     String username, String password, String avatar,
                                     DownloadCallback callback, String verifyToken,
                                     String mobile, String code) {
        bindThirdAccount(activity, clickView, url, token, connectId, unionId, username, password,
                avatar, callback, verifyToken, mobile, code);
    }
}
