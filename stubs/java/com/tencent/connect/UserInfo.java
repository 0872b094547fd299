/*
 * Stand-in for the QQ connect SDK (com.tencent.connect.UserInfo): no QQ service is here, so the
 * request reports onError, unless a test's own call to setNextUserInfo gives the profile (a JSON
 * object, e.g. nickname, figureurl_qq_2) for the next request of a valid session. Main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private static JSONObject nextUserInfo;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Test hook: the next getUserInfo of a valid session completes with this object. */
    public static synchronized void setNextUserInfo(JSONObject info) {
        nextUserInfo = info;
    }

    private static synchronized JSONObject takeNextUserInfo() {
        JSONObject info = nextUserInfo;
        nextUserInfo = null;
        return info;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token != null && token.isSessionValid();
        final JSONObject info = valid ? takeNextUserInfo() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (info != null) {
                    listener.onComplete(info);
                } else if (!valid) {
                    listener.onError(new UiError(-1, "session not valid", null));
                } else {
                    listener.onError(new UiError(-1, "no QQ service here", null));
                }
            }
        });
    }
}
