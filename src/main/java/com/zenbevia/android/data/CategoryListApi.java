/*
 * Requests category listings from the category-list URL through BaseActivity.requestWithCache in
 * OkGo's REQUEST_FAILED_READ_CACHE mode, which tries the network first and falls back to the cache
 * when the request fails. The paged method adds modelid only when given, then id and page. The
 * other method fixes the count at 35 and always adds modelid. The string constants hold category
 * codes, one of which TypeUrlApi compares against.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

public class CategoryListApi {
    /**
     * categoryCode21 is the value TypeUrlApi.loadByType checks typeId against to choose the
     * type-21 URL.
     */
    public static final String categoryCode21 = "21";
    public static final String categoryCode22 = "22";
    public static final String categoryCode23 = "23";
    public static final String categoryCode33 = "33";
    public static final String categoryCode34 = "34";
    public static final String categoryCode35 = "35";
    public static final String categoryCode37 = "37";
    public static final String categoryCode38 = "38";
    public static final String categoryCode39 = "39";
    public static final String categoryCode53 = "53";
    public static final String categoryCode57 = "57";
    public static final String categoryCode58 = "58";
    public static final String categoryCode59 = "59";

    /**
     * Fetch a paginated list of content under a given category.
     */
    public static void getPagedListById(BaseActivity base,
                                        String id, String modelId, int page,
                                        DownloadCallback callback) {
        String url = ApiEndpoints.appendUserParams(base, ApiEndpoints
                .getCategoryListUrl());
        if (CommonUtils.isNotEmpty(modelId)) {
            url = url + "&modelid=" + modelId;
        }
        // id and page are always appended, e.g. id "5" and page 2 add "&id=5&page=2".
        url = url + "&id=" + id + "&page=" + page;
        base.requestWithCache(url, callback, null, com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE,
                null, true);
    }

    /**
     * Fetch up to 35 entries of a category list.
     *
     * @param base  The calling activity.
     * @param id   The category ID.
     * @param modelId     The model ID.
     */
    public static void getListById(BaseActivity base, String id,
                                   String modelId, DownloadCallback callback) {
        // modelid is appended even when modelId is empty, and a null value becomes the text "null"
        // through string concatenation.
        String url = ApiEndpoints.appendUserParams(base, ApiEndpoints
                .getCategoryListUrl()) + "&modelid=" + modelId;
        base.requestWithCache(url + "&id=" + id + "&num=35", callback,
                null, com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }
}
