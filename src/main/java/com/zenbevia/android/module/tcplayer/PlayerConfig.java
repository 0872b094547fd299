/*
 * Holds player defaults in one lazily created shared instance: autoplay and float mode on, render
 * mode 1, up to 5 retries, a window rectangle and a host name. All fields are public and mutable,
 * so a change made through getInstance() is seen by every later caller.
 */
package com.zenbevia.android.module.tcplayer;

public class PlayerConfig {

    public boolean autoPlay = true;
    public Rect2 windowRect = new Rect2(0, 0, 810, 540);
    public boolean floatModeEnabled = true;
    public int renderMode = 1;
    private static PlayerConfig instance;
    public int maxRetryCount = 5;
    public String hostName = "liteavapp.timeshift.qcloud.com";

    private PlayerConfig() {
    }

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static PlayerConfig getInstance() {
        if (instance == null) {
            instance = new PlayerConfig();
        }
        return instance;
    }

    public static final class Rect2 {
        public int x;
        public int y;
        public int width;
        public int height;

        /**
         * Leaves x, y, width and height at zero.
         */
        public Rect2() {

        }


        public Rect2(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

}
