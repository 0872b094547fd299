/*
 * Carries a live count, a thumbnail and a user name, all as strings, so the count needs parsing
 * before any arithmetic.
 */
package com.zenbevia.android.bean.gson.live;

public class BoughtCountData {
    private String live_count;
    private String thumb;
    private String username;

    public String getLive_count() {
        return live_count;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUsername() {
        return username;
    }
}
