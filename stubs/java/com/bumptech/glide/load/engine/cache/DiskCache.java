/* Stand-in for Glide's DiskCache (com.bumptech.glide.load.engine.cache): fetched image bytes by key. */
package com.bumptech.glide.load.engine.cache;

import java.io.File;

public interface DiskCache {
    interface Factory {
        DiskCache build();
    }

    /** The cached file, or null. */
    File get(String key);

    void put(String key, byte[] data);
}
