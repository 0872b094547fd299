/* Stand-in for the Tencent player SDK (com.tencent.rtmp.TXLiveBase): keeps the app id the app sets. */
package com.tencent.rtmp;

public class TXLiveBase {
    private static String appId;

    public static synchronized void setAppID(String id) {
        appId = id;
    }
}
