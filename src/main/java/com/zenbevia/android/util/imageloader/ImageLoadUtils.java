package com.zenbevia.android.util.imageloader;

/** ImageLoader2 under another name. */
public final class ImageLoadUtils extends ImageLoader2 {
    private ImageLoadUtils() {
    }
}
