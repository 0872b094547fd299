/*
 * Song search results grouped into six ContentlistListBean sections, one per category field, each
 * returned by a matching getter.
 */
package com.zenbevia.android.bean.gson.search;

import com.zenbevia.android.bean.gson.ContentlistListBean;

public class SearchSongBean {

    /**
     * These fields are package-private rather than private, so classes in this package can read or
     * assign them directly.
     */
    ContentlistListBean jiemu;
    ContentlistListBean pudan;
    ContentlistListBean qudan;
    ContentlistListBean qupu;
    ContentlistListBean tv;
    ContentlistListBean zhengqu;

    public ContentlistListBean getJiemu() {
        return jiemu;
    }

    public ContentlistListBean getPudan() {
        return pudan;
    }

    public ContentlistListBean getQudan() {
        return qudan;
    }

    public ContentlistListBean getQupu() {
        return qupu;
    }

    public ContentlistListBean getTv() {
        return tv;
    }

    public ContentlistListBean getZhengqu() {
        return zhengqu;
    }
}
