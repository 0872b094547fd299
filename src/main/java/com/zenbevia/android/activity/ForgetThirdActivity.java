/*
 * Runs the second step of a password reset: it asks the server to send a code by SMS or email for
 * the given token, then checks the typed code and opens ResetPasswordActivity with the uid and
 * token the server returns. The email path requests the code at once with a GET. The SMS path
 * first shows a SlideCheckDialog and posts the request only when an "IMG_CHECK_SUCCESS" broadcast
 * arrives for "FIND_PASSWORD_SMS". Both send paths end in sendCodeCallback, then
 * checkErrorResponse, then afterSendCodeCallback; code submission runs through checkUidResponse
 * into verifyCodeCallback. The receiver registered in onCreate is removed in onDestroy, which also
 * cancels the countdown.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.ui.self.dialog.SendEmailDialog;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.VerifyCodeTimer;
import com.zenbevia.android.util.okgo.NetworkHelper;
import com.zenbevia.android.util.okgo.OkDownloader;

import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ForgetThirdActivity extends ImmesionThemeActivity {

    /**
     * The extra keys match loadIntentData, and type is expected to be WAY_MOBILE or WAY_EMAIL,
     * since the setup and send logic branch only on those two values.
     */
    public static void start19(BaseActivity context, String token, String type, String way,String account) {
        Intent intent = new Intent(context, ForgetThirdActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("type", type);
        intent.putExtra("text", way);
        intent.putExtra("account",account);
        context.startActivity(intent);
    }

    public static final String WAY_MOBILE = "mobile";
    public static final String WAY_EMAIL = "email";
    ForgetThirdActivity activity;
    TextView wayDescription, commitButton, obtainCodeButton;
    EditText codeInput;
    BackTitleTopbar topbar;
    ImageView wayIcon;
    String wayText;
    String token;
    String type;
    TextView wayLabel;
    TextView desAccount;
    String account = "";
    SlideCheckDialog slideCheckDialog;//图形验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f3);
        activity = this;
        loadIntentData();
        initViews();
        // The receiver stays registered for the life of the screen so the slide-check result can
        // reach slideCheckReceiver; onDestroy removes it.
        registerSlideCheckReceiver();
    }

    /**
     * Created on the first successful SMS send and reused for every later resend.
     */
    VerifyCodeTimer countDownTimer;

    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        wayIcon = (ImageView) findViewById(R.id.icon);
        wayLabel = (TextView) findViewById(R.id.way);
        wayDescription = (TextView) findViewById(R.id.text);
        wayDescription.setText(wayText);
        codeInput = (EditText) findViewById(R.id.incode);
        obtainCodeButton = (TextView) findViewById(R.id.obtaincode);
        obtainCodeButton.setOnClickListener(clickListener);
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(clickListener);
        // Only the two known types set the icon, label, button text and hint; any other value
        // keeps the layout defaults.
        if (type.equals(WAY_EMAIL)) {
            wayIcon.setImageResource(R.drawable.icon_email);
            wayLabel.setText(getString(R.string.findbyemail));
            obtainCodeButton.setText(getString(R.string.clickforemail));
            codeInput.setHint("输入邮箱验证码");
        } else if (type.equals(WAY_MOBILE)) {
            wayIcon.setImageResource(R.drawable.icon_mobile);
            wayLabel.setText(getString(R.string.findbymobile));
            obtainCodeButton.setText(getString(R.string.clickforems));
            codeInput.setHint("输入验证码");
        }
        desAccount = (TextView) findViewById(R.id.des_account);
        // Uses the same six-character prefix as the previous screen, so the span starting at 6
        // colours just the account.
        if (CommonUtils.isNotEmpty(account)) {
            String s = "您正在为帐号" + account + "找回密码";
            SpannableString ss = new SpannableString(s);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textblack)), 6, 6 + account.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            desAccount.setText(ss);
        }
    }

    private void loadIntentData() {
        token = getIntent().getStringExtra("token");
        type = getIntent().getStringExtra("type");
        wayText = getIntent().getStringExtra("text");
        account = getIntent().getStringExtra("account");
        pageName = "找回密码3";
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.obtaincode:
                    sendVerifyCode();
                    break;
                case R.id.commit:
                    submitCode();
                    break;
            }

        }
    };

    /**
     * Serves both the email GET and the SMS POST; it hides the loading view shown by
     * sendVerifyCode, and checkErrorResponse then turns the button back on.
     */
    public OkDownloader.DownloadCallback sendCodeCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            activity.hideLoadingView();
            checkErrorResponse(activity, obtainCodeButton, result, afterSendCodeCallback);
        }
    };

    OkDownloader.DownloadCallback afterSendCodeCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onFinished(String result) throws Exception {
            // SMS hands the button to a VerifyCodeTimer and starts a countdown, while email
            // relabels the button for resending and shows a dialog naming the address.
            if (type.equals(WAY_MOBILE)) {
                if (countDownTimer == null)
                    countDownTimer = new VerifyCodeTimer(activity, obtainCodeButton);
                countDownTimer.start();
            } else if (type.equals(WAY_EMAIL)) {
                obtainCodeButton.setText("重发邮件");
                new SendEmailDialog(activity, wayText).show();
            }
        }
    };

    OkDownloader.DownloadCallback verifyCodeCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            // This local token comes from the response and is separate from the field token used
            // in the requests; optString gives empty strings for absent keys, but checkUidResponse
            // has already required a positive uid.
            JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
            String uid = json.optString("uid");
            String token = json.optString("token");
            ResetPasswordActivity.start(activity, uid, token);
        }

        @Override
        public void onError(Exception e) {
        }
    };

    private void sendVerifyCode() {
        // The loading view shows on every branch; on the SMS branch it stays up while the dialog
        // is open and until sendCodeCallback hides it.
        showLoadingView();
        if (type.equals(WAY_MOBILE)) {
            showSlideCheckDialog("FIND_PASSWORD_SMS");
        } else if (CommonUtils.isNotEmpty(token) && CommonUtils.isNotEmpty(type)) {
            // Turned off until a response arrives, and checkErrorResponse turns it back on.
            obtainCodeButton.setClickable(false);
            String url = ApiEndpoints.sendFindPasswordCodeUrl() +
                    "&token=" + token + "&type=" + type;
            NetworkHelper.getString(activity, url, sendCodeCallback, CacheMode.NO_CACHE, null);
        } else {
            CommonUtils.showToast(activity, getString(R.string.findgone));
            activity.hideLoadingView();
        }
    }

    private void submitCode() {
        showLoadingView();
        String code = codeInput.getText().toString().trim();
        String url = ApiEndpoints.checkFindPasswordCodeUrl() +
                "&token=" + token + "&type=" + type;

        // A code that is empty after trimming shows a toast and hides the loading view without
        // sending any request.
        if (!CommonUtils.isNotEmpty(code)) {
            CommonUtils.showToast(activity, getString(R.string.input_code));
            activity.hideLoadingView();
        } else {
            try {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("code", code);
                // Blocks repeat submits; checkUidResponse turns the button back on once the
                // response is handled.
                commitButton.setClickable(false);
                OkDownloader.DownloadCallback callback = new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFinished(String result) throws Exception {
                        checkUidResponse(activity, commitButton, result, verifyCodeCallback);
                    }
                };
                // The code goes in the params map, while token and type travel in the query
                // string.
                retryRequest(url, callback, params, CacheMode.NO_CACHE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查服务器返回的错误码
     */
    public static void checkErrorResponse(BaseActivity activity, View button, String result, OkDownloader.DownloadCallback callback) {
        // The button is re-enabled before any parsing, so it is usable again whatever the response
        // holds.
        button.setClickable(true);
        try {
            JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
            String error = json.optString("error");
            String msg = json.optString("msg");
            // Success is exactly the string "0"; optString returns an empty string when "error" is
            // absent, so a missing field counts as failure and shows msg. A parse exception is
            // only logged, and the callback is not called.
            if (error.equals("0")) {
                callback.onFinished(result);
            } else {
                CommonUtils.showToast(activity, msg);
                callback.onError(new Exception(msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查json返回的UID
     */
    public static void checkUidResponse(BaseActivity activity, View button, String json, OkDownloader.DownloadCallback callback) {
        button.setClickable(true);
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(json).nextValue();
            // optInt yields 0 for a missing or non-numeric uid, so only a positive uid counts as
            // success; for example {"uid":0,"msg":"x"} toasts "x" and calls onError.
            int uid = mJson.optInt("uid");
            String mes = mJson.optString("msg");
            if (uid > 0)
                callback.onFinished(json);
            else {
                CommonUtils.showToast(activity, mes);
                callback.onError(new Exception(mes));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSlideCheckDialog(String input_type) {
        // Any earlier dialog is dismissed first, so repeated taps leave only one dialog open.
        if (slideCheckDialog != null) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new SlideCheckDialog(activity, input_type);
        slideCheckDialog.show();
    }

    /**
     * 注册图形验证码广播监听
     */
    private void registerSlideCheckReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        // From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED so only this
        // app's broadcasts reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(slideCheckReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(slideCheckReceiver, filter);
        }
    }

    BroadcastReceiver slideCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    case "IMG_CHECK_SUCCESS":
                        String inputType = intent.getStringExtra("input_type");
                        // Broadcasts with the same action but another input_type are ignored.
                        if ("FIND_PASSWORD_SMS".equals(inputType)) {
                            String callData = intent.getStringExtra("callData");
                            if (CommonUtils.isNotEmpty(token) && CommonUtils.isNotEmpty(type)) {
                                obtainCodeButton.setClickable(false);
                                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                                // The callData from the slide check is put into the POST params
                                // that go with the SMS send request.
                                SlideCheckParams.putCheckParams(params, callData);
                                String url = ApiEndpoints.sendFindPasswordCodeUrl() +
                                        "&token=" + token + "&type=" + type;
                                NetworkHelper.postString(activity, url, sendCodeCallback, CacheMode.NO_CACHE, null, params);
                            } else {
                                CommonUtils.showToast(activity, getString(R.string.findgone));
                                activity.hideLoadingView();
                            }
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The countdown is stopped so it no longer updates the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and any exception here is discarded.
        try {
            unregisterReceiver(slideCheckReceiver);
        } catch (Exception e) {
        }
    }
}
