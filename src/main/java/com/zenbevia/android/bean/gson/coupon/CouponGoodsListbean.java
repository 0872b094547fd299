/*
 * Carries a list of ProductBean goods with a total and an error string, each returned unchanged
 * through a getter.
 */
package com.zenbevia.android.bean.gson.coupon;

import com.zenbevia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;

public class CouponGoodsListbean {
    private ArrayList<ProductBean> lists;
    /**
     * The total is kept as a String, so callers must parse it before doing any arithmetic.
     */
    private String total;
    private String error;

    public String getError() {
        return error;
    }

    public ArrayList<ProductBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }
}
