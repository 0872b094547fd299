/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI): sign-in and profile requests.
 * No platform account is signed in here, so a request reports onCancel, unless a test's own call to
 * setNextAuthResult gave the data (e.g. uid, access_token, name) that the next request for that
 * platform hands back through onComplete (calls queue up: one for each following request). A sign-in
 * so answered keeps its account signed in: a profile request given no data of its own hands back that
 * account's data. Callbacks run on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, java.util.ArrayDeque<Map<String, String>>> nextResults = new EnumMap<>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Map<String, String>> signedIn = new EnumMap<>(SHARE_MEDIA.class);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (context != null) {
            ContextUtil.setContext(context);
        }
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Test hook: the next request for this platform not yet given data completes with this data; null clears them and signs out. */
    public static synchronized void setNextAuthResult(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            nextResults.remove(platform);
            signedIn.remove(platform);
        } else {
            nextResults.computeIfAbsent(platform, p -> new java.util.ArrayDeque<>()).add(new HashMap<>(data));
        }
    }

    private static synchronized Map<String, String> takeNextResult(SHARE_MEDIA platform, int action) {
        java.util.ArrayDeque<Map<String, String>> queue = nextResults.get(platform);
        Map<String, String> data = queue == null ? null : queue.poll();
        if (data == null && action == ACTION_GET_PROFILE) return signedIn.get(platform);
        if (data != null && action == ACTION_AUTHORIZE) signedIn.put(platform, data);
        return data;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        request(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        request(platform, ACTION_GET_PROFILE, listener);
    }

    private void request(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data = takeNextResult(platform, action);
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }

    /** No platform activity is ever started, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Holds no activity, so there is nothing to free. */
    public void release() {
    }
}
