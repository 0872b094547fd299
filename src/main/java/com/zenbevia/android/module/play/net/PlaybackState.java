/*
 * Mutable holder for one snapshot of player status: the state, volume, position, buffer percent
 * and duration as ints, plus the song id as a string. Each field has a plain getter and setter
 * with no checks, so any range or unit depends on whoever fills it.
 */
package com.zenbevia.android.module.play.net;

public class PlaybackState {
    /**
     * Until set, the int fields read 0 and songId reads null.
     */
    int state, volume, position, bufferPercent, duration;
    String songId;

    public int getState() {
        return state;
    }

    public int getVolume() {
        return volume;
    }

    public int getPosition() {
        return position;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public String getSongId() {
        return songId;
    }

    public int getDuration() {
        return duration;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
