package com.zenbevia.android.util.imageloader;

import android.content.Context;
import android.widget.ImageView;

/** ImageLoader2 under another name. */
public final class ImageLoaderUtil extends ImageLoader2 {

    private ImageLoaderUtil() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }
}
