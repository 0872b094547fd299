/*
 * Sets or changes the account password. On create the form stays hidden while loadPasswordState
 * asks the server for the password state. A reply with error "0" and state "0" sets hasPassword,
 * which switches the screen to set mode: the old-password row is hidden and the fields are
 * relabelled. A failed state request closes the screen. Saving runs a fixed chain of checks, posts
 * the passwords, sending the old one only when hasPassword is false, and closes on error "0".
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheMode;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyPasswordActivity extends ImmesionThemeActivity {

    ModifyPasswordActivity activity;

    BackTitleSaveTopbar topbar;
    EditText            oldPasswordInput, newPasswordInput, rePasswordInput;
    private View        mainLayout, pastLayout;
    /**
     * Written only by loadPasswordState; true means set mode, where no old password is asked for
     * or sent.
     */
    private boolean     hasPassword;
    private TextView    tipPassword, tipRePassword;

    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(activity, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void onSave() {

                String oldPassword = oldPasswordInput.getText().toString();
                String newPassword = newPasswordInput.getText().toString();
                String repassword = rePasswordInput.getText().toString();


                // Checks run in order and stop at the first failure: old password (only when
                // hasPassword is false), then new, repeat, match, and finally length.
                if (!hasPassword && (!CommonUtils.isNotEmpty(oldPassword))) {
                    CommonUtils.showToast(activity, getString(R.string.no_oldpassword));
                    return;
                } else if (!CommonUtils.isNotEmpty(newPassword)) {
                    CommonUtils.showToast(activity, getString(R.string.no_password));
                    return;
                } else if (!CommonUtils.isNotEmpty(repassword)) {
                    CommonUtils.showToast(activity, getString(R.string.no_password2));
                    return;
                } else if (!newPassword.equals(repassword)) {
                    CommonUtils.showToast(activity, getString(R.string.no_samepassword));
                    return;
                } else if ((hasPassword == false && oldPassword.length() < 6) || newPassword.length()
                        < 6 || repassword.length()
                        < 6) {
                    CommonUtils.showToast(activity, getString(R.string.limit_password));
                    return;
                }

                String requestUrl = ApiEndpoints.appendUserParams(activity, ApiEndpoints.passwordSettingUrl());
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                // The old password goes out as "password" only outside set mode; in set mode it is
                // neither validated nor sent.
                if (!hasPassword) {
                    params.put("password", oldPassword);
                }
                params.put("newpassword", newPassword);
                params.put("repassword", repassword);

                // Both callback paths below re-enable the button, so a failed save can be retried.
                topbar.setSaveClickable(false);
                retryRequest(requestUrl, new DownloadCallback() {
                    @Override
                    public void onError(Exception e) {
                        topbar.setSaveClickable(true);
                        // The toast's leading verb follows hasPassword, matching the set or change
                        // title.
                        CommonUtils.showToast(activity, (hasPassword ? "设置" : "修改") + "密码失败~");
                    }

                    @Override
                    public void onFinished(String result) throws Exception {
                        topbar.setSaveClickable(true);
                        // Success needs a non-null bean with error "0". Otherwise a non-empty msg
                        // is shown, and a null bean or an empty msg shows nothing.
                        ResultBean bean = new Gson().fromJson(result, ResultBean.class);
                        if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            CommonUtils.showToast(activity, (hasPassword ? "设置" : "修改") + "密码成功");
                            finish();
                        } else if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                            CommonUtils.showToast(activity, bean.getMsg());
                        }
                    }
                }, params, CacheMode.NO_CACHE);
            }
        });

        oldPasswordInput = (EditText) findViewById(R.id.p1);
        newPasswordInput = (EditText) findViewById(R.id.p2);
        rePasswordInput = (EditText) findViewById(R.id.p3);
        // Caps all three fields at 20 characters, the upper end of the 6-to-20 range the save
        // check enforces.
        CommonUtils.setMaxLength(oldPasswordInput, 20);
        CommonUtils.setMaxLength(newPasswordInput, 20);
        CommonUtils.setMaxLength(rePasswordInput, 20);

        mainLayout = findViewById(R.id.mainlayout);
        // The form stays hidden until loadPasswordState knows hasPassword. If that request fails,
        // onError shows a toast and closes the screen.
        mainLayout.setVisibility(View.GONE);

        // Holds the old-password row; hidden in set mode.
        pastLayout = findViewById(R.id.pastlayout);
        tipPassword = (TextView) findViewById(R.id.tip_p2);
        tipRePassword = (TextView) findViewById(R.id.tip_p3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_modifypassword);
        initViews();
        // Runs after initViews because its callback shows mainLayout and may relabel the views
        // found there.
        loadPasswordState();
        pageName = "修改密码";
    }

    public static final void start(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    private void loadPasswordState() {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.checkPasswordUrl());
        requestCached(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Logger.logMessage("result:"+result);
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                String error = jsonObject.optString("error");
                String state = jsonObject.optString("state");
                // Example: {"error":"0","state":"0"} gives true (set mode). A state of "1" or any
                // error other than "0" gives false, and optString makes a missing key count as not
                // "0".
                hasPassword = "0".equals(error) && "0".equals(state);
                // The form is shown for any parsed reply; only set mode changes the title, hides
                // pastLayout and swaps the labels and hints.
                mainLayout.setVisibility(View.VISIBLE);
                if (hasPassword) {
                    topbar.setTitle("设置密码");
                    pastLayout.setVisibility(View.GONE);
                    tipPassword.setText("设置密码：");
                    tipRePassword.setText("重复密码：");
                    newPasswordInput.setHint("由6-20位数字，字母或符号组成");
                    rePasswordInput.setHint("请重复一遍密码");
                }
            }

            @Override
            public void onError(Exception e) {
                // Without a known state the form cannot be configured, so the screen closes.
                CommonUtils.showToast(activity, "获取密码状态失败~");
                finish();
            }
        });
    }




}
