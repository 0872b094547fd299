package com.zenbevia.android.bean.gson.coupon;

import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;

import java.io.Serializable;

/**
 * Serializable, so goods and data must be serializable too, or writing this object throws
 * NotSerializableException.
 */
public class ExchangeGoodsBean implements Serializable{
    /**id	否	int	兑换礼品活动ID
     stock	否	int	当前礼品库存
     numbers	否	int	已领取数量

     alone	否	int	1：独立兑换2：综合兑换
     activity	否	array
     title	否	string	活动名称
     thumb	否	string	活动图标
     keywords	否	array	活动关键词
     description	否	string	活动描述
     overdue	否	int	有效期过期时间
     price	否	float	兑换所需积分自然数或者钻石数
     price_range	否	float	兑换所需积分自然数或者钻石数尾数
     type	否	int	0：表示积分兑换1：表示钻石兑换
     comment	否	string	兑换附加说明
     validity_time	否	int	过期时间
     d_status	否	int	有效期状态1：永远有效2：自定义
     d_updatetime	否	int	活动有效期结束时间
     goods	否	goods*	关联商品信息
    id	否	int	礼品ID
    title	否	string	礼品名称
    keywords	否	array	礼品关键词
    thumb	否	string	礼品图标
    description	否	string	礼品描述
    price	否	float	礼品价值自然数
    price_range	否	float	礼品价值尾数
    validity_time	否	int	有效时间
    d_status	否	int	1：永久有效2：自定义
    updatetime	否	int	更新时间
    overdue	否	int	过期标示
    modelid	否	int	关联模型ID
    contentid	否	int	关联内容ID
    catid	是	int	栏目ID
    content	否	array	关联内容信息
    例如：媒体模型，媒体ID，媒体名称，媒体简介，媒体URL地址，媒体缩略图*/
    private String id;//兑换礼品活动ID,
    private String title;//礼品名称,
    private String description;//礼品描述,
    private String code;//兑换码,
    /**
     * The price is split over two strings: price holds the whole part and price_range the tail.
     * Both are needed to show the full amount.
     */
    private String price;// 所需积分自然数或者钻石数,
    private String price_range;//所需积分自然数或者钻石数尾数,
    /**
     * type is a string code: "0" means points, "1" diamonds.
     */
    private String type;// 礼品兑换专属积分0：表示积分兑换1：表示钻石兑换,
    private String validity_time;//有效时间,
    private String d_status;//有效期状态1：永远有效2：自定义,
    private String d_updatetime;//有效期结束时间
    private ProductBean goods;//关联商品
    private ContentBean data;//关联分享
    private String contentid;//关联分享ID
    private String overdue;//优惠券过期
    private String day_length;//已领取天数


    /**
     * No access modifier, but still a JSON field, read through getTypeid().
     */
    String typeid;//礼品类型,0：张奖励，优惠券奖励


    public String getCode() {
        return code;
    }

    public String getD_status() {
        return d_status;
    }

    public ContentBean getData() {
        return data;
    }

    public String getDay_length() {
        return day_length;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getValidity_time() {
        return validity_time;
    }
}
