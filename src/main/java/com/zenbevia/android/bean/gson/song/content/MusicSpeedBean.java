/*
 * Mutable pair of an int flag and a float speed. The fields are public, so the getters and setters
 * are not the only access path.
 */
package com.zenbevia.android.bean.gson.song.content;

public class MusicSpeedBean {

    public int flag;
    public float speed;

    public int getFlag() {
        return flag;
    }

    public float getSpeed() {
        return speed;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
