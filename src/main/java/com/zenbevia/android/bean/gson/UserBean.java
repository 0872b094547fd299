package com.zenbevia.android.bean.gson;

/**
 * Holds uid, username and auth, set once by the constructor, plus mobile and code, which only the
 * setters fill later.
 */
public class UserBean {

    private String uid;
    private String username;
    private String mobile;
    private String auth;
    private String code;

    public UserBean(String uid, String username, String auth) {
        this.uid = uid;
        this.username = username;
        this.auth = auth;
    }

    public String getAuth() {
        // Returns an empty string instead of null when auth is unset, so callers can compare or
        // concatenate it without a null check.
        return auth == null ? "" : auth;
    }

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
