/* Stand-in for videocache's HttpProxyCacheServer (com.danikula.videocache): no local proxy; the
   builder only sets up the cache directory, which this app configures but never asks for a URL. */
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {
    private HttpProxyCacheServer() {
    }

    public static final class Builder {
        private File cacheDir;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        /** Nothing is written through this stand-in, so the cap has nothing to trim. */
        public Builder maxCacheSize(long bytes) {
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            return this;
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheDir.mkdirs();
            return new HttpProxyCacheServer();
        }
    }
}
