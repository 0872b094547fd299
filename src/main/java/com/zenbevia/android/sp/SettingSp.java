/*
 * Holds user settings in the "sp_setting" preferences: network rules, beat, speed, note index,
 * beat sound and countdown values, the audio cache limit, login method, privacy consent, the
 * danmaku switch and city data. Numeric setters check a range and silently drop values outside it.
 * Each getter supplies its own default, so a setting that was never written reads as that default.
 * Every write commits synchronously through the single editor made in the constructor. Only
 * setNoWifiPlay notifies other components, by broadcasting ACTION_UPDATE_NETLIMIT.
 */
package com.zenbevia.android.sp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenbevia.android.bean.gson.address.AddressBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.Date;

public class SettingSp {
    public static final String SP_NAME = "sp_setting";
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * Kept only so setNoWifiPlay can send its broadcast.
     */
    Context context;
    public static final String KEY_WIFI_DOWN_APK = "isWifiDownApk";
    public static final String KEY_NO_WIFI_PLAY = "isNoWifiPlay";
    public static final String KEY_VISITOR = "isVisitor";

    public static final String KEY_AUDIO_CACHE_LIMIT = "audioCacheLimit";
    public static final String KEY_LOGIN_WAY = "loginway";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_NOTE_INDEX = "noteIndex";
    public static final String KEY_BEAT = "beat";
    public static final String KEY_BEAT_COUNTDOWN_TIME = "beatCountdownTime";
    public static final String KEY_BEAT_SOUND_KEY = "beatSoundKey";
    public static final String KEY_AGREE_PRIVACY = "agree_privacy";
    public static final String KEY_NEARLY_CITY = "nearly_city";
    public static final String KEY_DANMAKU_SWITCH = "danmaku_switch";
    public static final String KEY_CURRENT_CITY = "current_city";

    public static final String ACTION_UPDATE_NETLIMIT = "UPDATE_NETLIMIT";

    public SettingSp(Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = context;
    }

    public void setNoWifiPlay(boolean isNoWifiPlay) {
        editor.putBoolean(KEY_NO_WIFI_PLAY, isNoWifiPlay);
        editor.commit();
        // The broadcast goes out after the commit, so receivers that read KEY_NO_WIFI_PLAY see the
        // new value.
        context.sendBroadcast(new Intent(ACTION_UPDATE_NETLIMIT));
    }

    public void setAgreePrivacy() {
        editor.putBoolean(KEY_AGREE_PRIVACY, true);
        editor.commit();
    }

    /**
     * Clears every key in this file, including privacy consent and login method.
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    /**
     * Returns the saved city only if it was saved on the same day as now; otherwise it returns
     * null. A stored bean with created time 0 is stamped with now, so it counts as saved today. An
     * exception from isSameDay is printed and also yields null.
     */
    public AddressBean getCurrentCity() {
        String addressStr = prefs.getString(KEY_CURRENT_CITY, null);
        if (CommonUtils.isNotEmpty(addressStr)) {
            long now = System.currentTimeMillis();
            AddressBean addressBean = new Gson().fromJson(addressStr, AddressBean.class);
            if (addressBean.getCreatedTime() == 0) {
                addressBean.setCreatedTime(now);
            }
            Date nowDate = new Date(now);
            Date createDate = new Date(addressBean.getCreatedTime());
            try {
                if (CommonUtils.isSameDay(nowDate, createDate)) {
                    // 未超过天数限制
                    return addressBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void setBeatCountdownTime(String useTime) {
        if (CommonUtils.isNotEmpty(useTime)) {
            editor.putString(KEY_BEAT_COUNTDOWN_TIME, useTime);
            editor.commit();
        }
    }

    public void setBeatSoundKey(String beat_sound) {
        if (CommonUtils.isNotEmpty(beat_sound)) {
            editor.putString(KEY_BEAT_SOUND_KEY, beat_sound);
            editor.commit();
        }
    }

    /**
     * Values below 100 are ignored, matching the default of 100 in getAudioCacheLimit.
     */
    public void setAudioCacheLimit(int audioCacheLimit) {
        if (audioCacheLimit >= 100) {
            editor.putInt(KEY_AUDIO_CACHE_LIMIT, audioCacheLimit);
            editor.commit();
        }
    }

    public void setWifiDownApk(boolean isWifiDownApk) {
        editor.putBoolean(KEY_WIFI_DOWN_APK, isWifiDownApk);
        editor.commit();
    }

    /**
     * Beats outside 1 to 16 are dropped; getBeat defaults to 4.
     */
    public void setBeat(int beat) {
        if (beat >= 1 && beat <= 16) {
            editor.putInt(KEY_BEAT, beat);
            editor.commit();
        }
    }

    /**
     * Only indexes 0 to 5 are kept; getNoteIndex defaults to 2.
     */
    public void setNoteIndex(int noteIndex) {
        if (noteIndex >= 0 && noteIndex <= 5) {
            editor.putInt(KEY_NOTE_INDEX, noteIndex);
            editor.commit();
        }
    }

    /**
     * Speeds outside 10 to 360 are dropped; getSpeed defaults to 60.
     */
    public void setSpeed(int speed) {
        if (speed >= 10 && speed <= 360) {
            editor.putInt(KEY_SPEED, speed);
            editor.commit();
        }
    }

    public void setDanmakuSwitch(boolean danmaku_switch) {
        editor.putBoolean(KEY_DANMAKU_SWITCH, danmaku_switch);
        editor.commit();
    }

    public void setCurrentCity(AddressBean addressBean) {
        // Changes the caller's bean by stamping the current time, which getCurrentCity uses for
        // its same-day check.
        addressBean.setCreatedTime(System.currentTimeMillis());
        String addressStr = new Gson().toJson(addressBean);
        editor.putString(KEY_CURRENT_CITY, addressStr);
        editor.commit();
    }

    public void setLoginWay(int loginway) {
        // Zero and negative values are ignored, so 0 from getLoginWay means no method was stored.
        if (loginway > 0) {
            editor.putInt(KEY_LOGIN_WAY, loginway);
            editor.commit();
        }
    }

    /**
     * Keeps up to three recent cities as a semicolon-separated string, newest first, without
     * repeating the added city. Example: with "A;B;C" stored, adding "B" starts from "B", appends
     * A (count 2), skips B, appends C (count 3) and stops, giving "B;A;C". Adding "D" to the same
     * list gives "D;A;B" and drops C.
     */
    public void addNearlyCity(String city) {
        String nearCitys = prefs.getString(KEY_NEARLY_CITY, null);
        // With nothing stored yet, the city alone is saved.
        if (nearCitys != null) {
            int count = 1;
            String[] cities = nearCitys.split(";");
            String result = city;
            for (int i = 0; i < cities.length; i++) {
                if (!cities[i].equals(city)) {
                    result = result + ";" + cities[i];
                    count++;
                    if (count == 3) {
                        break;
                    }
                }
            }
            city = result;
        }
        editor.putString(KEY_NEARLY_CITY, city);
        editor.commit();
    }


    public int getAudioCacheLimit() {
        return prefs.getInt(KEY_AUDIO_CACHE_LIMIT, 100);
    }

    public int getBeat() {
        return prefs.getInt(KEY_BEAT, 4);
    }

    public String getBeatCountdownTime() {
        return prefs.getString(KEY_BEAT_COUNTDOWN_TIME, null);
    }

    public int getNoteIndex() {
        return prefs.getInt(KEY_NOTE_INDEX, 2);
    }

    public String getBeatSoundKey() {
        return prefs.getString(KEY_BEAT_SOUND_KEY, null);
    }

    public int getSpeed() {
        return prefs.getInt(KEY_SPEED, 60);
    }

    public boolean isDanmakuSwitch() {
        return prefs.getBoolean(KEY_DANMAKU_SWITCH, true);
    }

    public String getNearlyCity() {
        return prefs.getString(KEY_NEARLY_CITY, null);
    }

    public boolean isAgreePrivacy() {
        return prefs.getBoolean(KEY_AGREE_PRIVACY, false);
    }

    /**
     * Unlike most flags here, this one defaults to true when unset; isDanmakuSwitch does too.
     */
    public boolean isWifiDownApk() {
        return prefs.getBoolean(KEY_WIFI_DOWN_APK, true);
    }

    public boolean isNoWifiPlay() {
        return prefs.getBoolean(KEY_NO_WIFI_PLAY, false);
    }

    /**
     * Turns the stored login code into a label. Codes 1, 12 and 13 share the phone label, and any
     * other code, including the default 0, gives null.
     */
    public String getLoginWayText() {
        int result = getLoginWay();
        switch (result) {
            case 1:
            case 12:
            case 13:
                return "手机登录";
            case 2:
                return "邮箱登录";
            case 3:
                return "昵称登录";
            case 4:
                return "QQ登录";
            case 5:
                return "微信登录";
            case 6:
                return "微博登录";
            default:
                return null;
        }
    }

    public int getLoginWay() {
        return prefs.getInt(KEY_LOGIN_WAY, 0);
    }
}
