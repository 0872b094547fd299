/*
 * Shows a centered dialog whose WebView loads the slide-check page from ApiEndpoints.afsUrl() and
 * reports the result by broadcast. The page calls getSlideData on the JsBridge registered as
 * "app", which posts the callback string to resultHandler with a 500 ms delay. The handler then
 * broadcasts IMG_CHECK_SUCCESS with the constructor's inputType and the raw string, and dismisses.
 * onCreate must set the window and layout before initViews, which looks up views in that layout;
 * the close icon dismisses without broadcasting.
 */
package com.zenbevia.android.module.slidecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.Logger;

public class SlideCheckDialog extends SafeAlertDialog {

    /**
     * Flow tags a caller passes as inputType; the dialog never branches on them and only echoes
     * the chosen one back in the input_type extra.
     */
    public final static String TYPE_REGISTE_EMAIL = "REGISTE_EMAIL";//邮箱注册

    public final static String TYPE_REGISTE_MOBILE = "REGISTE_MOBILE";//手机号注册

    public final static String TYPE_LOGIN_UNNORMAL = "LOGIN_UNNORMAL";//验证异常检测

    public final static String TYPE_LOGIN_UNNORMAL_CUTE = "LOGIN_UNNORMAL_CUTE";//验证异常检测

    public final static String TYPE_REGISTE_WB = "REGISTE_WB";

    public final static String TYPE_FIND_PASSWORD_WAY = "FIND_PASSWORD_WAY";//找回密码 选择方式 邮箱或者手机号

    public final static String TYPE_FIND_PASSWORD_SMS = "FIND_PASSWORD_SMS";//找回密码短信验证

    public final static String TYPE_MODIFY_EMAIL = "MODIFY_EMAIL";//绑定新邮箱，原邮箱验证

    public final static String TYPE_MODIFY_MOBILE = "MODIFY_MOBILE";//修改手机号，原手机验证

    public final static String TYPE_LOGIN_MOBILE = "LOGIN_MOBILE";//手机号登录

    public final static String TYPE_FEEDBACK_CHECK = "FEEDBACK_CHECK ";

    public final static String TYPE_REGISTE_BIND_MOBILE = "REGISTE_BIND_MOBILE";//绑定手机号 注册手机号

    public final static String TYPE_SAFELOGIN_CHECK_MOBILE = "SAFELOGIN_CHECK_MOBILE";//使用手机号验证 登录安全验证 或者异常检测

    public final static String TYPE_SAFELOGIN_CHECK_MOBILE_ALT = "SAFELOGIN_CHECK_MOBILE";//使用手机号验证 登录安全验证

    public final static String KEY_INPUT_TYPE = "input_type";

    public final static String ACTION_IMG_CHECK_SUCCESS = "IMG_CHECK_SUCCESS";

    public final static String KEY_CALL_DATA = "callData";

    String inputType;

    private View webFrame;

    ImageView closeView;

    BaseActivity activity;
    private WebView webView;
    private View loadingView;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created the dialog; bridge calls arrive on a WebView thread, and routing through here moves
     * the broadcast and dismiss onto that Looper.
     */
    private Handler resultHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            String callData = (String) msg.obj;

            Intent intent = new Intent(ACTION_IMG_CHECK_SUCCESS);
            intent.putExtra(KEY_INPUT_TYPE, inputType);
            intent.putExtra(KEY_CALL_DATA, callData);

            activity.sendBroadcast(intent);

            dismiss();
        }

        ;
    };



    public SlideCheckDialog(Context context, String inputType) {
        super(context, R.style.loading_dialog);
        // The context must be a BaseActivity or this cast throws ClassCastException; it is later
        // used to send the broadcast and read resources.
        activity = (BaseActivity) context;
        this.inputType = inputType;

    }

    private void initViews() {
        webFrame = findViewById(R.id.webframe);
        loadingView = findViewById(R.id.loadding);
        webView = findViewById(R.id.webview);
        // Wide viewport with overview mode fits the page to the WebView width, and LOAD_NO_CACHE
        // fetches the check page fresh on every open.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the result is the
                // content's own height; a 300 px page gives the frame 300 px plus a bottom margin
                // of p8.
                webView.measure(0, 0);
                int height = webView.getMeasuredHeight();
                Logger.logMessage("height:" + height);
                int p8 = activity.getResources().getDimensionPixelOffset(R.dimen.p8);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.setMargins(0,0,0,p8);
                webFrame.setLayoutParams(layoutParams);
            }
        });
        // JavaScript and the "app" bridge are set up before loadUrl because an added interface
        // only becomes visible to pages loaded afterwards.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new JsBridge(), "app");
        webView.loadUrl(ApiEndpoints.afsUrl());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is reported several times; only a value of 100 or more hides the
                // spinner shown at the end of initViews.
                if(newProgress >= 100) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        loadingView.setVisibility(View.VISIBLE);
    }

    public class JsBridge {

        /**
         * 给webview调用的方法
         */
        @JavascriptInterface
        public void getSlideData(String calldata) {
            Logger.logMessage("calldata:" + calldata);
            //延时500毫秒后回传结果
            Message msg = Message.obtain();
            msg.obj = calldata;
            resultHandler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Zero decor padding plus WRAP_CONTENT width and height make the window hug the layout,
        // centered by gravity.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_slidecheck);
        // Outside taps do not close it; the close icon or a delivered result dismisses it.
        setCanceledOnTouchOutside(false);

        initViews();

    }


}
