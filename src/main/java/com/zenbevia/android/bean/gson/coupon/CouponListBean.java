package com.zenbevia.android.bean.gson.coupon;

import java.util.ArrayList;

/**
 * One page of coupons; s1 and s3 are the counts the server reports per state.
 */
public class CouponListBean {

    private ArrayList<CouponBean> lists;
    private String s1;
    private String s3;

    public ArrayList<CouponBean> getLists() {
        return lists;
    }

    public String getS1() {
        return s1;
    }

    public String getS3() {
        return s3;
    }
}
