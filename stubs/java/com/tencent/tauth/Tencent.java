/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): no QQ account is signed in here, so
 * login reports onCancel, unless a test's own call to setNextLoginResult gives the answer (a JSON
 * object with access_token, expires_in, openid) for the next login. Callbacks run on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject nextLoginResult;

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Test hook: the next login completes with this object. */
    public static synchronized void setNextLoginResult(JSONObject result) {
        nextLoginResult = result;
    }

    private static synchronized JSONObject takeNextLoginResult() {
        JSONObject result = nextLoginResult;
        nextLoginResult = null;
        return result;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject result = takeNextLoginResult();
        if (result != null && result.has("access_token") && result.has("openid")) {
            token.setAccessToken(result.optString("access_token"), result.optString("expires_in"));
            token.setOpenId(result.optString("openid"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (result != null) {
                    listener.onComplete(result);
                } else {
                    listener.onCancel();
                }
            }
        });
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }
}
