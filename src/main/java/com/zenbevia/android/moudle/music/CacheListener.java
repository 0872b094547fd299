package com.zenbevia.android.moudle.music;

import java.io.File;

/** Told by the music cache proxy how much of a song's file is cached (percentsAvailable 0..100). */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
