package com.zenbevia.android.bean.gson.coupon;

import java.util.ArrayList;

/**
 * One page of exchange goods; c1 and c3 are the counts the server reports per state.
 */
public class ExchangeGoodsListBean {

    private ArrayList<ExchangeGoodsBean> lists;
    private String c1;
    private String c3;

    public ArrayList<ExchangeGoodsBean> getLists() {
        return lists;
    }

    public String getC1() {
        return c1;
    }

    public String getC3() {
        return c3;
    }
}
