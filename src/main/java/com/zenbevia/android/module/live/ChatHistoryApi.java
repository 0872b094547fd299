/*
 * Fetches a live room's chat history from the message-list endpoint and hands the parsed messages
 * to a HistoryCallback. Both fetch methods build a URL from the session auth token and the room
 * id, send it through the activity's requestCached, and parse the body with Gson into
 * HistoryHistBean. Only an error field equal to "0" counts as success. Any other reply shows the
 * server's msg as a toast, or a fixed failure text when msg is empty, and then calls onFailure.
 * Request errors call onFailure without a toast.
 */
package com.zenbevia.android.module.live;

import com.google.gson.Gson;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.message.CustomMessageInfo;
import com.zenbevia.android.bean.gson.live.message.HistoryHistBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import app.db.UserSession;

import java.util.ArrayList;

public class ChatHistoryApi {
    /**
     * Requests the room's history without the mid, order_type, type or num parameters that
     * fetchHistoryPage adds.
     */
    public static void fetchHistory(final BaseActivity activity, final String roomId, final HistoryCallback callback) {
        String url = ApiEndpoints.liveMessageListUrl() + "&auth=" + UserSession.getAuthToken(activity) + "&id=" + roomId;

        Logger.logMessage("url:" + url);
        activity.requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Gson gson = new Gson();
                HistoryHistBean bean = gson.fromJson(result, HistoryHistBean.class);

                // A null bean, an empty error field and any error value other than "0" all go to
                // the failure branch. On success, getData is passed on as it is, so the list may
                // be null or empty.
                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                    ArrayList<CustomMessageInfo> data = bean.getData();
                    callback.onSuccess(data);

                } else {
                    if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                        CommonUtils.showToast(activity, bean.getMsg());
                    } else {
                        CommonUtils.showToast(activity, "获取聊天记录失败");
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            // Network or request failures reach the caller only through onFailure, and no message
            // is shown to the user.
            @Override
            public void onError(Exception e) {

                if (callback != null) {
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * Pages through history from message id minid, always asking for 10 messages. The type
     * argument is sent as order_type and order is sent as type.
     */
    public static void fetchHistoryPage(final BaseActivity activity, final String roomId, final String minid, final String type, final String order, final HistoryCallback callback) {
        String url1 = ApiEndpoints.liveMessageListUrl() + "&auth=" + UserSession.getAuthToken(activity) + "&id=" + roomId;
        String url = url1 + "&mid=" + minid + "&order_type=" + type + "&type=" + order + "&num=" + 10;
        Logger.logMessage("url:" + url);
        activity.requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Gson gson = new Gson();
                HistoryHistBean bean = gson.fromJson(result, HistoryHistBean.class);

                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                    ArrayList<CustomMessageInfo> data = bean.getData();
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                        CommonUtils.showToast(activity, bean.getMsg());
                    } else {
                        CommonUtils.showToast(activity, "获取聊天记录失败");
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

                if (callback != null) {
                    callback.onFailure();
                }
            }
        });

    }

    public interface HistoryCallback {
        void onSuccess(ArrayList<CustomMessageInfo> data);

        void onFailure();
    }
}
