/* Stand-in for the Tencent ThumbPlayer SDK (com.tencent.thumbplayer.utils.ConfigChangeNotifier): tells listeners the report settings changed. */
package com.tencent.thumbplayer.utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigChangeNotifier {
    private static final ConfigChangeNotifier instance = new ConfigChangeNotifier();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onConfigChanged(int vvCount, int vvIntervalSec, int infoCount, int infoIntervalSec);
    }

    public static ConfigChangeNotifier getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }
}
