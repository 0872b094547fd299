/*
 * Wraps a GroupListDataBean with msg and error strings; each getter returns its field as stored,
 * null if unset.
 */
package com.zenbevia.android.bean.gson.live.group;

public class GroupListBean {

    private GroupListDataBean data;
    private String msg;
    private String error;

    public GroupListDataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
