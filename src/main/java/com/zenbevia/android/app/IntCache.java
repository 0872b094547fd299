package com.zenbevia.android.app;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of one int per key for the running process, such as the playback speed index
 * chosen for each score. A key that was never stored reads as DEFAULT (index 6, normal speed).
 */
public final class IntCache {

    public static final int DEFAULT = 6;

    private static final Map<String, Integer> VALUES = new HashMap<>();

    private IntCache() {
    }

    public static synchronized int get(String key) {
        Integer v = VALUES.get(key);
        return v == null ? DEFAULT : v;
    }

    public static synchronized void put(String key, int value) {
        VALUES.put(key, value);
    }
}
