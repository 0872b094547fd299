/*
 * Describes one live class: ids, title and state, a start time in two forms, teacher and admin
 * ids, media links, access thresholds, signature strings, a linked product, purchase flags and
 * play URLs. Every field is a string except teacher_info, teacher, goods and play_urls, so
 * numbers, times and flags arrive as text and callers must parse them. With no setters, values are
 * only read here.
 */
package com.zenbevia.android.bean.gson.live;

import com.zenbevia.android.bean.gson.PlayUrlBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;

public class LiveClassDataBean {

    private String id;
    private String title;
    private String uuid;
    private String state;
    private String allow_message;
    /**
     * start_timestamp and start_time are separate fields, and nothing here keeps them consistent
     * with each other.
     */
    private String start_timestamp;
    private String start_time;
    private String mode;
    private String teacher_uid;
    private String admin_uid;
    /**
     * teacher_info and teacher are both PersonBean fields, filled independently, so either may be
     * null while the other is set.
     */
    private PersonBean teacher_info;
    private String description;
    private String url;
    private String thumb;
    private String videoid;
    /**
     * threshold and live_threshold are strings, so compare them only after parsing them as
     * numbers.
     */
    private String threshold;
    private String live_threshold;
    private String bought_total;
    private String uuidSig;
    private String userSig;
    /**
     * goodsid holds the product id as text while goods holds the full ProductBean; either can be
     * present without the other.
     */
    private String goodsid;
    private String control_role1;
    private String control_role2;
    private String remark;
    private String courseware;
    private ProductBean goods;
    /**
     * isbuy and is_buy are two distinct purchase flags with separate getters; reading one tells
     * nothing about the other.
     */
    private String isbuy;
    private PersonBean teacher;
    private String is_buy;
    /**
     * play_urls groups playback addresses in a PlayUrlBean, apart from the plain url string.
     */
    private PlayUrlBean play_urls;
    private String home_screen;

    public String getAdmin_uid() {
        return admin_uid;
    }

    public String getAllow_message() {
        return allow_message;
    }

    public String getBought_total() {
        return bought_total;
    }

    public String getControl_role1() {
        return control_role1;
    }

    public String getControl_role2() {
        return control_role2;
    }

    public String getCourseware() {
        return courseware;
    }

    public String getDescription() {
        return description;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getHome_screen() {
        return home_screen;
    }

    public String getId() {
        return id;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public String getLive_threshold() {
        return live_threshold;
    }

    public String getMode() {
        return mode;
    }

    public PlayUrlBean getPlay_urls() {
        return play_urls;
    }

    public String getRemark() {
        return remark;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getState() {
        return state;
    }

    public PersonBean getTeacher() {
        return teacher;
    }

    public PersonBean getTeacher_info() {
        return teacher_info;
    }

    public String getTeacher_uid() {
        return teacher_uid;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuidSig() {
        return uuidSig;
    }

    public String getVideoid() {
        return videoid;
    }
}
