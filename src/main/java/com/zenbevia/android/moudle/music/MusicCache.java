/*
 * Keeps streamed songs in an on-disk cache with a size limit, served through one shared
 * HttpProxyCacheServer. configure sets cacheDir and maxCacheMb and must run before getProxy or
 * trimCache, which both use them. getProxy builds the proxy once and reuses it, so a later
 * configure does not change an existing proxy. CacheTrimListener calls trimCache when a file is
 * reported fully cached, and trimCache deletes the oldest files until the folder fits the limit.
 */
package com.zenbevia.android.moudle.music;

import android.content.Context;

import com.zenbevia.android.moudle.music.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.zenbevia.android.util.common.CommonUtils;

import java.io.File;

public class MusicCache {
    public static int maxCacheMb = 100;// 缓存上限
    public static String cacheDir;
    public static HttpProxyCacheServer proxy;

    public static void trimCache(int percentsAvailable) throws Exception {
        // Only a fully cached file, at 100 percent, starts a trim.
        if (percentsAvailable != 100) {
            return;
        }
        long directorySize = CommonUtils.getDirectorySize(cacheDir);
        // The limit is in bytes: the default 100 MB is 100*1024*1024 = 104857600.
        while (directorySize > maxCacheMb * 1024 * 1024) {
            File file = new File(cacheDir);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files.length > 0) {
                    File toDelete = files[0];
                    // Each pass deletes the single file with the oldest modification time.
                    for (File rfile : files) {
                        if (rfile.lastModified() < toDelete.lastModified()) {
                            toDelete = rfile;
                        }
                    }
                    toDelete.delete();
                }
            }
            // If a pass frees nothing, the size stays the same and the loop would never end, so an
            // exception stops it.
            if (directorySize == CommonUtils.getDirectorySize(cacheDir)) {
                throw new Exception("清理超上限缓存异常！");
            }
            directorySize = CommonUtils.getDirectorySize(cacheDir);
        }
    }

    public static void configure(Context context, int maxCacheLimitMb, String cacheDirName) {
        maxCacheMb = maxCacheLimitMb;// 缓存上限
        cacheDir = new File(context.getCacheDir(), cacheDirName).getAbsolutePath();
    }

    public static class CacheTrimListener implements CacheListener {
        @Override
        public void onCacheAvailable(File file, String songId, int percentsAvailable) {
            try {
                trimCache(percentsAvailable);
            } catch (Exception e) {
                // Trim failures are only printed and never reach the cache server.
                e.printStackTrace();
            }
        }
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = buildProxy(context);
        }
        return proxy;
    }

    public static HttpProxyCacheServer buildProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context).maxCacheSize(maxCacheMb * 1024 * 1024).fileNameGenerator(new CacheFileNamer()).cacheDirectory(new File(cacheDir)).build();
    }

    private static class CacheFileNamer implements FileNameGenerator {
        @Override
        public String generate(String songId) {
            // Cache file names are the MD5 of the string the proxy passes in.
            return CommonUtils.md5(songId);
        }
    }
}
