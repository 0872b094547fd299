/* Stand-in for OkGo's response cache store (com.lzy.okgo.db, obfuscated b_2): the last good body
   per cache key, kept in memory and, once OkGo is initialised with a context, in files. */
package com.lzy.okgo.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private static final class Entry {
        final byte[] data;
        final long savedAt;

        Entry(byte[] data, long savedAt) {
            this.data = data;
            this.savedAt = savedAt;
        }
    }

    private final Map<String, Entry> memory = new HashMap<>();
    private File dir;

    /** The shared store. */
    public static b_2 O() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        dir = new File(context.getCacheDir(), "okgo_cache");
    }

    /** Clears every kept body, in memory and on disk. */
    public synchronized void J() {
        memory.clear();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public synchronized void put(String key, byte[] data) {
        long now = System.currentTimeMillis();
        memory.put(key, new Entry(data, now));
        if (dir == null) return;
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(data);
        } catch (IOException ignored) {
            // The memory copy still serves this run.
        }
    }

    /** The kept body, or null when there is none or it is older than maxAgeMs (-1: no limit). */
    public synchronized byte[] get(String key, long maxAgeMs) {
        Entry e = memory.get(key);
        if (e == null && dir != null) {
            File f = file(key);
            if (f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    e = new Entry(in.readAllBytes(), f.lastModified());
                    memory.put(key, e);
                } catch (IOException ignored) {
                    return null;
                }
            }
        }
        if (e == null) return null;
        if (maxAgeMs >= 0 && System.currentTimeMillis() - e.savedAt > maxAgeMs) return null;
        return e.data;
    }

    private File file(String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return new File(dir, sb.toString());
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(key.hashCode()));
        }
    }
}
