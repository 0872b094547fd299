/*
 * Describes one task by start time, total time and its RecodeVideoBean list; both times are
 * strings, so any arithmetic needs parsing first.
 */
package com.zenbevia.android.bean.gson.live.recode;

import java.util.ArrayList;

public class RecodeTaskBean {

    private String start_time;
    private String total_time;
    private ArrayList<RecodeVideoBean> video_info;

    public String getStart_time() {
        return start_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public ArrayList<RecodeVideoBean> getVideo_info() {
        return video_info;
    }
}
