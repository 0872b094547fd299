/*
 * Builds a MusicTestPlayer on bare views inside a LoginHost activity and plays a clip served by
 * the API that WithApiStandIn sets up. setUrl decides whether the button is shown. Each tap
 * toggles playback and reports the new state to the callback. While playing, the wave view is
 * shown with a running AnimationDrawable and the idle view is hidden.
 */
package com.zenbevia.android.module.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** The preview button: shown for a clip, a tap plays it from the API stand-in with the wave, a second tap stops it. */
@RunWith(RobolectricTestRunner.class)
public class MusicTestPlayerTest extends WithApiStandIn {

    @Test
    public void aTapPlaysTheClipWithTheWaveAndASecondTapStopsIt() {
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        View button = new View(host), wave = new View(host), idle = new View(host);
        List<Boolean> playing = new ArrayList<>();
        MusicTestPlayer player = new MusicTestPlayer(host, button, wave, idle, playing::add);
        // An empty URL hides the button, while a non-empty path shows it.
        player.setUrl("");
        assertEquals(View.GONE, button.getVisibility());
        player.setUrl("files/audio/piece.wav");
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // Only the latest reported state is checked, not how many reports came.
        assertEquals(true, playing.get(playing.size() - 1));
        // The wave may become visible after the click returns, so the test polls for it instead of
        // checking at once.
        AppDriver.waitFor(() -> wave.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, idle.getVisibility());
        assertTrue(((AnimationDrawable) wave.getBackground()).isRunning());

        button.performClick();
        assertEquals(false, playing.get(playing.size() - 1));
        // Once stopped, the wave's background is no longer an AnimationDrawable.
        assertFalse(wave.getBackground() instanceof AnimationDrawable);
    }
}
