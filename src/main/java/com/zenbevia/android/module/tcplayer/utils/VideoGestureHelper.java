/*
 * Turns a scroll gesture into a volume change or a seek position and reports each result to a
 * listener. onGestureStart must run at the start of every gesture: it records the screen width,
 * current volume and start progress, and clears the chosen gesture. onScroll then picks the
 * gesture on the first event that qualifies and applies it on each later event until the next
 * onGestureStart. Screen brightness is written separately to system settings, and the
 * write-settings screen opens when that permission is missing.
 */
package com.zenbevia.android.module.tcplayer.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * 视频播放控制辅助类
 */

public class VideoGestureHelper {
    private static final String TAG = "VideoGestureUtil";

    private static final int GESTURE_NONE = 0;  //手势没有生效
    private static final int GESTURE_VOLUME = 1;  //音量手势
    private static final int GESTURE_BRIGHTNESS = 2;  //亮度手势
    private static final int GESTURE_SEEK = 3;  //进度手势

    private static float MAX_BRIGHTNESS = 255.0f;

    /**
     * Stays fixed once onScroll chooses it, until onGestureStart resets it.
     */
    private int gestureType = GESTURE_NONE;  //正在做的手势操作
    /**
     * Compared with total horizontal travel since the down event, not with per-event distance.
     */
    private int touchSlop = 20;  //移动阈值

    /**
     * Read once in the constructor and used as the number of volume steps.
     */
    private int maxVolume = 0;  //最大音量大小
    private int startVolume = 0;  //开始做手势时的音量大小
    private int screenWidth;  //用于进度手势
    /**
     * Last computed seek position, reset to 0 by onGestureStart.
     */
    private int seekOffset;
    private int startProgress;
    private GestureListener listener;
    /**
     * The window fields stay null unless the context is an Activity.
     */
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private Context context;
    private AudioManager audioManager;
    private ContentResolver contentResolver;
    public VideoGestureHelper(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        contentResolver = context.getContentResolver();
        if (context instanceof Activity) {
            window = ((Activity) context).getWindow();
            windowParams = window.getAttributes();
        }
    }

    /**
     * Returns 0 when the brightness setting cannot be found.
     */
    private int getScreenBrightness() {
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;

    }
    public void onScroll(int height, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (gestureType) {
            case GESTURE_NONE:
                // 判断手势类型：横向滑动超过阈值为进度手势，否则在屏幕右半边为音量手势
                if (Math.abs(e1.getX() - e2.getX()) > touchSlop) {
                    gestureType = GESTURE_SEEK;
                } else if (!(e1.getX() < screenWidth / 2)) {
                    gestureType = GESTURE_VOLUME;
                }
                break;
            case GESTURE_VOLUME:
                // 增加或减小音量
                int v = (int) ((e1.getY() - e2.getY()) / (height / maxVolume) + startVolume);  //手势下的音量大小
                v = Math.max(0, Math.min(maxVolume, v));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, AudioManager.FLAG_SHOW_UI);
                // Percent of the maximum, e.g. 7 of 15 gives about 46.7.
                float volPercent = v / Float.valueOf(maxVolume) * 100;
                if (listener != null) {
                    listener.onVolume(volPercent);
                }
                break;
            case GESTURE_SEEK:
                //进度递进或递退
                float rate = (e2.getX() - e1.getX()) / screenWidth;
                seekOffset = (int) (startProgress + rate * 100);
                if (listener != null) {
                    listener.onSeek(seekOffset);
                }
                break;
        }
    }

    public void onGestureStart(int screenWidth, int startProgress) {
        seekOffset = 0;
        this.screenWidth = screenWidth;
        gestureType = GESTURE_NONE;  //手势操作重新做判断
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  //获得开始滑动时音量的大小
        this.startProgress = startProgress;
    }

    public void setScreenBrightness(int value) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean canWriteSetting = Settings.System.canWrite(context);
            // Without the write permission the value is dropped and only the settings screen
            // opens; below API 23 nothing happens.
            if (!canWriteSetting) {
                // Intent to launch settings screen to modify settings.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, value);
            }
        }

    }

    public int getSeekOffset() {
        return seekOffset;
    }

    /**
     * True only after onScroll has chosen seeking, until the next onGestureStart.
     */
    public boolean isSeeking() {
        return gestureType == GESTURE_SEEK;
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public interface GestureListener {
        void onVolume(float volumePercent);

        void onBrightness(float brightnessPercent);

        void onSeek(int deltaProgress);
    }

}
