/*
 * Shows a fullscreen dialog pinned to the right edge, holding a web view that loads a live-course
 * page for a given live id. onCreate runs on the first show and does the setup: it sizes the
 * window, inflates the layout, wires the web view's loading callbacks and SSL/link handling, and
 * hooks up the close and refresh buttons. showIntro relies on that order, showing first so webView
 * exists before the URL is loaded. The loading indicator is shown on every progress report and
 * hidden when the page reports it has loaded.
 */
package com.zenbevia.android.ui.self.live.land;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.ui.webview.DyanWebView;
import com.zenbevia.android.util.common.DisplayUtils;

public class LiveIntroDialog extends ActivityAlertDialog {

    /**
     * Assigned in onCreate, so it stays null until the dialog has been shown once.
     */
    DyanWebView webView;

    public void showIntro(String liveId) {
        // show() must run first because the first show triggers onCreate, which assigns webView.
        // Loading before it would dereference null.
        super.show();
        // The URL is the courseware URL with the user parameters added, then "&id=" and the live
        // id as given. For example, id 42 ends the URL with "&id=42".
        String url = ApiEndpoints.appendUserParams(getContext(), ApiEndpoints.liveCoursewareUrl()) + "&id=" + liveId;

        webView.loadUrl(url);
        showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height both take element [1] of the screen size, so the window is square at
        // that size. RIGHT gravity places it against the right edge.
        lp.width = DisplayUtils.getScreenSize(activity)[1];
        lp.height = DisplayUtils.getScreenSize(activity)[1];
        lp.gravity = Gravity.RIGHT;
        window.setAttributes(lp);


        setContentView(R.layout.dialog_live_intro);

        setCanceledOnTouchOutside(true);

        webView = (DyanWebView) findViewById(R.id.webview);

        // Every progress callback re-shows the loading indicator and onPageLoaded hides it. The
        // feedback and payment hooks do nothing in this dialog.
        webView.init(activity, new DyanWebView.WebViewCallback() {
            @Override
            public void onProgress(int progress) {
                showLoading();
            }

            @Override
            public void onPageLoaded() {
                hideLoading();
            }

            @Override
            public void onFeedback() {

            }

            @Override
            public void onWxPay(String data) {

            }

            @Override
            public void onAlipay(String data) {

            }
        });

        // Set after init, so this client replaces any earlier one. SSL errors cancel the load
        // rather than proceeding. Every link is loaded in this same web view, and returning true
        // tells WebView the navigation is handled.
        webView.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                dismiss();
            }
        });

        // Reloads whatever page the web view currently shows, including pages reached by links.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新
                webView.getWebView().reload();
            }
        });
    }

    /**
     * The activity is passed to the superclass, and onCreate later uses it for the screen size and
     * web view init.
     */
    public LiveIntroDialog(BaseActivity activity) {
        super(activity, R.style.loading_dialog);
    }
}
