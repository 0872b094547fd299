/*
 * String type ids that the coupon and product navigators switch on to choose a screen.
 */
package com.zenbevia.android.module.coupon;

/**
 * 商品类型ID 常量
 */
public class ProductTypeIds {
    public static final String TYPE_COURSE  = "154";
    public static final String TYPE_LIVE    = "161";  // 直播课程
    public static final String TYPE_MEMBER  = "167";  // 会员课程
    public static final String TYPE_OTHER   = "155";
}
