/*
 * Checks the search page. An empty keyword starts nothing; a typed keyword opens
 * SearchResultActivity, whose tabs show matching pieces, scores and videos. The keyword is stored
 * in SearchHistoryDb, and a new index page lists it as a hot word that searches again. The second
 * test writes history directly through SearchHistoryDb.save to check the order, repeats, the
 * MAX_HISTORY cap, deleting a row and clearing.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.module.search.SearchHistoryDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** J1: a keyword from the search page gives results in each tab; the history and the hot words. */
@RunWith(RobolectricTestRunner.class)
public class SearchIndexActivityTest extends WithApiStandIn {

    /**
     * Reads the stored history straight from SearchHistoryDb and keeps its order.
     */
    private static List<String> keywords(Activity a) {
        List<String> out = new ArrayList<>();
        for (SearchHistoryDb.SearchHistory h : SearchHistoryDb.queryAll(a)) out.add(h.keyword);
        return out;
    }

    @Test
    public void aKeywordSearchesEveryTabAndIsKeptAsHistoryAndHotWord() {
        AppDriver driver = new AppDriver(System.out);
        Activity index = driver.open(new Intent(RuntimeEnvironment.getApplication(), SearchIndexActivity.class));
        // An empty keyword does nothing.
        assertTrue(AppDriver.step(index, "search_button"));
        // null from nextStarted means no activity was started.
        assertNull(driver.nextStarted());

        assertTrue(AppDriver.step(index, "search=月光"));
        assertTrue(AppDriver.step(index, "search_button"));
        Intent next = driver.nextStarted();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = driver.open(next);
        AppDriver.settle(800);
        List<String> all = AppDriver.texts(result.getWindow().getDecorView());
        // all.toString() is the failure message, so a miss prints every text that was found.
        assertTrue(all.toString(), all.containsAll(List.of("钢琴曲", "曲谱", "视频节目", "月光下的湖畔", "月光下的湖畔（完整版）", "《月光下的湖畔》赏析")));
        // The search stored exactly one history entry.
        assertEquals(List.of("月光"), keywords(result));

        // each other tab searches its own kind: pieces, scores, videos, pianists and users
        ViewPager pager = result.findViewById(R.id.contentlayout);
        // Counts search/lists requests before the tab switches; the five switches from tab 1 to 5
        // must add at least 4.
        int before = server.requestCount("search", "lists");
        for (int tab = 1; tab <= 5; tab++) {
            pager.setCurrentItem(tab);
            AppDriver.settle(600);
        }
        assertTrue(server.requestCount("search", "lists") >= before + 4);
        pager.setCurrentItem(1);
        AppDriver.settle(300);
        assertTrue(AppDriver.texts(pager).contains("月光下的湖畔"));

        // The hot words now hold the keyword; a hot word searches again.
        Activity again = driver.open(new Intent(RuntimeEnvironment.getApplication(), SearchIndexActivity.class));
        // A new index page finds 月光 among its texts once the search above has run.
        assertNotNull(AppDriver.viewWithText(again.getWindow().getDecorView(), "月光"));
        assertTrue(AppDriver.step(again, "hotlayout#0"));
        Intent hot = driver.nextStarted();
        assertEquals("月光", hot.getStringExtra("keyword"));
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndDeletesAndClears() {
        Activity index = new AppDriver(System.out).open(new Intent(RuntimeEnvironment.getApplication(), SearchIndexActivity.class));
        // Saving 纸飞机 twice keeps a single entry at the newest position: 纸飞机, 夏夜, 纸飞机, 考级 reads
        // back as 考级, 纸飞机, 夏夜.
        for (String k : new String[]{"纸飞机", "夏夜", "纸飞机", "考级"}) SearchHistoryDb.save(index, new SearchHistoryDb.SearchHistory(k));
        assertEquals(List.of("考级", "纸飞机", "夏夜"), keywords(index));
        // 60 more saves push the history to MAX_HISTORY entries, and k59, saved last, comes first.
        for (int i = 0; i < 60; i++) SearchHistoryDb.save(index, new SearchHistoryDb.SearchHistory("k" + i));
        assertEquals(SearchHistoryDb.MAX_HISTORY, keywords(index).size());
        assertEquals("k59", keywords(index).get(0));

        // On the page: a type tile shows the history; a row's delete removes it, the footer clears all.
        assertTrue(AppDriver.step(index, "songlayout"));
        // The delete removes the newest row, so k58 becomes first.
        assertTrue(AppDriver.step(index, "delete"));
        assertEquals("k58", keywords(index).get(0));
        assertTrue(AppDriver.step(index, "clearhistory"));
        assertTrue(keywords(index).isEmpty());
    }
}
