/*
 * Fills a DeviceReportParams with device, app and player details for reporting, and refreshes
 * device state whenever the config notifier fires. The constructor registers the instance with
 * ConfigChangeNotifier, so each onConfigChanged call re-reads DeviceStateHelper state for the
 * stored context, and fillReportInfo and fillDeviceId later read that state back. Two static
 * lookup tables translate integer type codes, and a code missing from a table gives -1.
 */
package com.tencent.thumbplayer.tplayer.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.thumbplayer.api.TPCommonEnum;
import com.tencent.thumbplayer.api.capability.TPCapability;
import com.tencent.thumbplayer.config.TPPlayerConfig;
import com.tencent.thumbplayer.core.common.TPSystemInfo;
import com.tencent.thumbplayer.tplayer.report.data.DeviceReportParams;
import com.tencent.thumbplayer.utils.ConfigChangeNotifier;
import com.tencent.thumbplayer.utils.DeviceStateHelper;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoReporter implements ConfigChangeNotifier.Listener
{
    private Context context;
    /**
     * Read only by decoderTypeOf; inputs 2 and 3 both give 3, and any input outside 0..3 gives -1.
     */
    private static final Map<Integer, Integer> decoderTypeMap;

    /**
     * Built once when the class loads from the OS version string, so an OS version of "12" gives
     * "android 12" for every report.
     */
    private static final String osDescription;
    static {
        osDescription = String.format("android %s", TPSystemInfo.getOsVersion());
        decoderTypeMap = new HashMap<>();
        decoderTypeMap.put(0 ,-1);
        decoderTypeMap.put(1 ,0);
        decoderTypeMap.put(2 ,3);
        decoderTypeMap.put(3 ,3);
    }

    // maps TP_DRM_TYPE values to the capability bits that are OR'd into the report
    private static final Map<Integer, Integer> drmFlagMap;
    static {
        drmFlagMap = new HashMap<>();
        drmFlagMap.put(-1,-1);
        drmFlagMap.put(0,32);
        drmFlagMap.put(2,4);
    }

    public DeviceInfoReporter(@NonNull Context context) {
        this.context = context;
        ConfigChangeNotifier.getInstance().addListener(this);
    }

    /**
     * ORs together the flag of every type TPCapability reports; for types 0 and 2 the result is 32
     * | 4 = 36, and an empty array gives 0.
     */
    private int collectDrmFlags() {

        int drmFlags = 0;
        int[] availableDrms = TPCapability.getDRMCapabilities();
        for (int drmType : availableDrms) {
            int flag = drmFlagOf(drmType);
            drmFlags |= flag;
        }
        return drmFlags;
    }

    public static int drmFlagOf(@TPCommonEnum.TP_DRM_TYPE int type) {

        Integer ret = drmFlagMap.get(type);
        return ret == null ? -1 : ret.intValue();
    }

    public static int decoderTypeOf(int type) {

        Integer ret = decoderTypeMap.get(type);
        return ret == null ? -1 : ret.intValue();
    }

    @Override
    public void onConfigChanged(int vvCount, int vvItervalSec, int infoCount, int infoIntervalSec) {
        DeviceStateHelper.refresh(context);
    }

    /**
     * Overwrites each field set here, so a reused params object keeps no earlier values for them;
     * the DRM value is recomputed from TPCapability on every call.
     */
    public void fillReportInfo(DeviceReportParams reporterInfo) {

        reporterInfo.setGuid(TPPlayerConfig.getGuid());
        reporterInfo.setUserType(0);
        reporterInfo.setLoginType(0);
        reporterInfo.setDeviceState(DeviceStateHelper.getState(context));
        reporterInfo.setDeviceName(TPSystemInfo.getDeviceName());
        reporterInfo.setOsVersion(osDescription);
        reporterInfo.setPackageName(context.getPackageName());
        reporterInfo.setAppVersion(TPPlayerConfig.getAppVersionName(context));
        reporterInfo.setPcdnVersion("1.0.0");
        reporterInfo.setPlayerVersion("2.31.0.134");
        reporterInfo.setPlatform(TPPlayerConfig.getPlatform());
        reporterInfo.setExtraFlag(0);
        reporterInfo.setDrmCapability(collectDrmFlags());
    }

    /**
     * Sets only the device state and leaves the other fields of reporterInfo as they were.
     */
    public void fillDeviceId(DeviceReportParams reporterInfo) {

        reporterInfo.setDeviceState(DeviceStateHelper.getState(context));
    }
}
