/* Stand-in for the Tencent real-time audio/video SDK (com.tencent.trtc.TRTCStatistics): room statistics. */
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCStatistics {
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class TRTCRemoteStatistics {
        public String userId;
        public int width;
        public int height;
    }
}
