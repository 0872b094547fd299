/*
 * Serializable song record carrying ids, title, media url, thumbnail, ads, user and related beans.
 * The constructor sets only id, title and duration. Apart from fields filled elsewhere, the rest
 * change only through the few setters: ads, ad timeout, record time, the unFree flag and zhengren.
 * getDuration substitutes a placeholder whenever the stored duration is unusable for display.
 */
package com.zenbevia.android.bean.gson.song.content;

import com.zenbevia.android.bean.gson.ad.AdDataBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.song.list.SonglistBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class SongBean
        implements Serializable {

    private String catid;
    private List<AdDataBean> ads;
    private String content;
    private SonglistBean diantai;
    private String duration;
    private String id;
    private String thumb;
    private String title;
    private String url;
    private String jiemuid;
    private PersonBean user;
    private String zhengren;
    private String zhengrenid;
    private String qupuid;
    private String is_original;
    private String uid;
    /**
     * 广告曝光有效时间
     */
    private long ads_timeout = 30*60;
    /**
     * 免费 false
     */
    private boolean isUnFree = false;
    /**
     * 录制时间
     */
    private long recordtime;

    /**
     * Every other field keeps its default: references stay null, recordtime stays 0, isUnFree
     * stays false, and ads_timeout is 1800 from its 30*60 initializer.
     */
    public SongBean(String id, String title, String duration) {
        this.id = id;
        this.title = title;
        this.duration = duration;
    }

    public String getDuration() {
        // A duration without a colon, such as "205", comes back as "- -". Only a value that passes
        // CommonUtils.isNotEmpty and contains ":" is returned unchanged.
        return CommonUtils.isNotEmpty(duration) && duration.contains(":") ? duration : "- -";
    }

    public List<AdDataBean> getAds() {
        return ads;
    }

    public long getAds_timeout() {
        return ads_timeout;
    }

    public String getCatid() {
        return catid;
    }

    public String getContent() {
        return content;
    }

    public SonglistBean getDiantai() {
        return diantai;
    }

    public String getId() {
        return id;
    }

    public String getIs_original() {
        return is_original;
    }

    public String getJiemuid() {
        return jiemuid;
    }

    public String getQupuid() {
        return qupuid;
    }

    public long getRecordtime() {
        return recordtime;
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

    public String getZhengren() {
        return zhengren;
    }

    public String getZhengrenid() {
        return zhengrenid;
    }

    /**
     * Of the methods in this class, only setUnFree changes this flag, and it starts as false.
     */
    public boolean isUnFree() {
        return isUnFree;
    }

    public void setAds(List<AdDataBean> ads) {
        this.ads = ads;
    }

    /**
     * Replaces the 1800 default set at construction. There is no range check, so zero or negative
     * values are stored as given.
     */
    public void setAds_timeout(long ads_timeout) {
        this.ads_timeout = ads_timeout;
    }

    /**
     * Stays 0 until this setter is called, because neither the constructor nor any other method
     * assigns it.
     */
    public void setRecordtime(long recordtime) {
        this.recordtime = recordtime;
    }

    public void setUnFree(boolean unFree) {
        isUnFree = unFree;
    }

    /**
     * Unlike zhengrenid and the other id strings, zhengren can be replaced after construction.
     */
    public void setZhengren(String zhengren) {
        this.zhengren = zhengren;
    }

}
