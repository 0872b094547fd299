/*
 * Gathers six lists for one index reply. The remensong, tvdata and chartdata lists share the
 * HotBean type, so only the getter used tells which section an item came from. Each getter returns
 * the stored list itself, or null if it was never set.
 */
package com.zenbevia.android.bean.gson.first;

import java.util.ArrayList;

/**
 * icons:图标,
 * colicons:歌单，视频，专辑 的标题头，
 * remensong 热门歌单
 * tvdata:视频
 * chartdata:专辑
 * tuijiandata：推荐音乐人
 */

public class FirstIndexBean {
    private  ArrayList<IconBean> icons;
    private  ArrayList<HotBean> remensong;
    private  ArrayList<HotBean> tvdata;
    private  ArrayList<HotBean> chartdata;
    private  ArrayList<TJdataBean> tuijiandata;
    private ArrayList<ColiconBean> colicons;

    public ArrayList<HotBean> getChartdata() {
        return chartdata;
    }

    public ArrayList<ColiconBean> getColicons() {
        return colicons;
    }

    public ArrayList<IconBean> getIcons() {
        return icons;
    }

    public ArrayList<HotBean> getRemensong() {
        return remensong;
    }

    public ArrayList<TJdataBean> getTuijiandata() {
        return tuijiandata;
    }

    public ArrayList<HotBean> getTvdata() {
        return tvdata;
    }
}
