/*
 * Holder of the account screen data: profile text, contact fields, three bound third-party ids and
 * a delivery address split into receiver, phone, province, city, county and street line. Every
 * field has a getter. Only username, intro, mobile and the three ids also have setters, so those
 * are the only values code can change on a held instance; the rest change only by decoding a new
 * one.
 */
package com.zenbevia.android.bean.gson.mine.accountinfo;

import java.io.Serializable;

/**
 * The signed-in user's account details, including bound third-party ids and the delivery address.
 */
public class AccountInfoBean implements Serializable {

    private String username;
    private String avatar;
    private String intro;
    private String mobile;
    private String email;
    private String modelid;
    /**
     * Each bound id is a separate string that is null when its key is missing, so the three
     * bindings are checked independently.
     */
    private String qqid;
    private String weiboid;
    private String unionid;
    /**
     * The delivery address has no setters, so an edited address is only seen after a fresh account
     * response is decoded.
     */
    private String receiver;
    private String receiver_tel;
    private String province;
    private String city;
    private String county;
    private String address;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getModelid() {
        return modelid;
    }

    public String getQqid() {
        return qqid;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiver_tel() {
        return receiver_tel;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Setters exist only for fields that can be edited, so the held object can mirror a change
     * without another fetch.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The id setters let a binding be replaced or cleared on the held object; passing null makes
     * the getter return null.
     */
    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
