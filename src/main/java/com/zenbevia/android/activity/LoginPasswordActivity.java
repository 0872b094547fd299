/*
 * Shows a login screen for a phone number or account name plus a password. The submit button calls
 * onLoginClick, which shows the privacy agreement dialog while the agreement toggle is off.
 * Otherwise it calls login, which checks the password length and asks LoginRequests whether the
 * account exists. An existing account must pass a SlideCheckDialog, and its IMG_CHECK_SUCCESS
 * broadcast makes loginReceiver log in with the returned callData under TYPE_VERIFY_CODE; an
 * unknown account logs in at once under TYPE_SLIDE_CHECK. Both paths recompute loginType first and
 * share loginCallback, which hands the result and that type to LoginRequests.handleLoginResult.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.databinding.LoginPasswordBinding;
import com.zenbevia.android.dialog.PrivacyAgreementDialog;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

public class LoginPasswordActivity extends ImmesionThemeActivity {
    private LoginPasswordBinding binding;
    private PrivacyAgreementDialog agreementDialog;
    /**
     * Login type code passed to handleLoginResult; it stays 0 until updateLoginType sees a
     * non-empty phone field, and keeps its last value if the field is emptied later.
     */
    private int loginType;
    /**
     * At most one slide check dialog is held here, because showSlideCheck replaces it each time.
     */
    private SlideCheckDialog slideCheckDialog;

    /**
     * Registered in initListeners and unregistered in onDestroy; its filter holds only
     * IMG_CHECK_SUCCESS.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(CommonUtils.isNotEmpty(action)){
                switch (action){
                    case "IMG_CHECK_SUCCESS":
                        // A switch on a null String throws NullPointerException, so a broadcast
                        // without input_type is dropped first.
                        if(intent.getStringExtra("input_type") == null) {
                            break;
                        }
                        // callData carries the slide check's result into the login request;
                        // LOGIN_UNNORMAL is the only action showSlideCheck is given in this class.
                        String callData = intent.getStringExtra("callData");
                        switch (intent.getStringExtra("input_type")){
                            case "LOGIN_UNNORMAL":
                                // The fields are read again when the broadcast arrives, so the
                                // text sent is whatever is in them after the check.
                                final String phone = binding.name.getText().toString().trim();
                                final String password = binding.password.getText().toString().trim();
                                // Run before the request so that loginCallback reports the type
                                // that matches this phone field.
                                updateLoginType();
                                binding.loading.show("正在登陆");
                                LoginRequests.loginWithAccount(currentActivity, binding.submitLayout, true, LoginRequests.TYPE_VERIFY_CODE, phone, password, callData, loginCallback);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Example: "13800000000" is a 1 followed by ten digits and gives 13, while "user01" or a
     * ten-digit number gives 2.
     */
    private void updateLoginType(){
        String phone = binding.name.getText().toString();
        if (CommonUtils.isNotEmpty(phone)){
            // mobile numbers log in as type 13, anything else as type 2
            if (phone.matches("^(1)\\d{10}$")){
                loginType = 13;
            } else {
                loginType = 2;
            }
        }
    }

    /**
     * Follows the selected state of aggreView and is changed only by toggleAgreed; while it is
     * false, a submit tap opens the agreement dialog instead of logging in.
     */
    private boolean agreed = false;
    private final OkDownloader.DownloadCallback loginCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception e) {
            binding.loading.hide();
            // Only the error path makes the submit layout clickable again here; on success the
            // view is passed to handleLoginResult instead.
            binding.submitLayout.setClickable(true);
        }

        @Override
        public void onFinished(String result) {
            binding.loading.hide();
            LoginRequests.handleLoginResult(currentActivity, binding.submitLayout, result, loginType);
        }
    };

    /**
     * Runs once from onCreate after the binding is inflated, since every listener here reads
     * binding; it also creates agreementDialog, which onResume uses.
     */
    private void initListeners(){
        agreementDialog = new PrivacyAgreementDialog(currentActivity, new PrivacyAgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                // Agreeing in the dialog logs in without setting agreed, so the toggle and later
                // submit taps are not affected.
                login();
            }
        });
        binding.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the phone field clears captchaPassed, so the next login looks the
                // account up again.
                captchaPassed = false;
                if (s == null || !CommonUtils.isNotEmpty(s.toString())){
                    // imageCenter is shown only while the phone field has text.
                    binding.imageCenter.setVisibility(View.GONE);
                } else {
                    binding.imageCenter.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // imageRight follows the password field the same way; password edits leave
                // captchaPassed alone.
                if (s == null || !CommonUtils.isNotEmpty(s.toString())){
                    binding.imageRight.setVisibility(View.GONE);
                } else {
                    binding.imageRight.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon reappears on focus only when the field has text, and hides as soon as
                // focus moves away.
                if (hasFocus){
                    if (CommonUtils.isNotEmpty(binding.name.getText().toString())){
                        binding.imageCenter.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.imageCenter.setVisibility(View.GONE);
                }
            }
        });

        binding.password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if (CommonUtils.isNotEmpty(binding.password.getText().toString())){
                        binding.imageRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.imageRight.setVisibility(View.GONE);
                }
            }
        });
        // Hands this activity to the layout's data binding variable.
        binding.setActivity(this);
        registerLoginReceiver();
    }

    private void registerLoginReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching loginReceiver.
        ContextCompat.registerReceiver(this, loginReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Opens with a slide-in-from-bottom animation; onBackClick leaves with the matching out
     * animation.
     */
    public static void start(BaseActivity activity) {
        activity.startActivityWithAnim(new Intent(activity, LoginPasswordActivity.class), R.anim.in_from_bottom);
    }

    /**
     * Set once an existing account has been sent to the slide check. Later taps then skip the
     * account lookup and open the check again. It goes back to false when the account is not
     * found or the phone field is edited.
     */
    private boolean captchaPassed = false;

    private void showSlideCheck(String action) {
        // Dismissing the old dialog before creating a new one keeps repeated taps from stacking
        // dialogs.
        if (slideCheckDialog != null) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new SlideCheckDialog(currentActivity, action);
        slideCheckDialog.show();
    }
    /**
     * Example: a five-character password, counted after trimming, shows the no_p toast and sends
     * nothing; a six-character one with captchaPassed false first calls checkAccountExists for the
     * phone.
     */
    private void login(){
        final String phone = binding.name.getText().toString().trim();
        final String password = binding.password.getText().toString().trim();
        if (CommonUtils.isNotEmpty(password) && password.length() >= 6) {
            if (!captchaPassed) {
                LoginRequests.checkAccountExists(currentActivity, phone,
                        new LoginRequests.AccountCheckListener() {
                            @Override
                            public void onAccountChecked(boolean isExist) {
                                if (isExist) {
                                    CommonUtils.hideKeyboard(currentActivity);
                                    captchaPassed = true;
                                    showSlideCheck("LOGIN_UNNORMAL");
                                } else {
                                    captchaPassed = false;
                                    // An unknown account skips the slide check and logs in at
                                    // once, with no callData.
                                    updateLoginType();
                                    binding.loading.show("正在登陆");
                                    LoginRequests.loginWithAccount(currentActivity, binding.submitLayout, true, LoginRequests.TYPE_SLIDE_CHECK, phone, password, null, loginCallback);
                                }
                            }
                        });
            } else {
                // The lookup already succeeded for this phone, so only the check is opened again.
                showSlideCheck("LOGIN_UNNORMAL");
            }
        } else {
            CommonUtils.showToast(currentActivity,
                    getString(R.string.no_p));
        }
    }

    public void onLoginClick() {
        if (agreed) {
            login();
        } else {
            agreementDialog.show();
        }
    }

    public void onPrivacyClick() {
        // forgetPasswordText is made unclickable while the web page opens, and onResume makes it
        // clickable again on return.
        binding.forgetPasswordText.setClickable(false);
        WebViewActivity.start(currentActivity, "https://wap.app.example/index.php?m=content&c=index&a=lists&catid=122", "隐私权政策");
    }

    public void onUserAgreementClick(){
        binding.forgetPasswordText.setClickable(false);
        WebViewActivity.start(currentActivity, "https://wap.app.example/zhucexuzhi.html", "用户注册协议");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The binding must exist before initListeners runs below.
        binding = DataBindingUtil.setContentView(currentActivity, R.layout.activity_login_password);
        // With LAYOUT_FULLSCREEN the content draws under the transparent status bar; the posted
        // padding applies after layout and pushes the content down by getStatusBarHeight().
        binding.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Removes the receiver registered in initListeners once the activity is destroyed.
            unregisterReceiver(loginReceiver);
        }catch (Exception e){
            // receiver may already be unregistered
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.forgetPasswordText.setClickable(true);
        binding.forgetPasswordText.setClickable(true);
        // agreementDialog was created in initListeners, which onCreate runs before any onResume.
        agreementDialog.enableButtons();
    }

    public void toggleAgreed() {
        // The new state is the inverse of the view's current selection, so agreed and aggreView
        // stay in step.
        agreed = !binding.aggreView.isSelected();
        binding.aggreView.setSelected(agreed);
    }

    public void onBackClick() {
        finishWithExitAnim(R.anim.out_from_bottom);
    }
    public void clearPhone() {
        // setText fires the text watcher, which hides imageCenter and clears captchaPassed.
        binding.name.setText("");
    }
    public void clearPassword() {
        // setText fires the text watcher, which hides imageRight.
        binding.password.setText("");
    }

    public void onForgetClick() {
        ForgetFirstActivity.launch(currentActivity);
    }
}
