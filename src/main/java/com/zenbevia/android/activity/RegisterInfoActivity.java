/*
 * Collects a password, its confirmation and a nickname, then registers the account by one of two
 * routes: a direct request for email or mobile sign-up, or LoginRequests.bindThirdAccount for a
 * third-party sign-in. onCreate reads the intent extras into fields before initViews runs, because
 * initViews uses isEmail and account. submitRegister checks the inputs locally and asks
 * LoginRequests.checkUsername; only a true answer sends the request. The answer comes back to
 * loginCallback on the direct route or registerCallback on the third-party route. Both treat error
 * "2" the same way: they open RegisterWaitActiveActivity with the account, then finish the earlier
 * login and SMS screens and this one.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.Response;
import com.zenbevia.android.bean.gson.login.LoginResultBean;
import com.zenbevia.android.databinding.RegisterInfoActivityBinding;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import stack.ActivityStack;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterInfoActivity extends ImmesionThemeActivity {

    /**
     * Assigned in onCreate; the callbacks, listeners and public handlers all read it, so none of
     * them may run before setContentView.
     */
    private RegisterInfoActivityBinding binding;

    /**
     * Chooses the third-party route in submitRegister; set from the isthird extra.
     */
    private boolean isThird = false;
    /**
     * Left null when type is not 4, 5 or 6, because the switch in readIntentExtras has no default.
     */
    private String thirdPartyUrl;
    private String token;
    private String username;
    private String avatar;
    private String connectId;
    /**
     * Passed to LoginRequests with each login result; it comes from the type extra on the
     * third-party route or is derived from isEmail on the plain route.
     */
    private int type;
    /**
     * captchaCode feeds SlideCheckParams on email sign-up, and code is sent as the SMS code on
     * mobile sign-up; account is the email or mobile number and is also handed to the wait screen.
     */
    private String unionId, captchaCode, account, code;
    private boolean isEmail;

    /**
     * Callback for the plain email/mobile register request. LoginRequests handles the result first.
     * The response is then parsed again only to catch error "2", which opens the activation wait
     * screen and closes the earlier login and SMS screens.
     */
    private final OkDownloader.DownloadCallback loginCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String result) {
            // The loading view is hidden first so it closes even when handling throws; the catch
            // below routes any exception to onError, which also makes the button clickable again.
            try {
                binding.loading.hide();

                // Runs for every response, including error "2"; the second parse below only adds
                // the navigation to the wait screen.
                LoginRequests.handleLoginResult(currentActivity, binding.shadowLayout, result, type);
                LoginResultBean loginResultBean = new Gson().fromJson(result, LoginResultBean.class);
                // Gson returns null for an empty body, so an empty response ends here after
                // handleLoginResult.
                if (loginResultBean == null) return;
                if ("2".equals(loginResultBean.getError())) {
                    RegisterWaitActiveActivity.start(currentActivity, account);
                    // Finishing these screens keeps Back on the wait screen from returning into
                    // the finished sign-up flow.
                    ActivityStack.finishActivity(LoginIdActivity.class);
                    ActivityStack.finishActivity(LoginIdBindActivity.class);
                    ActivityStack.finishActivity(SmsCodeActivity.class);
                    currentActivity.finish();
                }

            } catch (Exception e) {
                onError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            // Calls the base handling first, then restores the loading view and the submit button
            // that submitRegister disabled.
            super.onError(e);
            binding.loading.hide();
            binding.shadowLayout.setClickable(true);
        }
    };

    /**
     * Callback for the third-party register request sent by LoginRequests.bindThirdAccount.
     */
    private final OkDownloader.DownloadCallback registerCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            super.onFinished(result);
            binding.loading.hide();

            // The third-party route handles its result locally instead of through
            // LoginRequests.handleLoginResult.
            handleRegisterResult(binding.shadowLayout, result, currentActivity);
        }

        @Override
        public void onError(Exception ex) {
            // Only restores the UI; this override does not call the base handling, so no message
            // is produced here.
            binding.loading.hide();
            binding.shadowLayout.setClickable(true);
        }
    };

    /**
     * Holds the latest answer from LoginRequests.checkUsername.
     */
    private boolean usernameChecked = false;

    /**
     * Error "0" with a non-empty auth logs the user in, after first firing bindUid with the
     * returned uid. Error "2" opens the wait screen. Any other result, including "0" with an empty
     * auth, shows the server message when there is one. A null error code or null data throws, and
     * that ends in the generic failure toast.
     */
    private void handleRegisterResult(View button, String result, BaseActivity activity) {
        Logger.logMessage("result：" + result);
        // The button is re-enabled before parsing, so it is usable again whatever the outcome.
        if(button != null) {
            button.setClickable(true);
        }

        try {
            LoginResultBean loginResultBean = new Gson().fromJson(result, LoginResultBean.class);
            if (loginResultBean == null) return;

            if (loginResultBean.getError().equals("0") && CommonUtils.isNotEmpty(loginResultBean.getData().getAuth())) {
                bindUid(loginResultBean.getData().getUid());
                LoginRequests.onLoginSuccess(activity, loginResultBean.getData(), type);
            } else if ("2".equals(loginResultBean.getError())) {
                RegisterWaitActiveActivity.start(currentActivity, account);
                ActivityStack.finishActivity(LoginIdActivity.class);
                ActivityStack.finishActivity(LoginIdBindActivity.class);
                ActivityStack.finishActivity(SmsCodeActivity.class);
                currentActivity.finish();
            } else {
                if (CommonUtils.isNotEmpty(loginResultBean.getMsg()))
                    CommonUtils.showToast(activity, loginResultBean.getMsg());
            }
        } catch (Exception e) {
            CommonUtils.showToast(activity, "注册异常！");
        }
    }

    /**
     * Must run before initViews and before any submit, because every field used later is filled
     * here from the extras that startThirdParty or startRegister wrote.
     */
    private void readIntentExtras() {
        isThird = getIntent().getBooleanExtra("isthird", false);
        if (isThird) {
            type = getIntent().getIntExtra("type", 0);
            switch (type) {
                case 4:
                    thirdPartyUrl = ApiEndpoints.qqConnectUrl();
                    break;
                case 5:
                    thirdPartyUrl = ApiEndpoints.weixinConnectUrl();
                    break;
                case 6:
                    thirdPartyUrl = ApiEndpoints.weiboConnectUrl();
                    break;
            }
            // These keys must match the ones written in startThirdParty; a missing key leaves its
            // field null.
            token = getIntent().getStringExtra("token");
            connectId = getIntent().getStringExtra("connectid");
            username = getIntent().getStringExtra("username");
            avatar = getIntent().getStringExtra("avatar");
            unionId = getIntent().getStringExtra("unionid");
            isEmail = getIntent().getBooleanExtra("isEmail", false);
            code = getIntent().getStringExtra("code");
            captchaCode = getIntent().getStringExtra("clicaptcha_code");
            account = getIntent().getStringExtra("account");
        } else {
            // The plain route reads only account, isEmail, code and captcha, so token, connectId,
            // avatar and unionId stay null.
            account = getIntent().getStringExtra("account");
            isEmail = getIntent().getBooleanExtra("isEmail", false);
            // Plain registration has no type extra. Here it becomes 2 for email and 12 for mobile,
            // and loginCallback passes it to LoginRequests.handleLoginResult.
            type = isEmail ? 2 : 12;
            code = getIntent().getStringExtra("code");
            captchaCode = getIntent().getStringExtra("clicaptcha_code");
        }
    }

    /**
     * Sets the description text by isEmail and wires the clear icons: imageTwo, imageThree and
     * imageFour show only while their field has focus and is not empty. Text watchers and focus
     * listeners are both needed because either typing or a change of focus can alter that
     * condition.
     */
    private void initViews() {
        if (isEmail) {
            binding.description.setText("邮箱" + account + "注册新用户，完善登录密码和昵称");
        } else {
            binding.description.setText("手机" + account + "注册新用户，完善登录密码和昵称");
        }
        // The request is asynchronous; if the user types a nickname before it returns, the
        // suggested name overwrites it.
        loadSuggestedUsername();
        binding.inPassword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (binding.inPassword1.hasFocus() && CommonUtils.isNotEmpty(s.toString())) {
                        binding.imageTwo.setVisibility(View.VISIBLE);
                    } else {
                        binding.imageTwo.setVisibility(View.GONE);
                    }
                } else {
                    binding.imageTwo.setVisibility(View.GONE);
                }
            }
        });

        binding.inPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (CommonUtils.isNotEmpty(s.toString())) {
                        if (binding.inPassword2.hasFocus() && CommonUtils.isNotEmpty(s.toString())) {
                            binding.imageThree.setVisibility(View.VISIBLE);
                        } else {
                            binding.imageThree.setVisibility(View.GONE);
                        }
                    } else {
                        binding.imageThree.setVisibility(View.GONE);
                    }

                }
            }
        });
        binding.inNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (binding.inNickName.hasFocus() && CommonUtils.isNotEmpty(s.toString())) {
                        binding.imageFour.setVisibility(View.VISIBLE);
                    } else {
                        binding.imageFour.setVisibility(View.GONE);
                    }

                } else {
                    binding.imageFour.setVisibility(View.GONE);
                }
            }
        });
        // Typing alone cannot hide the icon when focus moves away, so the focus listeners apply
        // the same rule on focus changes.
        binding.inPassword1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && CommonUtils.isNotEmpty(binding.inPassword1.getText().toString())) {
                    binding.imageTwo.setVisibility(View.VISIBLE);
                } else {
                    binding.imageTwo.setVisibility(View.GONE);
                }
            }
        });
        binding.inPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && CommonUtils.isNotEmpty(binding.inPassword2.getText().toString())) {
                    binding.imageThree.setVisibility(View.VISIBLE);
                } else {
                    binding.imageThree.setVisibility(View.GONE);
                }
            }
        });
        binding.inNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && CommonUtils.isNotEmpty(binding.inNickName.getText().toString())) {
                    binding.imageFour.setVisibility(View.VISIBLE);
                } else {
                    binding.imageFour.setVisibility(View.GONE);
                }
            }
        });
        // Sets the layout's activity variable to this screen, which is how the layout reaches the
        // public handlers below.
        binding.setActivity(this);
    }

    /**
     * Writes isthird as true together with the third-party extras; readIntentExtras reads them
     * back under the same keys.
     */
    public static void startThirdParty(BaseActivity comingActivity, int type, String token, String connectId, String unionId, String username, String avatar, boolean isEmail, String account, String code, String captchaCode) {
        Intent intent = new Intent(comingActivity, RegisterInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("token", token);
        intent.putExtra("connectid", connectId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("username", username);
        intent.putExtra("isthird", true);
        intent.putExtra("unionid", unionId);
        intent.putExtra("isEmail", isEmail);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        intent.putExtra("clicaptcha_code", captchaCode);

        comingActivity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * No type extra is written here; readIntentExtras derives it from isEmail.
     */
    public static void startRegister(BaseActivity comingActivity, boolean isEmail, String account, String code, String captchaCode) {
        Intent intent = new Intent(comingActivity, RegisterInfoActivity.class);
        intent.putExtra("isEmail", isEmail);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        intent.putExtra("clicaptcha_code", captchaCode);
        intent.putExtra("isthird", false);

        comingActivity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Fires a cached request with the uid appended and ignores both the result and any error, so a
     * failure never blocks the login that follows.
     */
    private void bindUid(String uid) {

        String url = ApiEndpoints.uploadAvatarUrl() + "&uid=" + uid;
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
            }

            @Override
            public void onError(Exception ex) {

            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, and both inputs are trimmed first. For
     * example, "abc12" entered twice passes the empty and equality checks but fails the minimum
     * length of 6. A nickname must be 2 to 20 characters, so "a" is rejected.
     */
    public void submitRegister() {
        String password1 = binding.inPassword1.getText().toString().trim();
        String password2 = binding.inPassword2.getText().toString().trim();
        String username = binding.inNickName.getText().toString().trim();

        if (!CommonUtils.isNotEmpty(password1)) {
            CommonUtils.showToast(currentActivity, getString(R.string.input_password));
            return;
        }
        if (!CommonUtils.isNotEmpty(password2)) {
            CommonUtils.showToast(currentActivity, getString(R.string.input_password2));
            return;
        }
        if (!password1.equals(password2)) {
            CommonUtils.showToast(currentActivity, getString(R.string.input_samepassword));
            return;
        }
        if (password1.length() < 6) {
            CommonUtils.showToast(currentActivity, getString(R.string.limit_password));
            return;
        }

        if (!CommonUtils.isNotEmpty(username)) {
            CommonUtils.showToast(currentActivity, getString(R.string.input_username));
            return;
        }
        if (username.length() < 2 || username.length() > 20) {
            CommonUtils.showToast(currentActivity, getString(R.string.limit_username));
            return;
        }

        //检测用户名是否存在
        binding.loading.show("正在注册");
        // The loading view shown above is hidden on every branch except the two request paths,
        // where the callbacks hide it.
        LoginRequests.checkUsername(currentActivity, binding.inNickName, username, new LoginRequests.UsernameCheckListener() {
            @Override
            public void onCheck(boolean result) {//true 可用 false 不可用
                usernameChecked = result;
                if (result) {
                    if (isThird) {
                        // username here is the trimmed nickname local, which hides the field of
                        // the same name from the intent.
                        if (CommonUtils.isNotEmpty(token) && CommonUtils.isNotEmpty(connectId) && CommonUtils.isNotEmpty(avatar) && CommonUtils.isNotEmpty(username)) {
                            // The response goes to registerCallback, which passes it to
                            // handleRegisterResult.
                            LoginRequests.bindThirdAccount(currentActivity, binding.shadowLayout, thirdPartyUrl, token, connectId, unionId, username, password1, avatar, registerCallback, captchaCode, account, code);
                        } else {
                            binding.loading.hide();
                            CommonUtils.showToast(currentActivity, getString(R.string.error_thirdinfo));
                        }
                    } else {
                        //通过手机号或者邮箱注册
                        binding.shadowLayout.setClickable(false);
                        // An email sign-up sends the address with the slide-check parameters; a
                        // mobile sign-up sends the number with its SMS code.
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        if (isEmail) {
                            params.put("email", account);
                            SlideCheckParams.putCheckParams(params, captchaCode);
                        } else {
                            params.put("mobile", account);
                            params.put("code", code);
                        }
                        params.put("password", password1);
                        params.put("username", username);
                        params.put("from", "android");
                        // 日志中不输出密码
                        LinkedHashMap<String, String> loggedParams = new LinkedHashMap<>(params);
                        loggedParams.remove("password");
                        Logger.logMessage(new Gson().toJson(loggedParams));

                        binding.shadowLayout.setClickable(false);
                        // NO_CACHE makes each submit reach the server; the result arrives in
                        // loginCallback.
                        currentActivity.retryRequest(ApiEndpoints.appendUserParams(currentActivity, ApiEndpoints.checkRegisterUrl()), loginCallback, params, CacheMode.NO_CACHE);
                    }
                } else {
                    binding.loading.hide();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws under a transparent status bar with dark status-bar icons, so the content needs
        // the top padding set below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding = DataBindingUtil.setContentView(currentActivity, R.layout.activity_register_info);
        // Posted so the padding is applied after the view is attached, moving the content below
        // the status bar.
        binding.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        readIntentExtras();
        initViews();
    }

    /**
     * Fills the nickname only when the response parses, has error 0, has data and has a non-empty
     * username; otherwise the field is left as it is.
     */
    private void loadSuggestedUsername() {
        requestCached(ApiEndpoints.appendUserParams(currentActivity, ApiEndpoints.usernameLoginUrl()), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) {
                Logger.logMessage(result);
                try {
                    // TypeToken keeps the generic Map type, so the data parses into a map and not
                    // a raw object.
                    Response<Map<String, String>> response = new Gson().fromJson(result, new TypeToken<Response<Map<String, String>>>() {
                    }.getType());
                    if (response == null || response.getError() != 0 || response.getData() == null
                            || !CommonUtils.isNotEmpty(response.getData().get("username")))
                        return;

                    binding.inNickName.setText(response.getData().get("username"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Closes this screen with the slide-out animation that matches the slide-in used by both start
     * methods.
     */
    public void dismissWithAnimation() {
        finishWithExitAnim(R.anim.out_from_bottom);
    }

    public void clearUsername() {
        binding.inNickName.setText("");
    }

    public void clearPassword() {
        binding.inPassword1.setText("");
    }

    public void clearConfirmPassword() {
        binding.inPassword2.setText("");
    }

}
