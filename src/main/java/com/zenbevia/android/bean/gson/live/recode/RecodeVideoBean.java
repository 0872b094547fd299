/*
 * Describes one video by play time, duration, URL and an int type that is 0 if never set.
 */
package com.zenbevia.android.bean.gson.live.recode;

public class RecodeVideoBean {

    private String video_play_time;
    private String video_duration;
    private String video_url;
    private int video_type;

    public String getVideo_duration() {
        return video_duration;
    }

    public String getVideo_play_time() {
        return video_play_time;
    }

    public int getVideo_type() {
        return video_type;
    }

    public String getVideo_url() {
        return video_url;
    }
    /**
     * Play time is the only field here with a setter, so it alone can be changed after
     * construction.
     */
    public void setVideo_play_time(String video_play_time){
        this.video_play_time=video_play_time;
    }
}
