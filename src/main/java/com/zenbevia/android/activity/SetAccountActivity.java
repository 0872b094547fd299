/*
 * Finishes account creation by collecting a password and username, either for a mobile or email
 * account handed over by an earlier screen or for a third-party login that also binds a mobile
 * number. The "isthird" extra read in readArguments picks the path and shows the mobile and
 * SMS-code rows. submitRegister validates the form, re-checks the username with the server, then
 * calls LoginRequests.bindThirdAccount (reply in registerCallback) or posts to the check-register
 * endpoint (reply in loginCallback). The SMS code takes two steps: showSlideCheck opens a slide
 * check, and checkReceiver requests the code once that check broadcasts success.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.login.LoginResultBean;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.common.VerifyCodeTimer;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import stack.ActivityStack;
import com.lzy.okgo.cache.CacheMode;

public class SetAccountActivity extends ImmesionThemeActivity {
    /**
     * The mobile or email handed over on the non-third-party path; on the third-party path the
     * submitted number is read from accountEdit instead.
     */
    String account;
    boolean isEmail;
    String username;
    EditText accountEdit;
    EditText nameEdit;
    /**
     * Set only from the "isthird" extra; it chooses the submit path and whether the mobile and
     * code rows are visible.
     */
    boolean isThird=false;

    /* 图形验证 */
    SlideCheckDialog slideCheckDialog;
    /**
     * Read from the "clicaptcha_code" extra on both paths. It is sent as "code" for mobile
     * registration, passed to SlideCheckParams for email, and handed to bindThirdAccount for
     * third-party logins.
     */
    String captchaCode;

    /* 三方登录信息 */
    String loginUrl;
    String token;
    String connectId;
    String avatarUrl;
    String unionId;
    /**
     * 1 for mobile and 2 for email. Third-party logins take the "type" extra instead, where 4, 5
     * and 6 select a connect URL. It is passed to LoginRequests with each result.
     */
    int accountType;
    /**
     * Set to this at the start of onCreate, so the anonymous listeners and callbacks can pass the
     * activity to helpers.
     */
    SetAccountActivity activity;
    /* views */
    BackTitleTopbar topbar;
    EditText password1Edit;
    EditText password2Edit;
    View bgLayoutView;
    TextView commitView;
    private View toLoginView;
    View mobileLayoutView;
    View codeLayoutView;
    TextView obtainCodeView;
    EditText smsCodeEdit;
    ImageView clearNameButton;
    ImageView clearAccountButton;
    /**
     * Created on the first successful SMS send and reused for later ones.
     */
    private VerifyCodeTimer countdownTimer;


    View.OnClickListener  clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.bglayout:
                    // Dropping focusability clears the name field's focus, which fires
                    // focusListener and its username check; tapping the name field (the last case)
                    // makes it focusable again.
                    nameEdit.setFocusable(false);
                    break;
                case R.id.commit:
                    submitRegister();
                    break;
                case R.id.d_name:
                    nameEdit.setText("");
                    break;
                case R.id.d_accout:
                    accountEdit.setText("");
                    break;
                case R.id.obtaincode:
                    showSlideCheck();
                    break;
                case R.id.tologin:
                    // Asks ActivityStack to finish RegisteActivity as well as this screen.
                    ActivityStack.finishActivity(RegisteActivity.class);
                    finish();
                    break;
                case R.id.name:
                    nameEdit.setFocusable(true);
                    nameEdit.setFocusableInTouchMode(true);
                    nameEdit.requestFocus();
                    nameEdit.findFocus();
            }
        }
    };

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs the server username check each time the name field loses focus; the answer only
            // updates nameAvailable.
            if(!hasFocus){
                String username = nameEdit.getText().toString().trim();
                LoginRequests.checkUsername(activity, nameEdit, username, new LoginRequests.UsernameCheckListener() {
                    @Override
                    public void onCheck(boolean available) {
                        nameAvailable = available;
                    }
                });
            }

        }
    };

    /**
     * Last server answer for the username, written by both the focus check and the submit check.
     */
    boolean nameAvailable = false;

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: both passwords
     * present, then equal, then at least 6 characters (the fields cap them at 20), then username
     * present and at least 2 characters. For example, "abc12" typed in both fields passes the
     * equality check and stops at the length check.
     */
    private void submitRegister() {
        String pass1 = password1Edit.getText().toString().trim();
        String pass2 = password2Edit.getText().toString().trim();
        final String username = nameEdit.getText().toString().trim();

        if (!CommonUtils.isNotEmpty(pass1)) {
            CommonUtils.showToast(activity,getString(R.string.input_password));
            return;
        }
        if (!CommonUtils.isNotEmpty(pass2)) {
            CommonUtils.showToast(activity,getString(R.string.input_password2));
            return;
        }
        if (!pass1.equals(pass2)) {
            CommonUtils.showToast(activity,getString(R.string.input_samepassword));
            return;
        }
        if(pass1.length() < 6) {
            CommonUtils.showToast(activity, getString(R.string.limit_password));
            return;
        }
        if(!CommonUtils.isNotEmpty(username)) {
            CommonUtils.showToast(activity,getString(R.string.input_username));
            return;
        }
        if(username.length() < 2) {
            CommonUtils.showToast(activity,getString(R.string.limit_username));
            return;
        }
        // This local shadows the field: on the third-party path it is the typed mobile, while the
        // mobile/email path below uses SetAccountActivity.this.account from the Intent.
        final String account = accountEdit.getText().toString().trim();
        final String smsCode = smsCodeEdit.getText().toString().trim();

        // Only the third-party path shows the mobile and code rows, so only it validates them.
        if(isThird) {
            if (!LoginRequests.isValidMobile(activity, account)) {
                return;
            }
            if (!CommonUtils.isNotEmpty(smsCode)){
                CommonUtils.showToast(activity,"输入验证码");
                return;
            }
        }

        final String password = pass1;
        // The username is checked with the server again at submit time rather than relying on
        // nameAvailable from the focus check; nothing further happens when it is not available.
        LoginRequests.checkUsername(activity, nameEdit, username, new LoginRequests.UsernameCheckListener() {
            @Override
            public void onCheck(boolean available) {
                nameAvailable = available;
                if(nameAvailable) {
                    if(isThird) {
                        // All four values must be non-empty. Token, connectId and avatarUrl come
                        // from the Intent, so a third-party login that arrived without an avatar
                        // stops here with an error toast.
                        if(CommonUtils.isNotEmpty(token) && CommonUtils.isNotEmpty(connectId)
                                && CommonUtils.isNotEmpty(avatarUrl) && CommonUtils.isNotEmpty(username)) {
                            LoginRequests.bindThirdAccount(activity,commitView,loginUrl,token,connectId,
                                    unionId,username,password,avatarUrl,registerCallback,captchaCode, account, smsCode);
                        } else {
                            CommonUtils.showToast(activity, getString(R.string.error_thirdinfo));
                        }
                    } else {
                        // The button stays disabled while the request runs; loginCallback.onError
                        // re-enables it, and a reply goes to LoginRequests.handleLoginResult
                        // together with commitView.
                        commitView.setClickable(false);

                        LinkedHashMap<String, String> m = new LinkedHashMap<>();
                        // Email registration sends the captcha through
                        // SlideCheckParams.putCheckParams, while mobile registration sends it as
                        // the plain "code" value.
                        if (isEmail){
                            m.put("email", SetAccountActivity.this.account);
                            SlideCheckParams.putCheckParams(m,captchaCode);
                        } else {
                            m.put("mobile", SetAccountActivity.this.account);
                            m.put("code", captchaCode);
                        }
                        m.put("password", password);
                        m.put("username", username);
                        m.put("from", "android");
                        commitView.setClickable(false);
                        String url = ApiEndpoints.checkRegisterUrl();
                        // Common parameters are appended to the URL, the map carries the form
                        // fields, and caching is off.
                        activity.retryRequest(ApiEndpoints.appendCommonParams(activity, url), loginCallback, m, CacheMode.NO_CACHE);
                    }
                }
            }
        });




    }

    /**
     * 读取注册相关参数
     */
    private void readArguments() {
        // The two paths read different extras, and their keys must match startThirdLogin and
        // startAccountSetup.
        isThird = getIntent().getBooleanExtra("isthird", false);
        if(isThird){
            // Defaults to 0 when the extra is missing. Only 4, 5 and 6 set loginUrl, so any other
            // value leaves it null.
            accountType=getIntent().getIntExtra("type",0);
            switch (accountType) {
                case 6:
                    loginUrl=ApiEndpoints.weiboConnectUrl();
                    break;
                case 5:
                    loginUrl=ApiEndpoints.weixinConnectUrl();
                    break;
                case 4:
                    loginUrl=ApiEndpoints.qqConnectUrl();
                    break;
            }
            token = getIntent().getStringExtra("token");
            connectId = getIntent().getStringExtra("connectid");
            // On the third-party path this username pre-fills the name field in initViews; on the
            // other path it stays null.
            username = getIntent().getStringExtra("username");
            avatarUrl=getIntent().getStringExtra("avatar");
            unionId = getIntent().getStringExtra("unionid");
            captchaCode = getIntent().getStringExtra("clicaptcha_code");
        } else {
            account = getIntent().getStringExtra("account");
            isEmail =getIntent().getBooleanExtra("isEmail", false);
            if(isEmail) {
                accountType=2;
            } else {
                accountType =1;
            }
            captchaCode = getIntent().getStringExtra("clicaptcha_code");
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_loginaddinfo);
        // readArguments must run before initViews, which reads username and isThird.
        readArguments();
        initViews();

        // Stays registered for the activity's lifetime and is unregistered in onDestroy.
        registerImgCheckReceiver();
        pageName="设置资料";
    }

    private void initViews(){

        bgLayoutView = findViewById(R.id.bglayout);
        bgLayoutView.setOnClickListener(clickListener);

        topbar= (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        nameEdit = (EditText) findViewById(R.id.name);
        nameEdit.setOnFocusChangeListener(focusListener);
        nameEdit.setOnClickListener(clickListener);
        nameEdit.setText(username);

        password1Edit = (EditText) findViewById(R.id.p1);
        password2Edit = (EditText) findViewById(R.id.p2);
        //限制20个字
        CommonUtils.setMaxLength(password1Edit, 20);
        CommonUtils.setMaxLength(password2Edit, 20);
        CommonUtils.setMaxLength(nameEdit, 20);

        commitView = (TextView) findViewById(R.id.commit);
        commitView.setOnClickListener(clickListener);

        clearNameButton = (ImageView) findViewById(R.id.d_name);
        clearNameButton.setOnClickListener(clickListener);

        toLoginView = findViewById(R.id.tologin);


        toLoginView.setOnClickListener(clickListener);

        accountEdit = (EditText) findViewById(R.id.account);
        //账号框编辑监听事件
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only on later edits, after initViews has assigned clearAccountButton. Any
                // change to the number also empties the SMS code field, so a code typed for an
                // earlier number is not submitted with the new one.
                clearAccountButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                //清空验证码
                smsCodeEdit.setText("");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        clearAccountButton = (ImageView) findViewById(R.id.d_accout);
        clearAccountButton.setOnClickListener(clickListener);


        codeLayoutView = findViewById(R.id.codelayout);
        mobileLayoutView = findViewById(R.id.mobilelayout);
        obtainCodeView = (TextView) findViewById(R.id.obtaincode);
        obtainCodeView.setOnClickListener(clickListener);
        smsCodeEdit = (EditText) findViewById(R.id.smscode);

        // Only third-party logins show the mobile and code rows.
        mobileLayoutView.setVisibility(isThird ? View.VISIBLE : View.GONE);
        codeLayoutView.setVisibility(isThird ? View.VISIBLE : View.GONE);

    }

    /**
     * Starts the mobile/email path; isEmail decides between account types 2 and 1.
     */
    public static void startAccountSetup(Context context, boolean isEmail, String account, String captchaCode){
        Intent intent = new Intent(context, SetAccountActivity.class);
        intent.putExtra("isEmail", isEmail);
        intent.putExtra("account", account);
        intent.putExtra("clicaptcha_code", captchaCode);
        intent.putExtra("isthird", false);
        context.startActivity(intent);
    }

    /**
     * Starts the third-party path; loginType must be 4, 5 or 6 for a connect URL to be chosen.
     */
    public static void startThirdLogin(Context context,int loginType, String token, String connectid, String unionid, String userName, String avatar, String captchaCode) {
        Intent intent = new Intent(context, SetAccountActivity.class);
        intent.putExtra("type", loginType);
        intent.putExtra("token", token);
        intent.putExtra("connectid", connectid);
        intent.putExtra("avatar", avatar);
        intent.putExtra("username", userName);
        intent.putExtra("isthird", true);
        intent.putExtra("unionid",unionid);
        intent.putExtra("clicaptcha_code", captchaCode);
        context.startActivity(intent);
    }

    /**
     * The mobile is validated first, so no slide check opens for an invalid number.
     */
    private void showSlideCheck() {
        String mobile = accountEdit.getText().toString().trim();
        if (!LoginRequests.isValidMobile(activity, mobile)) {
            return;
        }
        // An earlier dialog is dismissed first, so only one is shown.
        if (slideCheckDialog != null){
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        // This tag returns as "input_type" in the success broadcast and is the only type
        // checkReceiver acts on.
        slideCheckDialog = new SlideCheckDialog(activity, "REGISTE_BIND_MOBILE");
        slideCheckDialog.show();
    }

    private void registerImgCheckReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        registerReceiver(checkReceiver,filter);
    }

    /**
     * Handles the slide check's "IMG_CHECK_SUCCESS" broadcast. An empty action or a missing input
     * type does nothing; for "REGISTE_BIND_MOBILE", callData from the broadcast goes into the SMS
     * request through SlideCheckParams, and the reply goes to sendCodeCallback.
     */
    BroadcastReceiver checkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!CommonUtils.isNotEmpty(action)){
                return;
            }
            switch (action) {
                case "IMG_CHECK_SUCCESS":
                    if (intent.getStringExtra("input_type") == null) {
                        break;
                    }
                    String type = intent.getStringExtra("input_type");
                    switch (type){
                        case "REGISTE_BIND_MOBILE":
                            String callData = intent.getStringExtra("callData");
                            LinkedHashMap<String, String> m = new LinkedHashMap<>();
                            String mobile = accountEdit.getText().toString().trim();
                            // The mobile is read and validated again, because the field may have
                            // changed while the dialog was open.
                            if (!LoginRequests.isValidMobile(activity, mobile)) {
                                break;
                            }
                            m.put("mobile", mobile);
                            SlideCheckParams.putCheckParams(m, callData);
                            String url = ApiEndpoints.resendSmsCodeUrl() + "&check=1";
                            activity.retryRequest(url, sendCodeCallback, m, CacheMode.NO_CACHE);
                            break;

                    }
                    break;
            }
        }
    };

    /**
     * Parses the reply as a JSON object: an "error" of "0" starts the countdown on the obtain-code
     * button, and any other value shows msg. A reply that is not a JSON object is printed and
     * reported through MobclickAgent instead.
     */
    public OkDownloader.DownloadCallback sendCodeCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            try {
                JSONObject json = (JSONObject) new JSONTokener(result)
                        .nextValue();
                String error = json.optString("error");
                String msg = json.optString("msg");
                // optString returns "" for a missing key, so a reply without "error" takes the
                // failure branch.
                if (error != null && error.equals("0")) {
                    if (countdownTimer == null) {
                        countdownTimer = new VerifyCodeTimer(activity, obtainCodeView);
                    }
                    countdownTimer.start();
                } else {
                    if (msg != null) {
                        CommonUtils.showToast(activity, msg);
                    }
                }
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
                MobclickAgent.reportError(activity, getClass().getSimpleName() + ":" + result);
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
        }
    };


    /**
     * Requests the uploadAvatarUrl endpoint with the uid appended; both callbacks ignore the
     * outcome.
     */
    private void reportUserId(String uid) {
        String url = ApiEndpoints.uploadAvatarUrl() + "&uid=" + uid;
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinished(String result) throws Exception {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering are swallowed, so onDestroy cannot fail here.
            unregisterReceiver(checkReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Handles the reply to mobile/email registration. LoginRequests.handleLoginResult processes it
     * first; the same reply is then parsed again, and an error of "2" broadcasts "EMAIL_NEED_MASK"
     * with the Intent's account and closes this screen.
     */
    public OkDownloader.DownloadCallback loginCallback=new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            Logger.logMessage("result:" + result);
            LoginRequests.handleLoginResult(activity,commitView, result, accountType);
            LoginResultBean bean = new Gson().fromJson(result, LoginResultBean.class);
            // An empty reply parses to null and stops here.
            if(bean==null){
                return;
            }
            if("2".equals(bean.getError())){
                Intent intent = new Intent("EMAIL_NEED_MASK");
                intent.putExtra("email",account);
                activity.sendBroadcast(intent);
                activity.finish();
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            commitView.setClickable(true);
        }
    };

    /**
     * Handles the reply to bindThirdAccount; an error only re-enables the submit button.
     */
    public OkDownloader.DownloadCallback registerCallback=new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            Logger.logMessage("result:" + result);
            handleRegisterResult(commitView, result, activity);
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            commitView.setClickable(true);
        }
    };

    /**
     * Re-enables the button first, so it is usable whatever the outcome. Success needs error "0"
     * and a non-empty auth; then the uid is reported and LoginRequests.onLoginSuccess takes over
     * with accountType. Any other reply that has a message shows it. A null error or data makes
     * the check throw, and any exception ends in a generic registration-error toast.
     */
    public void handleRegisterResult(View clickView, String response, BaseActivity activity) {
        if(clickView!=null)
            clickView.setClickable(true);
        try {
            LoginResultBean bean = new Gson().fromJson(response, LoginResultBean.class);
            if(bean==null)
                return;
            if (bean.getError().equals("0") && CommonUtils.isNotEmpty(bean.getData().getAuth())) {
                reportUserId(bean.getData().getUid());
                LoginRequests.onLoginSuccess(activity,bean.getData(),accountType);
            } else if (CommonUtils.isNotEmpty(bean.getMsg())) {
                CommonUtils.showToast(activity,bean.getMsg());
            }
        } catch (Exception ex) {
            CommonUtils.showToast(activity,"注册异常！");
        }
    }
}
