/*
 * Lets the user replace the bound mobile number and reports the new number to other screens. The
 * number field starts with the masked current number. Tapping the code view validates the typed
 * number and shows a slide-check dialog. A later IMG_CHECK_SUCCESS broadcast whose input_type is
 * MOBILE_TYPE makes the receiver request an SMS code for inputMobile, and the countdown starts on
 * success. Saving validates the number and code, skips an unchanged number and posts both; a reply
 * with error "0" broadcasts pendingMobile under MOBILE_TYPE and closes the screen, and the
 * receiver lives from onCreate to onDestroy.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheMode;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.common.VerifyCodeTimer;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyMobileActivity extends ImmesionThemeActivity {

    /**
     * Serves three roles: the type given to the slide-check dialog, the input_type the receiver
     * accepts, and the action of the result broadcast.
     */
    public static final String MOBILE_TYPE = "MODIFY_MOBILE";

    /**
     * Set to this in onCreate; the anonymous listeners, the receiver and the callbacks use it as
     * the Context.
     */
    ModifyMobileActivity activity;

    BackTitleSaveTopbar topbar;
    EditText            mobileInput, smsCodeInput;
    TextView            obtainCodeView;
    /**
     * Created on the first successful code request and reused after that; cancelled and cleared in
     * onDestroy.
     */
    VerifyCodeTimer     countDownTimer;

    /**
     * originalMobile comes from the "mobile" extra; inputMobile holds the trimmed text last read
     * by showSlideCheck or submitModify; pendingMobile is the number sent by the last submit.
     */
    String originalMobile, pendingMobile, inputMobile;

    com.zenbevia.android.module.slidecheck.SlideCheckDialog slideCheckDialog;

    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(activity, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void onSave() {
                submitModify();
            }
        });

        mobileInput = (EditText) findViewById(R.id.mobile);
        // The field shows the masked form, so submitModify also compares against
        // maskPhone(originalMobile) to detect an untouched field.
        mobileInput.setText(TextStyleUtils.maskPhone(originalMobile));
        CommonUtils.setMaxLength(mobileInput, 11);

        smsCodeInput = (EditText) findViewById(R.id.smscode);
        obtainCodeView = (TextView) findViewById(R.id.obtaincode);
        obtainCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSlideCheck();
            }
        });
    }

    private void showSlideCheck() {
        // The receiver later sends this value, so the SMS code goes to the number read here unless
        // a save attempt overwrites inputMobile first.
        inputMobile = mobileInput.getText().toString().trim();
        if (!com.zenbevia.android.module.login.LoginRequests.isValidMobile(activity, inputMobile)) {
            return;
        }
        // Dismisses and drops any earlier dialog so that repeated taps leave only one showing.
        if (slideCheckDialog != null) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new com.zenbevia.android.module.slidecheck.SlideCheckDialog(activity, MOBILE_TYPE);
        slideCheckDialog.show();
    }

    private void submitModify() {
        inputMobile = mobileInput.getText().toString().trim();
        if (!com.zenbevia.android.module.login.LoginRequests.isValidMobile(activity, inputMobile)) {
            return;
        }

        String smsCode = smsCodeInput.getText().toString().trim();
        if (!CommonUtils.isNotEmpty(smsCode)) {
            CommonUtils.showToast(activity, getString(R.string.no_sms_code));
            return;
        }

        // Unchanged number (plain or masked): nothing to submit
        if (inputMobile.equals(originalMobile) || inputMobile.equals(TextStyleUtils.maskPhone(originalMobile))) {
            // Leaves without a request and without a MOBILE_TYPE broadcast.
            finish();
            return;
        }
        // Re-enabled by mobileCallback in both onFinished and onError, so this button starts only
        // one change request at a time.
        topbar.setSaveClickable(false);

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", inputMobile);
        params.put("code", smsCode);
        // Captured before the request so the broadcast reports the number actually sent, even if a
        // later tap changes inputMobile.
        pendingMobile = inputMobile;
        retryRequest(ApiEndpoints.appendUserParams(activity, ApiEndpoints.mobileSettingUrl()), mobileCallback, params, CacheMode.NO_CACHE);

    }

    private void registerCheckReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered to it; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(imgCheckReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(imgCheckReceiver, intentFilter);
        }
    }

    BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    case "IMG_CHECK_SUCCESS": {
                        // Slide check passed: request the SMS code
                        String type = intent.getStringExtra("input_type");
                        // Broadcasts carrying any other input_type are ignored. The check data
                        // from "callData" is added to the request next to the mobile number.
                        if (MOBILE_TYPE.equals(type)) {
                            String checkData = intent.getStringExtra("callData");
                            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                            params.put("mobile", inputMobile);
                            com.zenbevia.android.module.slidecheck.SlideCheckParams.putCheckParams(params, checkData);
                            activity.retryRequest(ApiEndpoints.resendSmsCodeUrl() + "&check=1", obtainCodeCallback, params, CacheMode.NO_CACHE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The mobile passed here becomes originalMobile through the "mobile" extra.
     */
    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, ModifyMobileActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "修改/未绑定手机";
        activity = this;
        setContentView(R.layout.activity_modifymobile);
        // Must run before initViews, which writes the masked originalMobile into the field.
        readIntentMobile();
        initViews();
        registerCheckReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled before the activity goes away so the countdown stops updating obtainCodeView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // unregisterReceiver throws if the receiver is not registered; any exception here is
        // swallowed so destroy completes.
        try {
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) { }
    }

    public DownloadCallback mobileCallback = new DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            // Re-enabled whatever the reply says, so a failed change can be retried.
            topbar.setSaveClickable(true);
            try {
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                String error = jsonObject.optString("error");
                String msg = jsonObject.optString("msg");
                // optString yields an empty string, never null, for a missing key, so any reply
                // whose error is not "0" shows the failure toast, possibly with an empty reason.
                if (error != null && error.equals("0")) {
                    sendResultAndFinish();
                } else if (msg != null) {
                    CommonUtils.showToast(activity, "修改手机号码失败:" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            topbar.setSaveClickable(true);
        }
    };

    public DownloadCallback obtainCodeCallback = new DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            try {
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                String error = jsonObject.optString("error");
                String msg = jsonObject.optString("msg");
                // On error "0" the countdown runs on obtainCodeView. Any other reply shows msg,
                // which optString makes empty rather than null when it is absent.
                if (error != null && error.equals("0")) {
                    if (countDownTimer == null) {
                        countDownTimer = new VerifyCodeTimer(activity, obtainCodeView, R.drawable.bg_darkgray, R.drawable.bg_blue_c, "获取验证码");
                    }
                    countDownTimer.start();
                } else if (msg != null) {
                    CommonUtils.showToast(activity, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
        }
    };


    /**
     * Broadcasts pendingMobile under "content" with action MOBILE_TYPE, then closes the screen.
     */
    public void sendResultAndFinish() {
        Intent intent = new Intent(MOBILE_TYPE);
        intent.putExtra("content", pendingMobile);
        sendBroadcast(intent);
        finish();
    }


    private void readIntentMobile() {
        Intent intent = getIntent();
        originalMobile = intent.getStringExtra("mobile");
    }

}
