/*
 * Runs the screen where a user arriving from a third-party sign-in binds a phone number or an
 * email address before registration goes on. launch puts the third-party values into intent
 * extras, and readIntentExtras in onCreate copies them into fields that are only carried forward
 * to the next screen. A single input serves both modes, and onNext validates it by bindMode as a
 * phone number or an email. The phone path checks the number with the server and opens the SMS
 * code screen. The email path shows a slide check whose success broadcast the receiver catches,
 * then checks the email and opens the registration info screen.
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

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.Response;
import com.zenbevia.android.databinding.ActivityLoginIdBindBinding;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginIdBindActivity extends ImmesionThemeActivity {
    private ActivityLoginIdBindBinding binding;
    /**
     * Third-party values, filled from the intent in readIntentExtras and only forwarded, never
     * changed here.
     */
    private String email;
    private String phone;
    private String code;
    private String token;
    private String connectId;
    private String avatar;
    private String username;
    private String unionId;
    /**
     * From the type extra, 0 when the extra is absent.
     */
    private int bindType;
    private SlideCheckDialog slideCheckDialog;
    // Continues the email binding once the slide check has succeeded
    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only in email mode and for the REGISTE_EMAIL tag that showSlideCheck gives its
            // dialog.
            if (action.equals("IMG_CHECK_SUCCESS") && LoginIdBindActivity.this.bindMode == 1
                    && "IMG_CHECK_SUCCESS".equals(intent.getAction())
                    && "REGISTE_EMAIL".equals(intent.getStringExtra("input_type"))) {
                LoginIdBindActivity.this.binding.loadingView.show("正在检查邮箱");
                final String callData = intent.getStringExtra("callData");
                LoginRequests.checkEmail(LoginIdBindActivity.this.currentActivity, LoginIdBindActivity.this.email, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception exc) {
                        LoginIdBindActivity.this.binding.loadingView.hide();
                        exc.printStackTrace();
                    }

                    @Override
                    public void onFinished(String str) throws Exception {
                        LoginIdBindActivity.this.binding.loadingView.hide();
                        // The body must be a JSON object; the cast throws otherwise, and the
                        // exception leaves onFinished uncaught.
                        JSONObject jSONObject = (JSONObject) new JSONTokener(str).nextValue();
                        String optString = jSONObject.optString("error");
                        String optString2 = jSONObject.optString("msg");
                        // error is compared as a string, so only the text 0 counts as success;
                        // anything else shows msg.
                        if (optString.equals("0")) {
                            // Forwards every third-party field together with the checked email,
                            // the code extra and the slide check's callData.
                            RegisterInfoActivity.startThirdParty(LoginIdBindActivity.this.currentActivity, LoginIdBindActivity.this.bindType,
                                    LoginIdBindActivity.this.token, LoginIdBindActivity.this.connectId, LoginIdBindActivity.this.unionId,
                                    LoginIdBindActivity.this.username, LoginIdBindActivity.this.avatar, true, LoginIdBindActivity.this.email,
                                    LoginIdBindActivity.this.code, callData);
                        } else {
                            CommonUtils.hideKeyboard(LoginIdBindActivity.this.currentActivity);
                            CommonUtils.showToast(LoginIdBindActivity.this.currentActivity, optString2);
                        }
                    }
                });
            }
        }
    };
    // 0: bind by phone, 1: bind by email
    private int bindMode = 0;

    private void checkEmail() {
        // phone and email both read idInput; each check overwrites only its own field. Unlike
        // sign-up, email goes straight to the slide check with no agreement step.
        if (CommonUtils.isNotEmpty(this.email = this.binding.idInput.getText().toString())) {
            if (this.email.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                showSlideCheck();
            } else {
                CommonUtils.showToast(this.currentActivity, "请输入正确的邮箱");
            }
        } else {
            CommonUtils.showToast(this.currentActivity, "请输入邮箱");
        }
    }

    private void readIntentExtras() {
        // A string extra that is absent leaves its field null, and that null is forwarded as is.
        this.bindType = getIntent().getIntExtra("type", 0);
        this.token = getIntent().getStringExtra("token");
        this.connectId = getIntent().getStringExtra("connectid");
        this.username = getIntent().getStringExtra("username");
        this.avatar = getIntent().getStringExtra("avatar");
        this.unionId = getIntent().getStringExtra("unionid");
        this.code = getIntent().getStringExtra("code");
    }

    private void initListeners() {
        // helpIcon shows while idInput has text, and on focus only if it has text; losing focus
        // hides it.
        this.binding.idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && CommonUtils.isNotEmpty(editable.toString())) {
                    LoginIdBindActivity.this.binding.helpIcon.setVisibility(View.VISIBLE);
                } else {
                    LoginIdBindActivity.this.binding.helpIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.binding.idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean z) {
                if (z && CommonUtils.isNotEmpty(LoginIdBindActivity.this.binding.idInput.getText().toString())) {
                    LoginIdBindActivity.this.binding.helpIcon.setVisibility(View.VISIBLE);
                } else {
                    LoginIdBindActivity.this.binding.helpIcon.setVisibility(View.GONE);
                }
            }
        });
        registerImgCheckReceiver();
        this.binding.setActivity(this);
    }

    private void checkPhone() {
        if (CommonUtils.isNotEmpty(this.phone = this.binding.idInput.getText().toString())) {
            if (this.phone.matches("^1\\d{10}$")) {
                sendPhoneCode();
            } else {
                CommonUtils.showToast(this.currentActivity, "请输入正确的手机号");
            }
        } else {
            CommonUtils.showToast(this.currentActivity, "请输入手机号");
        }
    }

    private void registerImgCheckReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver.
        ContextCompat.registerReceiver(this, this.imgCheckReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The extra keys here must match those read in readIntentExtras; isthird is put but not read
     * by this class.
     */
    public static void launch(BaseActivity baseActivity, int type, String token, String connectId, String unionId, String username, String avatar, String code) {
        Intent intent = new Intent(baseActivity, LoginIdBindActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("token", token);
        intent.putExtra("connectid", connectId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("username", username);
        intent.putExtra("isthird", true);
        intent.putExtra("unionid", unionId);
        intent.putExtra("code", code);
        baseActivity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    private void showSlideCheck() {
        // Keeps at most one slide check open; its tag must match the input_type the receiver
        // checks.
        SafeAlertDialog safeAlertDialog = this.slideCheckDialog;
        if (safeAlertDialog != null) {
            safeAlertDialog.dismiss();
            this.slideCheckDialog = null;
        }
        (this.slideCheckDialog = new SlideCheckDialog(this.currentActivity, "REGISTE_EMAIL")).show();
    }

    private void sendPhoneCode() {
        // Shown before the request; both callbacks hide it.
        this.binding.loadingView.show("号码验证中");
        LoginRequests.checkMobile(this.currentActivity, this.binding.nextBtnLayout, this.phone, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String str) {
                try {
                    LoginIdBindActivity.this.binding.loadingView.hide();
                    Response response = new Gson().fromJson(str, Response.class);
                    if (response.getError() == 0) {
                        // Opens the SMS code screen with mode 3 and the third-party fields; the
                        // code extra goes only to the email path.
                        SmsCodeActivity.startThirdParty(LoginIdBindActivity.this.currentActivity, LoginIdBindActivity.this.phone, 3,
                                LoginIdBindActivity.this.bindType, LoginIdBindActivity.this.token, LoginIdBindActivity.this.connectId,
                                LoginIdBindActivity.this.unionId, LoginIdBindActivity.this.username, LoginIdBindActivity.this.avatar);
                    } else {
                        CommonUtils.showToast(LoginIdBindActivity.this.currentActivity, response.getMsg());
                    }
                } catch (Exception e) {
                    // Exceptions go to onError, which only hides the loading view.
                    onError(e);
                }
            }

            @Override
            public void onError(Exception exc) {
                LoginIdBindActivity.this.binding.loadingView.hide();
            }
        });
    }

    /**
     * Entry point for the next action; a bindMode other than 0 or 1 does nothing.
     */
    public void onNext() {
        int mode = this.bindMode;
        if (mode == 0) {
            checkPhone();
        } else if (mode == 1) {
            checkEmail();
        }
    }

    /**
     * Only hint, texts and icon change; idInput keeps what was typed, so text entered in one mode
     * is checked against the other mode's rule after switching.
     */
    public void switchBindMode() {
        int mode = this.bindMode;
        if (mode != 0) {
            if (mode == 1) {
                this.binding.titleText.setText("手机号绑定");
                this.binding.descriptionText.setText("为了您的账号安全，请绑定手机号");
                this.binding.inIdIcon.setImageResource(R.drawable.dengluzhuce_shurukuang_shouji);
                this.binding.inIdLabel.setText("手机号");
                this.binding.idInput.setHint("请输入你的手机号");
                this.binding.nextBtnText.setText("发送验证码");
                this.bindMode = 0;
            }
        } else {
            this.binding.titleText.setText("邮箱绑定");
            this.binding.descriptionText.setText("为了您的账号安全，请绑定邮箱");
            this.binding.inIdIcon.setImageResource(R.drawable.dengluzhuce_shurukuang_youxiang);
            this.binding.inIdLabel.setText("邮箱");
            this.binding.idInput.setHint("请输入你的邮箱");
            this.binding.nextBtnText.setText("下一步");
            this.bindMode = 1;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setSystemUiVisibility(9472);
        // Transparent status bar; after the first layout pass, the root is padded by the status
        // bar height so content starts below it.
        getWindow().setStatusBarColor(0);
        (this.binding = (ActivityLoginIdBindBinding) DataBindingUtil.setContentView(this.currentActivity, R.layout.activity_login_id_bind)).rootLayout
                .post(new Runnable() {
            @Override
            public void run() {
                LoginIdBindActivity.this.binding.rootLayout.setPadding(0, LoginIdBindActivity.this.getStatusBarHeight(), 0, 0);
            }
        });
        // Fields are filled before listeners are set up, so they are ready before any request or
        // broadcast can use them.
        readIntentExtras();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws for a receiver that is not registered; the catch keeps
            // teardown from failing then.
            unregisterReceiver(this.imgCheckReceiver);
        } catch (Exception unused) {
        }
    }

    public void clearInput() {
        // Clearing the input lets the text watcher hide helpIcon.
        this.binding.idInput.setText("");
    }

    public void close() {
        // Leaves sliding out to the bottom, matching the entry animation used by launch.
        finishWithExitAnim(R.anim.out_from_bottom);
    }
}
