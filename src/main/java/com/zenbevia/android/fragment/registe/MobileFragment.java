/*
 * Handles the phone-number branch of registration through two requests to the same endpoint with
 * check=1. Tapping obtain-code needs an 11-character number, then opens a slide-check dialog
 * tagged for mobile. Its result arrives in onSettingsResult, which sends the number with the
 * slide-check parameters, and sendCodeCallback starts a countdown on the obtain-code view when
 * error is "0". Tapping submit checks the agreement, the number and a non-empty code, disables
 * submit while verifyCallback waits, then opens account setup with the number and code.
 * countDownTimer is created lazily and torn down in B0.
 */
package com.zenbevia.android.fragment.registe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SetAccountActivity;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.VerifyCodeTimer;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MobileFragment extends BaseFragment {

    /**
     * Sets an empty argument bundle; no argument is read in this class.
     */
    public static MobileFragment newInstance() {

        Bundle args = new Bundle();

        MobileFragment fragment = new MobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    EditText accountInput;
    EditText smsCodeInput;
    TextView commitView;
    ImageView clearView;
    ImageView readView;
    private TextView protocolView;
    View toLoginView;
    View codeLayout;
    TextView obtainCodeView;
    /**
     * Created on the first successful send and reused by later sends until B0 clears it.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Dialog currently shown; each obtain-code tap replaces it rather than stacking a second one.
     */
    SlideCheckDialog slideCheckDialog;

    @Override
    public void loadData() {

    }

    @Override
    public void onDataRefresh() {

    }

    /**
     * Agreement flag starts as true; a tap on the read icon flips it and swaps the icon, and
     * submit is refused while it is false.
     */
    boolean readChecked = true;
    /**
     * Overwritten from the input by showSlideCheck and again by submitMobile. The send request
     * uses the value read at the obtain-code tap, and verification uses the value read at submit.
     */
    public String mobile;
    /**
     * Read in verifySmsCode and passed to account setup once verification succeeds.
     */
    String smsCode;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.d_accout: {

                    accountInput.setText("");
                    break;
                }
                case R.id.commit: {

                    submitMobile();
                    break;
                }
                case R.id.read: {

                    readChecked = !readChecked;
                    if (readChecked) {
                        readView.setImageResource(R.drawable.icon_login_readed);
                    } else {
                        readView.setImageResource(R.drawable.icon_login_unread);
                    }
                    break;
                }
                case R.id.obtaincode: {

                    showSlideCheck();
                    break;
                }
                case R.id.protocol: {

                    WebViewActivity.start(activity, ApiEndpoints.registerAgreementPageUrl(), "注册协议");
                    break;
                }
                case R.id.tologin: {

                    activity.finish();
                    break;
                }
            }
        }
    };

    /**
     * Handles the reply to the send request: on error "0" the countdown on obtainCodeView starts,
     * otherwise the server msg is shown as a toast.
     */
    public OkDownloader.DownloadCallback sendCodeCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String json) throws Exception {
            super.onFinished(json);

            JSONObject jsonObject;
            try {
                jsonObject = (JSONObject) new JSONTokener(json).nextValue();

                String error = jsonObject.optString("error");
                String msg = jsonObject.optString("msg");

                // A missing error key yields an empty string, which takes the toast branch.
                if (error != null && error.equals("0")) {

                    // Built once, on the first success, and restarted with the same view on later
                    // successes.
                    if (countDownTimer == null) {

                        countDownTimer = new VerifyCodeTimer(activity, obtainCodeView);
                    }

                    countDownTimer.start();
                } else {
                    if (msg != null) {

                        CommonUtils.showToast(activity, msg);
                    }
                }

            } catch (JSONException e) {

                e.printStackTrace();

                // Besides the local stack trace, reports the raw reply to analytics.
                MobclickAgent.reportError(activity, getClass().getSimpleName() + ":" + json);
            }
        }

        @Override
        public void onError(Exception exception) {
            super.onError(exception);
        }
    };

    /**
     * Order of checks: agreement first, then the number through LoginRequests.isValidMobile, then
     * the code in verifySmsCode; the first failure ends the submit.
     */
    private void submitMobile() {

        if (!readChecked) {

            CommonUtils.showToast(activity, activity.getString(R.string.read_protocol));
            return;
        }

        mobile = accountInput.getText().toString().trim();

        if (!LoginRequests.isValidMobile(activity, mobile)) {

            return;
        }

        verifySmsCode();

    }

    /**
     * Submit stays unclickable from the request until verifyCallback runs onError or onFinished,
     * so repeated taps cannot send parallel verifications.
     */
    private void verifySmsCode() {

        smsCode = smsCodeInput.getText().toString().trim();

        if (!CommonUtils.isNotEmpty(smsCode)) {

            CommonUtils.showToast(activity, "输入验证码");
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("mobile", mobile);
        params.put("code", smsCode);

        commitView.setClickable(false);
        // Same endpoint as the send request, but here the body carries mobile and code instead of
        // slide-check parameters.
        activity.retryRequest(ApiEndpoints.resendSmsCodeUrl() + "&check=1", verifyCallback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

    public OkDownloader.DownloadCallback verifyCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception exception) {
            super.onError(exception);

            commitView.setClickable(true);
        }

        @Override
        public void onFinished(String json) throws Exception {
            super.onFinished(json);

            // Re-enabled before parsing, so submit stays usable even when the reply cannot be
            // parsed.
            commitView.setClickable(true);

            JSONObject result;
            try {
                result = (JSONObject) new JSONTokener(json).nextValue();

                String error = result.optString("error");
                String msg = result.optString("msg");

                if (error != null && error.equals("0")) {

                    // false selects the mobile path of account setup, with the SMS code as the
                    // last argument.
                    SetAccountActivity.startAccountSetup(activity, false, mobile, smsCode);

                } else {
                    if (msg != null) {

                        CommonUtils.showToast(activity, msg);
                    }
                }

            } catch (JSONException e) {

                // Parse failures are only printed here; unlike sendCodeCallback, no analytics
                // report is sent.
                e.printStackTrace();
            }
        }
    };

    private void bindViews(View view) {

        accountInput = view.findViewById(R.id.account);
        // Caps input at 11 characters, the same length that showSlideCheck requires.
        CommonUtils.setMaxLength(accountInput, 11);

        codeLayout = view.findViewById(R.id.codelayout);

        obtainCodeView = view.findViewById(R.id.obtaincode);
        obtainCodeView.setOnClickListener(clickListener);

        smsCodeInput = view.findViewById(R.id.smscode);

        commitView = view.findViewById(R.id.commit);
        commitView.setOnClickListener(clickListener);

        clearView = view.findViewById(R.id.d_accout);
        clearView.setOnClickListener(clickListener);

        readView = view.findViewById(R.id.read);
        readView.setOnClickListener(clickListener);

        protocolView = view.findViewById(R.id.protocol);
        protocolView.setOnClickListener(clickListener);

        toLoginView = view.findViewById(R.id.tologin);
        toLoginView.setOnClickListener(clickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mobile, null);

        bindViews(rootView);

        return rootView;
    }

    private void showSlideCheck() {

        mobile = accountInput.getText().toString().trim();

        // Only the length is checked: a 10-character entry shows the toast, while any 11
        // characters open the dialog.
        if (CommonUtils.isNotEmpty(mobile) && mobile.length() == 11) {

            if (slideCheckDialog != null) {

                slideCheckDialog.dismiss();
                slideCheckDialog = null;
            }

            // The "REGISTE_MOBILE" tag is what onSettingsResult matches to claim the result.
            slideCheckDialog = new SlideCheckDialog(activity, "REGISTE_MOBILE");
            slideCheckDialog.show();
        } else {
            CommonUtils.showToast(activity, "输入手机号码");
        }
    }

    /**
     * After the superclass step, stops and drops the countdown, so a later successful send builds
     * a new timer.
     */
    @Override
    public void B0() {
        super.B0();

        if (countDownTimer != null) {

            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // Requests the SMS code once the slide check for the mobile flow has passed
    @Override
    public void onSettingsResult(Intent data) {
        super.onSettingsResult(data);

        String inputType = data.getStringExtra("input_type");

        // Matches the tag given to the dialog in showSlideCheck, so results tagged for other flows
        // are ignored.
        if ("REGISTE_MOBILE".equals(inputType)) {

            String callData = data.getStringExtra("callData");

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("mobile", mobile);

            // callData goes to SlideCheckParams together with the map; the LinkedHashMap keeps
            // insertion order, with mobile first.
            SlideCheckParams.putCheckParams(params, callData);

            activity.retryRequest(ApiEndpoints.resendSmsCodeUrl() + "&check=1", sendCodeCallback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE);
        }
    }
}
