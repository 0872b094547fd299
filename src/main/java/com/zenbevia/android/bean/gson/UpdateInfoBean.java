/*
 * Read-only holder of the update check result, filled by reflection-based decoding with no
 * setters. It is Serializable, so it can be passed whole in an Android Bundle.
 */
package com.zenbevia.android.bean.gson;

import java.io.Serializable;

/**
 * Latest app version from the update check; mustInstall "1" means the update is forced.
 */
public class UpdateInfoBean implements Serializable {

    private String version;
    private String title;
    private String description;
    private String url;
    private String filename;
    /**
     * Kept as text, so callers compare it with the string "1"; a missing key leaves it null.
     */
    private String mustInstall;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public String getMustInstall() {
        return mustInstall;
    }
}
