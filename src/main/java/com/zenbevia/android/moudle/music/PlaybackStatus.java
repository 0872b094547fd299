/*
 * Carries one playback snapshot from the service to subscribers such as the lock screen. It holds
 * the state string, position and length in the same units, the song id, the title, and a buffered
 * value the lock screen treats as a percentage of the length. Only the constructor sets the
 * fields.
 */
package com.zenbevia.android.moudle.music;

import java.io.Serializable;

/**
 * 播放状态
 */

public class PlaybackStatus implements Serializable {

    private int progress;
    private int max;
    private String state;
    private String songId;
    private String title;
    private int secondaryProgress;

    /**
     * The argument order is state, then progress before max, then song id, title and buffered
     * value.
     */
    public PlaybackStatus(String state, int progress, int max, String songId, String title, int secondarProgress) {
        this.state = state;
        this.progress = progress;
        this.max = max;
        this.songId = songId;
        this.title = title;
        this.secondaryProgress = secondarProgress;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public int getSecondaryProgress(){
        return  secondaryProgress;
    }


    public String getState() {
        return state;
    }

    public int getMax() {
        return max;
    }

    public String getSongId() {
        return songId;
    }
}
