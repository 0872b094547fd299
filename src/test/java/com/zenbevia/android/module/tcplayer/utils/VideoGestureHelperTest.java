/*
 * Feeds VideoGestureHelper hand-built move events over a LoginHost activity and records what its
 * listener hears as strings. Each drag starts with onGestureStart, and onScroll then receives the
 * drag's first point and its current point. The first onScroll picks the kind of gesture and later
 * ones apply it. Three drags are checked in turn: a vertical drag on the left half, which must not
 * seek; a sideways drag, which yields a seek offset; and a vertical drag on the right half, which
 * changes the music stream volume in AudioManager.
 */
package com.zenbevia.android.module.tcplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/** Drags over the video: sideways seeks from the start progress, up and down on the right half sets the volume. */
@RunWith(RobolectricTestRunner.class)
public class VideoGestureHelperTest {
    /**
     * Listener calls are kept in order, so the final exact-list check also proves there was no
     * brightness call and no extra seek or volume call.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Only x and y vary between events; down time, event time and meta state are all zero.
     */
    private static MotionEvent at(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    @Test
    public void aSidewaysDragSeeksAndAnUpwardDragOnTheRightRaisesTheVolume() {
        AppDriver.usePhoneAsUserHasIt();
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting the stream at 2 gives the volume drag a known base.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        VideoGestureHelper gestures = new VideoGestureHelper(host);
        gestures.setGestureListener(new VideoGestureHelper.GestureListener() {
            @Override public void onVolume(float percent) { heard.add("volume " + Math.round(percent)); }
            @Override public void onBrightness(float percent) { heard.add("brightness " + percent); }
            @Override public void onSeek(int progress) { heard.add("seek " + progress); }
        });

        // on the left half, up and down is no gesture
        gestures.onGestureStart(1000, 30);
        gestures.onScroll(max * 100, at(200, 500), at(200, 300), 0, 0);
        gestures.onScroll(max * 100, at(200, 500), at(200, 200), 0, 0);
        assertFalse(gestures.isSeeking());

        // the first move picks the gesture, the next ones apply it from the drag's start
        gestures.onGestureStart(1000, 30);
        gestures.onScroll(max * 100, at(200, 500), at(250, 500), 0, 0);
        assertTrue(gestures.isSeeking());
        // The first sideways move only picks seeking, so the offset is still 0 even though x moved
        // by 50.
        assertEquals(0, gestures.getSeekOffset());
        gestures.onScroll(max * 100, at(200, 500), at(400, 500), 0, 0);
        // This move is measured from the drag's start at x 200, not from the previous move, so 200
        // across gives an offset of 50.
        assertEquals(50, gestures.getSeekOffset());

        gestures.onGestureStart(1000, 50);
        gestures.onScroll(max * 100, at(800, 500), at(800, 490), 0, 0);
        gestures.onScroll(max * 100, at(800, 500), at(800, 200), 0, 0);
        // The drag 300 up from y 500 raises the volume from 2 to 5. The listener hears it as a
        // percentage of the maximum, 5 × 100 / max, which the assertion below rounds.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(List.of("seek 50", "volume " + Math.round(500f / max)), heard);
    }
}
