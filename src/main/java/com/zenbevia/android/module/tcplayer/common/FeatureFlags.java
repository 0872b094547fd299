/*
 * String keys naming optional player features: resolution and speed change, timeshift, float mode,
 * super live and VOD, mirroring, software or hardware decoding, image sprites and player points.
 */
package com.zenbevia.android.module.tcplayer.common;

public class FeatureFlags {

    public final static String KEY_CHANGE_RESOLUTION = "change_resolution";
    public final static String KEY_TIMESHIFT = "timeshift";
    public final static String KEY_FLOATMODE = "floatmode";
    public final static String KEY_SUPERLIVE = "superlive";
    public final static String KEY_SUPERVOD = "supervod";
    public final static String KEY_CHANGE_SPEED = "change_speed";
    public final static String KEY_MIRROR = "mirror";
    public final static String KEY_SOFT_DECODE = "soft_decode";
    public final static String KEY_HW_DECODE = "hw_decode";
    public final static String KEY_IMAGE_SPRITE = "image_sprite";
    public final static String KEY_PLAYER_POINT = "player_point";
}
