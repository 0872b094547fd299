/*
 * Sends a server request to unlink a QQ, WeChat or Weibo login from the user's account and reports
 * the outcome as a toast. The triggering button stays disabled until a response or error arrives,
 * and the optional callback runs only when the server message signals success.
 */
package com.zenbevia.android.module.login;

import android.content.Context;
import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 第三方账号解绑工具类
 * 涉及平台: QQ (PLATFORM_QQ), 微信 (PLATFORM_WEIXIN), 微博 (PLATFORM_WEIBO)
 */
public class ThirdPartyBindHelper {

    /**
     * These values are appended verbatim as the type query parameter of the unbind URL.
     */
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WEIXIN = "weixin";
    public static final String PLATFORM_WEIBO = "weibo";

    /**
     * 第三方解绑回调接口
     */
    public interface UnbindCallback {
        void onSuccess();
    }

    /**
     * 解绑第三方账号
     *
     * @param activity   发起请求的 Activity
     * @param platform   平台标识: PLATFORM_QQ, PLATFORM_WEIXIN, 或 PLATFORM_WEIBO
     * @param button     触发该操作的按钮视图
     * @param callback   可选的成功回调，解绑成功时触发
     */
    public static void unbindThirdParty(BaseActivity activity, String platform, View button, UnbindCallback callback) {
        // Blocks repeat taps while the request is in flight; both onFinished and onError re-enable
        // it.
        button.setClickable(false);

        // For example, PLATFORM_QQ yields the user-parameterised unbind URL followed by
        // "&type=qq".
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.unbindUrl()) + "&type=" + platform;
        activity.retryRequest(url, new DownloadCallback() {

            @Override
            public void onFinished(String result) throws Exception {
                button.setClickable(true);
                try {
                    JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                    json.optString("error");
                    String msg = json.optString("msg");

                    // Success is judged only by the message containing a fixed phrase; an empty or
                    // different message is just shown as a toast.
                    if (CommonUtils.isNotEmpty(msg) && msg.contains("\u89e3\u7ed1\u6210\u529f")) {
                        CommonUtils.showToast(activity, msg);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        CommonUtils.showToast(activity, msg);
                    }
                } catch (Exception e) {
                    Context context = activity;
                    CommonUtils.showToast(context, context.getString(R.string.dataerror));
                }
            }

            @Override
            public void onError(Exception error) {
                // Network or request failure shows the same generic data-error toast.
                button.setClickable(true);
                Context context = activity;
                CommonUtils.showToast(context, context.getString(R.string.dataerror));
            }
        }, null, CacheMode.NO_CACHE);
    }
}
