package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.module.tcplayer.view.TCPointSeekBar;
import com.zenbevia.android.ui.self.live.land.LiveTopBar;
import com.zenbevia.android.ui.self.live.land.RecordeBottomBar;
import com.zenbevia.android.ui.self.live.land.TCVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;
import start.WithApiStandIn;

/** G3: a recorded whiteboard class plays its camera and board clips, pauses, seeks and swaps the screens. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecode1HalfActivityTest extends WithApiStandIn {

    private static TCPointSeekBar seekBar(View view) {
        if (view instanceof TCPointSeekBar) return (TCPointSeekBar) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TCPointSeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void recordingPlaysPausesSeeksAndSwapsScreens() {
        // the camera recording of the class and its board clip are the stand-in's three-second video
        AppDriver.logIn("小木鱼", "test1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRecode1HalfActivity.class)
                .putExtra("id", "4307").putExtra("mode", "0");
        LiveRecode1HalfActivity screen = new AppDriver(System.out).open(intent);
        TCVideoView camera = screen.findViewById(R.id.camera_videoview);
        TCVideoView board = screen.findViewById(R.id.board_videoview);
        RecordeBottomBar bottomBar = screen.findViewById(R.id.bottombar);
        AppDriver.waitFor(() -> camera.isPlaying() && board.isPlaying() && "00:03".contentEquals(bottomBar.getTTimeView().getText()));
        assertEquals(View.GONE, screen.findViewById(R.id.warn2layout).getVisibility());
        assertEquals(View.VISIBLE, board.getVisibility());
        assertTrue(camera.isPlaying() && board.isPlaying());
        assertEquals("00:03", bottomBar.getTTimeView().getText().toString());
        assertEquals(3f, board.getDuration(), 0.01f); // the board's clip plays as long as the camera's file

        // The screen's bars come up at a finger's tap on the video (the players show no panel of their own);
        // dragging the seek bar to its middle moves the camera to 0:01.5.
        assertEquals(View.GONE, camera.playerView.vodController.getVisibility());
        assertEquals(View.GONE, board.playerView.vodController.getVisibility());
        LiveTopBar topBar = screen.findViewById(R.id.topbar);
        assertEquals(View.GONE, topBar.topLayout.getVisibility());
        touch(board, MotionEvent.ACTION_DOWN, board.getWidth() / 2f);
        touch(board, MotionEvent.ACTION_UP, board.getWidth() / 2f);
        AppDriver.settle(100);
        assertEquals(View.VISIBLE, topBar.topLayout.getVisibility());
        TCPointSeekBar seek = seekBar(bottomBar);
        AppDriver.waitFor(() -> seek.getWidth() > 0);
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f);
        AppDriver.waitFor(() -> camera.playerView.getVodPlayer().getCurrentPlaybackTime() >= 1.5
                && board.isPlaying() && board.playerView.getVodPlayer().getCurrentPlaybackTime() >= 1.5);
        float position = camera.playerView.getVodPlayer().getCurrentPlaybackTime();
        assertTrue(String.valueOf(position), position >= 1.5 && position < 3);
        // The board's clip starts with the recording: the board plays on from the camera's place.
        float boardPosition = board.playerView.getVodPlayer().getCurrentPlaybackTime();
        assertTrue(String.valueOf(boardPosition), board.isPlaying() && boardPosition >= 1.5 && boardPosition < 3);
        assertTrue(bottomBar.getCTimeView().getText().toString(), bottomBar.getCTimeView().getText().toString().matches("00:0[12]"));

        bottomBar.getIv_pauseView().performClick();
        AppDriver.waitFor(() -> !board.isPlaying());
        assertFalse(board.isPlaying());
        assertFalse(camera.isPlaying());

        // The room's home screen is the board: a tap on the small window puts the camera back in the large one.
        int[] beforeSwap = ((RelativeLayout.LayoutParams) board.getLayoutParams()).getRules();
        assertEquals(R.id.thumbview, beforeSwap[RelativeLayout.ALIGN_TOP]);
        screen.findViewById(R.id.changeScreenview).performClick();
        AppDriver.settle(100);
        assertEquals(R.id.changeScreenview, ((RelativeLayout.LayoutParams) board.getLayoutParams()).getRules()[RelativeLayout.ALIGN_TOP]);
    }
}
