/*
 * Response envelope holding a SonglistBean payload plus error and msg strings, all exposed through
 * getters only.
 */
package com.zenbevia.android.bean.gson.song.list;

public class SongDataBean {
    private SonglistBean data;
    private String error;
    private String msg;

    public SonglistBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
