package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

public class ModelListApi {

    /**
     * Fetch a paginated list of content for a given model.
     *
     * @param base   The calling activity.
     * @param modelId    The model identifier.
     * @param page    Page number for pagination.
     * @param callback  Response callback.
     */
    public static void getModelList(BaseActivity base, String modelId,
                                    int page, DownloadCallback callback) {
        // modelid is joined before appendUserParams, so the user params follow it and page comes
        // after them.
        String url = ApiEndpoints.appendUserParams(base, ApiEndpoints
                .getModelListUrl() + "&modelid=" + modelId);
        // String.valueOf of an int is never empty, so page is always appended.
        if (CommonUtils.isNotEmpty(String.valueOf(page))) {
            url = url + "&page=" + page;
        }
        base.requestCached(url, callback);
    }

    /**
     * Fetch a paginated list of content for a given model, optionally within a user's space.
     *
     * @param base   The calling activity.
     * @param spaceUid  The space owner's UID. If empty, the general model list is used.
     * @param modelId    The model ID.
     */
    public static void getSpaceModelList(BaseActivity base,
                                         String spaceUid, String modelId, int page,
                                         DownloadCallback callback) {
        // The general list url is built first and wholly replaced when spaceUid is non-empty.
        // space_uid is only sent on the space url.
        String url = ApiEndpoints.appendUserParams(base, ApiEndpoints
                .getModelListUrl() + "&modelid=" + modelId);
        if (CommonUtils.isNotEmpty(spaceUid)) {
            url = ApiEndpoints.appendUserParams(base, ApiEndpoints
                    .getSpaceModelListUrl() + "&modelid=" + modelId + "&space_uid="
                    + spaceUid);
        }
        if (CommonUtils.isNotEmpty(String.valueOf(page))) {
            url = url + "&page=" + page;
        }
        Logger.logMessage("url：" + url);
        base.requestCached(url, callback);
    }

}
