/* Stand-in for videocache's HttpProxyCacheServer (com.danikula.videocache): no local proxy; a URL
   whose file is already complete in the cache directory plays from that file, any other URL is
   played directly. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final FileNameGenerator nameGenerator;

    private HttpProxyCacheServer(Builder b) {
        this.cacheDir = b.cacheDir;
        this.nameGenerator = b.nameGenerator;
    }

    public boolean isCached(String url) {
        return new File(cacheDir, nameGenerator.generate(url)).isFile();
    }

    public String getProxyUrl(String url) {
        File f = new File(cacheDir, nameGenerator.generate(url));
        if (f.isFile()) {
            f.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(f).toString();
        }
        return url;
    }

    public static final class Builder {
        private File cacheDir;
        private FileNameGenerator nameGenerator = url -> Integer.toHexString(url.hashCode());

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        /** Nothing is written through this stand-in, so the cap has nothing to trim. */
        public Builder maxCacheSize(long bytes) {
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            nameGenerator = generator;
            return this;
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheDir.mkdirs();
            return new HttpProxyCacheServer(this);
        }
    }
}
