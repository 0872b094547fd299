/* Stand-in for the Umeng share SDK (com.umeng.socialize.PlatformConfig): keeps the platform keys the app sets. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> values = new HashMap<>();

    public static synchronized void setWeixin(String appId, String appSecret) {
        values.put("weixin.appId", appId);
        values.put("weixin.appSecret", appSecret);
    }

    public static synchronized void setWXFileProvider(String authority) {
        values.put("weixin.fileProvider", authority);
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        values.put("qq.appId", appId);
        values.put("qq.appKey", appKey);
    }

    public static synchronized void setQQFileProvider(String authority) {
        values.put("qq.fileProvider", authority);
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        values.put("sina.appKey", appKey);
        values.put("sina.appSecret", appSecret);
        values.put("sina.redirectUrl", redirectUrl);
    }

    public static synchronized void setSinaFileProvider(String authority) {
        values.put("sina.fileProvider", authority);
    }
}
