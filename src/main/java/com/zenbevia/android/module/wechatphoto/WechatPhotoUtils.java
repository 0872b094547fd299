package com.zenbevia.android.module.wechatphoto;

import android.media.MediaScannerConnection;

import java.io.File;

/** Media-library helpers of the photo module; uses the context kept by AppContextHolder. */
public final class WechatPhotoUtils {

    private WechatPhotoUtils() {
    }

    /** Asks the media scanner to index the file so it shows in the gallery. */
    public static void scanFile(File file) {
        if (file == null) return;
        MediaScannerConnection.scanFile(AppContextHolder.getContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }
}
