/*
 * Carries display data for one gallery entry: image and link URLs, alt and description text, two
 * ids and an optional live-class record. Every field is a string except live, and every getter
 * returns null for a field that was never filled.
 */
package com.zenbevia.android.bean.gson.gallery;

import com.zenbevia.android.bean.gson.live.LiveClassDataBean;

public class SettingBean {

    private String id;
    private String imageurl;
    private String linkurl;
    private String alt;
    private String description;
    private String modelid;
    private LiveClassDataBean live;

    public String getAlt() {
        return alt;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public LiveClassDataBean getLive() {
        return live;
    }

    public String getModelid() {
        return modelid;
    }
}
