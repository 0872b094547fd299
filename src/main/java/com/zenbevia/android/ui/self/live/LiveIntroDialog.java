/*
 * A bottom sheet dialog, full width and two thirds of the screen tall, that shows a web page of
 * live remarks for a given id. showUrl shows the dialog, builds the URL from ApiEndpoints with the
 * user parameters and the id, and loads it into a DyanWebView. Loading progress shows the loading
 * indicator, and a finished page hides it. SSL errors cancel the load, and every link navigation
 * is kept inside the same WebView.
 */
package com.zenbevia.android.ui.self.live;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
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

    DyanWebView webView;
    public LiveIntroDialog(BaseActivity activity) {
        super(activity, R.style.loading_dialog);

    }

    public void showUrl(String id){
        // show() must come first because it triggers onCreate on the first show, which creates
        // webView; calling loadUrl before that would hit a null field.
        super.show();
        String url = ApiEndpoints.appendUserParams(getContext(), ApiEndpoints.liveRemarkUrl());
        url += "&id=" + id;
        webView.loadUrl(url);
        showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();
        w.setWindowAnimations(R.style.dialogWindowAnim);
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Index 1 of getScreenSize is used as the height; for example, 1920 gives 1920 * 2 / 3 =
        // 1280 pixels, with integer division applied after the multiplication.
        int screenHeight = DisplayUtils.getScreenSize(activity)[1];
        lp.height =  screenHeight * 2/3;
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);


        this.setContentView(R.layout.dialog_live_event_intro);
        setCanceledOnTouchOutside(true);

        webView = (DyanWebView)findViewById(R.id.webview);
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
            public void onAlipay(String url) {

            }
        });

        // Setting this client replaces any WebViewClient set earlier on the same WebView.
        webView.get().setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every link inside this dialog's
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
