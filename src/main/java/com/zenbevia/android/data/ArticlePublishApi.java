/*
 * Creates, reads and edits articles on the server through form-style requests. Each method builds
 * a URL from ApiEndpoints with appendUserParams, fills an insertion-ordered map of info[...]
 * fields, then hands URL and map to BaseActivity.retryRequest with OkGo's NO_CACHE mode, so no
 * cached response is used. Create methods target the add-content URL, update methods target the
 * edit-content URL with the content ID joined on, and getArticle sends only a query string. Model
 * IDs pick category IDs by fixed mappings, while the two picture methods send catid 2.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * API for adding or editing articles.
 */
public class ArticlePublishApi {

    /**
     * Adds an article to the server.
     */
    public static void addArticle(BaseActivity baseActivity, String modelId,
                                  DownloadCallback callback, String picture, String title, String content,
                                  String isOriginal) {
        String url = ApiEndpoints.appendUserParams(baseActivity,
                ApiEndpoints.getAddContentUrl());
        // LinkedHashMap iterates in insertion order, so fields keep the order in which they are
        // put below.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // modelId picks info[catid]: "28" gives 42 and "20" gives 66. Any other value adds no
        // catid field, and a null modelId makes the string switch throw NullPointerException.
        switch (modelId) {
            case "28":
                params.put("info[catid]", "42");
                break;
            case "20":
                params.put("info[catid]", "66");
                break;
        }

        // The thumbnail is optional, while title and isOriginal are put unchecked, so a null value
        // for them lands in the map as null.
        if (CommonUtils.isNotEmpty(picture)) {
            params.put("info[thumb]", picture);
        }
        params.put("info[title]", title);

        if (CommonUtils.isNotEmpty(content)) {
            params.put("info[content]", content);
        }

        params.put("info[is_original]", isOriginal);

        baseActivity.retryRequest(url, callback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

    /**
     * Adds an article with pictures to the server.
     */
    public static void addArticleWithPictures(BaseActivity baseActivity,
                                              DownloadCallback callback, String title,
                                              String content, String isOriginal, String author,
                                              String columnId, ArrayList<String> pictureUrls) {
        String url = ApiEndpoints.appendUserParams(baseActivity,
                ApiEndpoints.getAddContentUrl());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // Category is fixed to 2 here, independent of any model ID.
        params.put("info[catid]", "2");
        params.put("info[title]", title);

        if (CommonUtils.isNotEmpty(content)) {
            params.put("info[content]", content);
        }

        params.put("info[is_original]", isOriginal);

        // author is optional and goes under the zhengren key, while columnId is put unchecked.
        if (CommonUtils.isNotEmpty(author)) {
            params.put("info[zhengren]", author);
        }

        params.put("info[zhuanlanid]", columnId);
        params.put("info[picture]", "1");

        // pictureUrls must be non-null, since size() is called without a guard. Each entry becomes
        // picture_url[i] by its list position, so the second URL is sent as picture_url[1].
        for (int i = 0; i < pictureUrls.size(); i++) {
            String pictureUrl = pictureUrls.get(i);
            // Drop the query part of the picture URL
            if (pictureUrl.contains("?")) {
                // Cuts at the last '?', so "a.jpg?w=200" becomes "a.jpg" and "a?b?c" becomes
                // "a?b". URLs without '?' pass unchanged.
                pictureUrl = pictureUrl.substring(0, pictureUrl
                        .lastIndexOf("?"));
            }
            params.put("picture_url[" + i + "]", pictureUrl);
        }

        baseActivity.retryRequest(url, callback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }


    /**
     * Adds an article with tags to the server.
     */
    public static void addArticleWithTags(BaseActivity baseActivity,
                                          String modelId, DownloadCallback callback, String picture,
                                          String title, ArrayList<TagBean> tags, String content) {
        String url = ApiEndpoints.appendUserParams(baseActivity,
                ApiEndpoints.getAddContentUrl());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // "24" maps to catid 26 and "27" to 86. Other model IDs send no catid.
        switch (modelId) {
            case "24":
                params.put("info[catid]", "26");
                break;
            case "27":
                params.put("info[catid]", "86");
                break;
        }

        if (CommonUtils.isNotEmpty(picture)) {
            params.put("info[thumb]", picture);
        }

        params.put("info[title]", title);

        if (CommonUtils.isNotEmpty(content)) {
            params.put("info[content]", content);
        }

        // Null or empty tags add no tag fields. Otherwise each tag's getId value is put as
        // info[tagid][0], info[tagid][1] and so on, in list order.
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                params.put("info[tagid][" + i + "]", tags.get(i).getId());
            }
        }

        baseActivity.retryRequest(url, callback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

    /**
     * Fetches the details of a single article.
     */
    public static void getArticle(BaseActivity baseActivity, String modelId,
                                  String contentId, DownloadCallback callback) {

        // Covers all four model IDs used by the create methods: 28 gives 42, 27 gives 86, 20 gives
        // 66 and 24 gives 26. The checks are separate ifs, but the IDs differ, so at most one
        // matches. An unknown ID leaves 0 and sends catid=0, and a null modelId throws
        // NullPointerException.
        int categoryId = 0;
        if (modelId.equals("28")) {
            categoryId = 42;
        }
        if (modelId.equals("27")) {
            categoryId = 86;
        }
        if (modelId.equals("20")) {
            categoryId = 66;
        }
        if (modelId.equals("24")) {
            categoryId = 26;
        }

        // The query is built before appendUserParams. For categoryId 42 and contentId "7" it reads
        // "&q=json&catid=42&id=7&device=android".
        String apiConfig = "&q=json&catid=" + categoryId + "&id=" + contentId
                + "&device=" + "android";
        String fullUrl = ApiEndpoints.appendUserParams(baseActivity,
                ApiEndpoints.getContentInfoUrl() + apiConfig);
        // A null map means this request carries only the URL, with no form fields.
        baseActivity.retryRequest(fullUrl, callback, null, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

    /**
     * Updates an article on the server.
     */
    public static void updateArticle(BaseActivity baseActivity, String modelId,
                                     DownloadCallback callback, String contentId, String picture,
                                     String title, String content, String isOriginal) {
        String apiConfig = "&q=json&device=" + "android";
        // contentId is joined straight onto the edit-content URL, so "15" yields editUrl +
        // "15&q=json&device=android" before user params are added.
        String url = ApiEndpoints
                .appendUserParams(baseActivity, ApiEndpoints.getEditContentUrl()
                        + contentId + apiConfig);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // Same model-to-category mapping as addArticle. Other IDs send no catid.
        switch (modelId) {
            case "28":
                params.put("info[catid]", "42");
                break;
            case "20":
                params.put("info[catid]", "66");
                break;
        }

        if (CommonUtils.isNotEmpty(picture)) {
            params.put("info[thumb]", picture);
        }

        params.put("info[title]", title);

        if (CommonUtils.isNotEmpty(content)) {
            params.put("info[content]", content);
        }

        params.put("info[is_original]", isOriginal);

        baseActivity.retryRequest(url, callback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

    /**
     * Updates an article with pictures on the server.
     */
    public static void updateArticleWithPictures(BaseActivity baseActivity,
                                                 DownloadCallback callback, String contentId, String title,
                                                 String content, String isOriginal, String author,
                                                 String columnId, ArrayList<String> pictureUrls) {
        String apiConfig = "&q=json&device=" + "android";
        String url = ApiEndpoints
                .appendUserParams(baseActivity, ApiEndpoints.getEditContentUrl()
                        + contentId + apiConfig);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("info[catid]", "2");
        // Unlike addArticleWithPictures, content is put without an emptiness check, so an empty or
        // null content is put as given.
        params.put("info[title]", title);
        params.put("info[content]", content);
        params.put("info[is_original]", isOriginal);

        if (CommonUtils.isNotEmpty(author)) {
            params.put("info[zhengren]", author);
        }

        params.put("info[zhuanlanid]", columnId);
        params.put("info[picture]", "1");

        // Same query-stripping and indexing as addArticleWithPictures.
        for (int i = 0; i < pictureUrls.size(); i++) {
            String pictureUrl = pictureUrls.get(i);
            // Drop the query part of the picture URL
            if (pictureUrl.contains("?")) {
                pictureUrl = pictureUrl.substring(0,
                        pictureUrl.lastIndexOf("?"));
            }
            params.put("picture_url[" + i + "]", pictureUrl);
        }

        baseActivity.retryRequest(url, callback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

    /**
     * Updates an article with tags on the server.
     */
    public static void updateArticleWithTags(BaseActivity baseActivity,
                                             String modelId, DownloadCallback callback,
                                             String contentId, String picture, String title,
                                             ArrayList<TagBean> tags, String content) {
        String apiConfig = "&q=json&device=" + "android";
        String url = ApiEndpoints
                .appendUserParams(baseActivity, ApiEndpoints.getEditContentUrl()
                        + contentId + apiConfig);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // Same mapping as addArticleWithTags: "24" gives 26 and "27" gives 86.
        switch (modelId) {
            case "24":
                params.put("info[catid]", "26");
                break;
            case "27":
                params.put("info[catid]", "86");
                break;
        }

        // thumb, title and content are all put without checks here, even when empty.
        params.put("info[thumb]", picture);
        params.put("info[title]", title);
        params.put("info[content]", content);

        // There is no null guard, so tags must be non-null. An empty list adds no info[tagid]
        // fields.
        for (int i = 0; i < tags.size(); i++) {
            params.put("info[tagid][" + i + "]", tags.get(i).getId());
        }

        baseActivity.retryRequest(url, callback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

}
