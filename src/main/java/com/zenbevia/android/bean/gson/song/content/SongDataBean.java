/*
 * Response envelope wrapping one SongBean as data, along with error and msg strings, exposed
 * through getters only.
 */
package com.zenbevia.android.bean.gson.song.content;

public class SongDataBean {

    private SongBean data;
    private String error;
    private String msg;

    public SongBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
