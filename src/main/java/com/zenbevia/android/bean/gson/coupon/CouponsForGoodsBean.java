/*
 * Wraps one CouponsForGoodsDataBean; the error field has no getter.
 */
package com.zenbevia.android.bean.gson.coupon;

public class CouponsForGoodsBean {
    private String error;
    private CouponsForGoodsDataBean data;

    public CouponsForGoodsDataBean getData() {
        return data;
    }
}
