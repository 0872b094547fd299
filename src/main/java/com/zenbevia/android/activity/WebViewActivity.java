/*
 * Hosts a web page in a custom web view and connects it to native login, sharing and payments. The
 * static starters pack a url, a title, optional share content and a privacy flag into the intent.
 * onCreate reads these extras and rewrites the url through the login page with the stored uid and
 * auth. It then builds the views and loads the page. Callbacks from the page start Alipay or
 * WeChat payment, show load progress and refresh the navigation buttons. Payment and login
 * broadcasts, received while the activity lives, either call the page's notify() script or reload
 * the current page through the login url.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.snackbar.Snackbar;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.moudle.pay.PayManager;
import com.zenbevia.android.moudle.pay.PayResult;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.topbar.SimpleWebviewTopbar;
import com.zenbevia.android.ui.webview.DyanWebView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import app.router.ContentUrlParser;
import app.router.UriRouter;
import app.db.UserSession;
import com.lzy.okgo.cache.CacheMode;

public class WebViewActivity extends ImmesionThemeActivity {
    /**
     * Wrapper around the platform web view; get() returns the underlying WebView used for history
     * queries, reloads and settings.
     */
    DyanWebView webView;
    /**
     * Comes from the starter's extras; when null the bottom navigation bar is hidden, and
     * updateNavButtons rebuilds it for each loaded page.
     */
    ShareHelper.ShareContent shareInfo;
    private String targetUrl;
    private String pageTitle;
    public ImageView frontButton, nextButton, refreshButton;
    SimpleWebviewTopbar topbar;
    /**
     * Set only by startPrivacy; while true and privacy is not yet agreed, the top bar's music icon
     * is made unclickable.
     */
    private boolean privacyMode = false;

    public static final String LOGIN_URL = "https://wap.shop.example/user/applogin";

    private String appendLoginParams(String url) {
        try {
            url = LOGIN_URL + "?forward=" + URLEncoder.encode(url, "utf-8");
            UserBean userBean = UserSession.loadCurrentUser(activityRef);
            if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                url = url + "&uid=" + userBean.getUid() + "&auth=" + userBean.getAuth();
            }
        } catch (Throwable t) {
        }
        return url;
    }

    // hides the auth token before a url is written to the log
    private static String maskAuth(String url) {
        // Masks each auth value up to the next & or the end, e.g. a=1&auth=xyz&b=2 is logged as
        // a=1&auth=***&b=2; null passes through.
        return url == null ? null : url.replaceAll("auth=[^&]*", "auth=***");
    }

    /**
     * Must run before initViews, which reads pageTitle, shareInfo and privacyMode and loads
     * targetUrl.
     */
    private void readIntentExtras() {
        targetUrl = getIntent().getStringExtra("url");
        targetUrl = appendLoginParams(targetUrl);
        Logger.logMessage("url:" + maskAuth(targetUrl));
        pageTitle = getIntent().getStringExtra("title");
        shareInfo = (ShareHelper.ShareContent) getIntent().getSerializableExtra("tosharebean");
        privacyMode = getIntent().getBooleanExtra("privacy", false);
    }
    View bottomLayout;

    private void initViews() {
        topbar = (SimpleWebviewTopbar) findViewById(R.id.topbar);
        topbar.setActivity(activityRef);
        topbar.setTitle(pageTitle);
        if (privacyMode) {
            SettingSp sp = new SettingSp(activityRef);
            if (!sp.isAgreePrivacy()) {
                topbar.musicIcon.setClickable(false);
            }
        }

        bottomLayout = findViewById(R.id.bottomlayout);
        frontButton = (ImageView) findViewById(R.id.front);
        nextButton = (ImageView) findViewById(R.id.next);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        frontButton.setOnClickListener(navClickListener);
        nextButton.setOnClickListener(navClickListener);
        refreshButton.setOnClickListener(navClickListener);
        // The back, forward and refresh bar appears only for pages opened with share content.
        bottomLayout.setVisibility(shareInfo == null ? View.GONE : View.VISIBLE);

        webView = (DyanWebView) findViewById(R.id.webview);
        // Page callbacks: load completion hides the loader and refreshes navigation state, the two
        // payment hooks pass the page-supplied url to the native payment flows, and progress shows
        // the percentage in the loading view.
        webView.init(activityRef, new DyanWebView.WebViewCallback() {
            @Override
            public void onPageLoaded() {
                hideLoadingView();
                updateNavButtons(webView.get());
            }

            @Override
            public void onWxPay(String json) {
                launchWeChatPay(json);
            }

            @Override
            public void onAlipay(String json) {
                launchAliPay(json);
            }

            @Override
            public void onProgress(int progress) {
                showLoadingWithText(progress + "%");
            }

            @Override
            public void onFeedback() {

            }
        });
        webView.get().getSettings().setDefaultFontSize(48);
        webView.loadUrl(targetUrl);
    }

    /**
     * Dispatches on the view id of the three bottom-bar buttons. Back and forward show a short
     * Snackbar when there is no history in that direction, and refresh always reloads.
     */
    public View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.front:
                    if (webView.get().canGoBack()) {
                        webView.get().goBack();
                    } else {
                        Snackbar.make(webView, "没有上一页了", Snackbar.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case R.id.next:
                    if (webView.get().canGoForward()) {
                        webView.get().goForward();
                    } else {
                        Snackbar.make(webView, "没有下一页了", Snackbar.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case R.id.refresh:
                    webView.get().reload();
                    break;
            }
        }
    };

    /**
     * Set to this in onCreate before anything reads it; helpers and payment callbacks pass it as
     * the context.
     */
    WebViewActivity activityRef;

    /**
     * Plain start with no share content or privacy flag, so the bottom bar stays hidden.
     */
    public static void start(Context c, String url, String title) {
        Intent i = new Intent(c, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        c.startActivity(i);
    }

    /**
     * A url that ContentUrlParser recognizes as a content item goes to the native model screen
     * through UriRouter instead of a web page. Otherwise a null or empty url is ignored, and a
     * non-empty one opens this activity with the share content attached.
     */
    public static void startWithShare(Context c, String url, String title, ShareHelper.ShareContent content) {
        ContentBean contentBean = ContentUrlParser.fromUrl(url);
        if (contentBean == null) {
            if (!CommonUtils.isNotEmpty(url)) {
                return;
            }
            Intent i = new Intent(c, WebViewActivity.class);
            i.putExtra("url", url);
            i.putExtra("title", title);
            i.putExtra("tosharebean", content);
            c.startActivity(i);
        } else {
            Logger.logMessage("再次检测到是8大资源:" + title + ":" + url);
            // 8大资源检测到了
            UriRouter.launchModel(c, contentBean.getModelid(), title, contentBean.getId());
        }
    }

    /**
     * Marks the page as privacy content so initViews can disable the music icon until the user has
     * agreed.
     */
    public static void startPrivacy(Context c, String url, String title) {
        Intent i = new Intent(c, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        i.putExtra("privacy", true);
        c.startActivity(i);
    }

    /**
     * Each broadcast first hides the loading view and toasts its optional msg extra. The payment
     * actions call the page's notify() script. LOGIN_SUCCESS takes the url now shown, wraps it
     * through the login page again with the newly stored uid and auth, and loads the result.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingView();
            String toastMsg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(toastMsg)) {
                CommonUtils.showToast(WebViewActivity.this, toastMsg);
            }
            String action = intent.getAction();
            switch (action) {
                case "PAY_CHECK":
                case "PAY_SUCCESS":
                    webView.loadUrl("javascript:notify()");
                    break;
                case "LOGIN_SUCCESS":
                    String url = webView.get().getUrl();
                    url = appendLoginParams(url);
                    Logger.logMessage("url:" + maskAuth(url));
                    webView.loadUrl(url);
                    break;
            }
        }
    };
    /**
     * The what code that tags Alipay results posted from the payment thread to payHandler.
     */
    private static final int MESSAGE_PAY_RESULT = 1;

    /**
     * Registered in onCreate and unregistered in onDestroy; the filter lists exactly the three
     * actions that resultReceiver switches on.
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("PAY_CHECK");
        filter.addAction("LOGIN_SUCCESS");
        registerReceiver(resultReceiver, filter);
    }

    /**
     * Runs after each page load. It enables back and forward only when history exists, and uses
     * the alternate icons otherwise. When the page title is non-empty, does not contain LOGIN_URL,
     * and share content exists, the share content is rebuilt for the current page and pushed to
     * the top bar together with the title.
     */
    private void updateNavButtons(WebView view) {
        if (view == null) {
            return;
        }
        boolean back = view.canGoBack();
        boolean next = view.canGoForward();
        frontButton.setClickable(back);
        nextButton.setClickable(next);
        frontButton.setImageResource(back ? R.drawable.icon_front : R.drawable.icon_front_u);
        nextButton.setImageResource(next ? R.drawable.icon_next : R.drawable.icon_next_u);
        String t = view.getTitle();
        if (CommonUtils.isNotEmpty(t) && !t.contains(LOGIN_URL)) {
            // 更新分享信息
            if (shareInfo != null) {
                shareInfo = new ShareHelper.ShareContent(view.getUrl(), view.getUrl().equals(
                        shareInfo.getDescription()) ? shareInfo.getThumbUrl() : null, t, null);
                topbar.setTitle(t);
                topbar.setShareData(shareInfo);
            }
        }
    }

    /**
     * Loads a url directly on the underlying WebView, without the login wrapping.
     */
    public void loadUrl2(String s) {
        this.webView.get().loadUrl(s);
    }

    /**
     * Built with the default constructor, so it is bound to the looper of the thread that
     * constructs the activity; the Alipay thread posts its result map here to be handled on that
     * thread.
     */
    private Handler payHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PAY_RESULT: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();

                    // 9000 代表支付成功
                    switch (resultInfo) {
                        case "9000":
                            PayManager.onPaySuccess(activityRef);
                            break;
                        case "8000":
                            PayManager.showPayError(activityRef, "正在处理中，支付结果未知");
                            break;
                        case "6001":
                            PayManager.showPayError(activityRef, "用户中途取消");
                            break;
                        case "5000":
                            PayManager.showPayError(activityRef, "重复请求");
                            break;
                        case "4000":
                            PayManager.showPayError(activityRef, "订单支付失败");
                            break;
                        case "6004":
                            PayManager.showPayError(activityRef, "支付结果未知");
                            break;
                        case "6002":
                            PayManager.showPayError(activityRef, "网络连接出错");
                            break;
                        default:
                            PayManager.showPayError(activityRef, "其它支付错误");
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the order from the page-supplied url with no cache. When the JSON error field is the
     * string 0, the response field is the Alipay order string. payV2 blocks until the payment UI
     * finishes, so it runs on a new thread and hands its result to payHandler. A network failure
     * shows a network error, and a non-zero error field does nothing here.
     */
    public void launchAliPay(String url) {
        requestWithCache(url,new OkDownloader.DownloadCallback(){
            @Override
            public void onFinished(final String body) throws Exception {
                JSONObject jo = (JSONObject) new JSONTokener(body).nextValue();
                if(jo.getString("error").equals("0")){
                    final String payInfo = jo.getString("response");
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(WebViewActivity.this);
                            Map<String, String> result = alipay.payV2(payInfo, true);
                            Message msg = new Message();
                            msg.what = MESSAGE_PAY_RESULT;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };
                    if(CommonUtils.isNotEmpty(body)){
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                PayManager.showPayError(activityRef, "网络连接出错");
            }
        },null, CacheMode.NO_CACHE,null,true);
    }

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Creates and registers the API with WECHAT_APP_ID. It stops with an error if WeChat is not
     * installed or if its supported API level is below the fixed threshold. Otherwise it fetches
     * the payment parameters from the page-supplied url with no cache.
     */
    public void launchWeChatPay(final String url) {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(this.activityRef, WECHAT_APP_ID);
        wxApi.registerApp(WECHAT_APP_ID);
        if (!wxApi.isWXAppInstalled()) {
            PayManager.showPayError(this.activityRef, "您还未安装微信客户端,无法进行微信支付");
            return;
        }
        if (wxApi.getWXAppSupportAPI() < 570425345) {
            PayManager.showPayError(this.activityRef, "本地微信版本太低，尚不支持微信支付，请升级微信版本");
        } else {
            OkDownloader.DownloadCallback cb = new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(final String body) throws Exception {
                    // When error is 0, each PayReq field is copied from the key of the same name
                    // in the response object and sent to WeChat; a missing key makes getString
                    // throw out of onFinished before anything is sent.
                    JSONObject jo = (JSONObject) new JSONTokener(body).nextValue();
                    if(jo.getString("error").equals("0")){
                        JSONObject j2 = jo.getJSONObject("response");
                        final PayReq req = new PayReq();
                        req.appId = j2.getString("appid");
                        req.partnerId = j2.getString("partnerid");
                        req.prepayId = j2.getString("prepayid");
                        req.nonceStr = j2.getString("noncestr");
                        req.timeStamp = j2.getString("timestamp");
                        req.packageValue = j2.getString("package");
                        req.sign = j2.getString("sign");
                        wxApi.sendReq(req);
                    }
                }

                @Override
                public void onError(Exception e) {
                    PayManager.showPayError(activityRef, "网络连接出错");
                }
            };
            this.requestWithCache(url, cb, null, CacheMode.NO_CACHE, null, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the web view wrapper as well as to the base class.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = this;
        // The layout extends under a transparent status bar with dark status icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_webview);
        readIntentExtras();
        initViews();
        pageName = "网页";
        registerPayReceiver();
    }

    public static final String REFRESH_PRODUCT_ACTION = "REFRESH_PRODUCT";
    public static final String LOGOFF_ACTION = "LOGOFF";

    @Override
    protected void onDestroy() {
        hideLoadingView();
        if (webView != null) {
            webView.destroyWebView();
        }
        // unregisterReceiver throws if the receiver is not registered, so its failure is ignored
        // here.
        try {
            unregisterReceiver(resultReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    public static void openShareable(Context cxt, String billUrl, String title) {
        // Builds share content from the url and title, with the title also in the last slot, and
        // goes through startWithShare so recognized content urls still route natively.
        startWithShare(cxt, billUrl, title, new ShareHelper.ShareContent(billUrl, null, title, title));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left entirely to the web view wrapper; super.onKeyDown is not called, so
        // the wrapper's return value alone decides whether the event is consumed.
        return webView.onKeyDown(keyCode, event);
    }
}
