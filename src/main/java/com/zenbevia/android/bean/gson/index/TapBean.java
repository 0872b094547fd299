package com.zenbevia.android.bean.gson.index;

import java.io.Serializable;

/**
 * One tap (shortcut) on an index page: a label with an icon that opens a list or a link.
 */
public class TapBean implements Serializable {

    private String id;
    private String label;
    private String icon;
    private String action;
    private String modelid;
    private String typeid;
    private String url;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    public String getModelid() {
        return modelid;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getUrl() {
        return url;
    }
}
