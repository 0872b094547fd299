/*
 * Plays a preview clip from a path joined to the API base URL, driven by one toggle button. setUrl
 * must run first: it sets playUrl and shows the button, and each click then starts or stops
 * playback depending on the idle flag. startPlayback makes a fresh MediaPlayer, prepares it from a
 * background thread and shows idleIcon while loading, then onPrepared starts the clip and its wave
 * animation. Stopping, completion and errors all go through stopPlayback, which releases the
 * player and restores the views. The PlaybackCallback hears true when a start is requested and
 * false from each stop or load failure.
 */
package com.zenbevia.android.module.music;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.util.common.CommonUtils;

public class MusicTestPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    MediaPlayer mediaPlayer;
    AnimationDrawable waveAnimation;

    String playUrl;
    /**
     * False from the moment a start is requested; set back to true by stopPlayback and by the
     * load-failure handler.
     */
    boolean idle = true;

    Context context;
    View playButton;
    View playingIcon, idleIcon;
    PlaybackCallback callback;

    public MusicTestPlayer(Context context, View playButton, View playingIcon, View idleIcon,
                           PlaybackCallback cb) {
        this.context = context;
        this.playButton = playButton;
        this.playingIcon = playingIcon;
        this.idleIcon = idleIcon;
        this.callback = cb;

        playButton.setOnClickListener((v) -> togglePlay());
    }

    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    private void togglePlay() {
        if (CommonUtils.isNotEmpty(playUrl)) {
            // In debug mode the music service is paused before each toggle.
            if (MyApp.debugMode) {
                MusicService.pauseMusic(context);
            }
            if (idle) {
                startPlayback();
            } else {
                stopPlayback();
            }
        }
    }

    private void showIdleIcon() {
        playingIcon.setVisibility(View.GONE);
        idleIcon.setVisibility(View.VISIBLE);
    }

    private void showPlayingIcon() {
        playingIcon.setBackgroundResource(R.drawable.bg_testplay);
        // The cast requires bg_testplay to be an AnimationDrawable, and the reference is kept so
        // resetPlaybackViews can stop it.
        waveAnimation = (AnimationDrawable) playingIcon.getBackground();
        waveAnimation.start();
        playingIcon.setVisibility(View.VISIBLE);
        idleIcon.setVisibility(View.GONE);
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            // Only a player that is not idle is stopped and released, but the false callback below
            // fires even when nothing was playing.
            if (!idle) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                idle = true;

                resetPlaybackViews();
            }
        }
        callback.onPlayingChanged(false);
    }

    private void resetPlaybackViews() {
        if (waveAnimation != null) {
            waveAnimation.stop();
        }
        // Replaces the animated background with the static t1 image while keeping playingIcon
        // visible.
        playingIcon.setBackgroundResource(R.drawable.t1);
        playingIcon.setVisibility(View.VISIBLE);
        idleIcon.setVisibility(View.GONE);
    }

    public void setUrl(String url) {
        if (CommonUtils.lengthOf(url) > 0) {
            // A path such as "/a.mp3" is appended to the base URL unchanged; a zero length hides
            // the button and leaves the previous playUrl in place.
            playUrl = ApiEndpoints.getBaseUrl() + url;
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    public void startPlayback() {
        // Releasing any previous player here means each start normally runs on a newly created
        // MediaPlayer.
        stopPlayback();
        showIdleIcon();
        if (mediaPlayer == null) {
            createPlayer();
        }
        // Captured so the failure handler can compare it with the field and ignore errors from a
        // player that has since been replaced or released.
        final MediaPlayer player = mediaPlayer;
        // Set before the thread starts so a second click stops this clip instead of starting another.
        idle = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    player.reset();
                    player.setDataSource(playUrl);
                    // prepareAsync returns at once, and playback only begins in onPrepared.
                    player.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The cleanup is posted so it runs on the button's UI thread rather than on
                    // this worker.
                    playButton.post(() -> {
                        if (mediaPlayer == player) {
                            player.release();
                            mediaPlayer = null;
                            idle = true;
                            resetPlaybackViews();
                            CommonUtils.showToast(context, "试听曲加载失败~");
                            callback.onPlayingChanged(false);
                        }
                    });
                }
            }
        }).start();
        // Sent right after the thread starts, before the clip is prepared or known to load.
        callback.onPlayingChanged(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        CommonUtils.showToast(context, "试听曲加载失败~");
        stopPlayback();
        // Returning false leaves the error unhandled, so MediaPlayer may also call onCompletion,
        // which again leads only to stopPlayback.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        showPlayingIcon();
    }

    /**
     * Same as stopPlayback, including the false callback when nothing was playing.
     */
    public void stop() {
        stopPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    public interface PlaybackCallback {
        void onPlayingChanged(boolean playing);
    }
}
