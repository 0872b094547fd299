/*
 * Fetches an OSS upload signature from the app server and passes the parsed OssSignBean to a
 * callback. The request uses OkGo's NO_CACHE mode, so each call goes to the network.
 */
package com.zenbevia.android.module.image;

import com.google.gson.Gson;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.oss.OssSignBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import com.lzy.okgo.cache.CacheMode;

public class OssSignFetcher {
    public interface SignCallback {
        void onSignReady(OssSignBean sign);
    }

    public static final String OSS_DIR = "img";

    public static void fetchOssSign(final BaseActivity activity, final String dir, final SignCallback callback) {
        // dir appears only in the error toast. The caller builds its own object key.
        activity.requestWithCache(ApiEndpoints.ossUrl(), new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception exception) {
                CommonUtils.showToast(activity, "获取签名：" + dir + "失败");
            }

            @Override
            public void onFinished(String string) throws Exception {
                OssSignBean sign = new Gson().fromJson(string, OssSignBean.class);
                // A body that parses to null is dropped, and the caller gets no callback of any
                // kind.
                if (sign != null) {
                    callback.onSignReady(sign);
                }
            }
        }, null, CacheMode.NO_CACHE, null, true);
    }
}
