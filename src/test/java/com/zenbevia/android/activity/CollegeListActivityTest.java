/*
 * Starts the institution grid from a bare host activity and follows the intents it fires through
 * an institution's levels. It then checks the intent a level builds: the isScore flag passed at
 * start selects ScorelistActivity with model 27 or SonglistActivity with model 24. Both tests
 * share openInstitution, and rowShows reads list rows straight from the adapter.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;
import start.WithApiStandIn;

/** E4: the exam institutions grid opens an institution's levels, which open its score lists (from the score tab) or piece lists. */
@RunWith(RobolectricTestRunner.class)
public class CollegeListActivityTest extends WithApiStandIn {

    private Activity openInstitution(AppDriver driver, boolean isScore) {
        // CollegeListActivity.start is a static launcher, so its intent is taken from the host's
        // shadow and opened by the driver.
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        CollegeListActivity.start(host, "46", "考级", isScore);
        Activity colleges = driver.open(shadowOf(host).getNextStartedActivity());
        assertNotNull(AppDriver.viewWithText(colleges.getWindow().getDecorView(), "英皇考级"));
        assertTrue(AppDriver.step(colleges, "swipe_target#1"));
        Intent level = shadowOf(colleges).getNextStartedActivity();
        // The chosen institution passes id 4601 on, which the level screen then loads.
        assertEquals("4601", level.getStringExtra("id"));
        return driver.open(level);
    }

    /** Whether a row of the list, scrolled to, shows the text. */
    private static boolean rowShows(android.widget.ListView list, String text) {
        // Rows are built through getView with a null recycled view, so rows that would be off
        // screen are checked too; measure(0, 0) lays each one out with unspecified sizes before
        // its texts are read.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            row.measure(0, 0);
            if (AppDriver.texts(row).contains(text)) return true;
        }
        return false;
    }

    @Test
    public void anInstitutionOpensItsLevelsAndALevelItsScoreList() {
        AppDriver driver = new AppDriver(System.out);
        Activity levels = openInstitution(driver, true);
        assertNotNull(AppDriver.viewWithText(levels.getWindow().getDecorView(), "一级考级曲目"));
        assertNotNull(AppDriver.viewWithText(levels.getWindow().getDecorView(), "四级考级必练"));
        assertTrue(AppDriver.step(levels, "swipe_target#0"));
        Intent list = shadowOf(levels).getNextStartedActivity();
        assertEquals(ScorelistActivity.class.getName(), list.getComponent().getClassName());
        // From the score tab, the level's first row points at model 27, item 2703; the piece tab's
        // first row, by contrast, gives model 24, item 2401.
        assertEquals("27", list.getStringExtra("modelid"));
        assertEquals("2703", list.getStringExtra("id"));
        Activity scorelist = driver.open(list);
        assertTrue(rowShows(scorelist.findViewById(com.zenbevia.android.R.id.swipe_target), "纸飞机（简易版）"));
    }

    @Test
    public void fromThePieceTabALevelOpensItsPieceList() {
        AppDriver driver = new AppDriver(System.out);
        Activity levels = openInstitution(driver, false);
        assertNotNull(AppDriver.viewWithText(levels.getWindow().getDecorView(), "睡前放松钢琴曲"));
        assertTrue(AppDriver.step(levels, "swipe_target#0"));
        Intent list = shadowOf(levels).getNextStartedActivity();
        assertEquals(SonglistActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("24", list.getStringExtra("modelid"));
        assertEquals("2401", list.getStringExtra("id"));
    }
}
