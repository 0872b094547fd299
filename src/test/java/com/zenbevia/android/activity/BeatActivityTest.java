/*
 * Drives the metronome screen with synthetic touches on its ControlView and reads the results from
 * the MetronomeService that the activity binds, fetched from its private field by reflection, and
 * from SettingSp. A tap at the centre starts or stops the beat. A tap left or right of the compass
 * changes the speed, and a drag along the ring turns it. Each test opens a fresh activity through
 * AppDriver. All touch coordinates come from the control's width and its private compassWidth
 * field, so these helpers depend on that field's name at run time, not at compile time.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.module.beat.MetronomeService;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.beat.ControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import start.AppDriver;
import start.WithApiStandIn;

/** L1: the metronome screen with its bound service - play, speed by the buttons and the ring, sound set, count-down, kept settings. */
@RunWith(RobolectricTestRunner.class)
public class BeatActivityTest extends WithApiStandIn {

    /**
     * Sends a down and an up at one point, 50 ms apart, with no move in between, so the view sees
     * one short press rather than a drag.
     */
    private static void tap(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A point of the plus (left) or minus (right) button, between the compass and the edge. */
    private static float buttonX(ControlView control, boolean plus) {
        float size = control.getWidth(), compass = ReflectionHelpers.<Number>getField(control, "compassWidth").floatValue();
        // The offset is halfway between the compass's edge and the view's edge, measured from the
        // centre; with width 400 and compass 200 it is (100 + 200) / 2 = 150, giving x = 50 for
        // plus and x = 350 for minus.
        float offset = (compass / 2 + size / 2) / 2;
        return plus ? size / 2 - offset : size / 2 + offset;
    }

    @Test
    public void theMetronomePlaysAtItsSpeedChangesItAndKeepsTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = new AppDriver(System.out);
        BeatActivity beat = driver.open(new Intent(app, BeatActivity.class));
        // A non-null service here shows that the binding completed while the driver opened the
        // activity.
        MetronomeService service = ReflectionHelpers.getField(beat, "metronomeService");
        assertNotNull("the service is bound", service);

        // started in the foreground: its notification shows
        assertEquals("节拍器运行中", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());

        ControlView control = beat.findViewById(R.id.speedControl);
        // The same half-width serves as both x and y of the centre point.
        float middle = control.getWidth() / 2f;
        tap(control, middle, middle);
        // Settling gives the service time to start playing before the check.
        AppDriver.settle(300);
        assertTrue(service.isPlaying());

        // The speed is read before the taps: two pluses and one minus leave a net +1, for example
        // 120 to 121.
        int speed = service.getBpm();
        tap(control, buttonX(control, true), middle);
        tap(control, buttonX(control, true), middle);
        tap(control, buttonX(control, false), middle);
        assertEquals(speed + 1, service.getBpm());

        // the sound set
        beat.findViewById(R.id.set_sound_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The sound button gets a raw down and up pair at (5, 5) with zero timestamps instead of
        // performClick, so the press goes through its touch handling.
        beat.findViewById(R.id.set_sound_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.settle(300);
        // The click goes to the parent of the "木鱼声" label, the row that holds the choice, and it
        // is saved under the key "my".
        View muyu = AppDriver.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "木鱼声");
        ((View) muyu.getParent()).performClick();
        AppDriver.settle(200);
        assertEquals("my", new SettingSp(app).getBeatSoundKey());

        tap(control, middle, middle);
        assertFalse(service.isPlaying());
        // Finishing and settling lets the activity's teardown store the speed, which a fresh
        // SettingSp then reads back.
        beat.finish();
        AppDriver.settle(200);

        // the next open shows the kept speed
        assertEquals(speed + 1, new SettingSp(app).getSpeed());
    }

    @Test
    public void speedStaysWithin10And208AndTheCountDownStopsTheBeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the stored setting and the live service start at the upper bound, so the plus tap
        // must be refused rather than clamped after a change.
        new SettingSp(app).setSpeed(208);
        BeatActivity beat = new AppDriver(System.out).open(new Intent(app, BeatActivity.class));
        MetronomeService service = ReflectionHelpers.getField(beat, "metronomeService");
        ControlView control = beat.findViewById(R.id.speedControl);
        float middle = control.getWidth() / 2f;
        service.setBpm(208);
        tap(control, buttonX(control, true), middle);
        assertEquals(208, service.getBpm());
        service.setBpm(10);
        // The same check runs at the lower bound: a minus at 10 leaves 10.
        tap(control, buttonX(control, false), middle);
        assertEquals(10, service.getBpm());

        // a count-down of 2 seconds ends the beat
        service.setCountdown(2);
        tap(control, middle, middle);
        assertTrue(service.isPlaying());
        // The real-time sleep of 3.3 s outlasts the 2 s count-down by 1.3 s, and the settle
        // afterwards runs whatever that timing posted to the main looper before the check.
        Thread.sleep(3300);
        AppDriver.settle(300);
        assertFalse(service.isPlaying());
    }

    /** A point of the ring at that angle, clockwise from the right. */
    private static float[] ringPoint(ControlView control, double degrees) {
        float middle = control.getWidth() / 2f;
        // The radius is 45% of the compass width, so inside the compass at 90% of its half-width;
        // a compass of 200 gives r = 90.
        float r = ReflectionHelpers.<Number>getField(control, "compassWidth").floatValue() * 0.45f;
        // Screen y grows downward, so positive angles run clockwise from the right; 90 degrees
        // lands at (middle, middle + r), straight below the centre.
        return new float[] {middle + r * (float) Math.cos(Math.toRadians(degrees)), middle + r * (float) Math.sin(Math.toRadians(degrees))};
    }

    /**
     * Each call sends one event whose down time equals its event time, so a gesture is built from
     * separate calls for down, moves and up.
     */
    private static void touch(View v, int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
    }

    @Test
    public void aFingerSlidFromTheCenterOntoTheRingTurnsItOnlyAsFarAsItMoves() {
        Application app = RuntimeEnvironment.getApplication();
        BeatActivity beat = new AppDriver(System.out).open(new Intent(app, BeatActivity.class));
        MetronomeService service = ReflectionHelpers.getField(beat, "metronomeService");
        ControlView control = beat.findViewById(R.id.speedControl);
        service.setBpm(100);
        // the ring turned 13 degrees clockwise: 2 bpm more
        touch(control, MotionEvent.ACTION_DOWN, ringPoint(control, 0));
        touch(control, MotionEvent.ACTION_MOVE, ringPoint(control, 13));
        touch(control, MotionEvent.ACTION_UP, ringPoint(control, 13));
        assertEquals(102, service.getBpm());

        // a finger put on the center, slid onto the ring's far side and on by 5 degrees: under 1 bpm
        float middle = control.getWidth() / 2f;
        // Starting at the centre gives no angle, so the jump onto the ring at 180 degrees must not
        // count as a turn; only the later 5-degree move does, and that is too small to reach a
        // step, which leaves 102.
        touch(control, MotionEvent.ACTION_DOWN, new float[] {middle, middle});
        touch(control, MotionEvent.ACTION_MOVE, ringPoint(control, 180));
        touch(control, MotionEvent.ACTION_MOVE, ringPoint(control, 185));
        touch(control, MotionEvent.ACTION_UP, ringPoint(control, 185));
        assertEquals(102, service.getBpm());
    }
}
