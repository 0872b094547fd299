/* Stand-in for the Tencent player SDK (com.tencent.rtmp): the listener of a TXVodPlayer. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
