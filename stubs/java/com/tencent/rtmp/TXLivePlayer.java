/*
 * Stand-in for the Tencent player SDK (com.tencent.rtmp.TXLivePlayer): no stream decoder or
 * renderer here. startPlay checks the URL and, on the main thread, tells the listener the stream
 * connected, its first frame came and play began; the stream then runs until stopPlay. Renders nothing.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private boolean hardwareDecode;
    private int renderRotation;
    private int renderMode;
    private boolean mute;
    private boolean playing;
    private int generation;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** 0 when started; -1 for an empty URL, -2 for a URL that does not fit the play type. */
    public int startPlay(String url, int type) {
        if (url == null || url.trim().isEmpty()) {
            return -1;
        }
        String lower = url.trim().toLowerCase();
        boolean rtmp = lower.startsWith("rtmp://");
        boolean http = lower.startsWith("http://") || lower.startsWith("https://");
        if ((type == PLAY_TYPE_LIVE_RTMP && !rtmp) || (type != PLAY_TYPE_LIVE_RTMP && !http)) {
            return -2;
        }
        playing = true;
        final int gen = ++generation;
        post(gen, TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "connected");
        post(gen, TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "first frame");
        post(gen, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        generation++;
        return 0;
    }

    private void post(final int gen, final int event, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || listener == null) {
                    return;
                }
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, msg);
                listener.onPlayEvent(event, param);
            }
        });
    }
}
