/*
 * Builds content-list query URLs and requests them through BaseActivity. queryListWithFilters is
 * the shared builder: it appends each filter only when present and calls requestWithCache in
 * REQUEST_FAILED_READ_CACHE mode with a caller-chosen cache flag. The other public list methods
 * route through it, either directly or via queryListWithoutCache, which fixes the flag to false.
 * Every such path passes null as the category ID. getSortedList instead builds its own query for
 * model 31 and uses requestCached.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

public class ContentListApi {

    private static void queryListWithFilters(BaseActivity base,
                                             String modelId, String categoryId, String typeId, String tags,
                                             int page, String sortBy, DownloadCallback callback, boolean enableCache) {
        String url = ApiEndpoints.appendUserParams(base, ApiEndpoints
                .getContentListUrl());
        // Filters are appended in a fixed order: modelid, catid, typeid, tagid, page,
        // sorter_field. For example, modelId "20", tags "3" and page 1 give
        // "&modelid=20&tagid=3&page=1".
        if (CommonUtils.isNotEmpty(modelId)) {
            url = url + "&modelid=" + modelId;
        }
        if (CommonUtils.isNotEmpty(categoryId)) {
            url = url + "&catid=" + categoryId;
        }
        if (CommonUtils.isNotEmpty(typeId)) {
            url = url + "&typeid=" + typeId;
        }
        if (CommonUtils.isNotEmpty(tags)) {
            url = url + "&tagid=" + tags;
        }
        // String.valueOf of an int is never an empty string (0 gives "0"), so this check always
        // sees text.
        if (CommonUtils.isNotEmpty(String.valueOf(page))) {
            url = url + "&page=" + page;
        }
        if (CommonUtils.isNotEmpty(sortBy)) {
            url = url + "&sorter_field=" + sortBy;
        }
        // enableCache is the only per-call difference between the cached and uncached entry
        // points.
        base.requestWithCache(url, callback, null, com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE, null, enableCache);
    }

    public static void getSortedList(BaseActivity base, String typeId, int page,
                                     String sortBy, DownloadCallback callback) {
        // Model 31 and DESC order are fixed. page also adds num=20, so each page asks for 20
        // items.
        String apiConfig = "&modelid=31&sorter_type=DESC";
        if (CommonUtils.isNotEmpty(typeId)) {
            apiConfig = apiConfig + "&typeid=" + typeId;
        }
        if (CommonUtils.isNotEmpty(String.valueOf(page))) {
            apiConfig = apiConfig + "&page=" + page + "&num=" + "20";
        }
        if (CommonUtils.isNotEmpty(sortBy)) {
            apiConfig = apiConfig + "&sorter_field=" + sortBy;
        }
        String url = ApiEndpoints.appendUserParams(base, ApiEndpoints
                .getContentListUrl()) + apiConfig;
        Logger.logMessage("url:" + url);
        base.requestCached(url, callback);
    }

    /**
     * Queries the list without cache; the category argument is not passed on.
     */
    private static void queryListWithoutCache(BaseActivity base,
                                              String modelId, String categoryId, String typeId, String tags,
                                              int page, String sortBy, DownloadCallback callback) {
        // Fixes enableCache to false for all three public callers below.
        queryListWithFilters(base, modelId, null, typeId, tags, page, sortBy, callback, false);
    }

    public static void getList(BaseActivity base, String modelId,
                               String tags, int page, String sortBy,
                               DownloadCallback callback) {
        // Only tags filter here. typeId is null, so no typeid is sent.
        queryListWithoutCache(base, modelId, null, null, tags, page, sortBy, callback);
    }

    /**
     * This public entry keeps tags and lets the caller choose caching.
     */
    public static void getListWithCache(BaseActivity base, String modelId,
                                        String tags, int page, String sortBy,
                                        DownloadCallback callback, boolean enableCache) {
        queryListWithFilters(base, modelId, null, null, tags, page, sortBy, callback, enableCache);
    }

    public static void getListByTypeId(BaseActivity base,
                                       String modelId, String typeId, int page, String sortBy,
                                       DownloadCallback callback) {
        // typeId replaces tags as the filter, so no tagid is sent.
        queryListWithoutCache(base, modelId, null, typeId, null, page, sortBy, callback);
    }

    public static void getListByPage(BaseActivity base,
                                     String modelId, String typeId, int page,
                                     DownloadCallback callback) {
        // Same as getListByTypeId without a sort field, so no sorter_field is sent.
        queryListWithoutCache(base, modelId, null, typeId, null, page, null, callback);
    }
}
