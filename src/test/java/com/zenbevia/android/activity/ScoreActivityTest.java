/*
 * Opens scores by id through ScoreActivity.startWithId and checks what a user sees. For an open
 * score that means its page views, the preview started from a page, try-listen playback and the
 * metronome popup. For a score of a column for sale it means the lock layout, the purchase toast
 * and the buy intent, and that the column's author sees every page. Private fields of
 * ScoreActivity are read by reflection to reach the player and the metronome service.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenbevia.android.R;
import com.zenbevia.android.module.beat.MetronomeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import start.AppDriver;
import start.WithApiStandIn;

/** E1: a score opens with its pages; a page previews; try-listen and the metronome run; a paid score stays locked until bought. */
@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest extends WithApiStandIn {

    /**
     * A LoginHost is built only so startWithId has an activity to launch from. Its next started
     * intent is opened by the driver, and settle(600) lets the pages load before the caller counts
     * them.
     */
    private ScoreActivity open(AppDriver driver, String id) {
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        ScoreActivity.startWithId(host, id);
        ScoreActivity score = driver.open(shadowOf(host).getNextStartedActivity());
        AppDriver.settle(600);
        return score;
    }

    @Test
    public void aScoreShowsItsPagesPreviewsAPageAndPlaysTryListenAndTheMetronome() {
        AppDriver driver = new AppDriver(System.out);
        ScoreActivity score = open(driver, "2901");
        ViewGroup pages = score.findViewById(R.id.contentlayout);
        // Score 2901 shows two pages.
        assertEquals(2, pages.getChildCount());

        // Clicking the second page (index 1) starts the preview with index 1 and both pages in
        // data, and the preview labels it one-based as 2/2.
        pages.getChildAt(1).performClick();
        Intent preview = shadowOf(score).getNextStartedActivity();
        assertEquals(PreviewScoreActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("index", -1));
        assertEquals(2, preview.getStringArrayListExtra("data").size());
        PreviewScoreActivity shown = driver.open(preview);
        assertEquals("2/2", String.valueOf(((android.widget.TextView) shown.findViewById(R.id.page)).getText()));

        assertTrue(AppDriver.step(score, "try_listen_btn"));
        assertEquals(View.VISIBLE, score.findViewById(R.id.try_listen_bar).getVisibility());
        assertTrue(AppDriver.step(score, "play_pause_btn"));
        // tryListenPlayer and metronomeService are looked up by name, so renaming those fields
        // breaks this test.
        android.media.MediaPlayer player = ReflectionHelpers.getField(score, "tryListenPlayer");
        // Started: it plays the piece's sound, or has played it through when that is shorter than the wait.
        assertTrue(player.isPlaying() || shadowOf(player).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        // dataSource is read by reflection from the shadow's data source object and must carry
        // a=source&id=2101.
        assertTrue(ReflectionHelpers.<String>getField(shadowOf(player).getDataSource(), "dataSource").contains("a=source&id=2101"));

        assertTrue(AppDriver.step(score, "beaticon"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View play = popup.getContentView().findViewById(R.id.play_btn);
        // The play button gets a down and then an up event 50 ms apart, both at (5, 5), instead of
        // performClick.
        long now = SystemClock.uptimeMillis();
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        play.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.settle(300);
        MetronomeService metronome = ReflectionHelpers.getField(score, "metronomeService");
        assertTrue(metronome.isPlaying());
    }

    @Test
    public void aScoreOfAColumnForSaleIsLockedUntilBought() {
        AppDriver driver = new AppDriver(System.out);
        ScoreActivity locked = open(driver, "2906");
        // For 2906 the lock layout is visible and no page view is added.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.locklayout).getVisibility());
        assertEquals(0, ((ViewGroup) locked.findViewById(R.id.contentlayout)).getChildCount());
        assertNotNull(AppDriver.viewWithText(locked.findViewById(R.id.locklayout), "购买考级曲谱精讲专栏栏目课程"));
        // The step's result is not asserted; a locked score answers try-listen with 请先购买曲谱.
        AppDriver.step(locked, "try_listen_btn");
        assertEquals("请先购买曲谱", ShadowToast.getTextOfLatestToast());
        AppDriver.step(locked, "buy");
        Intent buy = shadowOf(locked).getNextStartedActivity();
        assertEquals(ProductNewActivity.class.getName(), buy.getComponent().getClassName());
        // The buy intent's extras, turned into a string, must mention 3704.
        assertTrue(String.valueOf(buy.getExtras()).contains("3704"));

        // The column's own author sees every page; a score of a free column is open to all.
        AppDriver.advance(2000);
        AppDriver.logIn("闻笙琴行", "score456");
        ScoreActivity own = open(driver, "2906");
        assertEquals(View.GONE, own.findViewById(R.id.locklayout).getVisibility());
        assertEquals(2, ((ViewGroup) own.findViewById(R.id.contentlayout)).getChildCount());
    }
}
