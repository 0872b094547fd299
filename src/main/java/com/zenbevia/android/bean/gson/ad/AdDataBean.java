package com.zenbevia.android.bean.gson.ad;

import com.zenbevia.android.bean.gson.gallery.SettingBean;
import java.io.Serializable;

/**
 * One ad placement; setting holds the picture, link and caption.
 */
public class AdDataBean implements Serializable {

    private String id;
    private String spaceid;
    private SettingBean setting;

    public String getId() {
        return id;
    }

    public String getSpaceid() {
        return spaceid;
    }

    public SettingBean getSetting() {
        return setting;
    }
}
