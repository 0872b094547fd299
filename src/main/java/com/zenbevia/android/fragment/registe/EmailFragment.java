/*
 * Handles the e-mail branch of registration. One click listener routes taps on the clear, submit,
 * agreement icon, protocol and back-to-login views. Submitting checks the trimmed address and the
 * agreement flag, then opens a slide-check dialog tagged for e-mail. The dialog's outcome comes
 * back through onSettingsResult, which sends the address held in the email field to the server
 * check. When the reply's error is "0" it opens account setup with the address and the slide-check
 * data. The email field is written at submit time and read later in that callback, so the two
 * steps must run in that order.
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
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

public class EmailFragment extends BaseFragment {

    /**
     * Sets an empty argument bundle; nothing in this class reads fragment arguments.
     */
    public static EmailFragment newInstance() {

        Bundle args = new Bundle();

        EmailFragment fragment = new EmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    EditText accountInput;
    TextView commitView;
    ImageView clearView;
    ImageView readView;
    private TextView protocolView;
    View toLoginView;
    /**
     * Holds the dialog currently shown so that a repeat submit can dismiss it before opening a new
     * one.
     */
    SlideCheckDialog slideCheckDialog;

    @Override
    public void loadData() {

    }

    @Override
    public void onDataRefresh() {

    }

    /**
     * Agreement acceptance starts as true; each tap on the read icon flips it and swaps the icon,
     * and submit is refused while it is false.
     */
    boolean readChecked = true;

    /**
     * Set by verifyEmail and read later by the server check in onSettingsResult, so edits made to
     * the input after submitting are not sent.
     */
    public String email;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Dispatches on the view id; any id not listed here does nothing.
            switch (view.getId()) {
                case R.id.d_accout: {

                    accountInput.setText("");
                    break;
                }
                case R.id.commit: {

                    verifyEmail();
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
                case R.id.protocol: {

                    WebViewActivity.start(activity, ApiEndpoints.registerAgreementPageUrl(), "注册协议");
                    break;
                }
                case R.id.tologin: {

                    // Finishes the host activity instead of opening a login screen itself.
                    activity.finish();
                    break;
                }
            }
        }
    };

    /**
     * Checks run in order, an empty address first, then an unchecked agreement; each failure shows
     * a toast and stops before the slide check. Nothing beyond non-empty is checked, so an entry
     * of " a" trims to "a" and passes.
     */
    private void verifyEmail() {

        email = accountInput.getText().toString().trim();

        if (!CommonUtils.isNotEmpty(email)) {

            CommonUtils.showToast(activity, "输入邮箱");
            return;
        }

        if (!readChecked) {

            CommonUtils.showToast(activity, activity.getString(R.string.read_protocol));
            return;
        }

        showSlideCheck();
    }

    private void bindViews(View view) {

        accountInput = view.findViewById(R.id.account);
        accountInput.setHint("输入邮箱");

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

        View rootView = inflater.inflate(R.layout.fragment_email, null);

        bindViews(rootView);

        return rootView;
    }

    /**
     * Only one dialog exists at a time, because an earlier one is dismissed and dropped first. The
     * "REGISTE_EMAIL" tag is what onSettingsResult matches to know that a result belongs to this
     * flow.
     */
    private void showSlideCheck() {

        if (slideCheckDialog != null) {

            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }

        slideCheckDialog = new SlideCheckDialog(activity, "REGISTE_EMAIL");
        slideCheckDialog.show();
    }

    // Continues the registration once the slide check for the e-mail flow has passed
    @Override
    public void onSettingsResult(Intent data) {
        super.onSettingsResult(data);

        String action = data.getAction();

        // Two conditions gate the request: the action must report a passed check, and input_type
        // must be the tag given to the dialog, so results from other flows are ignored.
        if ("IMG_CHECK_SUCCESS".equals(action)) {

            String inputType = data.getStringExtra("input_type");
            if ("REGISTE_EMAIL".equals(inputType)) {

                // Final so the callback can pass the slide-check data on to account setup.
                final String callData = data.getStringExtra("callData");

                LoginRequests.checkEmail(activity, email, new OkDownloader.DownloadCallback() {

                    @Override
                    public void onFinished(String json) throws Exception {

                        Logger.logMessage("result:" + json);

                        JSONObject result;
                        // A reply that is valid JSON but not an object throws ClassCastException
                        // out of onFinished, and invalid or empty text throws JSONException;
                        // neither is caught here.
                        result = (JSONObject) new JSONTokener(json).nextValue();

                        // optString yields an empty string for a missing key, so a reply without
                        // error takes the failure branch.
                        String error = result.optString("error");
                        String msg = result.optString("msg");

                        if (error.equals("0")) {

                            // true marks the e-mail path; the mobile flow passes false, with its
                            // SMS code in the last slot.
                            SetAccountActivity.startAccountSetup(activity, true, email, callData);
                        } else {
                            // Hides the keyboard, then shows the server's msg, which is empty if
                            // the reply has none.
                            CommonUtils.hideKeyboard(activity);
                            CommonUtils.showToast(activity, msg);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                });
            }
        }
    }
}
