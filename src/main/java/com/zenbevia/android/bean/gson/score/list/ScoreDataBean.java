/*
 * Response envelope that pairs a ScorelistBean payload with error and msg strings, all exposed
 * only through getters.
 */
package com.zenbevia.android.bean.gson.score.list;

public class ScoreDataBean {

    private ScorelistBean data;
    private String error;
    private String msg;

    public ScorelistBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
