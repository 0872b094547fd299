/*
 * Groups the parts of one index response: tap entries, the lastest, lives1 and lives2 lists of
 * ContentBean, user counts, gallery items, and two lists of RecommendBean sections named recommend
 * and trump_tv. Every field is read-only and there is only the implicit constructor, so values
 * arrive through reflection such as deserialization. Any field left unfilled stays null, so
 * callers should check before iterating.
 */
package com.zenbevia.android.bean.gson.score.index;

import com.zenbevia.android.bean.gson.gallery.GalleryBean;
import com.zenbevia.android.bean.gson.index.TapBean;
import com.zenbevia.android.bean.gson.person.PersonCountBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class ScoreIndexBean  {
   private ArrayList<TapBean> tap;
   private ArrayList<ContentBean> lastest;
    private ArrayList<ContentBean> lives1;
    private ArrayList<ContentBean> lives2;
    private PersonCountBean user;
    private ArrayList<GalleryBean> gallery;
    private ArrayList<RecommendBean> recommend;
    private ArrayList<RecommendBean> trump_tv;

    public ArrayList<GalleryBean> getGallery() {
        return gallery;
    }

    public ArrayList<ContentBean> getLastest() {
        return lastest;
    }

    public ArrayList<ContentBean> getLives1() {
        return lives1;
    }

    public ArrayList<ContentBean> getLives2() {
        return lives2;
    }

    public ArrayList<RecommendBean> getRecommend() {
        return recommend;
    }

    public ArrayList<TapBean> getTap() {
        return tap;
    }

    public ArrayList<RecommendBean> getTrump_tv() {
        return trump_tv;
    }

    public PersonCountBean getUser() {
        return user;
    }
}
