/*
 * Describes a column or course record that implements Java serialization: identity fields, an
 * attached ProductBean, content lists, tags, an owner PersonBean and two coupon lists. Most fields
 * are read-only; only id, sort_type, thumb, title and uid have setters, and the constructor fills
 * id, title and thumb.
 */
package com.zenbevia.android.bean.gson.tv.column;

import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * removing fields makes previously serialized instances fail to deserialize. Writing also throws
 * NotSerializableException if any non-null field holds an object that is not Serializable.
 */
public class TvlistBean implements Serializable{
    private String id;
    private String title;
    private String content;
    private ProductBean goods;
    private ArrayList<ContentBean> lists;
    private String thumb;
    private String sort_type;
    private String course_type;
    private PersonBean user;
    private ArrayList<TagBean> tags;
    private String jiemus;
    private String bought;
    private String url;
    private String uid;
    private String is_original;
    private String goods_typeid;
    private String goodsid;
    /**
     * Package-private, unlike its neighbours, so classes in this package can read or replace the
     * list directly without the getter.
     */
    ArrayList<CouponBean> coupons;
    private ArrayList<ExchangeGoodsBean> code_coupons;


    /**
     * Declaring this constructor removes the implicit no-argument one; every other field stays
     * null, including lists, tags and both coupon lists, so callers must null-check them.
     */
    public TvlistBean(String id, String title, String thumb) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
    }
    public String getBought() {
        return bought;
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

    public ProductBean getGoods() {
        return goods;
    }

    public String getGoods_typeid() {
        return goods_typeid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getId() {
        return id;
    }

    public String getIs_original() {
        return is_original;
    }

    public String getJiemus() {
        return jiemus;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getSort_type() {
        return sort_type;
    }

    public ArrayList<TagBean> getTags() {
        return tags;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public PersonBean getUser() {
        return user;
    }
    public void setId(String id) {
        this.id = id;
    }

    public void setSort_type(String sort_type) {
        this.sort_type = sort_type;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
