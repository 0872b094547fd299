/*
 * Carries the nc_token, sessionid and sig strings of a slide check, exposed through getters with
 * no setters.
 */
package com.zenbevia.android.bean.gson.slidecheck;

public class CheckCallBean {

    private String nc_token;
    private String sessionid;
    private String sig;

    public String getNc_token() {
        return nc_token;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSig() {
        return sig;
    }
}
