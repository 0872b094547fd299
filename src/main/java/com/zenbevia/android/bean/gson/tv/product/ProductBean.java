/*
 * Describes a sellable product or course with pricing and purchase state, owner and teacher
 * PersonBeans, a guest list, several ContentBean lists, a live item, a promotion, coupons and
 * per-video VideoBean sections. It implements Serializable and is the type of TvlistBean.goods.
 * Almost every field is read-only; only catid and typeid can be changed after construction.
 */
package com.zenbevia.android.bean.gson.tv.product;

import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.expand.ExpandBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Without a serialVersionUID the runtime derives one from the fields, so any field change breaks
 * reading older serialized copies; every nested type reached from a non-null field must also be
 * Serializable or writing fails.
 */
public class ProductBean implements Serializable{
    private String id;
    private String title;
    private String banner;
    private String catid;
    private String typeid;
    private String target;
    private String fit_people;
    private ArrayList<ZhengrenBean> guests;
    private ArrayList<ContentBean> lists;
    private String thumb;
    private String description;
    private String content;
    private PersonBean user;
    private String duration;
    private String courseid;
    /**
     * price, price2 and isbuy are Strings; compare or parse them as text, since nothing here
     * converts them to numbers or booleans.
     */
    private String price;
    private String isbuy;
    private String price_type;
    private String price2;
    private String goods_typeid;
    private String course_type;
    private String overduedate;
    private ExpandBean promotion;
    private String url;
    private String overduedate_txt;
    private ArrayList<ExchangeGoodsBean> code_coupons;
    /**
     * Package-private, unlike the other fields, so same-package code can reach the list without
     * the getter.
     */
    ArrayList<CouponBean> coupons;
    private String bought_count;
    private String bought_total;
    private ArrayList<ContentBean> buy_lists;
    private ContentBean data;
    private String goodsid;
    private ArrayList<ContentBean> jiemu_lists;
    private String jiemus;
    /**
     * live and data each hold a single ContentBean, whereas lists, buy_lists and jiemu_lists hold
     * collections of the same type.
     */
    private ContentBean live;
    private String teacher;
    private PersonBean teacher_info;
    private String video;
    /**
     * Each VideoBean carries a title plus its own jiemu_lists of ContentBean items.
     */
    private ArrayList<VideoBean> video_lists;

    /**
     * Parameter order is title, thumb, id, typeid, which differs from the field order; swapping
     * two of these strings still compiles. No no-argument constructor exists, and every other
     * field starts null.
     */
    public ProductBean(String title, String thumb,String id,String typeid) {
        this.title = title;
        this.thumb = thumb;
        this.typeid=typeid;
        this.id=id;
    }

    public String getBanner() {
        return banner;
    }

    public String getBought_total() {
        return bought_total;
    }

    public ArrayList<ContentBean> getBuy_lists() {
        return buy_lists;
    }

    public String getCatid() {
        return catid;
    }

    public ArrayList<ExchangeGoodsBean> getCode_coupons() {
        return code_coupons;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<CouponBean> getCoupons() {
        return coupons;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getCourseid() {
        return courseid;
    }

    public ContentBean getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getFit_people() {
        return fit_people;
    }

    public String getGoods_typeid() {
        return goods_typeid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public ArrayList<ZhengrenBean> getGuests() {
        return guests;
    }

    public String getId() {
        return id;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public ArrayList<ContentBean> getJiemu_lists() {
        return jiemu_lists;
    }

    public String getJiemus() {
        return jiemus;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public ContentBean getLive() {
        return live;
    }

    public String getOverduedate() {
        return overduedate;
    }

    public String getOverduedate_txt() {
        return overduedate_txt;
    }

    public String getPrice() {return price;}
    public String getPrice2() {
        return price2;
    }

    public String getPrice_type() {
        return price_type;
    }

    public ExpandBean getPromotion() {
        return promotion;
    }

    public String getTarget() {
        return target;
    }


    public String getTeacher() {
        return teacher;
    }

    public PersonBean getTeacher_info() {
        return teacher_info;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeid() {
        return typeid;
    }



    public String getUrl() {
        return url;
    }

    public PersonBean getUser() {
        return user;
    }

    public String getVideo() {
        return video;
    }

    public ArrayList<VideoBean> getVideo_lists() {
        return video_lists;
    }

    /**
     * One of only two mutators; lets a caller change the category after construction.
     */
    public void setCatid(String catid) {
        this.catid = catid;
    }
    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

}
