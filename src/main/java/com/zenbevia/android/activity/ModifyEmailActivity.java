/*
 * Changes the bound email in steps. The current address is shown masked in an editable field, and
 * saving a changed value opens a slide check. A matching "IMG_CHECK_SUCCESS" broadcast then sends
 * the new address to the email setting endpoint. On success a SendEmailDialog is shown, and
 * backing out while it is open broadcasts ACTION_MODIFY_EMAIL and closes the screen. newEmail is
 * set in submitEmail and read later by sendEmail, so a passed check always uses the last submitted
 * value.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.ui.self.dialog.SendEmailDialog;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.LinkedHashMap;

/**
 * 修改绑定邮箱
 */
public class ModifyEmailActivity extends ImmesionThemeActivity {
    ModifyEmailActivity activity;

    BackTitleSaveTopbar topbar;

    String oldEmail;
    EditText emailEdit;
    String newEmail;

    public  static final String ACTION_MODIFY_EMAIL="MODIFY_EMAIL";

    public static void start(Context context,String email) {
        Intent intent = new Intent(context, ModifyEmailActivity.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName="修改/未绑定邮箱";
        activity = this;
        setContentView(R.layout.activity_modifyemail);
        readEmailExtra();
        initViews();
        registerResultReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The verification dialog is dismissed so it does not outlive the activity. The receiver
        // removal below swallows the error raised when it is not registered.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        try {
            unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            //ignore, might be not registered
        }
    }

    private void readEmailExtra(){
        Intent intent = getIntent();
        oldEmail = intent.getStringExtra("email");
    }

    private void initViews() {
        topbar=(BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(activity, new BackTitleSaveTopbar.SaveListener() {

            @Override
            public void onSave() {
                submitEmail();
            }
        });

        emailEdit = (EditText) findViewById(R.id.email);
        emailEdit.setText(TextStyleUtils.maskEmail(oldEmail));
    }

    private void submitEmail(){
        // Repeated quick taps are dropped.
        if(CommonUtils.isFastClick()){
            return;
        }

        newEmail = emailEdit.getText().toString().trim();
        if(!CommonUtils.isNotEmpty(newEmail)){
            CommonUtils.showToast(activity, getString(R.string.no_email_bang));
            return;
        }

        // The field starts with the masked address, so leaving it untouched, or typing the old
        // address, counts as no change. In that case the screen just closes without any request.
        if(newEmail.equals(TextStyleUtils.maskEmail(oldEmail)) || newEmail.equals(oldEmail)){
            finish();
        } else {
            showSlideCheck();
        }
    }

    private SlideCheckDialog slideCheckDialog;

    private void showSlideCheck() {
        // Any earlier check dialog is dismissed first so only one is open.
        if(slideCheckDialog != null){
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }

        // The receiver below acts only on success broadcasts whose input_type equals this same
        // ACTION_MODIFY_EMAIL.
        slideCheckDialog = new SlideCheckDialog(activity, ACTION_MODIFY_EMAIL);
        slideCheckDialog.show();
    }

    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act=intent.getAction();
            // An empty or null action is ignored before the switch.
            if(!CommonUtils.isNotEmpty(act)){
                return;
            }

            switch(act){
                case "IMG_CHECK_SUCCESS":	//图片验证通过
                    String inputType = intent.getStringExtra("input_type");
                    if(ACTION_MODIFY_EMAIL.equals(inputType)){
                        sendEmail();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SendEmailDialog verifyDialog;

    private void registerResultReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, intentFilter);
        }
    }

    private void sendEmail(){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", newEmail);

        String email_setting_url = ApiEndpoints.emailSettingUrl();
        String url = ApiEndpoints.appendUserParams(activity, email_setting_url);

        OkDownloader.DownloadCallback downloadCallback = new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                // A null result, an empty error or any error other than "0" is a failure. The
                // server's msg is shown when present; otherwise nothing is shown.
                if (resultBean == null || !CommonUtils.isNotEmpty(resultBean.getError()) ||
                        !resultBean.getError().equals("0")) {
                    if(resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())){
                        CommonUtils.showToast(activity, resultBean.getMsg());
                    }

                    return;
                }

                verifyDialog = new SendEmailDialog(activity, newEmail, 1);
                verifyDialog.show();
            }

            @Override
            public void onError(Exception e) {
                // A network failure shows the exception's message, or a fixed retry text when
                // there is none.
                String msg = (e != null && CommonUtils.isNotEmpty(e.getMessage())) ? e.getMessage() : "网络错误，请重试";
                CommonUtils.showToast(activity, msg);
            }
        };

        requestWithParams(url, downloadCallback, params);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Only when a verification dialog is open is it also
        // dismissed, with the change broadcast and the screen finished.
        super.onBackPressed();
        if(verifyDialog != null){
            verifyDialog.dismiss();
            verifyDialog = null;
            finishWithBroadcast();
        }
    }

    public void finishWithBroadcast(){
        // The broadcast carries no extras; its action is the same string that tags the slide
        // check.
        Intent intent = new Intent(ACTION_MODIFY_EMAIL);
        sendBroadcast(intent);

        finish();
    }
}
