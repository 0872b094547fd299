/* Stand-in for the X5 web engine (com.tencent.smtt): a page's resource request, as WebViewClient.shouldInterceptRequest sees it. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();

    boolean isForMainFrame();
}
