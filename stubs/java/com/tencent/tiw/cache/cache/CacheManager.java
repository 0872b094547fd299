/*
 * Stand-in for the whiteboard cache SDK (com.tencent.tiw.cache.cache.CacheManager): a disk cache
 * keyed by URL. preloadFile fetches a URL (OkHttp, on a worker thread) and stores it; preloadCourseware
 * fetches a zip and unpacks it, so every URL under the zip's folder URL is answered by the unpacked
 * file. getResourcePath gives the stored file's path, or the URL itself when nothing is stored.
 */
package com.tencent.tiw.cache.cache;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tiw.cache.TIWCacheConfig;
import com.tencent.tiw.cache.TIWCacheListener;
import com.tencent.tiw.cache.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CacheManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TIWCache");
        t.setDaemon(true);
        return t;
    });
    private OkHttpClient client;
    private TIWCacheConfig config;
    private TIWCacheListener listener;
    private boolean enabled = true;

    public synchronized void setConfig(TIWCacheConfig config) {
        this.config = config;
    }

    public synchronized void setListener(TIWCacheListener listener) {
        this.listener = listener;
    }

    public synchronized void enableCache(boolean enable) {
        enabled = enable;
    }

    /** There is no configuration server here; the local settings stay as they are. */
    public void refreshServerConfig() {
    }

    public String getLogDir() {
        File root = Util.getCacheRoot();
        if (root == null) {
            return "";
        }
        File dir = new File(root, "log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getResourcePath(String url) {
        synchronized (this) {
            if (!enabled || url == null || url.isEmpty() || Util.getCacheRoot() == null) {
                return url == null ? "" : url;
            }
        }
        File file = fileFor(url);
        if (file.isFile()) {
            return file.getAbsolutePath();
        }
        String path = stripQuery(url);
        for (int i = path.lastIndexOf('/'); i > 0; i = path.lastIndexOf('/', i - 1)) {
            File dir = coursewareDir(path.substring(0, i + 1));
            if (dir.isDirectory()) {
                File inside = new File(dir, path.substring(i + 1));
                if (inside.isFile()) {
                    return inside.getAbsolutePath();
                }
            }
        }
        return url;
    }

    /** size is not needed here: the whole zip is fetched. */
    public boolean preloadCourseware(final String url, int size, String ext) {
        if (!isHttp(url) || Util.getCacheRoot() == null) {
            return false;
        }
        worker.execute(() -> {
            String path = stripQuery(url);
            File dir = coursewareDir(path.substring(0, path.lastIndexOf('/') + 1));
            File zip = new File(Util.getCacheRoot(), "tmp-" + Util.md5(url) + ".zip");
            try {
                download(url, zip);
                unzip(zip, dir);
                finished(url, 0, "", dir.getAbsolutePath());
            } catch (IOException e) {
                finished(url, -1, String.valueOf(e.getMessage()), "");
            } finally {
                zip.delete();
            }
        });
        return true;
    }

    /** size is not needed here: the whole file is fetched. */
    public boolean preloadFile(final String url, int size, String ext) {
        if (!isHttp(url) || Util.getCacheRoot() == null) {
            return false;
        }
        worker.execute(() -> {
            File target = fileFor(url);
            try {
                download(url, target);
                finished(url, 0, "", target.getAbsolutePath());
            } catch (IOException e) {
                finished(url, -1, String.valueOf(e.getMessage()), "");
            }
        });
        return true;
    }

    private void finished(final String url, final int code, final String desc, final String localPath) {
        final TIWCacheListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            mainHandler.post(() -> l.onPreloadCompleted(url, code, desc, localPath));
        }
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private void download(String url, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Request request = new Request.Builder().url(url).build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File tmp = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out);
            }
            if (!tmp.renameTo(target)) {
                tmp.delete();
                throw new IOException("cannot store " + target);
            }
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static boolean isHttp(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static String stripQuery(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return url.substring(0, cut);
    }

    private static File fileFor(String url) {
        return new File(new File(Util.getCacheRoot(), "files"), Util.md5(url));
    }

    private static File coursewareDir(String baseUrl) {
        return new File(new File(Util.getCacheRoot(), "courseware"), Util.md5(baseUrl));
    }
}
