/* Stand-in for Glide's DiskLruCacheWrapper (com.bumptech.glide.load.engine.cache): files in one
   directory, least recently used ones deleted once the total passes the size cap. */
package com.bumptech.glide.load.engine.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class DiskLruCacheWrapper implements DiskCache {
    private final File dir;
    private final long maxSize;

    protected DiskLruCacheWrapper(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    public static DiskCache create(File directory, long maxSize) {
        return new DiskLruCacheWrapper(directory, maxSize);
    }

    @Override
    public synchronized File get(String key) {
        File f = new File(dir, name(key));
        if (!f.isFile()) return null;
        f.setLastModified(System.currentTimeMillis());
        return f;
    }

    @Override
    public synchronized void put(String key, byte[] data) {
        dir.mkdirs();
        File tmp = new File(dir, name(key) + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        File f = new File(dir, name(key));
        f.delete();
        tmp.renameTo(f);
        trim();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        // Eviction order comes from file modification times, which get refreshes, rather than from
        // a journal as in Glide's DiskLruCache.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > maxSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String name(String key) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
