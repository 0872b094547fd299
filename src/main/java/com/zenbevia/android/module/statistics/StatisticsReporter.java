/*
 * Builds a count URL by appending modelid and id to ApiEndpoints.countUrl(), adds user parameters,
 * and sends it through the activity's requestCached.
 */
package com.zenbevia.android.module.statistics;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.okgo.OkDownloader;

public class StatisticsReporter {

    public static void reportStatistics(BaseActivity activity, String modelId, String resId) {

        String url = ApiEndpoints.countUrl() + "&modelid=" + modelId + "&id=" + resId;
        url = ApiEndpoints.appendUserParams(activity, url);
        activity.requestCached(url, new OkDownloader.DownloadCallback() {

            // Both callbacks are empty, so the response and any error are dropped and the caller
            // learns nothing.
            @Override
            public void onFinished(String result) throws Exception {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
