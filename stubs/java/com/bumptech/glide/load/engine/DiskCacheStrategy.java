/* Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide.load.engine; obfuscated fields):
   a keeps fetched image data on disk, b keeps nothing. */
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy a = new DiskCacheStrategy(true);
    public static final DiskCacheStrategy b = new DiskCacheStrategy(false);

    public final boolean cachesData;

    private DiskCacheStrategy(boolean cachesData) {
        this.cachesData = cachesData;
    }
}
