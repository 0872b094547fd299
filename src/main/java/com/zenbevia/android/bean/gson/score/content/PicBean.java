/*
 * Holds one picture's url and alt text, read-only and Serializable so that it can be serialized
 * inside ContentBean and ScoreBean.
 */
package com.zenbevia.android.bean.gson.score.content;

import java.io.Serializable;

public class PicBean implements Serializable {
    private String url;
    private String alt;

    public String getAlt() {
        return alt;
    }

    public String getUrl() {
        return url;
    }
}
