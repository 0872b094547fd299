/*
 * Tells the user where an activation link was sent and offers three actions: open the mailbox or a
 * help page in WebViewActivity, or resend the activation email. A successful resend resets
 * countdownSeconds to 60 and calls startCountdown, which disables the resend button. countdownTask
 * then lowers the count once per second through handler, and updateCountdown reschedules it until
 * the count reaches 0, when resetResendButton makes the button clickable again. onDestroy removes
 * any pending tick. The two link handlers disable their own views, and onResume makes them
 * clickable again when the user returns.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.Response;
import com.zenbevia.android.databinding.RegisterWaitActiveActivityBinding;
import com.zenbevia.android.util.MailLoginUrls;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.LinkedHashMap;

public class RegisterWaitActiveActivity extends ImmesionThemeActivity {

    private String email;

    private RegisterWaitActiveActivityBinding binding;

    /**
     * Shared by startCountdown, countdownTask and updateCountdown; only a successful resend sets
     * it back to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Created during construction on the main thread, so the delayed ticks run there and can
     * update views.
     */
    private final Handler handler = new Handler();
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            updateCountdown();
        }
    };

    /**
     * From 60, the first tick shows 59s; after the sixtieth tick the count is 0, no further tick
     * is posted and the button is reset.
     */
    private void updateCountdown() {
        if (countdownSeconds > 0) {
            binding.textThree.setText(countdownSeconds + "s后重新发送邮件");
            handler.postDelayed(countdownTask, 1000);
        } else {
            resetResendButton();
        }
    }

    private void initViews() {
        // Holds the account that RegisterInfoActivity passes in; it is shown, resent to and mapped
        // to a mailbox page.
        email = getIntent().getStringExtra("email");
        binding.textOne.setText("激活链接已发送至邮箱 " + email);
        binding.setActivity(this);
    }

    public static void start(BaseActivity comingActivity, String email) {
        Intent intent = new Intent(comingActivity, RegisterWaitActiveActivity.class);
        intent.putExtra("email", email);
        comingActivity.startActivity(intent);
    }

    /**
     * Leaves the button unclickable and shows the starting count; the first decrement comes one
     * second later.
     */
    private void startCountdown() {
        binding.shadowLayout.setClickable(true);
        binding.shadowLayout.setLayoutBackground(0xffDCDCDC);
        binding.shadowLayout.setStrokeColor(0xffDCDCDC);
        binding.textThree.setTextColor(0xffffffff);
        binding.textThree.setText(countdownSeconds + "s后重新发送邮件");
        binding.shadowLayout.setClickable(false);
        handler.postDelayed(countdownTask, 1000);
    }

    private void resetResendButton() {
        binding.shadowLayout.setClickable(true);
        binding.shadowLayout.setLayoutBackground(0xffffffff);
        binding.shadowLayout.setStrokeColor(0xff7D4792);
        binding.textThree.setText("重新发送");
        binding.textThree.setTextColor(0xff7D4792);
    }

    /**
     * Disabled until onResume, so repeated taps cannot open several web pages.
     */
    public void openEmailInbox() {
        binding.textFive.setClickable(false);
        String emailUrl = MailLoginUrls.getLoginUrl(email);
        WebViewActivity.start(currentActivity, emailUrl, "邮箱收件");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 状态栏字体色
        getWindow().setStatusBarColor(Color.TRANSPARENT); // 透明
        binding = DataBindingUtil.setContentView(currentActivity, R.layout.activity_register_wait_active);
        binding.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.textFive.setClickable(true);
        binding.textTwo.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no pending tick touches the binding after the screen
        // is gone.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    public void openNotReceivedHelp() {
        binding.textTwo.setClickable(false);
        WebViewActivity.start(currentActivity, "https://wap.portal.example/news/wzzl/24798.html", "收不到邮件");
    }

    /**
     * The button stays disabled until the request fails or returns a nonzero error; on success the
     * countdown keeps it disabled.
     */
    public void resendActivationEmail() {
        binding.shadowLayout.setClickable(false);
        binding.loadingView.show("正在发送邮件");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        requestWithParams(ApiEndpoints.appendUserParams(currentActivity, ApiEndpoints.resendEmailUrl()), new OkDownloader.DownloadCallback() {

            @Override
            public void onError(Exception ex) {
                binding.shadowLayout.setClickable(true);
                binding.loadingView.hide();
                CommonUtils.showToast(currentActivity, "邮件发送失败，" + ex.getMessage());
            }

            @Override
            public void onFinished(String s) {
                try {
                    binding.loadingView.hide();
                    // An empty body yields null and throws; the catch sends parse failures to
                    // onError, which re-enables the button and shows the exception message.
                    Response response = new Gson().fromJson(s, Response.class);
                    if (response.getError() == 0) {
                        CommonUtils.showToast(currentActivity, "邮件已发送成功");
                        // Reset before starting, because an earlier countdown may have ended at 0.
                        countdownSeconds = 60;
                        startCountdown();
                    } else {
                        CommonUtils.showToast(currentActivity, "邮件发送失败," + response.getMsg());
                        binding.shadowLayout.setClickable(true);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }
        }, params);
    }

    public void dismissWithAnimation() {
        finishWithExitAnim(R.anim.out_from_bottom);
    }


    public void closePage() {
        finish();
    }
}
