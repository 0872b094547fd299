/*
 * Server and IM calls for managing users in a live room: checking whether a user may speak,
 * kicking, and muting or unmuting. Each URL is built from an endpoint plus the room id, user id
 * and auth token. A kick has two stages: after the confirm dialog, a KICK text goes to the user
 * over IM, and the kick URL is requested only if that send succeeds. The caller's DownloadCallback
 * receives the server reply, or an error for a failed send or a cancel. With shutup false, the
 * kick URL with status=0 is requested at once.
 */
package com.zenbevia.android.module.live;

import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.dialog.AskAgainDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import app.db.UserSession;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 直播成员管理
 * 禁言
 * 在直播间发言
 */
public class LiveMemberApi {

    /** 表示在直播间有发言权 */
    public static final String STATUS_ALLOW_YES = "ALLOWMSG_STATUS_YES";
    /** 表示在直播间没有发言权 */
    public static final String STATUS_ALLOW_NO = "ALLOWMSG_STATUS_NO";

    /**
     * Prefix of the group text that carries a head-count threshold, as in the SYNCMSG_PERSONS_
     * text sent by DoRefreshThresholdActivity.
     */
    public static final String SYNCMSG_PERSONS_PREFIX = "SYNCMSG_PERSONS_";

    /**
     * Text sent directly to the target user before the kick request.
     */
    public static final String ACTION_KICK = "KICK";

    /**
     * 获取用户在直播间的发言状态
     */
    public static void getUserSpeechStatus(
            final BaseActivity activity,
            String roomId, String userId,
            final MemberStatusListener listener) {
        String authToken = UserSession.getAuthToken(activity);
        String URL = ApiEndpoints.speechStateUrl() + "&id=" + roomId + "&auth=" + authToken + "&uid=" + userId;
        Logger.logMessage("url:" + URL);

        // Sent through retryRequest with NO_CACHE, so each check asks the server instead of using
        // a stored reply.
        activity.retryRequest(URL, new DownloadCallback() {
            @Override public void onError(Exception e) {
                listener.onFailure();
                CommonUtils.showToast(activity, "获取用户状态失败！");
            }

            @Override public void onFinished(String result) throws Exception {
                JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                String status = json.optString("speech");
                boolean ok = false;
                // Only speech "1" counts as allowed; a missing or other value reports false.
                if (CommonUtils.isNotEmpty(status) && status.equals("1")) {
                    ok = true;
                }
                // The listener fires before the error check, so an error reply still reports its
                // speech value, and the not-yet-in-room toast appears only when error is "1" and
                // msg contains the unknown-user text.
                listener.onStatusChecked(ok);

                String error = json.optString("error");
                String message = json.optString("msg");
                if (CommonUtils.isNotEmpty(error) && error.equals("1")) {
                    if (CommonUtils.isNotEmpty(message) && message.contains("未知的用户")) {
                        CommonUtils.showToast(activity, "还未进入直播间，请稍后重试");
                    }
                }
            }
        }, null, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

    /**
     * 不同的直播类型，禁言和踢人的方式是不一样的
     * 需要分开处理
     */
    public static void toggleSpeechOrKick(final String chatType,
                                          final BaseActivity activity,
                                          final View view,
                                          boolean shutup,//如果是禁言，则true；如果是不禁言，则false
                                          String roomId, final String userId,
                                          final DownloadCallback callback) {
        String authToken = UserSession.getAuthToken(activity);
        final String URL = ApiEndpoints.liveKickUrl() + "&id=" + roomId + "&uid=" + userId + "&auth=" + authToken;
        // With shutup false the dialog and the IM step are skipped, and the kick URL with status=0
        // is requested directly.
        if (!shutup) {
            String speechURL = URL + "&status=0";
            Logger.logMessage("url:" + speechURL);
            // view is made unclickable before the request, and nothing in this class makes it
            // clickable again, so the callback owner must.
            view.setClickable(false);
            activity.requestCached(speechURL, callback);
        } else {
            Logger.logMessage("url:" + URL);
            // Links the IM send to the HTTP step: success requests the kick URL, and a failure
            // reports an error through the same DownloadCallback.
            final ImChatApi.ImCallback imCallback = new ImChatApi.ImCallback() {
                @Override
                public void onSuccess(String data) {
                    activity.retryRequest(URL, callback, null, com.lzy.okgo.cache.CacheMode.NO_CACHE);
                }
                @Override
                public void onError2(int errCode, String msg) {
                    Logger.logMessage("踢出失败：" + errCode + "msg:" + msg);
                    callback.onError(new Exception("踢出失败：发送C2C消息失败"));
                }
            };
            // Confirm disables view and sends KICK by the plain IM path for EVENT_IM, or the Tic
            // path otherwise. Cancel reports an error carrying the cancel string, so callers
            // receive a cancel as an error.
            new AskAgainDialog(activity, "确定踢出？", "确定", new AskAgainDialog.AskAgainCallback() {
                @Override public void onConfirm() {
                    view.setClickable(false);
                    if (chatType.equals("EVENT_IM")) {
                        ImChatApi.sendText(userId, ACTION_KICK, imCallback);
                    } else {
                        ImChatApi.sendTextByTic(activity, userId, ACTION_KICK, imCallback);
                    }
                }
                @Override public void onCancel() {
                    callback.onError(new Exception(activity.getResources().getString(R.string.cancle)));
                }
            }).show();
        }
    }

    /** 禁言,第二个参数为true代表设置禁言,为false代表取消禁言 */
    public static void setMemberSilence(BaseActivity activity, boolean shutup, String roomId, String userId, DownloadCallback cb) {
        /** 第二个参数second的值若是：0就解除禁言 ,非0 则表示禁言 */
        String second = "0";//如果是不禁言，second=0
        if (shutup) {
            // For example, shutup true builds a URL with second=999999, and false keeps second=0.
            second = "999999";
        }
        String authToken = UserSession.getAuthToken(activity);
        String url = ApiEndpoints.liveShutUpUrl() + "&second=" + second + "&id=" + roomId + "&uid=" + userId + "&auth=" + authToken;
        activity.retryRequest(url, cb, null, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }


    public interface MemberStatusListener {
        /**
         * hasPermission is true only when the reply's speech field is "1"; onFailure is called on
         * a request error.
         */
        void onStatusChecked(boolean hasPermission);
        void onFailure();
    }
}
