/* Stand-in for the Tencent ThumbPlayer SDK (com.tencent.thumbplayer.tplayer.report.data.DeviceReportParams): the device fields of a report. */
package com.tencent.thumbplayer.tplayer.report.data;

public class DeviceReportParams {
    private String guid;
    private int userType;
    private int loginType;
    private int deviceState;
    private String deviceName;
    private String osVersion;
    private String packageName;
    private String appVersion;
    private String pcdnVersion;
    private String playerVersion;
    private int platform;
    private int extraFlag;
    private int drmCapability;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPcdnVersion(String pcdnVersion) {
        this.pcdnVersion = pcdnVersion;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }

    public void setDrmCapability(int drmCapability) {
        this.drmCapability = drmCapability;
    }
}
