/* Stand-in for the X5 web engine (com.tencent.smtt): a page's resource request, as WebViewClient.shouldInterceptRequest sees it. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
