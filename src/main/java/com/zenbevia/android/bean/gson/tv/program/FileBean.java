package com.zenbevia.android.bean.gson.tv.program;

import java.io.Serializable;

/**
 * One chapter file of a program: name, description, play url and whether it is free.
 */
public class FileBean implements Serializable {

    private String id;
    private String name;
    private String description;
    private String url;
    private String free;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getFree() {
        return free;
    }
}
