/*
 * A compact coupon card that shows a formatted price and switches between an unclaimed and a
 * claimed look. bind() fills the price and installs a click handler that reads hasGet when the
 * click happens. If the coupon is claimed, a click opens the coupon's product through
 * CouponProductNavigator with the bound goods type, goods id, coupon id and year. Otherwise the
 * click requests the coupon, and a response whose error field is "0" flips the card to claimed, so
 * the next click navigates. setYear should run before a claimed click, because year is 0 until it
 * is set.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.module.coupon.CouponProductNavigator;
import com.zenbevia.android.module.coupon.CouponRequests;
import com.zenbevia.android.module.coupon.PriceFormatter;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

public class CouponView2 extends RelativeLayout {

    View titleLayout, mainLayout;
    TextView actionText, priceText;

    int year;
    /**
     * Claimed flag. refreshState turns it into the selected state of three views, and the click
     * handler uses it to choose between navigating and requesting the coupon.
     */
    boolean hasGet = false;

    public CouponView2(Context context) {
        this(context, null);
    }

    /**
     * Setting the selected state lets selector drawables in the inflated layout switch appearance,
     * and the action label switches between two fixed texts.
     */
    private void refreshState() {
        mainLayout.setSelected(hasGet);
        titleLayout.setSelected(hasGet);
        actionText.setSelected(hasGet);
        actionText.setText(hasGet ? "使用" : "领取");
    }

    public void setHasGet(boolean hasGet) {
        this.hasGet = hasGet;
        refreshState();
    }

    public CouponView2(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // With no parent passed, the layout params of the inflated root are ignored, and addView
        // gives it default params.
        View v2 = LayoutInflater.from(context).inflate(R.layout.view_coupon_small, null);
        addView(v2);
        bindViews(v2);
    }

    private void bindViews(View v2) {
        mainLayout = v2.findViewById(R.id.mainlayout);
        titleLayout = v2.findViewById(R.id.titlelayout);
        actionText = (TextView) v2.findViewById(R.id.do_action);
        priceText = (TextView) v2.findViewById(R.id.price);
    }

    public void bind(final CouponBean dataModel, boolean isReceived, final String goodsType, final String goodsId) {
        // Returns before touching the price or the listener if the bean is null or the price or
        // price range is empty, so anything bound earlier stays in place.
        if (dataModel == null || !CommonUtils.isNotEmpty(dataModel.getPrice()) || !CommonUtils.isNotEmpty(dataModel.getPrice_range())) {
            return;
        }

        setHasGet(isReceived);
        priceText.setText("¥" + PriceFormatter.format(dataModel.getPrice()));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasGet is read at click time, not captured at bind time, so a successful claim
                // changes what later clicks do.
                if (hasGet) {
                    if (!CommonUtils.isFastClick()) {
                        // The view's context must be a BaseActivity, or this cast throws
                        // ClassCastException.
                        CouponProductNavigator.open((BaseActivity) getContext(),
                                goodsType,
                                goodsId,
                                dataModel.getId(),
                                year);
                    }
                } else {
                    CouponRequests.fetchCouponDetail((BaseActivity) getContext(), dataModel.getId(), new OkDownloader.DownloadCallback() {
                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onFinished(String result) throws Exception {
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                            // Only a parsed bean whose error field is exactly "0" counts as
                            // success. A null bean or any other value goes to the failure branch.
                            if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                setHasGet(true);
                            } else {
                                // A failure toast appears only when the response carries a
                                // message; otherwise the card stays unclaimed with nothing shown.
                                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg()))
                                    CommonUtils.showToast(getContext(), "领取失败:" + resultBean.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    public void setYear(int year) {
        this.year = year;
    }
}
