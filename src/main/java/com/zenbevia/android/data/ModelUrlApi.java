package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

public class ModelUrlApi {
    /**
     * Fetch a list for one of two models via the API.
     * @param createSubtree true selects model 27, false selects model 24.
     */
    public static void getModelListByFlag(BaseActivity base,
                                          DownloadCallback callback, boolean createSubtree) {
        // modelid is joined to the base url before appendUserParams runs, so the user params
        // follow it.
        String url = ApiEndpoints.appendUserParams(base, ApiEndpoints.getModelListByFlagUrl()
                + "&modelid=" + (createSubtree ? "27" : "24"));
        base.requestCached(url, callback);
    }
}
