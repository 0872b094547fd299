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

/**
 * Each check shows a toast and sends no request when its input is empty. In that case the listener
 * or callback is never invoked.
 */
public class LoginRequests {
    public interface UsernameCheckListener {
        void onCheck(boolean isAvailable);
    }

    public interface AccountCheckListener {
        void onAccountChecked(boolean isFreshFromOldSystem);
    }

    public static void checkAccountExists(BaseActivity activity, String account, AccountCheckListener l) {
        if (!CommonUtils.isNotEmpty(account)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_account));
        } else {
            // The account is URL-encoded before it is appended.
            String urlCheckAccount = ApiEndpoints.checkAccountUrl() + "&account=" + Uri.encode(account);
            activity.requestCached(urlCheckAccount, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception ex) {
                    // A network failure hides the loading indicator but never calls the listener.
                    CommonUtils.hideLoading(activity);
                    CommonUtils.showToast(activity, activity.getString(R.string.check_account) + activity.getString(R.string.dataerror));
                }

                @Override
                public void onFinished(String result) throws Exception {
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("msg");
                    // With error "0", only data.code "0" reports false. A missing data object or
                    // any other code reports true.
                    if ("0".equals(error)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            String code = jsonData.optString("code");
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

    public static void checkEmail(BaseActivity activity, String email, OkDownloader.DownloadCallback callback) {
        // A uid of 0 means no uid parameter is sent.
        sendEmailCheck(activity, email, 0, callback);
    }

    public static void sendEmailCheck(BaseActivity activity, String email, int uid, OkDownloader.DownloadCallback callback) {
        if (!CommonUtils.isNotEmpty(email)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_email));
        } else {
            String urlCheckEmail = ApiEndpoints.checkEmailUrl() + "&email=" + Uri.encode(email);
            // A non-zero uid is appended, for example 12 gives "&uid=12". A uid of 0 is omitted.
            if (uid != 0) {
                urlCheckEmail += "&uid=" + uid;
            }
            activity.requestCached(urlCheckEmail, callback);
        }
    }

    public static void checkMobile(BaseActivity activity, View view, String mobile, OkDownloader.DownloadCallback callback) {
        requestMobileCheck(activity, view, mobile, 0, callback);
    }

    public static boolean isValidMobile(Context context, String mobile) {
        // Null fails silently. The other failures show a toast explaining which rule was broken.
        if (null == mobile)
            return false;
        // Length is checked before the pattern so the user gets the more specific message.
        if (11 != mobile.length()) {
            CommonUtils.showToast(context, "请输入11位手机号码");
            return false;
        }
        // The number must be exactly a leading 1 followed by ten digits.
        if (!mobile.matches("^(1)\\d{10}$")) {
            CommonUtils.showToast(context, "请输入正确手机号码");
            return false;
        }
        return true;
    }

    public static void requestMobileCheck(BaseActivity activity, View view, String mobile, int uid, OkDownloader.DownloadCallback callback) {
        if (!CommonUtils.isNotEmpty(mobile)) {
            CommonUtils.showToast(activity, activity.getString(R.string.input_mobile));
        } else {
            // Disabling the view blocks repeat taps while the request is pending. Both callbacks
            // re-enable it first, so a parse failure below still leaves it clickable.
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
                    // A server error is passed to callback.onError with the server's message.
                    // Callers therefore see network and server failures through the same method.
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
                    // A network failure never calls the listener.
                    CommonUtils.hideLoading(activity);
                    CommonUtils.showToast(activity, activity.getString(R.string.dataerror));
                }

                @Override
                public void onFinished(String result) throws Exception {
                    Logger.logMessage("result:" + result);
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("msg");
                    if (error.equals("0")) {
                        // Error "0" means the name is available. The loading indicator is hidden
                        // only on failure, so the success path leaves that to the caller.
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
}
