package com.zenbevia.android.bean.gson.coupon;

import java.io.Serializable;

public class CouponBean implements Serializable {

    /**"id": 优惠券ID,
     "title": 优惠券名称,
     "modelid": 可用范围1：音乐库2：专辑3：单曲,
     "get_status": 券状态0:未领取1:已领取,
     "overdue": 是否过期 1:已过期,
     "d_status": 可用范围1:可用2:不限,
     "goodsid":
     "status":优惠券状态 1:可用 -1其他,
     "validity_time": 有效期时间,
     "price": 优惠券价值,
     "d_updatetime": 优惠券截止日期,
     "price_range": 优惠券使用价值区间*/

    private String id;//": 优惠券ID,
    private String title;//": 优惠券名称,
    private String modelid;//": 可用范围1：音乐库2：专辑3：单曲,
    /**
     * An int, so a missing key reads as 0, which means not yet claimed.
     */
    private int get_status;//": 券状态0:未领取1:已领取,
    /**
     * The other status codes are strings; compare with "1".equals(...), not ==, and expect null
     * when absent.
     */
    private String overdue;//": 是否过期 1:已过期,
    private String d_status;//可用范围1:可用2:不限,
    private String goodsid;
    private String status;// 1:可用 -1其他,优惠券状态
    private String validity_time;//有效期时间
    private String price;//优惠券价值
    private String d_updatetime;//优惠券截止日期
    private String price_range;//优惠券使用价值区间
    /**
     * Public and not transient, so Java serialization writes it, and a JSON key of the same name
     * would also fill it.
     */
    public boolean isChoose;


    public String getD_status() {
        return d_status;
    }

    public String getD_updatetime() {
        return d_updatetime;
    }

    public int getGet_status() {
        return get_status;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getId() {
        return id;
    }

    public String getModelid() {
        return modelid;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_range() {
        return price_range;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getValidity_time() {
        return validity_time;
    }
}
