/*
 * Groups the lists of one index response: gallery entries, tap items, two content lists, recommend
 * blocks and a list named trump_tv. Each getter returns the stored ArrayList itself, not a copy,
 * so a caller that changes it changes this bean's list.
 */
package com.zenbevia.android.bean.gson.index;

import com.zenbevia.android.bean.gson.gallery.GalleryBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.index.RecommendBean;

import java.util.ArrayList;

public class IndexBean {

    private ArrayList<GalleryBean> gallery;
    private ArrayList<TapBean> tap;
    private ArrayList<ContentBean> lives1;
    private ArrayList<ContentBean> lives2;
    /**
     * Each recommend element wraps its own content list and a total, unlike lives1 and lives2,
     * which hold content items directly.
     */
    private ArrayList<MoreListBean> recommend;
    private ArrayList<RecommendBean> trump_tv;

    public ArrayList<GalleryBean> getGallery() {
        return gallery;
    }

    public ArrayList<ContentBean> getLives1() {
        return lives1;
    }

    public ArrayList<ContentBean> getLives2() {
        return lives2;
    }

    public ArrayList<MoreListBean> getRecommend() {
        return recommend;
    }

    public ArrayList<TapBean> getTap() {
        return tap;
    }

    public ArrayList<RecommendBean> getTrump_tv() {
        return trump_tv;
    }
}
