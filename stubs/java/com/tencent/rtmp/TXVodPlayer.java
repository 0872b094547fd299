/*
 * Stand-in for the Tencent player SDK (com.tencent.rtmp.TXVodPlayer): no decoder or renderer here.
 * A play clock stands in for the video: startPlay reports loading, prepared, loading end, play
 * begin and first frame, then progress every 500 ms from the clock (pause, resume and seek move
 * it). The duration is read as the phone's MediaPlayer gives it before prepared is reported;
 * once it is known the clock ends there with PLAY_EVT_PLAY_END. Events are delivered on the main
 * thread. Renders nothing.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private boolean autoPlay = true;
    private long startTimeMs;

    private String url;
    private boolean started;
    private boolean playing;
    private long positionMs;
    private long clockBase;
    private long durationMs;
    private int session;
    private int clock;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Where the next startPlay begins, in seconds. */
    public void setStartTime(float seconds) {
        startTimeMs = (long) (seconds * 1000);
    }

    /** 0 when started, -1 for an empty URL. */
    public int startPlay(String playUrl) {
        if (playUrl == null || playUrl.trim().isEmpty()) {
            return -1;
        }
        final int gen = ++session;
        clock++;
        url = playUrl.trim();
        started = true;
        positionMs = Math.max(0, startTimeMs);
        startTimeMs = 0;
        playing = false;
        event(gen, TXLiveConstants.PLAY_EVT_PLAY_LOADING, "loading");
        durationMs = readDuration(url);
        prepared(gen);
        return 0;
    }

    /** Once the media's length is read: prepared (the duration known), loading end, and the start when autoplaying. */
    private void prepared(int gen) {
        event(gen, TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "prepared");
        event(gen, TXLiveConstants.PLAY_EVT_VOD_LOADING_END, "loading end");
        if (autoPlay) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == session && !playing) {
                        resume();
                    }
                }
            });
            event(gen, TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "first frame");
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        clock++;
        started = false;
        playing = false;
        positionMs = 0;
        return 0;
    }

    public void pause() {
        if (playing) {
            positionMs = currentMs();
            playing = false;
            clock++;
        }
    }

    public void resume() {
        if (!started || playing) {
            return;
        }
        playing = true;
        clockBase = SystemClock.elapsedRealtime();
        event(session, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        tick(++clock);
    }

    public void seek(float seconds) {
        if (!started) {
            return;
        }
        long target = Math.max(0, (long) (seconds * 1000));
        if (durationMs > 0) {
            target = Math.min(target, durationMs);
        }
        positionMs = target;
        clockBase = SystemClock.elapsedRealtime();
        event(session, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress");
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getCurrentPlaybackTime() {
        return currentMs() / 1000f;
    }

    /** 0 until the media gave its duration. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    private long currentMs() {
        long ms = positionMs;
        if (playing) {
            ms += SystemClock.elapsedRealtime() - clockBase;
        }
        return durationMs > 0 ? Math.min(ms, durationMs) : ms;
    }

    private void tick(final int gen) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen != clock || !playing) {
                    return;
                }
                long now = currentMs();
                deliver(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress");
                if (durationMs > 0 && now >= durationMs) {
                    positionMs = durationMs;
                    playing = false;
                    clock++;
                    deliver(TXLiveConstants.PLAY_EVT_PLAY_END, "play end");
                    return;
                }
                tick(gen);
            }
        }, PROGRESS_INTERVAL_MS);
    }

    /** The media's length as MediaPlayer gives it once prepared, 0 when unknown. */
    private static long readDuration(String source) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.prepare();
            return Math.max(0, player.getDuration());
        } catch (Throwable t) {
            return 0;
        } finally {
            player.release();
        }
    }

    private void event(final int gen, final int event, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == session) {
                    deliver(event, msg);
                }
            }
        });
    }

    private void deliver(int event, String msg) {
        if (listener == null) {
            return;
        }
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, msg);
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            long now = currentMs();
            param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) now);
            param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
            param.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, (int) durationMs);
            param.putFloat(TXLiveConstants.EVT_PLAY_PROGRESS, now / 1000f);
            param.putFloat(TXLiveConstants.EVT_PLAY_DURATION, durationMs / 1000f);
        }
        listener.onPlayEvent(this, event, param);
    }
}
