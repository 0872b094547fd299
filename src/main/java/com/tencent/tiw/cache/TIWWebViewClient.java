/*
 * Serves WebView resource requests from the local cache when it can. For each request that reaches
 * the request-object overload, getWebResourceResponse asks TIWCacheManager for a path. It returns
 * a stream over the local file if the file exists, fetches the path over HTTP if it is a URL, and
 * otherwise falls back to the default WebViewClient handling. Each lookup is bracketed by logStart
 * and logEnded calls keyed by the original URL; the string-URL overload skips all of this.
 */
package com.tencent.tiw.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TIWWebViewClient extends WebViewClient {

    // Log Tag
    private static String TAG = "TIWCache";

    // 返回本地/网络Resource
    private WebResourceResponse getWebResourceResponse(WebView view, String url, WebResourceRequest request) {

        // 获取URL地址
        String originUrl = url;
        // A request object's URL replaces url; the only caller passes null for url, so in practice
        // the request is always the source.
        if (request != null) {
            originUrl = request.getUrl().toString();
        }

        // 返回的对象
        WebResourceResponse resp = null;
        String resultInfo = "";
        int errorCode = 0;

        // 获取资源的本地路径（如果有本地缓存就返回本地路径）
        String filePath = TIWCacheManager.getInstance(view.getContext()).getResourcePath(originUrl);

        // 记录日志上报的行为开始状态
        TIWCacheManager.getInstance(view.getContext()).logStart(originUrl);

        // 若有本地缓存，返回本地资源
        FileInputStream fis = null;
        boolean isFile = false;
        try {
            File file = new File(filePath);
            // A local hit is recorded in isFile; the stream is handed to the response below and is
            // not closed here, because the WebView reads from it.
            if (file.exists()) {
                fis = new FileInputStream(file);
                isFile = true;
            }
        }
        catch (Exception e) {
            errorCode = -1;
            resultInfo = e.getMessage();
        }
        finally {
            if (isFile) {
                // The MIME type comes from the URL's extension, so a URL ending in "index.html"
                // gives "text/html", and an unknown extension gives null.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(originUrl));
                String encoding = "UTF-8";
                resp = new WebResourceResponse(mime, encoding, fis);
                Map<String, String> responseHeaderMap = new HashMap<>();
                // A wildcard CORS header lets pages from any origin read the locally served file.
                responseHeaderMap.put("Access-Control-Allow-Origin", "*");
                resp.setResponseHeaders(responseHeaderMap);
            }
            else {
                // A path that starts with "http" (which also covers "https", in any case) is
                // fetched directly from that URL; on failure resp stays null, and the WebView then
                // loads the request itself.
                if (filePath.toLowerCase().startsWith("http")) {
                    HttpURLConnection conn = null;
                    try {
                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath));
                        String encoding = "UTF-8";
                        URL url2 = new URL(filePath);
                        conn = (HttpURLConnection)url2.openConnection();
                        conn.setDoOutput(false);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        resp = new WebResourceResponse(mime, encoding, conn.getInputStream());
                    }
                    catch (Exception ex) {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        errorCode = -1;
                        resultInfo = ex.getMessage();
                        resp = null;
                    }
                }
                else {
                    // Any other path falls back to the superclass, using the overload that matches
                    // how this method was reached.
                    if (request != null) {
                        resp = super.shouldInterceptRequest(view, request);
                    }
                    else {
                        resp = super.shouldInterceptRequest(view, originUrl);
                    }
                }
            }

            // 记录日志上报的行为结束状态
            TIWCacheManager.getInstance(view.getContext()).logEnded(originUrl, TIWLoggerAction.Module, "getWebResourceResponse", originUrl, filePath, errorCode, resultInfo);

            // Returned from inside finally, so exceptions from the file step never escape; errors
            // reach only logEnded.
            return resp;
        }
    }

    // -----------------------------------------
    // 以下为WebViewClient的shouldInterceptRequest
    // 接口权限为Android 3.0及以上的调用
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Requests through this overload go straight to default handling, with no cache lookup or
        // logging.
        return super.shouldInterceptRequest(view, url);
    }
    // 接口权限为Android 5.0及以上的调用
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return getWebResourceResponse(view, null, request);
    }
}
