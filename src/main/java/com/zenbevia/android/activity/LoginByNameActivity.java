/*
 * Runs a data-binding login screen where the user logs in with an account and password. A tap on
 * login goes straight to doLogin when the agreement toggle is selected; otherwise it shows the
 * privacy dialog, and agreeing there also calls doLogin. doLogin checks the password, then either
 * asks LoginRequests whether the account is unusual or goes straight to the slide check. The slide
 * check reports success through an "IMG_CHECK_SUCCESS" broadcast that imgCheckReceiver turns into
 * a login request. Both login paths end in loginCallback, and needImgCheck carries the
 * unusual-account result between taps.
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
import com.zenbevia.android.databinding.ActivityLoginNameBinding;
import com.zenbevia.android.dialog.PrivacyAgreementDialog;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

/**
 * 宠名登录页 - DataBinding 版本
 */
public class LoginByNameActivity extends ImmesionThemeActivity {

    /**
     * Set to true when the account check reports the account as unusual. From then on doLogin
     * skips the check and opens the slide check directly. It is reset to false only on a normal
     * check result, which can only happen while it is still false.
     */
    private boolean needImgCheck = false;
    /**
     * Changed only by toggleAgreement, where it is copied from agreeView's selected state.
     */
    private boolean agreed = false;
    private SlideCheckDialog slideCheckDialog;
    /**
     * Created in initViews, and onResume calls enableButtons on it, so initViews must run in
     * onCreate before the first onResume.
     */
    private PrivacyAgreementDialog actionDialog;
    private ActivityLoginNameBinding binding;

    /**
     * Shared by the normal login and the post-slide-check login. On error it hides the loading
     * view and makes the login button clickable again. On success it hides the loading view and
     * passes the raw response, the button and the constant 3 to handleLoginResult.
     */
    private final OkDownloader.DownloadCallback loginCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception e) {
            super.onError(e);
            binding.loadingView.hide();
            binding.loginButton.setClickable(true);
        }

        @Override
        public void onFinished(String content) {
            binding.loadingView.hide();
            LoginRequests.handleLoginResult(currentActivity, binding.loginButton, content, 3);
        }
    };

    /**
     * Acts only on "IMG_CHECK_SUCCESS" with input_type "LOGIN_UNNORMAL_CUTE", which is the purpose
     * showSlideCheck is given. The "callData" extra becomes the key for the login request.
     */
    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                if (action.equals("IMG_CHECK_SUCCESS")) {
                    String type = intent.getStringExtra("input_type");
                    if (type != null) {
                        String key = intent.getStringExtra("callData");
                        String type2 = intent.getStringExtra("input_type");
                        if (type2.equals("LOGIN_UNNORMAL_CUTE")) {
                            // The fields are read again when the broadcast arrives, so any text
                            // edited while the dialog was open is what gets sent. doLogin's
                            // password-length check does not run again on this path.
                            String account = binding.accountInput.getText().toString().trim();
                            String password = binding.passwordInput.getText().toString().trim();

                            binding.loadingView.show("正在登陆");
                            // Uses TYPE_VERIFY_CODE with the slide-check key. The normal path uses
                            // TYPE_SLIDE_CHECK with a null key.
                            LoginRequests.loginWithAccount(currentActivity, binding.loginButton, false, LoginRequests.TYPE_VERIFY_CODE, account, password, key, loginCallback);
                        }
                    }
                }
            }
        }
    };

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, LoginByNameActivity.class);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Dismisses and drops any earlier dialog before creating a new one, so repeated login taps
     * leave only one slide check on screen.
     */
    private void showSlideCheck(String purpose) {
        if (slideCheckDialog != null) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new SlideCheckDialog(currentActivity, purpose);
        slideCheckDialog.show();
    }

    private void doLogin() {
        String account = binding.accountInput.getText().toString().trim();
        String password = binding.passwordInput.getText().toString().trim();

        // The password is trimmed before its length is checked. For example, " 12345 " becomes
        // "12345", has length 5, shows the toast and sends nothing, while "123456" passes.
        if (!CommonUtils.isNotEmpty(password) || password.length() < 6) {
            CommonUtils.showToast(currentActivity, getString(R.string.no_p));
            return;
        }

        // The account text is not validated here, so an empty account still reaches the account
        // check.
        if (!needImgCheck) {
            LoginRequests.checkAccountExists(currentActivity, account, new LoginRequests.AccountCheckListener() {
                @Override
                public void onAccountChecked(boolean unusual) {
                    if (unusual) {
                        CommonUtils.hideKeyboard(currentActivity);
                        needImgCheck = true;
                        showSlideCheck("LOGIN_UNNORMAL_CUTE");
                    } else {
                        needImgCheck = false;
                        binding.loadingView.show("正在登陆");
                        LoginRequests.loginWithAccount(currentActivity, binding.loginButton, false, LoginRequests.TYPE_SLIDE_CHECK, account, password, null, loginCallback);
                    }
                }
            });
        } else {
            showSlideCheck("LOGIN_UNNORMAL_CUTE");
        }
    }

    private void initViews() {
        // onAgree calls doLogin without setting agreed, so agreeing in the dialog covers only this
        // attempt. The next tap shows the dialog again unless the toggle is selected.
        actionDialog = new PrivacyAgreementDialog(currentActivity, new PrivacyAgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                doLogin();
            }
        });

        binding.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Watching text changes also covers clearAccount's setText(""), which hides the
                // button again.
                if (s != null && CommonUtils.isNotEmpty(s.toString())) {
                    binding.clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearAccountButton.setVisibility(View.GONE);
                }
            }
        });

        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && CommonUtils.isNotEmpty(s.toString())) {
                    binding.clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        binding.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the button appears only if there is text. Losing focus always
                // hides it, so at most the focused field shows its clear button.
                if (hasFocus) {
                    if (CommonUtils.isNotEmpty(binding.accountInput.getText().toString())) {
                        binding.clearAccountButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.clearAccountButton.setVisibility(View.GONE);
                }
            }
        });

        binding.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (CommonUtils.isNotEmpty(binding.passwordInput.getText().toString())) {
                        binding.clearPasswordButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        // Passes this activity to the layout's binding variable so the layout can reach its public
        // methods.
        binding.setActivity(this);

        // 注册广播
        registerImgCheckReceiver();
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. Registration
     * happens from onCreate and is undone in onDestroy.
     */
    private void registerImgCheckReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        ContextCompat.registerReceiver(this, imgCheckReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void openPrivacyPolicy() {
        // Clickability is turned off before the web page opens so a second tap cannot open it
        // twice. onResume turns it back on.
        binding.privacyPolicyText.setClickable(false);
        String url = "https://wap.vendor.example/index.php?m=content&c=index&a=lists&catid=122";
        WebViewActivity.start(currentActivity, url, "隐私权政策");
    }

    public void openRegisterProtocol() {
        binding.registerProtocolText.setClickable(false);
        String url = "https://wap.vendor.example/zhucexuzhi.html";
        WebViewActivity.start(currentActivity, url, "用户注册协议");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏沉浸式，内容延伸到状态栏后面，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The binding must exist before initViews runs, because every listener and the receiver
        // read views through it.
        binding = DataBindingUtil.setContentView(currentActivity, R.layout.activity_login_name);

        // 手动为 topView 添加状态栏高度作为 padding
        binding.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = getStatusBarHeight();
                binding.rootLayout.setPadding(0, statusBarHeight, 0, 0);
            }
        });

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered. That exception is swallowed
        // so the screen can always finish.
        try {
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the links disabled when a web page opened, and the agreement dialog's buttons,
        // when the user returns to this screen.
        binding.privacyPolicyText.setClickable(true);
        binding.registerProtocolText.setClickable(true);
        actionDialog.enableButtons();
    }

    public void toggleAgreement() {
        // Inverts the view's current selected state rather than the field, then writes the result
        // to both. For example, an unselected view gives agreed = true and a selected view.
        agreed = !binding.agreeView.isSelected();
        binding.agreeView.setSelected(agreed);
    }

    public void onLoginClick() {
        // With the toggle selected it logs in directly; otherwise the privacy dialog decides.
        if (agreed) {
            doLogin();
        } else {
            actionDialog.show();
        }
    }

    public void onBackClick() {
        finishWithExitAnim(R.anim.out_from_bottom);
    }

    public void clearAccount() {
        // Setting empty text fires the text watcher, which hides the clear button.
        binding.accountInput.setText("");
    }

    public void clearPassword() {
        binding.passwordInput.setText("");
    }

    public void forgetPassword() {
        ForgetFirstActivity.launch(currentActivity);
    }
}
