/*
 * Looks up the typeid of a live item by id and reports it through TypeIdCallback. The request goes
 * through retryRequest with OkGo's NO_CACHE mode, and the URL carries the user parameters added by
 * ApiEndpoints.appendUserParams.
 */
package com.zenbevia.android.module.live;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

import com.lzy.okgo.cache.CacheMode;

public class LiveTypeFetcher {
    public static void fetchTypeId(final BaseActivity activity, String id, final TypeIdCallback callback) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.liveCheckVersionUrl()) + "&id=" + id;
        Logger.logMessage("url：" + url);

        activity.retryRequest(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Logger.logMessage("result:" + result);
                JSONObject root = (JSONObject) new JSONTokener(result).nextValue();
                // The callback fires only when error is "0" and a data object exists. In every
                // other case, including request errors, the only result is a log line, so callers
                // get no signal.
                if (root != null && "0".equals(root.optString("error"))) {
                    JSONObject data = root.optJSONObject("data");
                    if (data != null) {
                        String typeid = data.optString("typeid");
                        callback.onTypeId(typeid);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.logMessage("获取直播状态失败！");
            }
        }, null, CacheMode.NO_CACHE);
    }

    public interface TypeIdCallback {
        void onTypeId(String typeId);
    }
}
