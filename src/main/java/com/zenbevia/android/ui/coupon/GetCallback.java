/*
 * Handles the server reply to the claim request sent by ClickListener. The body is parsed into a
 * ResultBean, and only an error field equal to "0" counts as success. On success the card's
 * listener gets onGet with the coupon id, and a claim broadcast goes out when the card has a goods
 * id. On failure a toast shows the server message, if there is one.
 */
package com.zenbevia.android.ui.coupon;

import com.google.gson.Gson;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.module.coupon.CouponRequests;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

class GetCallback extends OkDownloader.DownloadCallback {
    final ClickListener clickListener;

    GetCallback(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFinished(String data) throws Exception {
        ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
        // Fails on a null result, on a missing or blank error field, or on any error code other
        // than "0".
        if (null == resultBean || !CommonUtils.isValidString(resultBean.getError()) || !(resultBean.getError()).equals("0")) {
            if (resultBean != null && CommonUtils.isValidString(resultBean.getMsg())) {
                CommonUtils.showShortToast(clickListener.couponView.getContext(), "领取失败:" + resultBean.getMsg());
            }
            return;
        }

        if (clickListener.couponView.actionListener != null) {
            clickListener.couponView.actionListener.onGet(clickListener.bean.getId());
        }

        // The broadcast is skipped when no goods id was set on the card.
        if (CommonUtils.isValidString(clickListener.couponView.goodsId))
            CouponRequests.broadcastGetCoupon(clickListener.couponView.getContext(), clickListener.couponView.goodsId);
    }

    /**
     * Transport errors show no message and leave the card unchanged.
     */
    @Override
    public void onError(Exception e) {

    }
}
