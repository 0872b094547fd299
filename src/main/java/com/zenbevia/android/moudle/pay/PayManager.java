/*
 * Runs in-app payment over three channels, with pay type codes 1 for Alipay, 2 for WeChat and 3
 * for account balance. Each public pay method calls startPayment, which refuses a second payment
 * while isPaying is set, checks the login and goods id, builds the order URL and sends it with
 * retryRequest; the order response then goes to startAlipay, startWechatPay or startBalancePay.
 * Alipay runs the SDK on a worker thread and passes its result to a Handler; status 9000 only
 * broadcasts ACTION_PAY_CHECK, and queryPayResult confirms the trade with the server using the
 * saved trade number. The static fields isPaying, goodsId and tradeSn are shared by every call,
 * and showPayError or onPaySuccess ends a payment by clearing isPaying and goodsId.
 */
package com.zenbevia.android.moudle.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import com.lzy.okgo.cache.CacheMode;
import app.db.UserSession;

public class PayManager {
    private static final int PAY_TYPE_ALIPAY = 1;  // 支付宝支付方式
    /**
     * Saved from an Alipay or WeChat order response and read by queryPayResult; nothing here
     * clears it, so it holds the latest order's number.
     */
    private static String tradeSn;  // 下单成功后返回的交易号
    public static final String ACTION_PAY_SUCCESS = "PAY_SUCCESS";  // 支付成功广播
    public static final String ACTION_PAY_CHECK = "PAY_CHECK";  // 对于支付宝支付结果校验主动到服务器查询结果广播
    public static boolean isPaying;  // 是否正在支付,防止在支付过程中用户再次发起支付操作
    public static String goodsId;  // 待支付的商品ID

    /**
     * Alipay支付
     */
    private static void startAlipay(final BaseActivity activity, String result,
                                    final Handler handler) throws Exception {
        // optString returns "" for a missing key, so a response without error takes the failure
        // branch; a body that is not a JSON object makes the tokenizer or the cast throw out of
        // this method.
        JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
        String error = json.optString("error");
        String msg = json.optString("msg");
        if (error.equals("0")) {
            tradeSn = json.optString("trade_sn");
            final String response = json.optString("response");
            // payV2 blocks until the Alipay flow ends, so it runs off the calling thread and
            // reports back by sending a message with what 1 and the result map to the handler
            // built in startPayment.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> payResult = alipay.payV2(response, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = payResult;
                    handler.sendMessage(msg);
                }
            };

            // 必须异步调用
            if (CommonUtils.isNotEmpty(result)) {
                // The loading overlay stays up until the handler's outcome reaches showPayError,
                // or on status 9000 until the later server check finishes.
                activity.showLoadingWithText("");
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } else {
            showPayError(activity, "调起支付宝支付失败:" + msg);
        }
    }

    /**
     * 余额支付
     */
    private static void startBalancePay(final BaseActivity activity, String result)
            throws Exception {
        JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
        String error = json.optString("error");
        String msg = json.optString("msg");
        // Both "0" and "2" count as success, so no server check follows a balance payment.
        if (error.equals("2") || error.equals("0")) {
            onPaySuccess(activity);
        } else {
            showPayError(activity, "调起余额支付失败：" + msg);
        }
    }

    /**
     * 微信支付
     */
    private static void startWechatPay(BaseActivity activity, String result, IWXAPI wxapi)
            throws Exception {
        JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
        String error = json.optString("error");
        String msg = json.optString("msg");
        if (error.equals("0")) {
            tradeSn = json.optString("trade_sn");
            // Unlike the opt calls, getJSONObject throws when response is missing or not an
            // object, and the exception leaves this method.
            JSONObject response = json.getJSONObject("response");
            PayReq request = new PayReq();
            request.appId = response.optString("appid");
            request.partnerId = response.optString("partnerid");
            request.prepayId = response.optString("prepayid");
            request.nonceStr = response.optString("noncestr");
            request.timeStamp = response.optString("timestamp");
            request.packageValue = response.optString("package");
            request.sign = response.optString("sign");
            wxapi.sendReq(request);
        } else {
            showPayError(activity, "调起微信支付失败:" + msg);
        }
    }

    /**
     * 到服务器查询支付结果
     */
    public static void queryPayResult(final BaseActivity activity, int payType) {
        // Without a saved trade number no request is made and isPaying stays as it was.
        if (CommonUtils.isNotEmpty(tradeSn)) {
            // The pay type goes into the URL as pay_id, while the trade number is sent as the
            // trade_sn request parameter.
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.tradeQueryUrl()) +
                    "&pay_id=" + payType;
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("trade_sn", tradeSn);
            activity.retryRequest(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String result) throws Exception {
                    JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                    String error = json.optString("error");
                    String msg = json.optString("msg");
                    if ("0".equals(error)) {
                        // 调用封装的方法进行支付成功操作
                        onPaySuccess(activity);
                    } else {
                        showPayError(activity, "主动访问支付结果失败:" + msg);
                    }
                }
                @Override
                public void onError(Exception e) {
                    // 请求失败时无法确认支付结果，提示失败
                    showPayError(activity, "查询支付结果失败，请稍后再试");
                }
            }, params, CacheMode.NO_CACHE);
        }
    }

    // 支付回调
    private static Handler createAlipayHandler(final BaseActivity activity) {
        // A Handler built without a Looper binds to the looper of the thread calling this method;
        // startPayment calls it, so handleMessage runs on that thread and not on the payment
        // worker.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus(); // 支付宝支付结果状态码
                    // Only 9000 keeps the payment open: it broadcasts ACTION_PAY_CHECK and leaves
                    // isPaying, goodsId and the loading view as they are. Every other status,
                    // including unlisted ones through default, ends the payment through
                    // showPayError.
                    switch (resultStatus) {
                        case "9000":  // 支付宝支付结果
                            sendPayCheckBroadcast(activity, PAY_TYPE_ALIPAY);
                            break;
                        case "8000":
                            showPayError(activity, "正在处理中，支付结果未知");
                            break;
                        case "4000":
                            showPayError(activity, "订单支付失败");
                            break;
                        case "5000":
                            showPayError(activity, "重复请求");
                            break;
                        case "6001":
                            showPayError(activity, "用户中途取消");
                            break;
                        case "6002":
                            showPayError(activity, "网络连接出错");
                            break;
                        case "6004":
                            showPayError(activity, "支付结果未知");
                            break;
                        default:
                            showPayError(activity, "其它支付错误");
                            break;
                    }
                }
            }
        };
    }

    /**
     * 发送支付结果校验广播
     */
    public static void sendPayCheckBroadcast(Activity activity, int payId) {
        Intent intent = new Intent(ACTION_PAY_CHECK);
        intent.putExtra("pay_type", payId);
        activity.sendBroadcast(intent);
    }

    /**
     * 封装支付失败的公用提示方法
     */
    public static void showPayError(BaseActivity activity, String message) {
        // A null or empty message still hides the loading view and resets the state, only without
        // a toast; the order request's error path in startPayment relies on this.
        activity.hideLoadingView();
        if (CommonUtils.isNotEmpty(message)) {
            CommonUtils.showToast(activity, message);
        }
        isPaying = false;
        goodsId = null;
    }


    /**
     * 封装支付成功的公用提示方法
     */
    public static void onPaySuccess(BaseActivity activity) {
        activity.hideLoadingView();
        CommonUtils.showToast(activity, "支付成功");
        // 广播支付成功事件
        Intent intent = new Intent(ACTION_PAY_SUCCESS);
        // goodsId is copied into the extra before it is cleared below, so this order has to stay.
        intent.putExtra("goodsid", goodsId);
        activity.sendBroadcast(intent);
        isPaying = false;
        goodsId = null;
    }

    /**
     * 支付宝支付
     */
    public static void payWithAlipay(BaseActivity activity, String goodsIdd,
                                     String couponId, boolean isOpenLocality,
                                     String courseId, int quantity) {
        // Sends the order with isCourse false; the coupon, course id and quantity go into the URL
        // only when they are non-empty or positive.
        startPayment(activity, goodsIdd, isOpenLocality, false, PAY_TYPE_ALIPAY, couponId, courseId,
                quantity);
    }

    /**
     * 支付宝支付(课程)
     */
    public static void payAlipayCourse(BaseActivity activity, String goodsIdd) {
        // Course purchase: isCourse adds typeid=155, and with no coupon, course id or quantity
        // none of those parameters are sent.
        startPayment(activity, goodsIdd, false, true, PAY_TYPE_ALIPAY, null, null, 0);
    }

    /**
     * 微信支付
     */
    public static void payWithWechat(BaseActivity activity, String goodsIdd,
                                     String couponId, boolean isOpenLocality,
                                     String courseId, int quantity) {
        startPayment(activity, goodsIdd, isOpenLocality, false, 2, couponId, courseId,
                quantity);
    }

    /**
     * 微信支付（课程）
     */
    public static void payWechatCourse(BaseActivity activity, String goodsIdd) {
        startPayment(activity, goodsIdd, false, true, 2, null, null, 0);
    }

    /**
     * 余额支付
     */
    public static void payWithBalance(BaseActivity activity, String goodsIdd,
                                      String couponId, boolean isOpenLocality,
                                      String courseId, int quantity) {
        // Balance payment has no client SDK step; the order response alone decides success.
        startPayment(activity, goodsIdd, isOpenLocality, false, 3, couponId,
                courseId, quantity);
    }

    /**
     * 辅助方法, 发起支付请求
     */
    private static void startPayment(final BaseActivity activity, String goodsId,
                                     boolean isOpenLocality, boolean isCourse,
                                     int payId, String couponId, final String courseId,
                                     int quantity) {
        // 正在支付时阻止重复发起支付
        if (isPaying) {
            // This check comes first, so a refused second attempt leaves the running payment's
            // isPaying and goodsId untouched.
            CommonUtils.showToast(activity, "支付模块使用中，请稍后再试！");
            return;
        }

        // Both fields are set before validation, so each later failure passes through
        // showPayError, which resets them; for example a null goodsId is stored here, then
        // showPayError clears isPaying and the user can try again.
        isPaying = true;
        PayManager.goodsId = goodsId;

        final UserBean user = UserSession.loadCurrentUser(activity);
        if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
            showPayError(activity, "登录状态失效，请重新登录！");
            return;
        }

        if (goodsId == null) {
            showPayError(activity, "待支付的数据异常！");
            return;
        }

        final IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        // The handler is created here, on the calling thread, for every pay type, though only the
        // Alipay path posts to it.
        final Handler handler = createAlipayHandler(activity);

        // Only Alipay shows the loading view at this point; startAlipay shows it again with text
        // once the order succeeds.
        if (payId == PAY_TYPE_ALIPAY) {
            activity.showLoadingView();
        } else if (payId == 2) {
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            if (!wxapi.isWXAppInstalled()) {
                showPayError(activity, "您还未安装微信客户端,无法进行微信支付");
                return;
            }
            // Rejects WeChat clients whose reported API level is below this fixed threshold.
            if (wxapi.getWXAppSupportAPI() < 570425345) {
                showPayError(activity, "本地微信版本太低，尚不支持微信支付，请升级微信版本");
                return;
            }
        }

        // Example: goods G, pay type 3, coupon C1 and quantity 2 give
        // "...&goodsid=G&modelid=37&device=android&couponid=C1&balance_pay=1&quantity=2". When
        // isOpenLocality and isCourse are both true, two typeid parameters are appended.
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.payUrl()) + "&goodsid="
                + goodsId + "&modelid=37&device=android";
        if (CommonUtils.isNotEmpty(couponId)) {
            url += ("&couponid=" + couponId);
        }
        if (payId == 3) {
            url += "&balance_pay=1";
        } else {
            url += "&pay_type=" + payId;
        }
        if (isOpenLocality) {
            url += "&typeid=161";
        }
        if (isCourse) {
            url += "&typeid=155";
        }
        if (quantity > 0) {
            url += ("&quantity=" + quantity);
        }
        if (CommonUtils.isNotEmpty(courseId))
            url += "&courseid=" + courseId;

        Logger.logMessage("url:" + url);
        activity.retryRequest(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Logger.logMessage("result:" + result);
                // payId from the enclosing method picks the handler; any value other than 1, 2 or
                // 3 leaves the response unused.
                if (payId == PAY_TYPE_ALIPAY) {
                    startAlipay(activity, result, handler);
                } else if (payId == 2) {
                    startWechatPay(activity, result, wxapi);
                } else if (payId == 3) {
                    startBalancePay(activity, result);
                }
            }
            @Override
            public void onError(Exception e) {
                // A failed order request ends the payment without a message, because the null
                // argument skips the toast.
                showPayError(activity, null);
            }
        }, null, CacheMode.NO_CACHE);
    }
}
