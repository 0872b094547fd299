/*
 * Holds gallery entries plus three numbered lists of content items, list0 through list2. The three
 * lists share one element type, so only the field name tells them apart.
 */
package com.zenbevia.android.bean.gson.live;

import com.zenbevia.android.bean.gson.gallery.GalleryBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class LiveIndexDataBean {
    private ArrayList<GalleryBean> gallery;
    private ArrayList<ContentBean> list0;
    private ArrayList<ContentBean> list1;
    private ArrayList<ContentBean> list2;

    public ArrayList<GalleryBean> getGallery() {
        return gallery;
    }

    public ArrayList<ContentBean> getList0() {
        return list0;
    }

    public ArrayList<ContentBean> getList1() {
        return list1;
    }

    public ArrayList<ContentBean> getList2() {
        return list2;
    }
}
