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
import com.zenbevia.android.ui.self.live.land.RecordeBottomBar;
import com.zenbevia.android.ui.self.live.land.TCVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
        // the camera recording of the class (the stand-in's video) lasts three minutes, each board clip a minute
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/video/lesson.mp4"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/audio/piece.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppDriver.logIn("小木鱼", "test1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRecode1HalfActivity.class)
                .putExtra("id", "4307").putExtra("mode", "0");
        LiveRecode1HalfActivity screen = new AppDriver(System.out).open(intent);
        TCVideoView camera = screen.findViewById(R.id.camera_videoview);
        TCVideoView board = screen.findViewById(R.id.board_videoview);
        RecordeBottomBar bottomBar = screen.findViewById(R.id.bottombar);
        AppDriver.waitFor(() -> camera.isPlaying() && board.isPlaying() && "03:00".contentEquals(bottomBar.getTTimeView().getText()));
        assertEquals(View.GONE, screen.findViewById(R.id.warn2layout).getVisibility());
        assertEquals(View.VISIBLE, board.getVisibility());
        assertTrue(camera.isPlaying() && board.isPlaying());
        assertEquals("03:00", bottomBar.getTTimeView().getText().toString());

        // The controls come up at a tap on the video; dragging the seek bar to its middle moves the camera to 1:30.
        board.performClick();
        TCPointSeekBar seek = seekBar(bottomBar);
        AppDriver.waitFor(() -> seek.getWidth() > 0);
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f);
        AppDriver.waitFor(() -> camera.playerView.getVodPlayer().getCurrentPlaybackTime() >= 90
                && board.isPlaying() && board.playerView.getVodPlayer().getCurrentPlaybackTime() >= 30);
        float position = camera.playerView.getVodPlayer().getCurrentPlaybackTime();
        assertTrue(String.valueOf(position), position >= 90 && position < 120);
        // The board's first clip holds its first minute: the board plays its second clip from 0:30.
        float boardPosition = board.playerView.getVodPlayer().getCurrentPlaybackTime();
        assertTrue(String.valueOf(boardPosition), board.isPlaying() && boardPosition >= 30 && boardPosition < 60);
        assertTrue(bottomBar.getCTimeView().getText().toString(), bottomBar.getCTimeView().getText().toString().startsWith("01:"));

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
