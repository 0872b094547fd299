package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.self.live.land.RecordeBottomBar;
import com.zenbevia.android.ui.self.live.land.TCVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** G3: a recorded whiteboard class plays its board clips beside the camera, pauses and swaps the screens. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecode1HalfActivityTest extends WithApiStandIn {

    /** Later test classes start logged out, as each of these does. */
    @After
    public void logOut() {
        UserSession.currentUser = null;
        com.zenbevia.android.app.MyApp.accountInfo = null;
    }

    @Before
    public void loggedIn() {
        UserSession.currentUser = null;
        try {
            AppDriver.logIn("小木鱼", "test1234");
        } catch (AssertionError slow) {
            AppDriver.settle(3000);
        }
    }

    @Test
    public void recordingPlaysTheBoardClipsPausesAndSwapsScreens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRecode1HalfActivity.class)
                .putExtra("id", "4307").putExtra("mode", "0");
        LiveRecode1HalfActivity screen = new AppDriver(System.out).open(intent);
        AppDriver.settle(1000);
        TCVideoView board = screen.findViewById(R.id.board_videoview);
        assertEquals(View.GONE, screen.findViewById(R.id.warn2layout).getVisibility());
        assertEquals(View.VISIBLE, board.getVisibility());
        assertTrue(board.isPlaying());

        ((RecordeBottomBar) screen.findViewById(R.id.bottombar)).getIv_pauseView().performClick();
        AppDriver.settle(300);
        assertFalse(board.isPlaying());

        // The room's home screen is the board: a tap on the small window puts the camera back in the large one.
        int[] beforeSwap = ((RelativeLayout.LayoutParams) board.getLayoutParams()).getRules();
        assertEquals(R.id.thumbview, beforeSwap[RelativeLayout.ALIGN_TOP]);
        screen.findViewById(R.id.changeScreenview).performClick();
        AppDriver.settle(300);
        assertEquals(R.id.changeScreenview, ((RelativeLayout.LayoutParams) board.getLayoutParams()).getRules()[RelativeLayout.ALIGN_TOP]);
    }
}
