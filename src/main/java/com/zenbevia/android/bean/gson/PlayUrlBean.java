package com.zenbevia.android.bean.gson;

/**
 * Holds stream addresses as strings; flv and m3u8 have getters, rtmp has none.
 */
public class PlayUrlBean {

    private String rtmp;
    private String flv;
    private String m3u8;

    public String getFlv() {
        return flv;
    }

    public String getM3u8() {
        return m3u8;
    }

}
