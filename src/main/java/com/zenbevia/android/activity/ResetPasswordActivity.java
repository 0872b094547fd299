/*
 * Lets the user set a new password at the end of the forget-password steps, using a uid and token
 * passed in through start. onCreate reads both extras before building the views, and the commit
 * button hands the two trimmed inputs to submitNewPassword. That method validates the inputs, then
 * posts uid, token, password and repassword to the reset endpoint through retryRequest with
 * caching off. An "error" value of "0" shows a success toast and closes this screen and the
 * forget-flow screens through ActivityStack; any other value re-enables the button and shows the
 * server's message.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

import stack.ActivityStack;
import com.lzy.okgo.cache.CacheMode;

/**
 * 重新设置密码
 */

public class ResetPasswordActivity extends ImmesionThemeActivity {

    BackTitleTopbar topbar;
    TextView commitButton;
    EditText passwordInput, repasswordInput;

    ResetPasswordActivity activity;

    /**
     * Both values come only from the launching Intent; if either is missing or empty,
     * submitNewPassword shows a toast and sends no request.
     */
    String uid;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        activity = this;
        // Extras are read before initViews so uid and token are set before the user can reach the
        // commit button.
        readIntentExtras();
        initViews();
        pageName = "重置密码";
    }

    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        passwordInput = (EditText) findViewById(R.id.p1);
        repasswordInput = (EditText) findViewById(R.id.p2);
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and is rejected, and leading
                // or trailing spaces are never sent.
                String pwd1 = passwordInput.getText().toString().trim();
                String pwd2 = repasswordInput.getText().toString().trim();
                submitNewPassword(pwd1, pwd2);
            }
        });
    }

    private void readIntentExtras() {
        uid = getIntent().getStringExtra("uid");
        token = getIntent().getStringExtra("token");
    }

    /**
     * 启动方法
     */

    public static void start(BaseActivity activity, String uid, String token) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        activity.startActivity(intent);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
     * first field, empty second field, fields that differ, then a missing token or uid.
     */
    private void submitNewPassword(String pwd1, String pwd2) {
        if (!CommonUtils.isNotEmpty(pwd1)) {
            CommonUtils.showToast(activity, getString(R.string.input_password));
        } else if (!CommonUtils.isNotEmpty(pwd2)) {
            CommonUtils.showToast(activity, getString(R.string.input_password2));
        } else if (!pwd1.equals(pwd2)) {
            CommonUtils.showToast(activity, getString(R.string.input_samepassword));
        } else if (!CommonUtils.isNotEmpty(token) || !CommonUtils.isNotEmpty(uid)) {
            CommonUtils.showToast(activity, getString(R.string.findgone));
        } else {
            // Disabled so repeated taps cannot send duplicate requests; the server-error branch
            // and the catch below turn it back on, while success leaves it off because the screen
            // is closed.
            commitButton.setClickable(false);
            try {
                String url = ApiEndpoints.resetPasswordUrl();
                // LinkedHashMap keeps the form fields in the order they are put.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("uid", uid);
                params.put("token", token);
                params.put("password", pwd1);
                params.put("repassword", pwd2);
                retryRequest(url, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String str) throws Exception {
                        super.onFinished(str);
                        // nextValue is cast to JSONObject, so the body must be a JSON object for
                        // the fields below to be read.
                        JSONObject json = (JSONObject) new JSONTokener(str).nextValue();
                        // optString returns an empty string for a missing key, so a response
                        // without "error" takes the failure branch.
                        String error = json.optString("error");
                        String msg = json.optString("msg");
                        if (error.equals("0")) {
                            if (!CommonUtils.isNotEmpty(msg)) {
                                msg = "";
                            }
                            // The server text is appended to the local success text; an empty msg
                            // leaves just the local text.
                            String message = getString(R.string.success_password) + msg;
                            CommonUtils.showToast(activity, message);
                            finishForgetFlow();
                        } else {
                            commitButton.setClickable(true);
                            CommonUtils.showToast(activity, msg);
                        }
                    }
                }, params, CacheMode.NO_CACHE);
            } catch (Exception ex) {
                commitButton.setClickable(true);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Closes this screen together with the three forget-password screens that led to it, so none
     * of the flow stays on the stack after a successful reset.
     */
    private void finishForgetFlow() {
        ActivityStack.finishActivity(ResetPasswordActivity.class);
        ActivityStack.finishActivity(ForgetThirdActivity.class);
        ActivityStack.finishActivity(ForgetSecondActivity.class);
        ActivityStack.finishActivity(ForgetFirstActivity.class);
    }
}
