/*
 * Keeps the dismissed ads as one JSON object in the "my_ad_setting" preferences, mapping each ad
 * id to its ClosedAdInfo. Every public method reads the whole map through getClosedAds and changes
 * it in memory. When something changed, the method writes the full map back with one commit.
 */
package com.zenbevia.android.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.util.common.CommonUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class ClosedAdSp {
    private static final String SP_NAME = "my_ad_setting";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static final Gson GSON = new Gson();

    private static final String KEY_CLOSED_AD = "my_closed_ad";

    public ClosedAdSp(Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    private Map<String, ClosedAdInfo> getClosedAds() {
        // The "{}" default makes an empty store parse to an empty map instead of null.
        String closedAdsJson = prefs.getString(KEY_CLOSED_AD, "{}");

        Type type = new TypeToken<Map<String, ClosedAdInfo>>() {
        }.getType();
        Map<String, ClosedAdInfo> closedAds = GSON.fromJson(closedAdsJson, type);

        return closedAds;
    }

    public void saveClosedAd(ClosedAdInfo adInfo) {
        if (adInfo == null || !CommonUtils.isNotEmpty(adInfo.getAdId())) {
            return;
        }
        Map<String, ClosedAdInfo> closedAds = getClosedAds();

        if (closedAds.size() > 0) {
            // 只保留当前时间-关闭时间<时间长度的广告信息
            long now = new Date().getTime() / 1000;
            Iterator<Map.Entry<String, ClosedAdInfo>> it = closedAds.entrySet().iterator();
            while (it.hasNext()) {
                ClosedAdInfo info = it.next().getValue();
                if (now - info.getCloseTime() > info.getDuration()) {
                    it.remove();
                }
            }
        }

        // An existing entry with the same id is replaced.
        closedAds.put(adInfo.getAdId(), adInfo);

        editor.putString(KEY_CLOSED_AD, GSON.toJson(closedAds));
        editor.commit();
    }

    public void removeClosedAd(String adId) {
        Map<String, ClosedAdInfo> closedAds = getClosedAds();
        // Nothing is written when the id has no entry.
        if (closedAds.get(adId) != null) {
            closedAds.remove(adId);
        } else {
            return;
        }
        editor.putString(KEY_CLOSED_AD, GSON.toJson(closedAds));
        editor.commit();
    }

    public ClosedAdInfo getClosedAd(String adId) {
        Map<String, ClosedAdInfo> closedAds = getClosedAds();

        return closedAds.get(adId);
    }
}
