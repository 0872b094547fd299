/*
 * Stand-in for the Tencent real-time audio/video SDK (com.tencent.trtc.TRTCCloud): no media server,
 * camera or renderer here. enterRoom succeeds for a user id and room id and reports onEnterRoom on
 * the main thread; while in the room, statistics come every 2 s. Only the local user is ever in a
 * room (there is no one else in this process), so no remote user appears. Renders nothing.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static final long STATISTICS_INTERVAL_MS = 2000;

    private static TRTCCloud instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Integer> remoteFillModes = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private boolean inRoom;
    private boolean localAudio;
    private int generation;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.generation++;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * The user id and room id are the only checks here; sdkAppId and userSig are never checked,
     * while the real SDK signs in with them at its server, where that can fail.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene) {
        final int gen = ++generation;
        final long start = SystemClock.elapsedRealtime();
        if (param == null || param.userId == null || param.userId.isEmpty() || param.roomId == 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ERR_ENTER_ROOM_PARAM_NULL, "enter room: user id or room id missing", new Bundle());
                        listener.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
                    }
                }
            });
            return;
        }
        params = param;
        inRoom = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && listener != null) {
                    listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                }
            }
        });
        statistics(gen);
    }

    public void exitRoom() {
        generation++;
        boolean wasIn = inRoom;
        inRoom = false;
        params = null;
        remoteViews.clear();
        if (wasIn) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onExitRoom(0);
                    }
                }
            });
        }
    }

    public void startLocalAudio() {
        // This only sets a flag; the real SDK starts capturing the microphone and sending its
        // audio to the room.
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    /** No camera preview here to stop. */
    public void stopLocalPreview() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        // The view is only recorded and nothing is ever drawn in it, unlike the real SDK, which
        // renders that user's video there.
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteFillModes.put(userId, mode);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        // This only records the user id; the real SDK stops or resumes playing that user's audio.
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    private void statistics(final int gen) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || !inRoom) {
                    return;
                }
                if (listener != null) {
                    listener.onStatistics(new TRTCStatistics());
                }
                statistics(gen);
            }
        }, STATISTICS_INTERVAL_MS);
    }
}
