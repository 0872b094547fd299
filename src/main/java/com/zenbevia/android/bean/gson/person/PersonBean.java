/*
 * Describes one user's profile and counters, almost all kept as Strings, so numeric-looking values
 * such as fans or coupons must be parsed by callers. It implements Serializable, so instances can
 * be written with Java serialization. Only isFollow and speech have setters, and the boolean
 * isFollow is held apart from the String follow.
 */
package com.zenbevia.android.bean.gson.person;

import java.io.Serializable;

public class PersonBean implements Serializable{

    private String modelid; //1 普通用户，2 专栏用户
    private String uid;
    private String userid;
    private String coupons; // 用户现有优惠券，保留小数点两位
    private String fans;
    private String follow; // 用户关注的用户（专栏）数目
    private String islock; // 1 表示用户账户被锁定，2 表示正常
    private String level;
    private String speech;// 用户具有的语音问答数
    private String vip; // 非空表示VIP用户，值为vip标识
    private String vip_url;
    private String username;
    private String lives;
    private String avatar;
    private String thumb;
    private String message;
    private String videos;
    private String jiemus;
    private String intro;
    private String url;

    /**
     * This local flag is not derived from follow. It starts false and changes only through
     * setFollow.
     */
    private boolean isFollow;

    /**
     * Despite the name, this writes the boolean isFollow and not the follow String that
     * getFollow() returns, so the two are never kept in step.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getCoupons()
    {
        return coupons;
    }

    public String getFans()
    {
        return fans;
    }

    public String getFollow()
    {
        return follow;
    }

    public String getIntro()
    {
        return intro;
    }

    public String getIslock()
    {
        return islock;
    }

    public String getJiemus()
    {
        return jiemus;
    }

    public String getLevel()
    {
        return level;
    }

    public String getLives()
    {
        return lives;
    }

    public String getMessage()
    {
        return message;
    }

    public String getModelid()
    {
        return modelid;
    }

    public String getSpeech()
    {
        return speech;
    }

    public String getThumb()
    {
        return thumb;
    }

    public String getUid()
    {
        return uid;
    }

    public String getUrl()
    {
        return url;
    }

    public String getUserid()
    {
        return userid;
    }

    public String getUsername()
    {
        return username;
    }

    public String getVideos()
    {
        return videos;
    }

    public String getVip()
    {
        return vip;
    }

    public String getVip_url()
    {
        return vip_url;
    }

    /**
     * Reads the boolean that only setFollow writes; it is false on a new instance until
     * setFollow(true) is called.
     */
    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Together with setFollow, this is the only way to change a PersonBean once it is filled.
     * speech is replaced as a whole String.
     */
    public void setSpeech(String speech) {
        this.speech = speech;
    }
}
