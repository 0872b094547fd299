/* Stand-in for the Tencent IM SDK (com.tencent.imsdk): settings handed to TIMManager.init. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    /**
     * Log settings are only stored here; the SDK applies them.
     */
    private boolean logPrint;
    private int logLevel;
    private String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        logPath = path;
        return this;
    }
}
