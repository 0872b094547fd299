/*
 * Collects an SMS verification code for a mobile number after a slide check, then either logs in
 * or verifies the code for registration, depending on the action extra. setupViews opens a
 * SlideCheckDialog right away. When the IMG_CHECK_SUCCESS broadcast arrives tagged LOGIN_MOBILE,
 * the receiver requests a code, and sendSmsCallback starts a 60-second countdown on the shared
 * handler. Once the code view is filled, action 1 submits the code as a login through
 * loginCallback, while actions 2 and 3 post it for checking through verifyCallback and then open
 * plain or third-party registration. readIntentExtras must run before setupViews, which reads
 * mobile.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.databinding.ActivitySmsCodeBinding;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.ui.VerificationCodeView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SmsCodeActivity extends ImmesionThemeActivity  {


    private ActivitySmsCodeBinding binding;
    /**
     * Seconds left before another code can be requested. It is reset to 60 on each successful send
     * and decremented once per second by countdownRunnable.
     */
    private int countdown = 60;
    /**
     * Main-thread handler that drives the countdown; its callbacks are removed in onDestroy.
     */
    private final Handler handler = new Handler();
    private String mobile;
    /**
     * Last code entered in the code view, reused by the login request and by both registration
     * paths.
     */
    private String code;
    /**
     * type, token, connectId, username, avatar and unionId are only passed on, to third-party
     * registration, when action is 3.
     */
    private int type;
    private int action;
    private String connectId;
    private String token;
    private String username;
    private String avatar;
    private String unionId;
    private SlideCheckDialog slideCheckDialog;

    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            updateCountdown();
        }
    };

    /**
     * Re-posts the runnable each second while time remains. At countdown 1 the next tick reaches 0
     * and resetCountdown re-enables the button, so a fresh run from 60 lasts 60 seconds.
     */
    private void updateCountdown() {
        if (countdown > 0) {
            binding.smsCodeText.setText(countdown + "s后重新获取验证码");
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            resetCountdown();
        }
    }

    private void readIntentExtras() {
        mobile = getIntent().getStringExtra("mobile");
        // Missing extras default to 0, and an action of 0 makes a completed code do nothing.
        action = getIntent().getIntExtra("action", 0);
        type = getIntent().getIntExtra("type", 0);
        token = getIntent().getStringExtra("token");
        connectId = getIntent().getStringExtra("connectid");
        username = getIntent().getStringExtra("username");
        avatar = getIntent().getStringExtra("avatar");
        unionId = getIntent().getStringExtra("unionid");
    }

    private void setupViews() {
        binding.codeTitle.setText("发送短信验证码至 " + mobile);
        binding.codeInput.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onCodeFinish(View view, String content) {
                code = content;
                // Action 1 logs in with the code; actions 2 and 3 only verify it here and open
                // registration in verifyCallback.
                if (action == 1) {
                    sendSms();
                } else if (action == 2 || action == 3) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("mobile", mobile);
                    params.put("code", code);
                    binding.loadingView.show("验证中");
                    // Verification reuses the code-sending endpoint with check=1 appended and the
                    // entered code in the body.
                    currentActivity.retryRequest(ApiEndpoints.resendSmsCodeUrl() + "&check=1", verifyCallback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
                }
            }

            @Override
            public void onCodeChanged(View view, String content) {
                // Any edit clears the previous server error message.
                binding.codeError.setText("");
            }
        });
        // The receiver is registered before checkLoginMobile opens the slide check, so an
        // IMG_CHECK_SUCCESS broadcast is received as soon as it is sent.
        registerImgCheckReceiver();
        // Gives the layout's binding expressions access to this activity's public methods.
        binding.setActivity(this);
        checkLoginMobile();
    }

    private void showSlideCheck() {
        // No dialog is shown if the number fails LoginRequests.isValidMobile.
        if (!LoginRequests.isValidMobile(currentActivity, mobile)) {
            return;
        }
        // Any earlier dialog is dismissed first so that only one slide check is open.
        if (slideCheckDialog != null) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        // The "LOGIN_MOBILE" tag is the same input_type the receiver checks before it requests a
        // code.
        slideCheckDialog = new SlideCheckDialog(currentActivity, "LOGIN_MOBILE");
        slideCheckDialog.show();
    }

    private final OkDownloader.DownloadCallback verifyCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception e) {
            binding.loadingView.hide();
            CommonUtils.showToast(currentActivity, e.getMessage());
            e.printStackTrace();
        }

        @Override
        public void onFinished(String contents) {
            try {
                binding.loadingView.hide();
                JSONTokener parser = new JSONTokener(contents);
                JSONObject obj = (JSONObject) parser.nextValue();
                String error = obj.optString("error");
                String msg = obj.optString("msg");
                // optString gives an empty string for a missing key, so only an explicit "0"
                // counts as success.
                if (error != null && error.equals("0")) {
                    // On both registration paths this activity stays open behind the registration
                    // screen.
                    if (action == 2) {
                        RegisterInfoActivity.startRegister(currentActivity, false, mobile, code, null);
                    } else if (action == 3) {
                        RegisterInfoActivity.startThirdParty(currentActivity, type, token, connectId, unionId, username, avatar, false, mobile, code, null);
                    }
                } else {
                    if (msg != null) {
                        CommonUtils.showToast(currentActivity, msg);
                        binding.codeError.setText(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(e);
            }

        }
    };

    private void registerImgCheckReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, imgCheckReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent dataIntent) {
            String action = dataIntent.getAction();
            if (CommonUtils.isNotEmpty(action) && action.equals("IMG_CHECK_SUCCESS")) {
                if (dataIntent.getStringExtra("input_type") != null) {
                    // callData carries the slide-check result, which
                    // SlideCheckParams.putCheckParams copies into the send request.
                    String checkData = dataIntent.getStringExtra("callData");
                    if (dataIntent.getStringExtra("input_type").equals("LOGIN_MOBILE")) {
                        LinkedHashMap<String, String> postData = new LinkedHashMap<>();
                        postData.put("mobile", mobile);
                        SlideCheckParams.putCheckParams(postData, checkData);
                        binding.loadingView.show("验证码发送中");
                        retryRequest(ApiEndpoints.resendSmsCodeUrl(), sendSmsCallback, postData, com.lzy.okgo.cache.CacheMode.NO_CACHE);
                    }
                }
            }
        }
    };

    public static void startForMobile(Context context, String mobile, int action) {
        Intent intent = new Intent(context, SmsCodeActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    public static void startThirdParty(BaseActivity activity, String mobile, int action, int type, String token, String
            connectId, String unionId, String username, String avatar) {
        Intent intent = new Intent(activity, SmsCodeActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("action", action);
        intent.putExtra("type", type);
        intent.putExtra("token", token);
        intent.putExtra("connectid", connectId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("username", username);
        intent.putExtra("isthird", true);
        intent.putExtra("unionid", unionId);
        activity.startActivity(intent);
    }

    private void startCountdown() {
        // Greys out and disables the next button; resetCountdown restores its gradient and makes
        // it clickable again.
        binding.nextButton.setLayoutBackground(0xFFDCDCDC);
        binding.smsCodeText.setText(countdown + "s后重新获取验证码");
        binding.nextButton.setClickable(false);
        // The first tick is delayed one second, so the starting value, such as 60s, stays on
        // screen for a full second.
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void resetCountdown() {
        binding.nextButton.setClickable(true);
        binding.nextButton.setGradientBackground(0xFF551B6C, 0xFF7D4792);
        binding.smsCodeText.setText("重新获取验证码");
    }

    public void openHelpPage() {
        // Disabled so a second help page cannot be opened; onResume re-enables it when the user
        // returns.
        binding.actionText.setClickable(false);
        WebViewActivity.start(currentActivity, "https://wap.site.example/news/content/21194", "收不到验证码");
    }

    public void sendSms() {
        binding.loadingView.show("正在发送短信");
        // Submits the entered code as a login, with loginCallback handling the result.
        LoginRequests.submitSmsCode(currentActivity, null, mobile, code, loginCallback);
    }


    private final OkDownloader.DownloadCallback loginCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception e) {
            binding.loadingView.hide();
            CommonUtils.showToast(currentActivity, e.getMessage());
        }

        @Override
        public void onFinished(String contents) {
            try {
                binding.loadingView.hide();
                JSONTokener parser = new JSONTokener(contents);
                JSONObject obj = (JSONObject) parser.nextValue();
                String error = obj.optString("error");
                String msg = obj.optString("msg");

                if ("0".equals(error)) { // 登录成功
                    // A successful login is handed to LoginRequests.handleLoginResult together
                    // with the full response.
                    LoginRequests.handleLoginResult(currentActivity, null, contents, 12);
                } else if ("2".equals(error)) { // 跳转到注册页面
                    // Error "2" sends the user to registration with the mobile and code, then
                    // closes this screen.
                    RegisterInfoActivity.startRegister(currentActivity, false, mobile, code, null);
                    finish();
                } else {
                    if (msg != null) {
                        CommonUtils.showToast(currentActivity, msg);
                        binding.codeError.setText(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(e);
            }
        }
    };


    private final OkDownloader.DownloadCallback sendSmsCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception e) {
            binding.loadingView.hide();
            CommonUtils.showToast(currentActivity, e.getMessage());
        }

        @Override
        public void onFinished(String contents) {
            try {
                binding.loadingView.hide();
                JSONTokener parser = new JSONTokener(contents);
                JSONObject obj = (JSONObject) parser.nextValue();
                String error = obj.optString("error");
                String msg = obj.optString("msg");

                if (error != null && error.equals("0")) {
                    // Resetting before startCountdown makes every successful resend count down
                    // from 60 again, even after an earlier countdown has reached 0.
                    countdown = 60;
                    startCountdown();
                    binding.codeTitle.setText("短信验证码已发送至 " + mobile);
                } else {
                    if (msg != null) {
                        binding.codeError.setText(msg);
                        CommonUtils.showToast(currentActivity, msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(e);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout extends under the transparent status bar with dark icons, which is why the
        // root is padded below it.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding = (ActivitySmsCodeBinding) DataBindingUtil.setContentView(currentActivity, R.layout.activity_sms_code);
        // Posted so that the padding is applied on a later pass of the main loop, once the view is
        // attached.
        binding.layoutRoot.post(new Runnable() {
            @Override
            public void run() {
                binding.layoutRoot.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        readIntentExtras();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the runnable never touches the binding after destruction.
        handler.removeCallbacks(countdownRunnable);
        try {
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // swallowed so destruction continues.
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.actionText.setClickable(true);
    }

    public void finishWithAnimation() {
        // Closes the screen with the out_from_bottom exit animation.
        finishWithExitAnim(R.anim.out_from_bottom);
    }

    // 滑动验证
    public void checkLoginMobile() {
        showSlideCheck();
    }
}
