package com.zenbevia.android.bean.gson.coupon;

import java.util.ArrayList;

/**
 * Holds two CouponBean lists, all and available, and returns each list object itself, so edits to
 * a returned list change this bean.
 */
public class CouponsForGoodsDataBean {
    private ArrayList<CouponBean> all;
    private ArrayList<CouponBean> available;

    public ArrayList<CouponBean> getAll() {
        return all;
    }

    public ArrayList<CouponBean> getAvailable() {
        return available;
    }
}
