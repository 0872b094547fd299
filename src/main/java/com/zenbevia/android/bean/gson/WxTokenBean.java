package com.zenbevia.android.bean.gson;

/**
 * Token answer of the WeChat OAuth exchange (keys as the WeChat API names them).
 */
public class WxTokenBean {

    private String access_token;
    private String expires_in;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
