/*
 * Wraps OkGo for string, bitmap and form-post requests whose results go to an
 * OkDownloader.DownloadCallback. Each request gets a tag from resolveTag so that cancel can drop
 * it later. Each callback's c override asks retryWithBackupDomain to resend the same request once
 * against ApiEndpoints.gangqinApiUrl before it reports onError. That retry also rewrites the
 * shared ApiEndpoints.apiHost, which resolveTag reads.
 */
package com.zenbevia.android.util.okgo;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkHelper {

    /**
     * retryWithBackupDomain switches on these names to resend the request through the matching
     * method.
     */
    private static final String METHOD_GET = "get";
    private static final String METHOD_GET_BITMAP = "getbitmap";
    private static final String METHOD_POST = "post";

    // ========== Tag 处理 ==========

    public static String resolveTag(Context context, String url, String tag) {
        // An explicit tag wins. Otherwise the URL is cut before "&auth=", so ".../list?p=1&auth=x"
        // becomes ".../list?p=1". Failing that, an apiHost prefix is stripped, so apiHost +
        // "/user" becomes "/user". Otherwise the caller's class name is used, so untagged requests
        // from one screen share a tag and cancel together.
        if (tag != null) return tag;
        int idx = url.indexOf("&auth=");
        if (idx != -1) return url.substring(0, idx);
        if (url.indexOf(ApiEndpoints.apiHost) == 0 && url.length() > ApiEndpoints.apiHost.length()) {
            return url.substring(ApiEndpoints.apiHost.length());
        }
        return context.getClass().getSimpleName();
    }

    // ========== OkGo 初始化 ==========

    public static void initOkGo(MyApp app) {
        // Sets 20 s read, write and connect timeouts on the client OkGo will use. OkGo is also set
        // to fall back to its cache when a request fails, and to retry 3 times.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new b3.a_2(new c3.c_2()));

        OkGo.getInstance()
                .init(app)
                .setOkHttpClient(builder.build())
                .setCacheMode(com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3);
    }

    // ========== 请求方法 ==========

    public static void request(final Context context, final String url, final DownloadCallback callback, final com.lzy.okgo.cache.CacheMode cacheMode, String tag, LinkedHashMap<String, String> postParams) {
        // A non-null map, even an empty one, makes this a POST; null means GET.
        if (postParams != null)
            postString(context, url, callback, cacheMode, tag, postParams);
        else
            getString(context, url, callback, cacheMode, tag);
    }

    public static void getString(final Context context, final String url, final DownloadCallback callback, final com.lzy.okgo.cache.CacheMode cacheMode, String tag) {
        // A null url or callback drops the request without any callback.
        if (url != null && callback != null) {

            final String resolvedTag = resolveTag(context, url, tag);
            Request request = OkGo.h(url).u0(resolvedTag);
            request.cacheMode(cacheMode);

            request.execute(new a3.e_2() {

                @Override
                public void d(Response<String> response) {
                    // onFinished gets response.a(), then onResponse gets the whole response. If
                    // either throws, the exception is stored on the response and sent through c,
                    // so a throwing callback can also trigger the backup-domain retry.
                    try {
                        callback.onFinished(response.a());
                        callback.onResponse(response);
                    } catch (Exception ex) {
                        response.setException(ex);
                        c(response);
                    }
                }

                @Override
                public void c(Response<String> response) {
                    super.c(response);
                    // responseCode is passed along, but retryWithBackupDomain decides only by the
                    // URL. When it returns false, the error text from response.d() reaches
                    // onError.
                    if (!retryWithBackupDomain(METHOD_GET, response.code(), context, url, callback, cacheMode, resolvedTag, null))
                        callback.onError(new Exception(response.d()));
                }

                @Override
                public void h(Response<String> response) {
                    // onFinished is also reached from this override. Here any exception goes
                    // straight to onError instead of through c.
                    super.h(response);
                    try {
                        callback.onFinished(response.a());
                    } catch (Exception ex) {
                        callback.onError(ex);
                    }
                }
            });
        }
    }

    public static void getBitmap(final Context context, final String url, final DownloadCallback callback, final com.lzy.okgo.cache.CacheMode cacheMode, String tag) {
        if (url != null && callback != null) {

            final String resolvedTag = resolveTag(context, url, tag);
            Request request = OkGo.h(url).u0(resolvedTag);
            request.cacheMode(cacheMode);

            request.execute(new a3.b_2() {

                @Override
                public void d(Response<Bitmap> response) {
                    // Bitmaps only get onResponse. Its exceptions go straight to onError rather
                    // than through c, so they never cause a retry.
                    try {
                        callback.onResponse(response);
                    } catch (Exception ex) {
                        callback.onError(ex);
                    }
                }

                @Override
                public void c(Response<Bitmap> response) {
                    super.c(response);
                    if (!retryWithBackupDomain(METHOD_GET_BITMAP, response.code(), context, url, callback, cacheMode, resolvedTag, null))
                        callback.onError(new Exception(response.d()));
                }
            });
        }
    }

    public static void postString(final Context context, final String url, final DownloadCallback callback, final com.lzy.okgo.cache.CacheMode cacheMode, String tag, LinkedHashMap<String, String> postParams) {
        // A null postParams, url or callback drops the request silently.
        if (url != null && callback != null && postParams != null) {

            final String resolvedTag = resolveTag(context, url, tag);
            Request request = OkGo.w(url).u0(resolvedTag);
            request.cacheMode(cacheMode);

            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                // Entries with null values are left out of the form; the rest keep the
                // LinkedHashMap order.
                if (entry.getValue() != null)
                    request.l0(entry.getKey(), entry.getValue());
            }

            request.execute(new a3.e_2() {

                @Override
                public void d(Response<String> response) {
                    // Unlike getString, d here calls only onFinished, never onResponse. A throwing
                    // onFinished reports to onError and does not reach c.
                    try {
                        callback.onFinished(response.a());
                    } catch (Exception ex) {
                        callback.onError(ex);
                    }
                }

                @Override
                public void c(Response<String> response) {
                    super.c(response);
                    if (!retryWithBackupDomain(METHOD_POST, response.code(), context, url, callback, cacheMode, resolvedTag, postParams))
                        callback.onError(new Exception(response.d()));
                }

                @Override
                public void h(Response<String> response) {
                    super.h(response);
                    try {
                        callback.onFinished(response.a());
                    } catch (Exception ex) {
                        callback.onError(ex);
                    }
                }
            });
        }
    }

    // ========== 备用域名重试 ==========

    private static boolean retryWithBackupDomain(String method, int responseCode, Context context, String url, DownloadCallback callback, com.lzy.okgo.cache.CacheMode cacheMode, String tag, LinkedHashMap<String, String> postParams) {
        // Only URLs still on the primary base are retried. The rewritten URL contains
        // gangqinApiUrl, so if the retry also fails this returns false and the error is reported,
        // giving at most one retry per request. Changing apiHost affects resolveTag and any other
        // reader of ApiEndpoints.apiHost.
        if (url.contains(ApiEndpoints.apiBaseUrl) && !url.contains(ApiEndpoints.gangqinApiUrl)) {
            ApiEndpoints.apiHost = ApiEndpoints.gangqinApiUrl;
            url = url.replace(ApiEndpoints.apiBaseUrl, ApiEndpoints.gangqinApiUrl);
        } else {
            return false;
        }
        Logger.logMessage("启用备用域名-url:" + url);
        // The retry reuses the original callback, cache mode and already-resolved tag, so cancel
        // with that tag still reaches it.
        switch (method) {
            case METHOD_GET_BITMAP:
                getBitmap(context, url, callback, cacheMode, tag);
                break;
            case METHOD_GET:
                getString(context, url, callback, cacheMode, tag);
                break;
            case METHOD_POST:
                postString(context, url, callback, cacheMode, tag, postParams);
                break;
        }
        return true;
    }

    // ========== 取消请求 ==========

    public static void cancel(String tag) {
        // The tag must equal the value resolveTag produced for the request, such as the caller's
        // simple class name for untagged calls.
        OkGo.getInstance().cancelTag(tag);
    }

    public static void clearDatabase() {
        com.lzy.okgo.db.b_2.O().J();
    }
}
