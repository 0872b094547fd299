/*
 * A dialog anchored to the bottom of the screen where the user enters a code to redeem a coupon.
 * onCreate sizes the window and sets the content, then bindViews wires the close and exchange
 * buttons. exchange() sends the trimmed code to the coupon-check endpoint through the host
 * BaseActivity's retryRequest. On success it reads the title, type, id, validity length and
 * live-class fields, opens an ExchangeCouponDialog if a title is present, and dismisses itself. On
 * failure it toasts the server's message and stays open for another attempt.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ExchangeDialog extends SafeAlertDialog {
    View activity2;
    EditText codeInput;
    View exchangeButton;

    /**
     * The constructor context must be a BaseActivity. It sends the request, shows toasts and hosts
     * the follow-up dialog.
     */
    BaseActivity activity;

    public ExchangeDialog(Context context) {
        super(context, R.style.loading_dialog);
        activity = (BaseActivity) context;
    }

    private void exchange() {
        // Trimming makes whitespace-only input count as empty, which shows the prompt toast
        // instead of sending a request.
        final String code = codeInput.getText().toString().trim();
        if (CommonUtils.isNotEmpty(code)) {
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.checkCouponUrl());
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("code", code);
            // The LinkedHashMap keeps insertion order, so the code parameter goes first and the
            // fixed validate flag second.
            params.put("validate", "1");

            // NO_CACHE makes every redemption reach the server rather than replay an earlier
            // answer.
            activity.retryRequest(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onFinished(String result) throws Exception {
                    JSONTokener tokener = new JSONTokener(result);
                    // The cast assumes the body is a JSON object. An array or a bare value throws
                    // ClassCastException out of onFinished.
                    JSONObject json = (JSONObject) tokener.nextValue();
                    String error = json.optString("error");
                    // A missing error field, or any value other than "0", takes the failure
                    // branch.
                    if (CommonUtils.isNotEmpty(error) && error.equals("0")) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String title = data.optString("title");
                            String couponType = data.optString("typeid");
                            String couponId = data.optString("id");
                            JSONObject liveObj = data.optJSONObject("live");
                            JSONObject couponObj = data.optJSONObject("coupon");
                            String useDay = null;
                            if (couponObj != null) {
                                // useDay, liveState and liveStartTime stay null when their
                                // enclosing object is absent, and they go to the next dialog as
                                // null.
                                useDay = couponObj.optString("day_length");
                            }
                            String liveState = null;
                            String liveStartTime = null;
                            boolean hasLive = false;
                            if (liveObj != null) {
                                liveState = liveObj.optString("state");
                                liveStartTime = liveObj.optString("start_time");
                                String videoId = liveObj.optString("videoid");
                                String taskId = liveObj.optString("taskid");
                                // A live class counts as present when either id is non-empty. For
                                // example, a video id with a blank task id still gives hasLive
                                // true.
                                hasLive = CommonUtils.isNotEmpty(videoId) || CommonUtils.isNotEmpty(taskId);
                            }
                            // Without a title no follow-up dialog opens, but this dialog still
                            // dismisses below.
                            if (CommonUtils.isNotEmpty(title)) {
                                ExchangeCouponDialog dialog = new ExchangeCouponDialog(activity, title, useDay, liveState, hasLive, liveStartTime, code, couponType, couponId);
                                dialog.show();
                            }

                        }
                        // Runs on every success response, even when data is missing.
                        ExchangeDialog.this.dismiss();
                    } else {
                        String msg = json.optString("msg");
                        if (CommonUtils.isNotEmpty(msg)) {
                            CommonUtils.showToast(activity, msg);
                        }
                    }
                }
            }, params, CacheMode.NO_CACHE);
        } else {
            CommonUtils.showToast(activity, "请输入激活码");
        }
    }

    private void bindViews() {
        activity2 = findViewById(R.id.close);
        activity2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeDialog.this.dismiss();
            }
        });

        codeInput = (EditText) findViewById(R.id.inputcode);

        exchangeButton = findViewById(R.id.exchange);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps, so a double tap does not send two
                // redemption requests.
                if (!CommonUtils.isFastClick()) {
                    exchange();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Zero decor padding, together with MATCH_PARENT width and bottom gravity, makes the
        // dialog span the full screen width at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // Clearing this flag lets the soft keyboard open for the code input inside the dialog
        // window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.dialog_exchange);
        setCanceledOnTouchOutside(true);

        // Must come after setContentView, because findViewById searches the content that was just
        // set.
        bindViews();
    }

}
