/*
 * First step of password recovery: the user enters an account, passes a slide check, and the
 * server reports which recovery channels that account has. submit trims and checks the account,
 * then opens a SlideCheckDialog of type FIND_PASSWORD_WAY. When a matching IMG_CHECK_SUCCESS
 * broadcast arrives, checkReceiver posts the account with the check parameters.
 * handleFindWayResult opens ForgetSecondActivity if an email or mobile is returned; otherwise it
 * toasts the server's msg or a fallback string.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.forget.FindWayBean;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ForgetFirstActivity extends ImmesionThemeActivity {
    ForgetFirstActivity self;
    BackTitleTopbar topbar;
    EditText accountEdit;
    TextView commitButton;
    ImageView clearAccountButton;
    SlideCheckDialog slideCheckDialog;
    /**
     * Written by submit and read later by the receiver and by ForgetSecondActivity.start18. It
     * holds the trimmed value from the last submit, not the live field text.
     */
    String account = "";

    private void showSlideCheck(String type) {
        if (null != slideCheckDialog) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new SlideCheckDialog(self, type);
        slideCheckDialog.show();
    }


    BroadcastReceiver checkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!CommonUtils.isNotEmpty(action)) {
                return;
            }
            switch (action) {
                case "IMG_CHECK_SUCCESS":
                    // Calling equals on the literal means a missing input_type simply fails the
                    // match.
                    if ("FIND_PASSWORD_WAY".equals(intent.getStringExtra("input_type"))) {
                        //参数正确，提交
                        String callData = intent.getStringExtra("callData");
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("account", account);
                        SlideCheckParams.putCheckParams(params, callData);
                        // The button is re-enabled in handleFindWayResult or onError.
                        commitButton.setClickable(false);
                        requestWithParams(ApiEndpoints.checkFindPasswordUrl(), new OkDownloader.DownloadCallback() {
                                    @Override
                                    public void onFinished(String data) throws Exception {
                                        super.onFinished(data);
                                        handleFindWayResult(data);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        super.onError(e);
                                        commitButton.setClickable(true);
                                    }
                                },
                                params);


                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The button is re-enabled first, so every outcome leaves it usable. Any parse failure,
     * including a reply that is not a JSON object, is caught and only printed, with no toast.
     */
    public void handleFindWayResult(String data) {
        commitButton.setClickable(true);
        try {
            Gson gson = new Gson();
            FindWayBean bean = gson.fromJson(data, FindWayBean.class);
            if (null != bean && (CommonUtils.isNotEmpty(bean.getEmail()) || CommonUtils.isNotEmpty(bean.getMobile()))) {
                ForgetSecondActivity.start18(self, bean, account);
            } else {
                JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
                String msgStr = object.optString("msg");
                CommonUtils.showToast(self, CommonUtils.isNotEmpty(msgStr) ? msgStr : getString(R.string.nofindway));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.commit:
                    submit();
                    break;
                case R.id.d_account:
                    accountEdit.setText("");
                    break;
            }

        }
    };

    private void submit() {
        // Trimming makes an all-space account count as empty.
        account = accountEdit.getText().toString().trim();
        if (!CommonUtils.isNotEmpty(account)) {
            CommonUtils.showToast(self, getString(R.string.input_account));
        } else {
            showSlideCheck("FIND_PASSWORD_WAY");
        }
    }

    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(self);
        accountEdit = (EditText) findViewById(R.id.account);

        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(clickListener);
        clearAccountButton = (ImageView) findViewById(R.id.d_account);
        clearAccountButton.setOnClickListener(clickListener);

    }

    private void registerCheckReceiver() {
        //注册广播
        IntentFilter checkFilter = new IntentFilter();
        checkFilter.addAction("IMG_CHECK_SUCCESS");
        ContextCompat.registerReceiver(this, checkReceiver, checkFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * initViews runs before the receiver is registered, so commitButton exists whenever a
     * broadcast arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f1);
        self = this;
        initViews();
        pageName = "找回密码1";
        registerCheckReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering are swallowed, so teardown continues even if the
            // receiver is not registered.
            unregisterReceiver(checkReceiver);
        } catch (Exception e) {

        }
    }

    public static void launch(BaseActivity context) {
        Intent intent = new Intent(context, ForgetFirstActivity.class);
        context.startActivity(intent);
    }
}
