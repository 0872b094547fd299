/* Stand-in for the Tencent player SDK (com.tencent.rtmp): the listener of a TXLivePlayer. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
