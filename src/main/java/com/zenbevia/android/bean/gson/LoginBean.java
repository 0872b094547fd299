package com.zenbevia.android.bean.gson;

/**
 * Data holder of string fields filled only by reflection, since no constructor or setter assigns
 * them. bind_weixin, bind_qq and bind_weibo have no getter here, and msg and error come alongside
 * the user fields.
 */
public class LoginBean {

    private String msg;
    private String uid;
    private String error;
    private String username;
    private String auth;
    private String third;
    private String bind_weixin;
    private String bind_qq;
    private String bind_weibo;
    private String thumb;

    public LoginBean() {
    }

    public String getAuth() {
        return auth;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getThird() {
        return third;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

}
