/*
 * Spins a circular cover image like a record and shows the current song's cover. The constructor
 * loads the cover for MyApp.currentSong, if any, then builds an endless linear 0 to 360 degree
 * rotation. onPlaybackStateChanged maps state strings to stopping, resuming, pausing or reloading
 * the cover. A pause saves the animator's play time in pausedPosition so a later resume continues
 * from the same angle, while stopping zeroes it.
 */
package com.zenbevia.android.module.music;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.module.boxad.MusicAdPicker;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class DiscRotator {
    /**
     * 5 * 5000 = 25000 ms, so one full turn takes 25 seconds.
     */
    public static final int ROTATION_DURATION_MS = 5 * 5000;
    Context context;
    CircleImageView discImage;
    /**
     * Holds the last state passed in, including empty or unhandled ones.
     */
    String playbackState;
    ObjectAnimator rotateAnimator;
    private long pausedPosition;

    public DiscRotator(Context context, CircleImageView disc) {
        this.context = context;
        this.discImage = disc;
        SongBean song = MyApp.currentSong;
        if (song != null) {
            loadCover(song.getId());
        }
        setupAnimator();
    }

    private void setupAnimator() {
        if (discImage != null) {
            rotateAnimator = ObjectAnimator.ofFloat(discImage, "rotation", 0, 360);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(ROTATION_DURATION_MS);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    private void stopAnimation() {
        // Zeroing the saved time makes the next resume start from 0 degrees.
        pausedPosition = 0;
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
    }

    private void loadCover(String songId) {
        if (discImage != null && CommonUtils.isNotEmpty(songId)) {
            // With no stored file for this song, the default_box drawable is shown instead.
            File img = MusicAdPicker.getMusicAdFile(context, songId);
            if (img == null) {
                discImage.setImageResource(R.drawable.default_box);
            } else {
                ImageLoader2.load(context, img.getAbsolutePath(), discImage);
            }
        }
    }

    private void resumeAnimation() {
        if (rotateAnimator != null && !rotateAnimator.isRunning()) {
            rotateAnimator.start();
            // Seeks only after start, because starting resets the play time; for example, a pause
            // at 12500 ms resumes at half a turn, 180 degrees.
            rotateAnimator.setCurrentPlayTime(pausedPosition);
        }
    }

    private void pauseAnimation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            // cancel leaves the view at its current angle, and the saved time lets resume pick up
            // there.
            pausedPosition = rotateAnimator.getCurrentPlayTime();
            rotateAnimator.cancel();
        }
    }

    public void onPlaybackStateChanged(String state, String songId) {
        playbackState = state;
        // An empty state or song id is ignored, and states other than the four below do nothing.
        if (CommonUtils.isNotEmpty(state) && CommonUtils.isNotEmpty(songId)) {
            switch (state) {
                case "loading":
                    stopAnimation();
                    break;
                case "playing":
                    resumeAnimation();
                    break;
                case "paused":
                    pauseAnimation();
                    break;
                case "idle":
                    // The cover is reloaded for the given id before the rotation is reset.
                    loadCover(songId);
                    stopAnimation();
                    break;
            }
        }
    }
}
