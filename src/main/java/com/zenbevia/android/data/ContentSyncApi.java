/*
 * Fetches content details, model content and model info through requestCached, and uploads pairs
 * of local content IDs and model IDs to the sync URL. The three fetch methods append id and
 * modelid, or just modelid, to a user-param URL. The sync method checks that both lists exist and
 * match in length before building indexed form fields for requestWithParams.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContentSyncApi {

    public static void getContentDetail(BaseActivity baseActivity, String contentId,
                                        String modelId, DownloadCallback callback) {
        // contentId and modelId are appended after user params, e.g. "&id=7&modelid=20".
        baseActivity.requestCached(ApiEndpoints.appendUserParams(baseActivity, ApiEndpoints.getContentDetailUrl())
                + "&id=" + contentId + "&modelid=" + modelId, callback);
    }

    public static void getModelContent(BaseActivity baseActivity, String contentId,
                                       String modelId, DownloadCallback callback) {
        baseActivity.requestCached(ApiEndpoints.appendUserParams(baseActivity, ApiEndpoints.getModelContentUrl())
                + "&id=" + contentId + "&modelid=" + modelId, callback);
    }

    public static void getModelInfo(BaseActivity baseActivity, String modelId,
                                    DownloadCallback callback) {
        String fullUrl = ApiEndpoints.appendUserParams(baseActivity, ApiEndpoints.getModelInfoUrl())
                + "&modelid=" + modelId;
        Logger.logMessage("url：" + fullUrl);
        baseActivity.requestCached(fullUrl, callback);
    }

    public static void syncLocalToCloud(BaseActivity baseActivity,
                                        ArrayList<String> contentIdArrayList, ArrayList<String> modelIdArrayList,
                                        DownloadCallback callback) {
        // Null or unequal-length lists stop here with a toast and no request. Equal empty lists
        // pass and send an empty map.
        if (contentIdArrayList == null || modelIdArrayList == null ||
                contentIdArrayList.size() != modelIdArrayList.size()) {
            CommonUtils.showToast(baseActivity, "本地待同步至云端的数据异常~");
            return;
        }
        String fullUrl = ApiEndpoints.appendUserParams(baseActivity, ApiEndpoints.getSyncUrl());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Entries are paired by index, so ids ["5","9"] and models ["20","28"] give id[0]=5,
        // modelid[0]=20, id[1]=9 and modelid[1]=28.
        for (int i = 0; i < contentIdArrayList.size(); i++) {
            params.put("id[" + i + "]", contentIdArrayList.get(i));
            params.put("modelid[" + i + "]", modelIdArrayList.get(i));
        }
        baseActivity.requestWithParams(fullUrl, callback, params);
    }

}
