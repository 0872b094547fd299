/*
 * Groups two TypeRecommendBean sections, jiemu and video, in package-private fields read through
 * getters.
 */
package com.zenbevia.android.bean.gson.tv.list;

public class TvTypeListBean {

    TypeRecommendBean jiemu;
    TypeRecommendBean video;

    public TypeRecommendBean getJiemu() {
        return jiemu;
    }

    public TypeRecommendBean getVideo() {
        return video;
    }
}
