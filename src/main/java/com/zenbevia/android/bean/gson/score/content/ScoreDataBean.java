/*
 * Wraps one column content response: an error code and message kept as text, plus the ScoreBean
 * payload in data.
 */
package com.zenbevia.android.bean.gson.score.content;

/**
 * 专栏内容实体
 */
public class ScoreDataBean {
    private String error;
    private String msg;
    private ScoreBean data;

    public ScoreBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
