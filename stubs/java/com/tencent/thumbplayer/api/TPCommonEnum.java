/* Stand-in for the Tencent ThumbPlayer SDK (com.tencent.thumbplayer.api.TPCommonEnum): the DRM type annotation and values. */
package com.tencent.thumbplayer.api;

public class TPCommonEnum {
    public static final int TP_DRM_TYPE_WIDEVINE = 0;
    public static final int TP_DRM_TYPE_CLEARKEY = 2;

    public @interface TP_DRM_TYPE {
    }
}
