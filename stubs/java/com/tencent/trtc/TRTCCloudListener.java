/* Stand-in for the Tencent real-time audio/video SDK (com.tencent.trtc.TRTCCloudListener): room callbacks; override the ones needed. */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    /** elapsed > 0: ms it took to enter; < 0: the error code. */
    public void onEnterRoom(long elapsed) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }
}
