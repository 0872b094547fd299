/*
 * Stand-in for the X5 web engine (com.tencent.smtt.sdk.WebView): the platform's android.webkit.WebView,
 * so pages load through it. A com.tencent.smtt.sdk.WebViewClient set here is called for each
 * resource request the platform makes.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            super.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        final WebView self = this;
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                    final android.webkit.WebResourceRequest request) {
                return client.shouldInterceptRequest(self, request::getUrl);
            }
        });
    }
}
