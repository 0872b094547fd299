/*
 * Holds one purchased-item record as read-only strings: goods and record ids, jiemus, title,
 * thumbnail, and two overdue fields.
 */
package com.zenbevia.android.bean.gson.tv.buy;

public class BoughtBean{
    /**
     * Every field is a String, even overduedate and overdue, so callers compare or parse them as
     * text; nothing in this class assigns them.
     */
    private String goodsid;
    private String id;
    private String jiemus;
    private String title;
    private String thumb;
    private String overduedate;
    private String overdue;

    public String getGoodsid() {
        return goodsid;
    }

    public String getId() {
        return id;
    }

    public String getJiemus() {
        return jiemus;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getOverduedate() {
        return overduedate;
    }

    public String getOverdue() {
        return overdue;
    }
}
