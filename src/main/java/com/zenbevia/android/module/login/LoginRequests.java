/*
 * Wraps the account-related network requests for login, registration and logout. The availability
 * checks for account, email, mobile and username build GET URLs with URL-encoded input and go
 * through requestCached. Login, SMS, token, third-party login and binding requests post a
 * LinkedHashMap of form fields through retryRequest with NO_CACHE. handleLoginResult and
 * handleThirdLoginResponse parse login replies and, on success, call onLoginSuccess. That method
 * saves the user, loads account info, then broadcasts LOGIN_SUCCESS, finishes the activity and
 * closes the login activities. Several methods disable the clicked view before sending, and the
 * reply handlers re-enable it.
 */
package com.zenbevia.android.module.login;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;
import android.content.Intent;
import com.google.gson.Gson;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.LoginIdActivity;
import com.zenbevia.android.activity.LoginIdBindActivity;
import com.zenbevia.android.activity.RegisteActivity;
import com.zenbevia.android.activity.RegisterInfoActivity;
import com.zenbevia.android.activity.SetAccountActivity;
import com.zenbevia.android.activity.SmsCodeActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.login.LoginResultBean;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.DeviceInfo;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.zenbevia.android.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;
import app.db.UserSession;
import stack.ActivityStack;
import com.lzy.okgo.cache.CacheMode;
import java.util.LinkedHashMap;

/**
 * 登录相关网络请求统一处理类
 * <p>
 * Each check shows a toast and sends no request when its input is empty. In that case the listener
 * or callback is never invoked.
 */
public class LoginRequests {
    /**
     * onCheck(true) means the server answered with error "0". It is called only when a reply
     * arrives, never on a network failure.
     */
    public interface UsernameCheckListener {
        void onCheck(boolean isAvailable);
    }

    /**
     * The argument is false only when the reply has error "0" and data.code "0". A missing data
     * object or any other code gives true.
     */
    public interface AccountCheckListener {
        void onAccountChecked(boolean isFreshFromOldSystem);
    }

    /**
     * When error is not "0", only a toast is shown (and only if msg is non-empty), so the listener
     * is not called. A network failure also bypasses the listener.
     */
    public static void checkAccountExists(BaseActivity activity, String account, AccountCheckListener l) {
        if (!CommonUtils.isNotEmpty(account)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_account));
        } else {
            // The account is URL-encoded before it is appended.
            String urlCheckAccount = ApiEndpoints.checkAccountUrl() + "&account=" + Uri.encode(account);
            activity.requestCached(urlCheckAccount, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception ex) {
                    // The loading indicator is hidden on failure. On success it is left to the
                    // caller.
                    CommonUtils.hideLoading(activity);
                    CommonUtils.showToast(activity, activity.getString(R.string.check_account) + activity.getString(R.string.dataerror));
                }

                @Override
                public void onFinished(String result) throws Exception {
                    // The cast assumes the body is a JSON object; anything else throws out of
                    // onFinished.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("msg");
                    if ("0".equals(error)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            String code = jsonData.optString("code");
                            // optString returns "" rather than null for a missing key, so an
                            // absent code takes the else branch and reports true.
                            if (code != null && code.equals("0")) {
                                l.onAccountChecked(false);
                            } else {
                                l.onAccountChecked(true);
                            }
                        } else {
                            l.onAccountChecked(true);
                        }
                    } else {
                        if (CommonUtils.isNotEmpty(msg)) {
                            CommonUtils.showToast(activity, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * uid 0 means no uid parameter is added to the URL.
     */
    public static void checkEmail(BaseActivity activity, String email, OkDownloader.DownloadCallback callback) {
        sendEmailCheck(activity, email, 0, callback);
    }

    /**
     * The callback receives the raw reply with no interpretation, including error replies. A uid
     * is appended only when it is non-zero.
     */
    public static void sendEmailCheck(BaseActivity activity, String email, int uid, OkDownloader.DownloadCallback callback) {
        if (!CommonUtils.isNotEmpty(email)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_email));
        } else {
            String urlCheckEmail = ApiEndpoints.checkEmailUrl() + "&email=" + Uri.encode(email);
            if (uid != 0) {
                urlCheckEmail += "&uid=" + uid;
            }
            activity.requestCached(urlCheckEmail, callback);
        }
    }

    /**
     * Delegates with uid 0, so no uid parameter is sent.
     */
    public static void checkMobile(BaseActivity activity, View view, String mobile, OkDownloader.DownloadCallback callback) {
        requestMobileCheck(activity, view, mobile, 0, callback);
    }

    /**
     * This is a local check only. null returns false without a toast. The length is tested before
     * the pattern so each failure gets its own message: "1" plus ten digits passes, while an
     * 11-character string containing a letter fails the pattern.
     */
    public static boolean isValidMobile(Context context, String mobile) {
        if (null == mobile)
            return false;
        if (11 != mobile.length()) {
            CommonUtils.showToast(context, "请输入11位手机号码");
            return false;
        }
        if (!mobile.matches("^(1)\\d{10}$")) {
            CommonUtils.showToast(context, "请输入正确手机号码");
            return false;
        }
        return true;
    }

    /**
     * The view is disabled only after the empty check passes, and both reply paths re-enable it.
     * view and callback must be non-null.
     */
    public static void requestMobileCheck(BaseActivity activity, View view, String mobile, int uid, OkDownloader.DownloadCallback callback) {
        if (!CommonUtils.isNotEmpty(mobile)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_mobile));
        } else {
            view.setClickable(false);
            String urlCheckMobile = ApiEndpoints.checkMobileUrl() + "&mobile=" + Uri.encode(mobile);
            if (uid != 0) {
                urlCheckMobile += "&uid=" + uid;
            }
            activity.requestCached(urlCheckMobile, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception ex) {
                    view.setClickable(true);
                    callback.onError(ex);
                }

                @Override
                public void onFinished(String result) throws Exception {
                    view.setClickable(true);
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("msg");
                    // Only error "0" passes the raw result through. Any other code becomes onError
                    // carrying msg, plus a toast. The callback's onError therefore fires for both
                    // network failures and server rejections.
                    if (error.equals("0")) {
                        callback.onFinished(result);
                    } else {
                        callback.onError(new Exception(msg));
                        CommonUtils.showToast(activity, msg);
                    }
                }
            });
        }
    }

    public static void checkUsername(BaseActivity activity, View view, String username, UsernameCheckListener l) {
        requestUsernameCheck(activity, view, username, 0, l);
    }

    /**
     * A network failure hides the loading indicator and shows a toast, but does not call the
     * listener.
     */
    public static void requestUsernameCheck(BaseActivity activity, View view, String username, int uid, UsernameCheckListener l) {
        if (!CommonUtils.isNotEmpty(username)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_username));
        } else {
            String urlCheckUsername = ApiEndpoints.checkUsernameUrl() + "&username=" + Uri.encode(username);
            if (uid != 0) {
                urlCheckUsername += "&uid=" + uid;
            }
            activity.requestCached(urlCheckUsername, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception ex) {
                    CommonUtils.hideLoading(activity);
                    CommonUtils.showToast(activity, activity.getString(R.string.dataerror));
                }

                @Override
                public void onFinished(String result) throws Exception {
                    Logger.logMessage("result:" + result);
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("msg");
                    // Success leaves the loading indicator to the listener. Only the failure path
                    // hides it here.
                    if (error.equals("0")) {
                        l.onCheck(true);
                    } else {
                        l.onCheck(false);
                        CommonUtils.hideLoading(activity);
                        CommonUtils.showToast(activity, msg);
                    }
                }
            });
        }
    }


    /**
     * checkRegisterInput uses TYPE_MOBILE and TYPE_EMAIL to choose the empty-account prompt.
     */
    public static final int TYPE_MOBILE = 10;       // 手机号
    public static final int TYPE_EMAIL = 11;        // 邮箱
    public static final int TYPE_ACCOUNT = 12;
    public static final int TYPE_USERNAME = 13;

    /**
     * checkLoginInput and loginWithAccount compare the login type against this value to decide
     * whether a verify code is required and whether slide-check parameters are added.
     */
    public static final int TYPE_VERIFY_CODE = 20;  // 需要验证码
    public static final int TYPE_SLIDE_CHECK = 21;

    public static final String EMAIL_NEED_MASK = "EMAIL_NEED_MASK";

    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;

    // ================ Action 常量 ================

    public static final String LOGIN_SUCCESS_ACTION = "LOGIN_SUCCESS";
    /**
     * logout broadcasts this action after the session is cleared.
     */
    public static final String USER_EXIST_ACTION = "USER_EXIST";

    // ================ 核心登录流程 ================

    /**
     * 登录成功后的处理：保存用户信息、加载账户信息、关闭页面
     */
    public static void onLoginSuccess(final BaseActivity activity, final UserBean userBean, final int loginWay) {
        // The login way and the user are stored before the analytics sign-in and the account
        // request start.
        SettingSp sp = new SettingSp(activity);
        sp.setLoginWay(loginWay);
        UserSession.saveUser(activity, userBean);

        // The analytics profile id is the uid. Profile sign-in is skipped when the uid is empty.
        String uid = userBean.getUid();
        if (CommonUtils.isNotEmpty(uid)) {
            MobclickAgent.onProfileSignIn(uid);
        }

        // The broadcast, finish and closing of login activities all run inside this callback, so
        // they happen only after account info is delivered.
        activity.loadAccountInfo(new BaseActivity.AccountInfoCallback() {
            @Override
            public void onAccountInfoLoaded(AccountInfoBean accountInfoBean) {
                activity.sendBroadcast(new Intent(LOGIN_SUCCESS_ACTION));
                // The current activity is finished first. closeLoginActivities then finishes the
                // remaining login screens by class and starts the download task on the top
                // activity.
                activity.finish();
                closeLoginActivities();
            }
        });
    }

    /**
     * 处理普通登录结果
     */
    public static void handleLoginResult(BaseActivity activity, View clickView, String result, int loginWay) {
        // The view is re-enabled before parsing, so it stays usable even when the reply is null or
        // not a success.
        if (clickView != null) {
            clickView.setClickable(true);
        }

        // Gson returns null for empty input, which is handled below. Malformed JSON throws, and
        // this method does not catch it.
        LoginResultBean loginResultBean = new Gson().fromJson(result, LoginResultBean.class);
        if (loginResultBean == null) {
            return;
        }

        // Success here requires error "0" and a non-empty auth. handleThirdLoginResponse instead
        // treats "1" as success.
        if (loginResultBean.getError().equals("0") && CommonUtils.isNotEmpty(loginResultBean.getData().getAuth())) {
            onLoginSuccess(activity, loginResultBean.getData(), loginWay);
        } else {
            CommonUtils.showToast(activity, loginResultBean.getMsg());
        }
    }

    /**
     * 处理第三方登录回调结果
     */
    public static void handleThirdLoginResponse(View clickView, String response, BaseActivity activity, DownloadCallback callback, int loginWay) {
        if (clickView != null) {
            clickView.setClickable(true);
        }

        try {
            LoginResultBean bean = new Gson().fromJson(response, LoginResultBean.class);
            if (bean == null) {
                return;
            }

            // Third-party replies count as a login only with error "1", a non-null data object and
            // a non-empty auth.
            if (bean.getError().equals("1") && bean.getData() != null && CommonUtils.isNotEmpty(bean.getData().getAuth())) {
                onLoginSuccess(activity, bean.getData(), loginWay);
            } else {
                if (CommonUtils.isNotEmpty(bean.getMsg())) {
                    CommonUtils.showToast(activity, bean.getMsg());
                }
                // Any other reply reaches the callback as an error carrying the
                // R.string.nobangaccount text, after the server's msg is toasted if present.
                if (callback != null) {
                    callback.onError(new Exception(activity.getString(R.string.nobangaccount)));
                }
            }
        } catch (Exception e) {
            // Both the exception and the raw response are reported to analytics. The callback then
            // gets an error with a fixed message.
            MobclickAgent.reportError(activity, e);
            MobclickAgent.reportError(activity, response);
            if (callback != null) {
                callback.onError(new Exception("\u7b2c\u4e09\u65b9\u767b\u5f55\u63a5\u53e3\u5f02\u5e38\uff01"));
            }
        }
    }

    // ================ 输入验证 ================

    /**
     * 验证登录输入
     */
    public static boolean checkLoginInput(BaseActivity activity, boolean isMobile, int loginType, String account, String password, String verifyCode) {
        // The checks run in order: network, account, password, then the verify code. The code is
        // required only when loginType is TYPE_VERIFY_CODE, so TYPE_SLIDE_CHECK (21) with an empty
        // code returns true. Every failing branch shows a toast and falls through to false.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showToast(activity, activity.getString(R.string.error) + activity.getString(R.string.noNet));
        } else if (!CommonUtils.isNotEmpty(account)) {
            // The empty-account prompt depends on isMobile.
            int resId = isMobile ? R.string.input_account : R.string.input_username;
            CommonUtils.showToast(activity, activity.getString(resId));
        } else if (!CommonUtils.isNotEmpty(password)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_password));
        } else if (loginType != TYPE_VERIFY_CODE || CommonUtils.isNotEmpty(verifyCode)) {
            return true;
        } else {
            CommonUtils.showToast(activity, activity.getString(R.string.input_code));
        }
        return false;
    }

    /**
     * 验证注册输入
     */
    public static boolean checkRegisterInput(BaseActivity activity, View clickView, int registerType, String account, String password, String password2, String username, String code) {
        // errorMsg is set only by the network and account branches. The later branches show their
        // toasts directly.
        String errorMsg = null;

        if (!CommonUtils.isNetworkAvailable(activity)) {
            errorMsg = activity.getString(R.string.error) + activity.getString(R.string.noNet);
            CommonUtils.showToast(activity, errorMsg);
        } else if (!CommonUtils.isNotEmpty(account)) {
            // For a registerType other than mobile or email, an empty account shows no toast but
            // still returns false.
            if (registerType == TYPE_MOBILE) {
                errorMsg = activity.getString(R.string.input_mobile);
            } else if (registerType == TYPE_EMAIL) {
                errorMsg = activity.getString(R.string.input_email);
            }
            if (errorMsg != null) {
                CommonUtils.showToast(activity, errorMsg);
            }
        } else if (!CommonUtils.isNotEmpty(password)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_password));
        } else if (!CommonUtils.isNotEmpty(password2)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_password2));
        } else if (!password.equals(password2)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_samepassword));
        } else if (!CommonUtils.isNotEmpty(username)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_username));
        } else if (CommonUtils.isNotEmpty(code)) {
            return true;
        } else {
            CommonUtils.showToast(activity, activity.getString(R.string.input_code));
        }
        return false;
    }

    // ================ 具体登录方式实现 ================

    /**
     * 账号登录（手机号/用户名）
     */
    public static void loginWithAccount(BaseActivity activity, View clickView, boolean isMobile, int verifyType, String account, String password, String verifyParam, DownloadCallback callback) {
        // verifyType serves as the login type, so TYPE_VERIFY_CODE makes the verify parameter
        // mandatory.
        if (!checkLoginInput(activity, isMobile, verifyType, account, password, verifyParam)) {
            return;
        }

        // LinkedHashMap keeps the fields in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("sn", DeviceInfo.getDeviceId(activity));
        params.put("os_version", DeviceInfo.getSystemVersion());
        params.put("model", DeviceInfo.getModel());
        params.put("version", CommonUtils.getVersionName(activity));

        // verifyParam is merged in through SlideCheckParams only for TYPE_VERIFY_CODE. For other
        // types it is ignored.
        if (verifyType == TYPE_VERIFY_CODE) {
            SlideCheckParams.putCheckParams(params, verifyParam);
        }

        params.put("app", "1");
        // The "field" parameter is "mobile" or "username", according to isMobile.
        params.put("field", isMobile ? "mobile" : "username");

        // clickView must be non-null here and stays disabled until a reply handler, such as
        // handleLoginResult, re-enables it.
        clickView.setClickable(false);
        activity.retryRequest(ApiEndpoints.loginCheckUrl(), callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 提交手机号和短信验证码
     */
    public static void submitSmsCode(BaseActivity activity, View clickView, String mobile, String code, DownloadCallback callback) {
        // Only network availability is checked. Empty mobile or code values are posted as given.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showToast(activity, activity.getString(R.string.error) + activity.getString(R.string.noNet));
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        if (clickView != null) {
            // The view is disabled only when supplied. Re-enabling it is left to whoever handles
            // the reply.
            clickView.setClickable(false);
        }

        activity.retryRequest(ApiEndpoints.smsInitUrl(), callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 提交token
     */
    public static void fetchMobileByToken(BaseActivity activity, String token, DownloadCallback callback) {
        // No validation is done here: the token is posted as given and the callback receives the
        // reply.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        activity.retryRequest(ApiEndpoints.getMobileUrl(), callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 提交手机号和token
     */
    public static void verifyMobile(BaseActivity activity, String mobile, String token, DownloadCallback callback) {
        // Both values are posted without validation.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("mobile", mobile);
        activity.retryRequest(ApiEndpoints.verifyMobileUrl(), callback, params, CacheMode.NO_CACHE);
    }

    // ================ 第三方登录 ================

    /**
     * QQ登录
     */
    public static void qqLogin(boolean isReLogin, BaseActivity activity, View clickView, String accessToken, String openId, String expiresIn, String unionId, DownloadCallback callback) {
        // The QQ fields are put without checks, so null or empty values are passed to the request
        // as they are.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("expires_in", expiresIn);
        params.put("unionid", unionId);
        params.put("sn", DeviceInfo.getDeviceId(activity));
        params.put("os_version", DeviceInfo.getSystemVersion());
        params.put("model", DeviceInfo.getModel());
        params.put("version", CommonUtils.getVersionName(activity));

        String url = ApiEndpoints.qqCallbackUrl();
        // When this is not a re-login and a stored user has both a uid and an auth, they are
        // appended to the callback URL. The request then carries the current session.
        UserBean user = UserSession.loadCurrentUser(activity);
        if (!isReLogin && user != null && CommonUtils.isNotEmpty(user.getUid()) && CommonUtils.isNotEmpty(user.getAuth())) {
            url += "&uid=" + user.getUid() + "&auth=" + user.getAuth();
        }

        clickView.setClickable(false);
        activity.retryRequest(url, callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 微信登录
     */
    public static void weixinLogin(boolean isReLogin, BaseActivity activity, String accessToken, String openId, String unionId, String expiresIn, DownloadCallback callback) {
        // accessToken, openId and expiresIn must all be non-empty. unionId may be empty. A failure
        // shows a fixed toast and sends nothing.
        if (!CommonUtils.isNotEmpty(accessToken) || !(CommonUtils.isNotEmpty(openId) & CommonUtils.isNotEmpty(expiresIn))) {
            CommonUtils.showToast(activity, "\u6388\u6743\u4fe1\u606f\u5f02\u5e38\uff0c\u8bf7\u5c1d\u8bd5\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f\uff01");
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("expires_in", expiresIn);
        params.put("unionid", unionId);
        params.put("sn", DeviceInfo.getDeviceId(activity));
        params.put("os_version", DeviceInfo.getSystemVersion());
        params.put("model", DeviceInfo.getModel());
        params.put("version", CommonUtils.getVersionName(activity));

        String url = ApiEndpoints.weixinCallbackUrl();
        UserBean user = UserSession.loadCurrentUser(activity);
        if (!isReLogin && user != null && CommonUtils.isNotEmpty(user.getUid()) && CommonUtils.isNotEmpty(user.getAuth())) {
            url += "&uid=" + user.getUid() + "&auth=" + user.getAuth();
        }

        // This method disables no view, unlike qqLogin and weiboLogin.
        activity.retryRequest(url, callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 微博登录
     */
    public static void weiboLogin(boolean isReLogin, BaseActivity activity, View clickView, Oauth2AccessToken token, DownloadCallback callback) {
        // A null token returns silently, and the callback is never invoked.
        if (token == null) {
            return;
        }

        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("uid", token.getUid());
            params.put("access_token", token.getAccessToken());
            // The expiry time is sent as the decimal string of a long value.
            params.put("expires_in", String.valueOf(token.getExpiresTime()));
            params.put("refresh_token", token.getRefreshToken());
            params.put("sn", DeviceInfo.getDeviceId(activity));
            params.put("os_version", DeviceInfo.getSystemVersion());
            params.put("model", DeviceInfo.getModel());
            params.put("version", CommonUtils.getVersionName(activity));

            String url = ApiEndpoints.weiboCallbackUrl();
            UserBean user = UserSession.loadCurrentUser(activity);
            if (!isReLogin && user != null && CommonUtils.isNotEmpty(user.getUid()) && CommonUtils.isNotEmpty(user.getAuth())) {
                url += "&uid=" + user.getUid() + "&auth=" + user.getAuth();
            }

            clickView.setClickable(false);
            activity.retryRequest(url, callback, params, CacheMode.NO_CACHE);
        } catch (Exception e) {
            // Exceptions are logged and reported, but the callback is not invoked. If the failure
            // happens before setClickable, the view remains clickable.
            e.printStackTrace();
            MobclickAgent.reportError(activity, e);
        }
    }

    // ================ 第三方绑定 ================

    /**
     * 绑定第三方账号
     */
    public static void bindThirdAccount(BaseActivity activity, View clickView, String url, String token, String connectId, String unionId, String username, String password, String avatar, DownloadCallback callback, String verifyToken, String mobile, String code) {
        // Only network availability is checked before building the fields.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showToast(activity, activity.getString(R.string.error) + activity.getString(R.string.noNet));
            return;
        }

        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("token", token);
            params.put("connectid", connectId);
            params.put("username", username);
            params.put("password", password);
            params.put("avatar", avatar);
            params.put("sn", DeviceInfo.getDeviceId(activity));
            params.put("os_version", DeviceInfo.getSystemVersion());
            params.put("model", DeviceInfo.getModel());
            params.put("version", CommonUtils.getVersionName(activity));
            params.put("mobile", mobile);
            params.put("code", code);
            Logger.logMessageWithTag("dy", "mobile:" + mobile);
            // The code value is masked in the log, while mobile and url are logged as given.
            Logger.logMessageWithTag("dy", "code:***");
            Logger.logMessageWithTag("dy", "url:" + url);

            // Slide-check parameters and unionid are added only when non-empty. All earlier fields
            // are put unconditionally.
            if (CommonUtils.isNotEmpty(verifyToken)) {
                SlideCheckParams.putCheckParams(params, verifyToken);
            }

            if (CommonUtils.isNotEmpty(unionId)) {
                params.put("unionid", unionId);
            }

            clickView.setClickable(false);
            activity.retryRequest(url, callback, params, CacheMode.NO_CACHE);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(activity, e);
        }
    }

    // ================ 退出登录 ================

    /**
     * 退出登录
     */
    public static void logout(BaseActivity activity) {
        // reportDeviceInfo builds its URL with appendUserParams before UserSession.logout runs
        // below.
        reportDeviceInfo(activity);
        MobclickAgent.onProfileSignOff();
        UserSession.logout(activity);
        // The cached account info is cleared after the session is logged out and before the
        // broadcast.
        MyApp.setAccountInfo(null);
        activity.sendBroadcast(new Intent(USER_EXIST_ACTION));
    }

    /**
     * 上报设备信息
     */
    private static void reportDeviceInfo(BaseActivity activity) {
        // Only the non-empty device values are sent, so some fields may be missing from the logout
        // request.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String deviceId = DeviceInfo.getDeviceId(activity);
        String systemVersion = DeviceInfo.getSystemVersion();
        String model = DeviceInfo.getModel();
        String versionName = CommonUtils.getVersionName(activity);

        if (CommonUtils.isNotEmpty(deviceId)) {
            params.put("sn", deviceId);
        }
        if (CommonUtils.isNotEmpty(systemVersion)) {
            params.put("os_version", systemVersion);
        }
        if (CommonUtils.isNotEmpty(model)) {
            params.put("model", model);
        }
        if (CommonUtils.isNotEmpty(versionName)) {
            params.put("version", versionName);
        }

        // The request runs in the background with empty callbacks, so its result and any failure
        // are ignored and logout continues.
        activity.retryRequest(ApiEndpoints.appendUserParams(activity, ApiEndpoints.logoutUrl()), new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
            }

            @Override
            public void onError(Exception e) {
            }
        }, params, CacheMode.NO_CACHE);
    }

    /**
     * 关闭所有登录相关页面
     */
    public static void closeLoginActivities() {
        // The cast assumes the top activity is a BaseActivity. startDownloadTask runs on it before
        // the login screens are finished.
        BaseActivity topActivity = (BaseActivity) ActivityStack.getTopActivity();
        if (topActivity != null) {
            topActivity.startDownloadTask();
        }

        // Each login-related activity class is finished through ActivityStack, by class rather
        // than by instance.
        ActivityStack.finishActivity(LoginActivityV1.class);
        ActivityStack.finishActivity(SmsCodeActivity.class);
        ActivityStack.finishActivity(SetAccountActivity.class);
        ActivityStack.finishActivity(LoginIdActivity.class);
        ActivityStack.finishActivity(LoginIdBindActivity.class);
        ActivityStack.finishActivity(RegisteActivity.class);
        ActivityStack.finishActivity(WXEntryActivity.class);
        ActivityStack.finishActivity(RegisterInfoActivity.class);
        ActivityStack.finishActivity(LoginIdBindActivity.class);
    }
}
