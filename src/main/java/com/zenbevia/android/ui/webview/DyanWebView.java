/*
 * Hosts a WebView and reports to one WebViewCallback: page finish, progress, pay and feedback
 * calls from the page's JavaScript. init does the set-up, turning on JavaScript, installing both
 * clients and registering the bridge; until then activity and callback are null. An upload field
 * starts a picker through the activity, which must hand its result to onActivityResult so the page
 * gets its file.
 */
package com.zenbevia.android.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The app's web page view: the X5 engine's WebView with JavaScript on, page progress and load-finished
 * reported to a WebViewCallback, a JavaScript bridge named "android" (wxPay, aliPay, feedback)
 * for pay and feedback requests from the page, file picking for upload fields, and Back going
 * back in the page history before it closes the activity.
 */
public class DyanWebView extends FrameLayout {

    public interface WebViewCallback {
        void onPageLoaded();

        void onWxPay(String json);

        void onAlipay(String json);

        void onProgress(int progress);

        void onFeedback();
    }

    /**
     * Request code that onActivityResult checks to pick out the picker's result.
     */
    private static final int FILE_CHOOSER_REQUEST = 0x5e1;

    private final WebView webView;
    private Activity activity;
    private WebViewCallback callback;
    /**
     * The page's open upload request; at most one is held, answered once and then cleared.
     */
    private ValueCallback<Uri[]> fileCallback;

    public DyanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new com.tencent.smtt.sdk.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(Activity activity, WebViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (DyanWebView.this.callback != null) {
                    DyanWebView.this.callback.onPageLoaded();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (DyanWebView.this.callback != null) {
                    DyanWebView.this.callback.onProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // An earlier request still open is answered with null, ending it for the page,
                // before the new one takes its place.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = filePathCallback;
                try {
                    DyanWebView.this.activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
                } catch (Exception e) {
                    // When no picker can start, the request is dropped and false tells the WebView
                    // this callback will not be answered.
                    fileCallback = null;
                    return false;
                }
                return true;
            }
        });
        // Page scripts reach the Bridge methods through window.android, such as
        // android.wxPay(json).
        webView.addJavascriptInterface(new Bridge(), "android");
    }

    /** Calls from the page's JavaScript, passed on to the callback on the UI thread. */
    private class Bridge {
        /**
         * Bridge methods run on a WebView background thread, so post moves the callback onto this
         * view's UI thread.
         */
        @JavascriptInterface
        public void wxPay(String json) {
            post(() -> {
                if (callback != null) {
                    callback.onWxPay(json);
                }
            });
        }

        @JavascriptInterface
        public void aliPay(String json) {
            post(() -> {
                if (callback != null) {
                    callback.onAlipay(json);
                }
            });
        }

        @JavascriptInterface
        public void feedback() {
            post(() -> {
                if (callback != null) {
                    callback.onFeedback();
                }
            });
        }
    }

    public WebView get() {
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Hands a picked file back to the page's upload field. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no open request, are ignored.
        if (requestCode != FILE_CHOOSER_REQUEST || fileCallback == null) {
            return;
        }
        // parseResult gives null when the picker was cancelled, which the page reads as no file
        // chosen.
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed either way: it steps back through page history first, and on the
            // first page closes the activity when one is set.
            if (webView.canGoBack()) {
                webView.goBack();
            } else if (activity != null) {
                activity.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void destroyWebView() {
        // Detached from the layout before teardown; the clients are replaced so the callback is no
        // longer reached through them.
        removeView(webView);
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(new WebViewClient());
        webView.destroy();
    }
}
