/*
 * Runs the sign-up screen, where a new user enters either a phone number or an email address and
 * is sent on to the next registration step. onNext routes by registerMode to checkPhone or
 * checkEmail. Each reads and validates the input into the phone or email field, then goes ahead,
 * or shows the privacy agreement dialog first while the agree box is not ticked. The phone path
 * asks the server to check the number and opens the SMS code screen. The email path shows a slide
 * check dialog; the broadcast receiver catches its success, checks the email with the server and
 * opens the registration info screen.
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
import com.zenbevia.android.databinding.ActivityLoginIdBinding;
import com.zenbevia.android.dialog.PrivacyAgreementDialog;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginIdActivity extends ImmesionThemeActivity {
    /**
     * Assigned in onCreate; every handler below reads it, so none may run before onCreate.
     */
    private ActivityLoginIdBinding binding;
    private PrivacyAgreementDialog confirmDialog;
    /**
     * Set by checkPhone and checkEmail from the inputs at the moment of the click; the request
     * callbacks and the receiver read these fields rather than the live inputs.
     */
    private String phone;
    private String email;
    /**
     * The slide check dialog last shown, kept so showSlideCheck can dismiss it before opening
     * another; null until the first one is shown.
     */
    private SlideCheckDialog slideCheckDialog;
    // 0: register by phone, 1: register by email
    private int registerMode = 0;
    // Continues the email registration once the slide check has succeeded
    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only in email mode and only for the REGISTE_EMAIL tag that showSlideCheck gives
            // its dialog, so a success broadcast carrying another input_type is ignored.
            if (intent.getAction().equals("IMG_CHECK_SUCCESS") && LoginIdActivity.this.registerMode == 1
                    && "IMG_CHECK_SUCCESS".equals(intent.getAction())
                    && "REGISTE_EMAIL".equals(intent.getStringExtra("input_type"))) {
                LoginIdActivity.this.binding.loadingView.show("邮箱检查中");
                // callData from the broadcast is not read here, only handed on to the registration
                // info screen.
                final String callData = intent.getStringExtra("callData");
                LoginRequests.checkEmail(LoginIdActivity.this.currentActivity, LoginIdActivity.this.email, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception exc) {
                        LoginIdActivity.this.binding.loadingView.hide();
                        exc.printStackTrace();
                    }

                    @Override
                    public void onFinished(String str) throws Exception {
                        LoginIdActivity.this.binding.loadingView.hide();
                        // The body must be a JSON object with error and msg fields; the cast
                        // throws otherwise, and onFinished declares Exception, so that exception
                        // leaves this method uncaught here.
                        JSONObject jSONObject = (JSONObject) new JSONTokener(str).nextValue();
                        String optString = jSONObject.optString("error");
                        String optString2 = jSONObject.optString("msg");
                        // error is compared as a string, so only the text 0 counts as success; a
                        // missing field takes the failure branch and shows msg.
                        if (optString.equals("0")) {
                            RegisterInfoActivity.startRegister(LoginIdActivity.this.currentActivity, true, LoginIdActivity.this.email, null, callData);
                        } else {
                            CommonUtils.hideKeyboard(LoginIdActivity.this.currentActivity);
                            CommonUtils.showToast(LoginIdActivity.this.currentActivity, optString2);
                        }
                    }
                });
            }
        }
    };
    /**
     * Mirrors the tick state of aggreView and is set only by toggleAgreed; while false, checkPhone
     * and checkEmail show the agreement dialog instead of going on.
     */
    private boolean agreed = false;

    private void registerImgCheckReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver.
        ContextCompat.registerReceiver(this, this.imgCheckReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void launch(BaseActivity baseActivity) {
        // Slides in from the bottom, matching the out_from_bottom exit used by close.
        baseActivity.startActivityWithAnim(new Intent(baseActivity, LoginIdActivity.class), R.anim.in_from_bottom);
    }

    private void showSlideCheck() {
        // Dismissing any held dialog first keeps at most one slide check open; the tag given to
        // the new one must match the input_type the receiver tests for.
        SafeAlertDialog safeAlertDialog = this.slideCheckDialog;
        if (safeAlertDialog != null) {
            safeAlertDialog.dismiss();
            this.slideCheckDialog = null;
        }
        (this.slideCheckDialog = new SlideCheckDialog(this.currentActivity, "REGISTE_EMAIL")).show();
    }

    private void sendPhoneCode() {
        this.binding.loadingView.show("号码验证中");
        // The loading view is shown before the request, and both callbacks hide it, so every
        // outcome clears it.
        LoginRequests.checkMobile(this.currentActivity, this.binding.submitButton, this.phone, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String str) {
                try {
                    LoginIdActivity.this.binding.loadingView.hide();
                    // An error code of 0 opens the SMS code screen for this number with mode 2;
                    // any other code shows the server's msg as a toast.
                    Response response = new Gson().fromJson(str, Response.class);
                    if (response.getError() == 0) {
                        SmsCodeActivity.startForMobile(LoginIdActivity.this.currentActivity, LoginIdActivity.this.phone, 2);
                    } else {
                        CommonUtils.showToast(LoginIdActivity.this.currentActivity, response.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception from parsing or navigation goes to onError, which only hides
                    // the loading view.
                    onError(e);
                }
            }

            @Override
            public void onError(Exception exc) {
                LoginIdActivity.this.binding.loadingView.hide();
            }
        });
    }

    private void checkEmail() {
        if (CommonUtils.isNotEmpty(this.email = this.binding.emailInput.getText().toString())) {
            if (this.email.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                if (this.agreed) {
                    showSlideCheck();
                } else {
                    this.confirmDialog.show();
                }
            } else {
                CommonUtils.showToast(this.currentActivity, "请输入正确的邮箱");
            }
        } else {
            CommonUtils.showToast(this.currentActivity, "请输入邮箱");
        }
    }

    private void initListeners() {
        // onAgree carries on with the step for the current mode but leaves agreed and the tick box
        // unchanged.
        this.confirmDialog = new PrivacyAgreementDialog(this.currentActivity, new PrivacyAgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                if (LoginIdActivity.this.registerMode == 0) {
                    LoginIdActivity.this.sendPhoneCode();
                } else if (LoginIdActivity.this.registerMode == 1) {
                    LoginIdActivity.this.showSlideCheck();
                }
            }
        });
        // Both inputs share one clearIcon; each watcher shows it while its own text is non-empty
        // and hides it otherwise.
        this.binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && CommonUtils.isNotEmpty(editable.toString())) {
                    LoginIdActivity.this.binding.clearIcon.setVisibility(View.VISIBLE);
                } else {
                    LoginIdActivity.this.binding.clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.binding.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && CommonUtils.isNotEmpty(editable.toString())) {
                    LoginIdActivity.this.binding.clearIcon.setVisibility(View.VISIBLE);
                } else {
                    LoginIdActivity.this.binding.clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        // Gaining focus shows the icon only if that input has text; losing focus always hides it.
        this.binding.phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean z) {
                if (z && CommonUtils.isNotEmpty(LoginIdActivity.this.binding.phoneInput.getText().toString())) {
                    LoginIdActivity.this.binding.clearIcon.setVisibility(View.VISIBLE);
                } else {
                    LoginIdActivity.this.binding.clearIcon.setVisibility(View.GONE);
                }
            }
        });
        this.binding.emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean z) {
                if (z && CommonUtils.isNotEmpty(LoginIdActivity.this.binding.emailInput.getText().toString())) {
                    LoginIdActivity.this.binding.clearIcon.setVisibility(View.VISIBLE);
                } else {
                    LoginIdActivity.this.binding.clearIcon.setVisibility(View.GONE);
                }
            }
        });
        // Registered once per onCreate and paired with the unregister in onDestroy.
        registerImgCheckReceiver();
        // Gives the layout's bindings this activity, so its public handlers such as onNext,
        // toggleAgreed and close can be called from the layout.
        this.binding.setActivity(this);
    }

    private void checkPhone() {
        if (CommonUtils.isNotEmpty(this.phone = this.binding.phoneInput.getText().toString())) {
            // Accepts exactly 11 digits starting with 1: 13800000000 passes, while 1380000000 (10
            // digits) or 23800000000 fails.
            if (this.phone.matches("^1\\d{10}$")) {
                if (this.agreed) {
                    sendPhoneCode();
                } else {
                    this.confirmDialog.show();
                }
            } else {
                CommonUtils.showToast(this.currentActivity, "请输入正确的手机号");
            }
        } else {
            CommonUtils.showToast(this.currentActivity, "请输入手机号");
        }
    }

    /**
     * Entry point for the next action; a registerMode other than 0 or 1 does nothing.
     */
    public void onNext() {
        int mode = this.registerMode;
        if (mode == 0) {
            checkPhone();
        } else if (mode == 1) {
            checkEmail();
        }
    }

    public void openPrivacyPolicy() {
        // Made unclickable while the web page opens, so repeated taps cannot launch it twice;
        // onResume makes it clickable again.
        this.binding.privacyPolicyText.setClickable(false);
        WebViewActivity.start(this.currentActivity, "https://wap.app.example/index.php?m=content&c=index&a=lists&catid=122",
                "隐私权政策");
    }

    public void openRegisterAgreement() {
        this.binding.registerAgreementText.setClickable(false);
        WebViewActivity.start(this.currentActivity, "https://wap.app.example/zhucexuzhi.html", "用户注册协议");
    }

    public void switchRegisterMode() {
        // Switches to the other mode by swapping texts and icon, showing the new mode's input and
        // clearing it; the hidden input keeps its text.
        if (this.registerMode == 0) {
            this.binding.title.setText("邮箱注册");
            this.binding.description.setText("输入邮箱注册新账号");
            this.binding.idIcon.setImageResource(R.drawable.dengluzhuce_shurukuang_youxiang);
            this.binding.idLabel.setText("邮箱");
            this.binding.phoneInput.setVisibility(View.GONE);
            this.binding.emailInput.setVisibility(View.GONE);
            this.binding.emailInput.setVisibility(View.VISIBLE);
            this.binding.emailInput.setText("");
            this.binding.registerModeText.setText("使用手机号注册");
            this.registerMode = 1;
        } else {
            this.binding.title.setText("手机号注册");
            this.binding.description.setText("输入手机号注册新账号");
            this.binding.idIcon.setImageResource(R.drawable.dengluzhuce_shurukuang_shouji);
            this.binding.idLabel.setText("手机号");
            this.binding.emailInput.setVisibility(View.GONE);
            this.binding.phoneInput.setVisibility(View.VISIBLE);
            this.binding.phoneInput.setText("");
            this.binding.registerModeText.setText("使用邮箱注册");
            this.registerMode = 0;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setSystemUiVisibility(9472);
        // The status bar becomes transparent, and after the first layout pass, via post, the root
        // is padded by the status bar height so content starts below it.
        getWindow().setStatusBarColor(0);
        (this.binding = (ActivityLoginIdBinding) DataBindingUtil.setContentView(this.currentActivity, R.layout.activity_login_id)).rootLayout.post(new Runnable() {
            @Override
            public void run() {
                LoginIdActivity.this.binding.rootLayout.setPadding(0, LoginIdActivity.this.getStatusBarHeight(), 0, 0);
            }
        });
        // Needs the binding, so it must come after setContentView.
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws for a receiver that is not registered; the catch keeps
            // teardown from failing in that case.
            unregisterReceiver(this.imgCheckReceiver);
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.binding.privacyPolicyText.setClickable(true);
        this.binding.registerAgreementText.setClickable(true);
        // Re-enables the agreement dialog's buttons when the user returns to this screen.
        this.confirmDialog.enableButtons();
    }

    public void toggleAgreed() {
        // agreed takes the opposite of the current tick state, then the view is set to the same
        // value, keeping field and view in step.
        boolean z = this.agreed = !this.binding.aggreView.isSelected();
        this.binding.aggreView.setSelected(z);
    }

    public void clearInput() {
        // Clears both inputs whatever the mode; the text watchers then hide clearIcon.
        this.binding.phoneInput.setText("");
        this.binding.emailInput.setText("");
    }

    public void close() {
        finishWithExitAnim(R.anim.out_from_bottom);
    }
}
