package com.zenbevia.android.bean.gson.tv.product;

import java.io.Serializable;

/**
 * A guest (pianist) shown on a product page.
 */
public class GuestBean implements Serializable {

    private String id;
    private String name;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
