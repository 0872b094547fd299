/*
 * Turns a tap on a coupon card into one action, chosen from flags on the owning CouponView that
 * are read at tap time. In choose mode it reports the coupon's price and id to the view's
 * listener. In claim mode it requests the coupon through CouponRequests and passes the reply to a
 * GetCallback. A coupon with status "1" opens a product page. Taps that come in too fast are
 * dropped by CommonUtils.isFastClick.
 */
package com.zenbevia.android.ui.coupon;

import android.view.View;

import com.zenbevia.android.activity.CouponToGoodsActivity;
import com.zenbevia.android.activity.ProductNewActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.module.coupon.CouponProductNavigator;
import com.zenbevia.android.module.coupon.CouponRequests;
import com.zenbevia.android.util.common.CommonUtils;

class ClickListener implements View.OnClickListener {
    final CouponBean bean;
    final String status;
    final CouponView couponView;

    ClickListener(CouponView couponView, CouponBean bean, String status) {
        this.couponView = couponView;
        this.bean = bean;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        if(!CommonUtils.isFastClick()){
            // Choose mode is checked before claim mode here, while CouponView.setData checks
            // checkGet first, so a view with both flags set looks like a claim card but only
            // reports the choice.
            if (couponView.choose) {
                if (couponView.actionListener != null) {
                    couponView.actionListener.onChoose(bean.getPrice(), bean.getId());
                }
                return;
            }

            if (couponView.checkGet) {
                // The view's context is cast to BaseActivity, so the card must sit in such an
                // activity; the reply is handled by GetCallback, which keeps this listener to
                // reach the view and bean.
                CouponRequests.fetchCouponDetail((BaseActivity) couponView.getContext(), bean.getId(), new GetCallback(this));
            } else if (status.equals("1")) {
                if (couponView.fromSmallgoods) {
                    return;
                }

                if (couponView.fromMy) {
                    if ("44".equals(bean.getModelid())) {
                        ProductNewActivity.start(couponView.getContext(), bean.getGoodsid(), "154");
                    } else {
                        CouponToGoodsActivity.start(couponView.getContext(), bean);
                    }
                } else {
                    // Any other typeId, including null, is replaced by "154" on the view itself,
                    // so every later tap on this card also sends "154".
                    if (!"161".equals(couponView.typeId) && !"167".equals(couponView.typeId)) {
                        couponView.typeId = "154";
                    }

                    CouponProductNavigator.open((BaseActivity) couponView.getContext(), couponView.goodsId, couponView.typeId, bean.getId(),couponView.year);
                }
            }
        }
    }
}
