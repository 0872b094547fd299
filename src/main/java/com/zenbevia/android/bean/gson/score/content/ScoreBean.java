/*
 * Holds the full content of one column item and is wrapped as the data part of ScoreDataBean. It
 * covers text, pictures, the owning user and column, related ads, and purchase and favorite state.
 * Its single constructor fills id, title, thumb, content, zhengren, is_original and picture, while
 * the remaining fields arrive by reflection such as deserialization. Setters exist only for ads,
 * ads_timeout, favorite_status and is_buy, so those four can be updated after loading.
 */
package com.zenbevia.android.bean.gson.score.content;

import com.zenbevia.android.bean.gson.ad.AdDataBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专栏的内容bean
 */
public class ScoreBean implements Serializable{
    private String id;
    private String catid;
    private String title;
    private String thumb;
    private String content;
    private String url;
    private String zhengquid;
    private String zhengrenid;
    private String diaoshi;
    private String is_buy;
    private String zhengren;
    private ScorelistBean zhuanlan;
    private String uid;
    private String is_original;
    private PersonBean user;
    private String speed;//速度(专栏)
    private String nandu;//难度(专栏)
    private String time_signature;
    private ArrayList<PicBean> picture;
    private List<AdDataBean> ads;//相关广告
    private String bought;//已购数
    private String jiemuid;//节目id
    /**
     * Defaults to 30 * 60 = 1800 seconds when the constructor builds the object, and
     * setAds_timeout overrides it.
     */
    private long ads_timeout=30*60;//广告相关,超时时间(秒)
    private int favorite_status;// 收藏状态 0:没收藏, 1:已收藏

    /**
     * With no no-argument constructor, code that creates a ScoreBean directly must pass all seven
     * values, and picture is stored as the given list, not a copy.
     */
    public ScoreBean(String id, String title, String thumb, String content, String zhengren, String is_original, ArrayList<PicBean> picture) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.content = content;
        this.zhengren = zhengren;
        this.is_original = is_original;
        this.picture = picture;
    }

    public List<AdDataBean> getAds() {
        return ads;
    }

    public long getAds_timeout() {
        return ads_timeout;
    }

    public String getBought() {
        return bought;
    }

    public String getCatid() {
        return catid;
    }

    public String getContent() {
        return content;
    }

    public String getDiaoshi() {
        return diaoshi;
    }

    public int getFavorite_status() {
        return favorite_status;
    }

    public String getId() {
        return id;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public String getIs_original() {
        return is_original;
    }

    public String getJiemuid() {
        return jiemuid;
    }

    public String getNandu() {
        return nandu;
    }

    public ArrayList<PicBean> getPicture() {
        return picture;
    }

    public String getSpeed() {
        return speed;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTime_signature() {
        return time_signature;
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

    public String getZhengquid() {
        return zhengquid;
    }

    public String getZhengren() {
        return zhengren;
    }

    public String getZhengrenid() {
        return zhengrenid;
    }

    public ScorelistBean getZhuanlan() {
        return zhuanlan;
    }

    /**
     * Replaces the ad list by reference, so after passing null getAds returns null.
     */
    public void setAds(List<AdDataBean> ads) {
        this.ads = ads;
    }

    public void setAds_timeout(long ads_timeout) {
        this.ads_timeout = ads_timeout;
    }

    /**
     * Stores the value as given, and the 0 and 1 meanings in the field comment are not checked
     * here.
     */
    public void setFavorite_status(int favorite_status) {
        this.favorite_status = favorite_status;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }
}
