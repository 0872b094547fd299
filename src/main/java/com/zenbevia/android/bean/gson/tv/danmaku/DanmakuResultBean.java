package com.zenbevia.android.bean.gson.tv.danmaku;

/**
 * Answer to posting a danmaku: error 0 means it was accepted.
 */
public class DanmakuResultBean {

    private int error;
    private String msg;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
