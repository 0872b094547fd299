/*
 * Stand-in for the X5 web engine (com.tencent.smtt.sdk.WebView): the platform's android.webkit.WebView,
 * so pages load through it.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
