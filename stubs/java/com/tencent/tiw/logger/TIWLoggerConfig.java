/* Stand-in for the whiteboard logger (com.tencent.tiw.logger.TIWLoggerConfig): where and for whom the logger writes. */
package com.tencent.tiw.logger;

public class TIWLoggerConfig {
    public String nativeSdkVersion = "";
    public String fileDir = "";
    public int sdkAppId;
    public int enterId;
    public String userId = "";
    public String business = "";
}
