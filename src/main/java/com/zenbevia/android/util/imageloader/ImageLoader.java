package com.zenbevia.android.util.imageloader;

import android.content.Context;

import java.io.File;

/** ImageLoader2 under another name, with the image disk cache clean-up the cache screen calls. */
public final class ImageLoader extends ImageLoader2 {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Deletes the files of the image disk cache (ImageLoader2.cachePath under the cache dir). */
    public void clearCache(Context context) {
        File dir = new File(cachePath);
        if (!dir.isAbsolute() || !dir.exists()) dir = new File(context.getCacheDir(), cachePath);
        deleteContents(dir);
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }
}
