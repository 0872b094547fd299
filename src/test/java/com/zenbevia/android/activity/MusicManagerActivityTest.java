/*
 * Tests the music manager reached from the "me" tab of IndexActivity. `meTab` opens the home
 * screen and taps the fifth tab cell. For the VIP account the manager lists columns, opens score
 * list 2810 from its first score entry, and folds that section. Opened with a space uid, it shows
 * the title it was given. A non-VIP's tap shows VipHintDialog and starts nothing.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.self.dialog.VipHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;
import start.WithApiStandIn;

/** D3: the music manager of the "me" menu: a VIP's columns and what they open; a non-VIP gets the VIP hint. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicManagerActivityTest extends WithApiStandIn {
    /**
     * The application context used to build every intent here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity meTab(AppDriver driver) {
        IndexActivity home = driver.open(new Intent(app, IndexActivity.class).putExtra("isNative", true));
        GridView tabs = home.findViewById(R.id.tablist);
        // Position 4 is the fifth grid cell, the "me" tab.
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        AppDriver.settle(800);
        return home;
    }

    @Test
    public void aVipOpensTheirColumnsAndWhatTheyLinkTo() {
        AppDriver driver = new AppDriver(System.out);
        AppDriver.logIn("林若溪", "piano123");
        Activity home = meTab(driver);
        // Taps the music manager row, which for a VIP starts MusicManagerActivity.
        SonglistActivityTest.click(home, "musicmanagerlayout");
        Intent next = driver.nextStarted();
        assertEquals(MusicManagerActivity.class.getName(), next.getComponent().getClassName());
        Activity manager = driver.open(next);
        // Waits until the loaded columns show before the texts are checked.
        SonglistActivityTest.waitFor("the columns", () -> AppDriver.texts(manager.getWindow().getDecorView()).contains("林老师的练习曲专栏"));
        assertTrue(AppDriver.texts(manager.getWindow().getDecorView()).containsAll(java.util.List.of("视频栏目", "曲谱专栏", "电台", "2首谱")));
        // The first entry of the score column opens its list, here id 2810.
        SonglistActivityTest.click(manager, "scorecontentlayout#0");
        next = driver.nextStarted();
        assertEquals(ScorelistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2810", next.getStringExtra("id"));
        // A section folds and unfolds.
        SonglistActivityTest.click(manager, "arrow_score");
        // The arrow hides the score section's content.
        assertEquals(android.view.View.GONE, manager.findViewById(R.id.scorecontentlayout).getVisibility());
        // Opened for a space, it is titled as it was asked.
        Activity space = driver.open(new Intent(app, MusicManagerActivity.class).putExtra("space_uid", "1001").putExtra("title", "林若溪的专栏"));
        assertTrue(AppDriver.texts(space.getWindow().getDecorView()).contains("林若溪的专栏"));
    }

    @Test
    public void aNonVipGetsTheVipHint() {
        AppDriver other = new AppDriver(System.out);
        AppDriver.logIn("小木鱼", "test1234");
        Activity home2 = meTab(other);
        SonglistActivityTest.click(home2, "musicmanagerlayout");
        // A non-VIP's tap shows the VIP hint dialog in place of the manager.
        SonglistActivityTest.shown(VipHintDialog.class);
        // No screen is started for the non-VIP.
        assertEquals(null, other.nextStarted());
    }
}
