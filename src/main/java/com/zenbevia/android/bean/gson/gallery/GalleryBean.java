/*
 * Holds an id, a name and a SettingBean; with no setters or constructor, each field stays null
 * unless filled by reflection.
 */
package com.zenbevia.android.bean.gson.gallery;

/**
 * 用途：轮播图对象
 */
public class GalleryBean {

    private String id;
    private String name;
    private SettingBean setting;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SettingBean getSetting() {
        return setting;
    }
}
