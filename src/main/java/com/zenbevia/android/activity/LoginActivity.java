/*
 * Drives the sign-in screen. It offers an SMS-code login, an account-and-password login, and QQ,
 * WeChat and Weibo sign-in. Taps go through one click listener. Requests go out through
 * LoginRequests, and replies come back to DownloadCallback fields. Steps that need a slide check,
 * and WeChat's token hand-off, return as broadcasts to an in-activity receiver, which resumes the
 * matching flow using the mobile, tokens and nickname stored in fields. When a third-party account
 * has no bound account here, its profile is fetched and handed to SetAccountActivity. Fetches that
 * run on worker threads post their results to the main thread through a Handler.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.LoginwayView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.common.VerifyCodeTimer;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import stack.ActivityStack;
import app.db.UserSession;
import com.lzy.okgo.cache.CacheMode;

public class LoginActivity extends BaseActivity {

    /**
     * Value of the "action" extra that makes the screen enter a live class after a successful
     * login; readIntentExtras compares against it, and startJoinClass writes it.
     */
    public static final String JOIN_CLASS_ACTION = "JOIN_CLASS";

    View closeButton;
    ImageView clearAccountButton;
    TextView loginView;
    ScrollView scrollView;
    View holeView;
    public String extraText;
    EditText accountInput, passwordInput;
    ImageView cutenameButton, wxButton, weiboButton, qqButton;
    TextView registeView, forgetView, protocolView, jumpView;
    TextView title1View, title2View, obtainCodeView;
    View line1View, line2View;
    View moeLayout, smsLayout, codeLayout;
    EditText smsCodeInput;
    LoginwayView loginWayView;
    ImageView readCheckbox;
    LoginActivity activity;
    /**
     * 1 when the entered account is an 11-digit number starting with 1, otherwise 2; it is set
     * only by updateAccountType and passed to handleLoginResult by loginCallback.
     */
    int accountType;
    /**
     * accountText and phoneText keep what was typed in each login mode, so that switching modes
     * puts back the earlier text instead of sharing one field's contents.
     */
    String accountText, phoneText, passwordText, smsCode;
    /**
     * protocolAgreed gates every login path. slideChecked remembers that the password flow was
     * flagged for a slide check, and setLoginMode clears it.
     */
    boolean protocolAgreed = false, slideChecked = false;
    String qqUnionId, qqAccessToken, qqExpiresIn, qqOpenId;
    Tencent tencentApi;
    String thirdNickname, thirdAvatarUrl;
    private String wxOpenId, wxToken, wxUnionId;
    private String roomId, teacherUid, joinState, joinMode, loginAction;
    SlideCheckDialog slideCheckDialog;
    Oauth2AccessToken weiboToken;
    public String mobile;
    private VerifyCodeTimer smsCountdown;

    /**
     * Receives WeChat token hand-offs, login-success notices and slide-check results. The
     * input_type cases match the styles this class passes to SlideCheckDialog: REGISTE_WB,
     * LOGIN_UNNORMAL and LOGIN_MOBILE.
     */
    BroadcastReceiver wxTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "GET_WX_TOKEN":
                    wxToken = intent.getStringExtra("token");
                    wxOpenId = intent.getStringExtra("openid");
                    String expires = intent.getStringExtra("expires");
                    wxUnionId = intent.getStringExtra("unionid");
                    // The extras arrive as strings and are passed straight through. The token,
                    // openid and unionid stay in fields because fetchWxUserInfo needs them if the
                    // account turns out to be unbound.
                    LoginRequests.weixinLogin(true, activity,
                            wxToken, wxOpenId, wxUnionId, expires, wxLoginCallback);
                    break;

                // Only a screen launched through startJoinClass acts on this. It goes into the
                // live room with the extras saved by readIntentExtras, and this activity is not
                // finished here.
                case "LOGIN_SUCCESS":
                    if (loginAction != null) {
                        if (loginAction.equals(JOIN_CLASS_ACTION)) {
                            LiveEnterHelper.enterLiveClass(activity, roomId, teacherUid, joinState, joinMode);
                        }
                    }
                    break;

                case "IMG_CHECK_SUCCESS":
                    // callData comes from the slide check and is forwarded unchanged, so the
                    // server can see the check result with the retried request.
                    if (intent.getStringExtra("input_type") != null) {
                        String callData = intent.getStringExtra("callData");
                        switch (intent.getStringExtra("input_type")) {
                            // 微博登录
                            case "REGISTE_WB":
                                SetAccountActivity.startThirdLogin(activity, 6,
                                        weiboToken.getAccessToken(), weiboToken.getUid(), null,
                                        thirdNickname, thirdAvatarUrl, callData);
                                break;

                            // Second step of the flagged password login. accountType is recomputed
                            // from mobile first, because loginCallback reports it once the server
                            // answers.
                            case "LOGIN_UNNORMAL":
                                updateAccountType();
                                LoginRequests.loginWithAccount(activity, loginView, phoneMode, LoginRequests.TYPE_VERIFY_CODE,
                                        mobile, passwordText, callData, loginCallback);
                                break;

                            // Second step of requestSmsCode. It sends the mobile with the
                            // slide-check parameters to the resend endpoint, and smsSendCallback
                            // starts the countdown.
                            case "LOGIN_MOBILE":
                                LinkedHashMap<String, String> p = new LinkedHashMap<>();
                                p.put("mobile", mobile);
                                SlideCheckParams.putCheckParams(p, callData);
                                retryRequest(
                                        ApiEndpoints.resendSmsCodeUrl(), smsSendCallback, p, CacheMode.NO_CACHE);
                                break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Type 5 marks WeChat in both handleThirdLoginResponse and startThirdLogin. The handler's
     * success path is empty because handleThirdLoginResponse deals with the login itself.
     */
    public DownloadCallback wxLoginCallback = new DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            DownloadCallback callback = new DownloadCallback() {
                @Override
                public void onFinished(String result) throws Exception {
                }

                @Override
                public void onError(Exception e) {
                    // The error text is matched against the "nobangaccount" string resource. Only
                    // that case moves on to registration with the WeChat profile; other errors are
                    // dropped here.
                    if (e.getMessage().contains(getString(R.string.nobangaccount))) {
                        fetchWxUserInfo();
                    }
                }
            };
            LoginRequests.handleThirdLoginResponse(null, result, activity, callback, 5);
        }
    };

    /**
     * One listener serves all the tappable views set up in initViews. The mode tabs use their own
     * listeners instead.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                case R.id.jump:
                    finishWithExitAnim(R.anim.out_from_bottom);
                    break;

                case R.id.cutename:
                    if (loginAction != null) {
                        if (loginAction.equals(JOIN_CLASS_ACTION)) {
                            LoginCutenameActivity.startForJoinClass(activity, roomId, teacherUid, joinState, joinMode);
                            // the name screen holds the join now; onResume takes it back if the user returns
                            loginAction = null;
                        }
                    } else {
                        LoginCutenameActivity.start(activity);
                    }
                    break;

                case R.id.protocol:
                    // 查看 protocol
                    WebViewActivity.start(activity,
                            ApiEndpoints.registerAgreementPageUrl(), "注册协议");
                    break;

                case R.id.read:
                    // 阅读协议
                    if (protocolAgreed = !protocolAgreed) {
                        readCheckbox.setImageResource(R.drawable.icon_login_readed);
                    } else {
                        readCheckbox.setImageResource(R.drawable.icon_login_unread);
                    }
                    break;

                case R.id.registe:
                    // 注册帐号
                    RegisteActivity.start(activity);
                    break;

                case R.id.d_accout:
                    // 帐号文本全删除
                    accountInput.setText("");
                    break;

                case R.id.forget:
                    ForgetFirstActivity.launch(activity);
                    break;

                case R.id.login:
                    login2();
                    break;

                case R.id.obtaincode:
                    // 获取短信验证码
                    requestSmsCode();
                    break;

                case R.id.qq:
                    // qq 登录
                    qqLogin();
                    break;

                case R.id.wx:
                    // 微信登录
                    wxLogin();
                    break;

                case R.id.wb:
                    // 微博登录
                    weiboLogin();
                    break;
            }
        }
    };

    /**
     * Account and password login result. The login view is made clickable again only on error; on
     * success, handleLoginResult receives the view.
     */
    public DownloadCallback loginCallback = new DownloadCallback() {
        @Override
        public void onError(Exception e) {
            super.onError(e);
            loginView.setClickable(true);
        }

        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            LoginRequests.handleLoginResult(activity, loginView, result, accountType);
        }
    };

    /**
     * Type 4 marks QQ. On the unbound-account error, fetchQqUserInfo loads the QQ nickname and
     * avatar for registration.
     */
    public DownloadCallback qqLoginCallback = new DownloadCallback() {
        @Override
        public void onError(Exception e) {
            super.onError(e);
            qqButton.setClickable(true);
        }

        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            DownloadCallback callback = new DownloadCallback() {
                @Override
                public void onFinished(String result) throws Exception {
                }

                @Override
                public void onError(Exception e) {
                    if (e.getMessage().contains(getString(R.string.nobangaccount))) {
                        fetchQqUserInfo();
                    }
                }
            };
            LoginRequests.handleThirdLoginResponse(qqButton, result, activity, callback, 4);
        }
    };

    /**
     * Type 6 marks Weibo. On the unbound-account error, the Weibo profile is fetched off the main
     * thread and sent to the handler as message 2, which opens the REGISTE_WB slide check.
     */
    public DownloadCallback weiboLoginCallback = new DownloadCallback() {
        @Override
        public void onError(Exception e) {
            super.onError(e);
            weiboButton.setClickable(true);
        }

        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            DownloadCallback callback = new DownloadCallback() {
                @Override
                public void onFinished(String result) throws Exception {
                }

                @Override
                public void onError(Exception e) {
                    if (e.getMessage().contains(getString(R.string.nobangaccount))) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UMShareAPI mShareAPI = UMShareAPI.get(activity);
                                UMAuthListener getUserInfoListener = new UMAuthListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                    }

                                    @Override
                                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                        Message message = Message.obtain();
                                        // Message codes for the handler: 1 carries QQ profile data
                                        // and 2 carries Weibo profile data.
                                        message.what = 2;
                                        message.obj = map;
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media, int i) {

                                    }
                                };
                                mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.SINA, getUserInfoListener);
                            }
                        }).start();
                    }
                }
            };
            LoginRequests.handleThirdLoginResponse(weiboButton, result, activity, callback, 6);
        }
    };

    // ------------------ 手机号，邮箱相关 -------------------------
    boolean phoneMode = false;

    /**
     * true selects account-and-password: the password field shows, the SMS code row hides, and the
     * hint allows a phone or email. false selects SMS-code login. initViews calls this with false
     * while phoneMode is already false, so the first call swaps no text.
     */
    private void setLoginMode(boolean loginMode) {
        boolean modeChanged = phoneMode != loginMode;
        phoneMode = loginMode;
        title1View.setSelected(phoneMode);
        title2View.setSelected(!phoneMode);
        line1View.setBackgroundResource(phoneMode ?
                R.drawable.bg_ly_c : R.color.translate);
        line2View.setBackgroundResource(!phoneMode ?
                R.drawable.bg_ly_c : R.color.translate);
        accountInput.setHint(phoneMode ? "手机号码或邮箱" : "输入手机号");
        // A pending slide-check flag from the other mode must not carry over.
        slideChecked = false;

        if (phoneMode) {
            // The field's text is stored only on a real switch. Tapping the active tab again would
            // otherwise overwrite the saved text with the one just restored.
            if (modeChanged) {
                phoneText = accountInput.getText().toString();
                accountInput.setText(accountText);
            }
            passwordInput.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
        } else {
            if (modeChanged) {
                accountText = accountInput.getText().toString();
                accountInput.setText(phoneText);
            }
            passwordInput.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses any open dialog first, so at most one slide check shows. The style string comes
     * back later as input_type in IMG_CHECK_SUCCESS.
     */
    private void showSlideCheck(String checkInputStyle) {
        if (slideCheckDialog != null) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new SlideCheckDialog(activity, checkInputStyle);
        slideCheckDialog.show();
    }

    /**
     * Runs when login is tapped. Password mode may go through a server check and a slide check
     * before logging in; SMS mode validates the mobile and submits the code.
     */
    private void login2() {
        if (!protocolAgreed) {
            CommonUtils.showToast(activity, getString(R.string.read_protocol));
            return;
        }

        if (phoneMode) {
            mobile = accountInput.getText().toString().trim();
            passwordText = passwordInput.getText().toString().trim();
            // The length is counted after trimming. For example, "abc12" has 5 characters and gets
            // the too-short toast.
            if (CommonUtils.isNotEmpty(passwordText) && passwordText.length() >= 6) {
                // If the first check flagged this account, later taps skip the server check and go
                // straight to the slide dialog until the mode is switched.
                if (!slideChecked) {
                    LoginRequests.checkAccountExists(activity, mobile, new LoginRequests.AccountCheckListener() {
                        @Override
                        public void onAccountChecked(boolean needSlideCheck) {
                            if (needSlideCheck) {
                                CommonUtils.showUnnormalNotice(activity);
                                slideChecked = true;
                                showSlideCheck("LOGIN_UNNORMAL");
                            } else {
                                slideChecked = false;
                                updateAccountType();
                                // No slide check was needed, so callData is null. TYPE_SLIDE_CHECK
                                // is used here, while the post-check retry in the receiver uses
                                // TYPE_VERIFY_CODE.
                                LoginRequests.loginWithAccount(activity, loginView, phoneMode,
                                        LoginRequests.TYPE_SLIDE_CHECK, mobile, passwordText, null, loginCallback);
                            }
                        }
                    });
                } else {
                    showSlideCheck("LOGIN_UNNORMAL");
                }
            } else {
                CommonUtils.showToast(activity, getString(R.string.no_p));
            }
        } else {
            mobile = accountInput.getText().toString().trim();
            // isValidMobile receives the activity and returns false to stop here; any notice to
            // the user happens inside it.
            boolean isValidMobile = LoginRequests.isValidMobile(activity, mobile);
            if (!isValidMobile) {
                return;
            }
            loginWithSms();
        }
    }

    /**
     * Needs mobile already set by login2. An empty code shows a toast and sends nothing.
     * smsLoginCallback handles the reply.
     */
    private void loginWithSms() {
        smsCode = smsCodeInput.getText().toString().trim();
        if (!CommonUtils.isNotEmpty(smsCode)) {
            CommonUtils.showToast(activity, "输入验证码");
            return;
        }

        LoginRequests.submitSmsCode(activity, loginView, mobile, smsCode, smsLoginCallback);
    }

    // ------------ OAuth 登录 ----------------------
    private void qqLogin() {
        // Starts QQ authorization. qqListener receives the token, then onQqTokenReceived and
        // fetchQqUnionId complete the login. tencentApi is kept for fetchQqUserInfo.
        if (!protocolAgreed) {
            CommonUtils.showToast(activity, getString(R.string.read_protocol));
            return;
        }
        // 授权登录
        String id = "YOUR_QQ_APP_ID";
        tencentApi = Tencent.createInstance(id, activity);
        // 当前activity
        tencentApi.login(this, "get_simple_userinfo", qqListener);
    }

    /**
     * umAuthListener receives the Weibo OAuth result and starts the server login.
     */
    private void weiboLogin() {
        if (!protocolAgreed) {
            CommonUtils.showToast(activity, getString(R.string.read_protocol));
            return;
        }

        UMShareAPI.get(this).doOauthVerify(activity, SHARE_MEDIA.SINA, umAuthListener);
    }

    /**
     * The WeChat result comes back to this screen only as the GET_WX_TOKEN broadcast handled by
     * wxTokenReceiver, not as a callback here.
     */
    private void wxLogin() {
        if (!protocolAgreed) {
            CommonUtils.showToast(activity, getString(R.string.read_protocol));
            return;
        }

        final String wxAppID = "YOUR_WX_APP_ID";
        final IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "state12356";
        api.sendReq(req);
    }

    /**
     * Leaves accountType unchanged when mobile is empty.
     */
    private void updateAccountType() {
        // 根据帐号格式区分手机号（1）和其他帐号（2）
        if (CommonUtils.isNotEmpty(mobile)) {
            if (mobile.matches("^(1)\\d{10}$")) {
                accountType = 1;
            } else {
                accountType = 2;
            }
        }
    }

    /**
     * Keeps a second union-id request from starting while one is in flight. It is cleared on both
     * success and error.
     */
    private boolean qqRequesting = false;

    /**
     * Asks the QQ graph endpoint for the union id, then logs in using the token, openid and expiry
     * stored by onQqTokenReceived.
     */
    private void fetchQqUnionId() {
        if (qqRequesting) {
            return;
        }

        qqRequesting = true;
        String url = "https://graph.qq.com/oauth2.0/me?access_token="
                + qqAccessToken + "&unionid=1";
        requestCached(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                qqRequesting = false;
                String right = "}";
                // Takes the text from the first "{" through the first "}". For example, cb(
                // {"unionid":"u"} ); yields {"unionid":"u"}, which is then parsed as JSON.
                int ii = result.indexOf("{");
                int jj = result.indexOf(right) + right.length();
                String item = result.substring(ii, jj);

                JSONTokener jsonTokener = new JSONTokener(item);
                JSONObject infoJson = (JSONObject) jsonTokener.nextValue();

                qqUnionId = infoJson.getString("unionid");

                // The token is set on tencentApi here so that fetchQqUserInfo can later find a
                // valid session.
                if (!TextUtils.isEmpty(qqAccessToken) && !TextUtils.isEmpty(qqExpiresIn)
                        && !TextUtils.isEmpty(qqOpenId)) {
                    tencentApi.setAccessToken(qqAccessToken, qqExpiresIn);
                    tencentApi.setOpenId(qqOpenId);
                    LoginRequests.qqLogin(true, activity, qqButton, qqAccessToken,
                            qqOpenId, qqExpiresIn, qqUnionId, qqLoginCallback);
                }
            }

            @Override
            public void onError(Exception e) {
                qqRequesting = false;
            }
        });
    }

    /**
     * JsonListener drops null and empty replies, so only a real token object reaches
     * onQqTokenReceived.
     */
    IUiListener qqListener = new JsonListener() {
        @Override
        protected void onJsonResult(JSONObject jsonObject) {
            onQqTokenReceived(jsonObject);
        }
    };

    /**
     * Reads the join-class extras. onResume calls it again, which brings back loginAction after
     * the cutename path clears it.
     */
    private void readIntentExtras() {
        loginAction = getIntent().getStringExtra("action");
        if (loginAction != null) {
            switch (loginAction) {
                case JOIN_CLASS_ACTION:
                    roomId = getIntent().getStringExtra("roomid");
                    teacherUid = getIntent().getStringExtra("teacher_uid");
                    joinState = getIntent().getStringExtra("state");
                    joinMode = getIntent().getStringExtra("mode");
                    break;
            }
        }
    }

    /**
     * Binds the views and listeners, and moves the scroll view and close button below the status
     * bar. It must run after activity is set, because SettingSp and the listeners use it.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll);
        scrollView.smoothScrollTo(0, 0);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(clickListener);

        holeView = findViewById(R.id.holeview);

        cutenameButton = (ImageView) findViewById(R.id.cutename);
        cutenameButton.setOnClickListener(clickListener);

        qqButton = (ImageView) findViewById(R.id.qq);
        qqButton.setOnClickListener(clickListener);

        wxButton = (ImageView) findViewById(R.id.wx);
        wxButton.setOnClickListener(clickListener);

        weiboButton = (ImageView) findViewById(R.id.wb);
        weiboButton.setOnClickListener(clickListener);

        accountInput = (EditText) findViewById(R.id.account);
        // Shows the clear button only while the account field has text. clearAccountButton is
        // assigned a few lines later, which works because the watcher runs only on later edits.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearAccountButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 清除帐号
        clearAccountButton = (ImageView) findViewById(R.id.d_accout);
        clearAccountButton.setOnClickListener(clickListener);

        passwordInput = (EditText) findViewById(R.id.password);
        // Limits the password to 20 characters; login2 requires at least 6.
        CommonUtils.setMaxLength(passwordInput, 20);

        // 注册和登录，忘记密码
        registeView = (TextView) findViewById(R.id.registe);
        registeView.setOnClickListener(clickListener);

        loginView = (TextView) findViewById(R.id.login);
        loginView.setOnClickListener(clickListener);

        forgetView = (TextView) findViewById(R.id.forget);
        forgetView.setOnClickListener(clickListener);

        // 查看阅读协议
        readCheckbox = (ImageView) findViewById(R.id.read);
        readCheckbox.setOnClickListener(clickListener);
        protocolView = (TextView) findViewById(R.id.protocol);
        protocolView.setOnClickListener(clickListener);

        jumpView = (TextView) findViewById(R.id.jump);
        jumpView.setOnClickListener(clickListener);

        setStatusBarColorCompat(Color.parseColor("#ff000000"));

        // 增加状态栏高度
        ViewGroup.MarginLayoutParams scrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The new LayoutParams replace any set in the layout file, so only this top margin and
        // MATCH_PARENT sizing apply.
        scrollParams.setMargins(0, getStatusBarHeight(), 0, 0);
        scrollView.setLayoutParams(scrollParams);

        // 关闭按钮也需要增加状态栏高度
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int padding = getResources().getDimensionPixelOffset(R.dimen.p5);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The close button sits at the top right, one p5 padding below the status bar and one p5
        // padding in from the right edge.
        closeParams.setMargins(0, getStatusBarHeight()+padding, padding, 0);
        closeButton.setLayoutParams(closeParams);

        moeLayout = findViewById(R.id.moelayout);
        smsLayout = findViewById(R.id.smslayout);
        moeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginMode(true);
            }
        });
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginMode(false);
            }
        });

        title1View = (TextView) findViewById(R.id.title1);
        title2View = (TextView) findViewById(R.id.title2);
        line1View = findViewById(R.id.line1);
        line2View = findViewById(R.id.line2);
        codeLayout = findViewById(R.id.codelayout);
        obtainCodeView = (TextView) findViewById(R.id.obtaincode);
        obtainCodeView.setOnClickListener(clickListener);
        smsCodeInput = (EditText) findViewById(R.id.smscode);
        loginWayView = (LoginwayView) findViewById(R.id.loginway);

        SettingSp sp = new SettingSp(activity);
        loginWayView.setData(sp.getLoginWayText());

        // The screen opens in SMS-code mode.
        setLoginMode(false);
    }

    /**
     * Opens the login screen sliding in from the bottom, with no follow-up action.
     */
    public static void startLogin(BaseActivity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * 用户登录完成后自动加入直播间上课
     */
    public static void startJoinClass(BaseActivity activity, String roomId,
                                      String teacherUid, String state, String mode) {
        // These extra keys must match the ones readIntentExtras reads back.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("action", JOIN_CLASS_ACTION);
        intent.putExtra("roomid", roomId);
        intent.putExtra("teacher_uid", teacherUid);
        intent.putExtra("state", state);
        intent.putExtra("mode", mode);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Validates the mobile and opens the LOGIN_MOBILE slide check. The SMS is sent only after the
     * check succeeds and the receiver gets IMG_CHECK_SUCCESS.
     */
    private void requestSmsCode() {
        mobile = accountInput.getText().toString().trim();
        boolean isValidMobile = LoginRequests.isValidMobile(activity, mobile);
        if (!isValidMobile) {
            return;
        }

        if (slideCheckDialog != null) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new SlideCheckDialog(activity, "LOGIN_MOBILE");
        slideCheckDialog.show();
    }

    /**
     * Reads "error" and "msg" from the reply. If the JSON can't be parsed, the raw result is
     * reported to analytics.
     */
    public DownloadCallback smsSendCallback = new DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            try {
                JSONObject json = (JSONObject) new JSONTokener(result).
                        nextValue();
                String error = json.optString("error");
                String msg = json.optString("msg");
                if (error != null && error.equals("0")) {
                    // Created once and reused, so a repeat request restarts the same countdown on
                    // the obtain-code view.
                    if (smsCountdown == null) {
                        smsCountdown = new VerifyCodeTimer(activity, obtainCodeView);
                    }
                    smsCountdown.start();
                } else if (msg != null) {
                    CommonUtils.showToast(activity, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MobclickAgent.reportError(activity,
                        getClass().getSimpleName() + ":" + result);
            }
        }
    };

    /**
     * Reply to submitSmsCode. The login view is made clickable again on both the error and finish
     * paths.
     */
    public DownloadCallback smsLoginCallback = new DownloadCallback() {
        @Override
        public void onError(Exception e) {
            super.onError(e);
            loginView.setClickable(true);
        }

        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            loginView.setClickable(true);
            Logger.logMessage("result:" + result);
            try {
                JSONObject json = (JSONObject) new JSONTokener(result).
                        nextValue();
                String error = json.optString("error");
                String msg = json.optString("msg");
                // "0" means logged in and is reported as account type 1. "2" means the mobile has
                // no account, so account setup opens with the verified mobile and code. Any other
                // value shows msg.
                if ("0".equals(error)) {
                    LoginRequests.handleLoginResult(activity,
                            loginView, result, 1);
                } else if ("2".equals(error)) {
                    SetAccountActivity.startAccountSetup(activity,
                            false, mobile, smsCode);
                } else if (msg != null) {
                    CommonUtils.showToast(activity, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns silently unless both the token and the openid are present. getString throws when
     * nickname or headimgurl is missing, so registration opens only with both.
     */
    private void fetchWxUserInfo() {
        if (!CommonUtils.isNotEmpty(wxToken) || !CommonUtils.isNotEmpty(wxOpenId)) {
            return;
        }

        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + wxToken + "&openid=" + wxOpenId;
        requestCached(url, new DownloadCallback() {
            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "获取用户信息异常~");
            }

            @Override
            public void onFinished(String result) throws Exception {
                JSONObject json = new JSONObject(result);
                String nickname = json.getString("nickname");
                String avatar = json.getString("headimgurl");
                SetAccountActivity.startThirdLogin(activity, 5,
                        wxToken, wxOpenId, wxUnionId, nickname, avatar, null);
            }
        });
    }

    /**
     * If any of the three keys is missing, the exception is swallowed and the login stops without
     * a union-id request.
     */
    public void onQqTokenReceived(JSONObject arg) {
        try {
            qqAccessToken = arg.getString("access_token");
            qqExpiresIn = arg.getString("expires_in");
            qqOpenId = arg.getString("openid");
            fetchQqUnionId();
        } catch (Exception e) {
        }
    }

    /**
     * The Bundle keys are the ones parseAccessToken reads. The token stays in weiboToken for the
     * later REGISTE_WB step.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", map.get("uid"));
            bundle.putString("userName", map.get("name"));

            bundle.putString("access_token", map.get("access_token"));
            bundle.putString("refresh_token", map.get("refresh_token"));
            bundle.putString("expires_in", map.get("expires_in"));

            weiboToken = Oauth2AccessToken.parseAccessToken(bundle);
            // 第一步获得 access token 登录
            LoginRequests.weiboLogin(true, activity, weiboButton, weiboToken, weiboLoginCallback);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(activity, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(activity, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithExitAnim(R.anim.out_from_bottom);
    }

    /**
     * activity is set before anything that uses it, and the receiver is registered last so every
     * field it reads exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;

        // A stored auth token means a session is active; it is logged out so this screen always
        // starts signed out.
        if (CommonUtils.isNotEmpty(UserSession.getAuthToken(this))) {
            LoginRequests.logout(activity);
        }

        readIntentExtras();
        initViews();
        registerWxReceiver();

        pageName = "登录";
    }

    /**
     * Created on the main thread, so results posted from worker threads run on it and can start
     * activities or dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Registration needs both the QQ token and the openid. The name and avatar may be
                // absent from the map and then pass as null.
                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                if (!TextUtils.isEmpty(qqAccessToken) && !TextUtils.isEmpty(qqOpenId)) {
                    SetAccountActivity.startThirdLogin(activity, 4,
                            qqAccessToken, qqOpenId, qqUnionId, map.get("username"), map.get("avatar"), null);
                }
            } else if (msg.what == 2) {
                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                // Keeps the nickname and avatar for the receiver's REGISTE_WB case, which needs
                // weiboToken as well.
                if (weiboToken != null && !TextUtils.isEmpty(weiboToken.getAccessToken()) && !TextUtils.isEmpty(weiboToken.getUid())) {
                    thirdNickname = map.get("screen_name");
                    thirdAvatarUrl = map.get("avatar_hd");
                    showSlideCheck("REGISTE_WB");
                }
            }

        }
    };

    /**
     * Does nothing without a valid QQ session. Errors and cancel are ignored, so nothing is shown.
     */
    private void fetchQqUserInfo() {
        if (tencentApi != null && tencentApi.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    new Thread() {

                        @Override
                        public void run() {
                            JSONObject json = (JSONObject) response;
                            Message msg = new Message();
                            HashMap<String, String> map = new HashMap<String, String>();
                            // The avatar is taken from figureurl_qq_2, but only when the reply has
                            // figureurl.
                            if (json.has("figureurl")) {
                                map.put("avatar", json.optString("figureurl_qq_2"));
                            }
                            if (json.has("nickname")) {
                                map.put("username", json.optString("nickname"));
                            }

                            msg.what = 1;
                            msg.obj = map;
                            handler.sendMessage(msg);
                        }

                    }.start();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWarning(int i) {

                }
            };
            UserInfo info = new UserInfo(this, tencentApi.getQQToken());
            info.getUserInfo(listener);
        }
    }

    // ------------ 接收微信 broadcast ----------------

    private void registerWxReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GET_WX_TOKEN");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // From API 33 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxTokenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxTokenReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exception is swallowed so that closing the screen cannot crash if unregistering
        // fails.
        try {
            unregisterReceiver(wxTokenReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * When this is the only activity in ActivityStack, the first back press broadcasts CLOSE_APP
     * and exits the app. Returning true consumes the event, so onBackPressed doesn't run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && ActivityStack.activities.size() == 1;
        if (handle) {
            Intent it = new Intent();
            it.setAction("CLOSE_APP");
            activity.sendBroadcast(it);
            MyApp.exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the extras restores a join-class action that the cutename tap cleared.
        // pageName pairs the analytics start here with the end in onPause.
        readIntentExtras();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Sends only non-null, non-empty JSON replies to onJsonResult. Cancel, error and warning are
     * no-ops.
     */
    public static class JsonListener implements IUiListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            // A null reply returns before the cast. An object with no keys is also dropped, so
            // onJsonResult always gets at least one key.
            if (null == response) {
                return;
            }
            JSONObject json = (JSONObject) response;
            if (json != null && json.length() == 0) {
                return;
            }
            onJsonResult(json);
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onWarning(int warningCode) {

        }

        protected void onJsonResult(JSONObject json) {

        }

    }

}
