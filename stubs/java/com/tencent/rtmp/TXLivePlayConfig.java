/* Stand-in for the Tencent player SDK (com.tencent.rtmp.TXLivePlayConfig): live player settings. */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean enableMessage;

    public void setEnableMessage(boolean enable) {
        enableMessage = enable;
    }
}
