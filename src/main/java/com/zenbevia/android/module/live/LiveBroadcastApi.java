/*
 * Tells the server that a live session has started or ended, and on success announces it inside
 * the app as a local broadcast. Both methods follow one pattern. They read the auth token and
 * return silently if it is empty. Otherwise they send a cached request built from the endpoint,
 * the room id and the token, and they broadcast only when the reply's error field is "0". Network
 * failures and non-zero errors are dropped without feedback.
 */
package com.zenbevia.android.module.live;

import android.content.Intent;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import app.db.UserSession;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 直播开始和结束的通知
 */
public class LiveBroadcastApi {

    public static final String ACTION_END_LIVE = "END_LIVE";
    public static final String ACTION_START_LIVE = "START_LIVE";

    /** 通知后台，结束直播 */
    public static void notifyEndLive(final BaseActivity activity, String roomId) {
        String authToken = UserSession.getAuthToken(activity);
        // An empty token stops the call before any request, so no END_LIVE broadcast is sent.
        if (!CommonUtils.isNotEmpty(authToken)) return;
        String URL = ApiEndpoints.liveEndUrl() + "&id=" + roomId + "&auth=" + authToken;
        activity.requestCached(URL, new DownloadCallback() {
            @Override public void onError(Exception e) {}
            @Override public void onFinished(String result) throws Exception {
                JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                String error = json.optString("error");
                // A missing error field gives "" from optString and is ignored just like a
                // non-zero one.
                if (CommonUtils.isNotEmpty(error)) {
                    if (error.equals("0")) {
                        Intent intent = new Intent(ACTION_END_LIVE);
                        activity.sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /** 通知后台，开始上课 */
    public static void notifyStartLive(final BaseActivity activity,String roomId) {
        String authToken = UserSession.getAuthToken(activity);
        if (!CommonUtils.isNotEmpty(authToken)) {
            return;
        }
        // The URL is the endpoint, then id, then auth; for example room 123 gives ...&id=123&auth=
        // followed by the token.
        String URL = ApiEndpoints.liveStartUrl() + "&id=" + roomId + "&auth=" + authToken;
        activity.requestCached(URL, new DownloadCallback() {
            @Override public void onError(Exception e) {}
            @Override public void onFinished(String json) throws Exception {
                JSONObject result = (JSONObject) new JSONTokener(json).nextValue();
                String error = result.optString("error");
                if (CommonUtils.isNotEmpty(error)) {
                    if (error.equals("0")) {
                        Intent intent = new Intent(ACTION_START_LIVE);
                        activity.sendBroadcast(intent);
                    }
                }
            }
        });
    }
}
