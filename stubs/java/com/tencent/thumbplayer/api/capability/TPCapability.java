/* Stand-in for the Tencent ThumbPlayer SDK (com.tencent.thumbplayer.api.capability.TPCapability): the DRM schemes this device's MediaDrm supports. */
package com.tencent.thumbplayer.api.capability;

import android.media.MediaDrm;

import com.tencent.thumbplayer.api.TPCommonEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TPCapability {
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final UUID CLEARKEY = new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);

    /** TP_DRM_TYPE values of the schemes MediaDrm reports as supported; empty when none or unknown. */
    public static int[] getDRMCapabilities() {
        List<Integer> types = new ArrayList<>();
        if (supported(WIDEVINE)) {
            types.add(TPCommonEnum.TP_DRM_TYPE_WIDEVINE);
        }
        if (supported(CLEARKEY)) {
            types.add(TPCommonEnum.TP_DRM_TYPE_CLEARKEY);
        }
        int[] out = new int[types.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = types.get(i);
        }
        return out;
    }

    private static boolean supported(UUID scheme) {
        try {
            return MediaDrm.isCryptoSchemeSupported(scheme);
        } catch (Throwable t) {
            return false;
        }
    }
}
