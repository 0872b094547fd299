/*
 * A centered confirmation dialog redeems a coupon code for one course. It shows the account,
 * course and either a live-broadcast status or the access duration. Confirming posts the code. On
 * success it broadcasts EXCHANGE_SUCCESS_ACTION with the goods id. It then opens the live or share
 * screen for live goods ("161"), or the cards screen for other goods. Every network callback works
 * through the hosting BaseActivity, so the requests continue after the dialog itself is dismissed.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.MyCardsActivity;
import com.zenbevia.android.activity.SharePicActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.tv.product.ProductDataBean;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ExchangeCouponDialog extends SafeAlertDialog {

    /**
     * Sent once per successful redemption, with the goods id under the "goodsid" extra.
     */
    public static final String EXCHANGE_SUCCESS_ACTION = "ACTION_EXCHANGE_SUCCESS";

    BaseActivity activity;
    TextView accountText, productText, durationText;
    TextView sureButton, cancelButton;

    String couponCode, goodsType, courseName, goodsId, days, startTime;
    int status;
    View ballView;

    boolean playing;

    /**
     * The context is cast to BaseActivity, so only that kind of activity can host this dialog;
     * liveStatus is parsed to an int for the live status switch in initViews.
     */
    public ExchangeCouponDialog(Context context, String cName, String day, String liveStatus, boolean isPlaying,
            String sTime, String code, String gType, String gId) {
        super(context, R.style.loading_dialog);
        this.activity = (BaseActivity) context;
        this.courseName = cName;
        this.couponCode = code;
        this.goodsType = gType;
        this.goodsId = gId;
        this.days = day;
        this.status = CommonUtils.parseInt(liveStatus);
        this.playing = isPlaying;
        this.startTime = sTime;
        Logger.logMessage("tyid:" + gType + "goodsid:" + gId);
    }

    private void exchangeCoupon() {
        // An empty code skips the request and asks the user to enter one.
        if (CommonUtils.isNotEmpty(couponCode)) {
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.checkCouponUrl());
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("code", couponCode);

            // Posts the code with NO_CACHE so every attempt reaches the server; failures only show
            // a toast and leave the user to retry.
            activity.retryRequest(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    CommonUtils.showToast(activity, "兑换失败");
                }

                @Override
                public void onFinished(String result) throws Exception {
                    Logger.logMessage("result:" + result);
                    JSONTokener jsonTokener = new JSONTokener(result);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("msg");
                    // The server signals success with error "0"; anything else shows the server's
                    // msg if present.
                    if (CommonUtils.isNotEmpty(error) && error.equals("0")) {
                        CommonUtils.showToast(activity, "兑换成功");
                        Intent intent = new Intent(EXCHANGE_SUCCESS_ACTION);
                        intent.putExtra("goodsid", goodsId);
                        activity.sendBroadcast(intent);
                        // Live goods need their product data before the share or live screen can
                        // open, so a second request fetches it by goods id.
                        if ("161".equals(goodsType)) {
                            String bUrl = ApiEndpoints.appendUserParams(activity, ApiEndpoints.liveGoodsUrl())
                                    + "&id=" + goodsId;
                            activity.requestCached(bUrl, new OkDownloader.DownloadCallback() {

                                @Override
                                public void onError(Exception e) {
                                    CommonUtils.showToast(activity, "获取商品信息失败");
                                    dismiss();
                                }

                                @Override
                                public void onFinished(String result) throws Exception {
                                    Gson gson = new Gson();
                                    ProductDataBean productDataBean = gson.fromJson(result, ProductDataBean.class);
                                    // Opens the screen only when the product response has error
                                    // "0" and data; otherwise it shows the server message if any,
                                    // and the dialog is dismissed in every branch.
                                    if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getError())
                                            && productDataBean.getError().equals("0")
                                            && productDataBean.getData() != null) {
                                        SharePicActivity.startShareOrLive(activity, productDataBean.getData());
                                        dismiss();
                                    } else {
                                        if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getMsg())) {
                                            CommonUtils.showToast(activity, productDataBean.getMsg());
                                        }
                                        dismiss();
                                    }
                                }
                            });
                        } else {
                            // Skips launching MyCardsActivity when the current activity's simple
                            // name contains that class name, so the cards screen is not opened on
                            // top of itself.
                            if (!activity.getClass().getSimpleName()
                                    .contains(MyCardsActivity.class.getSimpleName())) {
                                MyCardsActivity.launch(activity, 1);
                            }
                            dismiss();
                        }
                    } else {
                        if (CommonUtils.isNotEmpty(msg)) {
                            CommonUtils.showToast(activity, msg);
                        }
                    }
                }
            }, map, com.lzy.okgo.cache.CacheMode.NO_CACHE);
        } else {
            CommonUtils.showToast(activity, "请输入激活码");
        }
    }

    private void initViews() {
        accountText = (TextView) findViewById(R.id.account);
        productText = (TextView) findViewById(R.id.product);
        durationText = (TextView) findViewById(R.id.duration);

        accountText.setText("是否为当前账号：" + MyApp.accountInfo.getUsername());
        productText.setText("兑换课程：" + courseName);
        durationText = (TextView) findViewById(R.id.duration);
        ballView = findViewById(R.id.ball);

        // The third line depends on goods type: live goods ("161") show a status ball and live
        // state, "154" shows permanent access, and any other type shows the day count, e.g. days
        // "30" gives 兑换时长：30天.
        switch (goodsType) {
        case "161":
            // Status 0 shows the start time, 1 means live now, 2 means ended, and replay is shown
            // if playing is true; other values leave the ball and text unchanged.
            switch (status) {
            case 0:
                ballView.setBackgroundResource(R.drawable.ball_green);
                durationText.setText("即将直播：" + startTime);
                break;
            case 1:
                ballView.setBackgroundResource(R.drawable.ball_r);
                durationText.setText("直播中");
                break;
            case 2:
                ballView.setBackgroundResource(R.drawable.ball_g);
                if (playing) {
                    durationText.setText("正在回放");
                } else {
                    durationText.setText("直播已结束");
                }
                break;
            default:
                break;
            }
            break;

        case "154":
            ballView.setVisibility(View.GONE);
            durationText.setText("兑换时长：永久");
            break;

        default:
            ballView.setVisibility(View.GONE);
            durationText.setText("兑换时长：" + days + "天");
            break;
        }

        sureButton = (TextView) findViewById(R.id.sure);
        cancelButton = (TextView) findViewById(R.id.cancle);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog closes first and the request then runs through the activity, so its
                // toasts and navigation appear after the dialog has gone.
                dismiss();
                exchangeCoupon();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        this.setContentView(R.layout.dialog_askexchange);
        // 点击空白消失
        this.setCanceledOnTouchOutside(true);

        // initViews reads the username from MyApp.accountInfo, so a missing account sends the user
        // to login instead of building the views.
        if (MyApp.accountInfo == null) {
            CommonUtils.showToast(activity, "登录信息失效，请退出后重试！");
            LoginRequests.logout(activity);
            LoginActivityV1.start(activity);
            this.dismiss();
        } else {
            initViews();
        }
    }
}
