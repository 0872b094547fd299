package com.zenbevia.android.util.imageloader;

/** ImageLoader2 under another name. */
public final class ImageLoaderUtils extends ImageLoader2 {
    private ImageLoaderUtils() {
    }
}
