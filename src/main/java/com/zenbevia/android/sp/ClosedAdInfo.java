/*
 * Gson-mapped record of one dismissed ad: its id, when it was closed and how long it stays
 * suppressed. ClosedAdSp keys its stored map by the id and compares both times against the current
 * time in seconds.
 */
package com.zenbevia.android.sp;

public class ClosedAdInfo {
    private String adId;  // 广告id
    private long closeTime;  // 广告最近一次关闭的时间
    private long duration;  // 广告关闭的时间长度

    public ClosedAdInfo() {
    }

    public ClosedAdInfo(String adId, long closeTime, long duration) {
        this.adId = adId;
        this.closeTime = closeTime;
        this.duration = duration;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public String getAdId() {
        return adId;
    }

    public long getDuration() {
        return duration;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
