/*
 * Runs the ranking screens for model 21 on a phone set up in @Before through
 * AppDriver.usePhoneAsUserHasIt. RankListActivty shows each ranking with its leading entry, and
 * tapping the first row starts RankActivity for ranking 851. That ranking loads with a single
 * content/category_lists request. Its song rows are then walked to check that every one belongs to
 * model 21 and that hits never rise from one row to the next. Play all then starts the music
 * player.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** F3: the rankings of a model open a ranking, which lists its items and plays all of a song ranking. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest extends WithApiStandIn {
    private final AppDriver driver = new AppDriver(System.out);

    @Before
    public void phone() {
        AppDriver.usePhoneAsUserHasIt();
    }

    @Test
    public void aSongRankingOpensFromTheRankingsListsItsItemsByHitsAndPlaysAll() {
        RankListActivty ranks = driver.open(new Intent(RuntimeEnvironment.getApplication(), RankListActivty.class)
                .putExtra("modelid", "21").putExtra("title", "排行榜"));
        AppDriver.settle(600);
        List<String> texts = AppDriver.texts(ranks.getWindow().getDecorView());
        // Each of the two texts starts with 1., the first entry of one of two different rankings
        // shown in the list.
        assertTrue(texts.toString(), texts.containsAll(List.of("1.纸飞机", "1.夏夜萤火")));
        AppDriver.step(ranks, "swipe_target#0");
        Intent open = driver.nextStarted();
        assertEquals(RankActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("851", open.getStringExtra("id"));

        RankActivity rank = driver.open(open);
        AppDriver.settle(800);
        assertEquals(1, server.requestCount("content", "category_lists"));
        ListView list = rank.findViewById(R.id.swipe_target);
        // Starting at Long.MAX_VALUE lets the first song pass, and each later song needs hits no
        // greater than the one before: hits of 120, 90, 90 pass, while 90, 120 fails.
        long previous = Long.MAX_VALUE;
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows that are not a ContentBean are skipped, so only songs are counted, and there
            // must be more than 3 of them.
            if (!(list.getItemAtPosition(i) instanceof ContentBean)) continue;
            ContentBean song = (ContentBean) list.getItemAtPosition(i);
            assertEquals("21", song.getModelid());
            assertTrue(Long.parseLong(song.getHits()) <= previous);
            previous = Long.parseLong(song.getHits());
            rows++;
        }
        assertTrue(String.valueOf(rows), rows > 3);

        AppDriver.step(rank, "playalllayout");
        Intent player = driver.nextStarted();
        assertEquals(MusicShowActivity.class.getName(), player.getComponent().getClassName());
    }
}
