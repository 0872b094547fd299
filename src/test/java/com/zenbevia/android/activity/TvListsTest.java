/*
 * Walks the video list, a type's column list, one column page and the paid column list. Each is
 * opened through open, which fills the intent from key and value pairs and settles the driver.
 * Lists count a header at position 0, so row 1 is the first item, both for clickRow and for
 * getItemAtPosition. The server's request counts show that paging and subscribing reach it the
 * expected number of times. Started screens are read through driver.nextStarted.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenbevia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** F2: the video lists, the column lists of a type and sort, a column page and the paid columns. */
@RunWith(RobolectricTestRunner.class)
public class TvListsTest extends WithApiStandIn {
    private final AppDriver driver = new AppDriver(System.out);

    /**
     * Each test runs with the phone setup from AppDriver.usePhoneAsUserHasIt before any screen
     * opens.
     */
    @Before
    public void phone() {
        AppDriver.usePhoneAsUserHasIt();
    }

    private <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in pairs, key then value; an odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T page = driver.open(intent);
        AppDriver.settle(600);
        return page;
    }

    private static List<String> texts(Activity page) {
        return AppDriver.texts(page.getWindow().getDecorView());
    }

    /**
     * Sets the loading-more state on the SwipeToLoadLayout around the list, which asks for the
     * next page; the settle lets that page arrive.
     */
    private static void loadMore(Activity page) {
        ((SwipeToLoadLayout) page.findViewById(R.id.swipe_target).getParent()).setLoadingMore(true);
        AppDriver.settle(600);
    }

    /** Clicks row N (counting the list's header as 0) and returns the activity it starts. */
    private Intent clickRow(Activity page, int row) {
        AppDriver.step(page, "swipe_target#" + row);
        return driver.nextStarted();
    }

    @Test
    public void videoListsShowTheirItemsFromTheStandInAndPageOn() {
        // all videos: the type's columns on top, the programs six a page below
        TvListActivity all = open(TvListActivity.class, "typeid", "23", "title", "视频");
        ListView programs = all.findViewById(R.id.swipe_target);
        assertTrue(texts(all).toString(), texts(all).containsAll(List.of("零基础钢琴入门30课", "名曲赏析大师课")));
        // One header plus six programs is the first page. The second page adds one, giving 1 + 7,
        // after two content lists requests in all.
        assertEquals(1 + 6, programs.getAdapter().getCount());
        loadMore(all);
        assertEquals(1 + 7, programs.getAdapter().getCount());
        assertEquals(2, server.requestCount("content", "lists"));
        Intent program = clickRow(all, 1);
        assertEquals(TvActivity.class.getName(), program.getComponent().getClassName());
        assertEquals("3007", program.getStringExtra("id"));

        // the column list of a type, most watched first; another tag and the newest sort reload it
        TvColumnListActivity columns = open(TvColumnListActivity.class, "typeid", "38");
        assertTrue(texts(columns).toString(), texts(columns).containsAll(List.of("入门教学", "大师课", "零基础钢琴入门30课")));
        assertFalse(texts(columns).contains("名曲赏析大师课"));
        GridView tags = columns.findViewById(R.id.taglist);
        // Clicking the tag at position 1 reloads the list for that tag, which swaps the columns
        // that show.
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        AppDriver.settle(600);
        assertTrue(texts(columns).contains("名曲赏析大师课"));
        assertFalse(texts(columns).contains("零基础钢琴入门30课"));
        AppDriver.step(columns, "newest");
        assertTrue(columns.findViewById(R.id.newest).isSelected());
        Intent column = clickRow(columns, 1);
        assertEquals(TvcolumnActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("3102", column.getStringExtra("id"));

        // a column: its programs in order, reversed on 倒序, a row opens its program; the subscription off and on again
        AppDriver.logIn("小木鱼", "test1234");
        TvcolumnActivity course = open(TvcolumnActivity.class, "id", "3101", "title", "零基础钢琴入门30课");
        assertTrue(texts(course).toString(), texts(course).contains("已订阅"));
        // Unsubscribing needs the sure confirmation and subscribing again does not, which gives
        // one delete request and one add request.
        AppDriver.step(course, "dosub");
        AppDriver.step(course, "sure");
        assertTrue(texts(course).toString(), texts(course).contains("+订阅"));
        AppDriver.step(course, "dosub");
        assertTrue(texts(course).toString(), texts(course).contains("已订阅"));
        assertEquals(1, server.requestCount("favorite", "delete"));
        assertEquals(1, server.requestCount("favorite", "add"));
        ListView rows = course.findViewById(R.id.swipe_target);
        // Position 1 skips the header. orderlayout reverses the rows, so the same position then
        // holds lesson 4 and the label reads 倒序.
        assertEquals("第1课：认识键盘", ((com.zenbevia.android.bean.gson.recommend.ContentBean) rows.getItemAtPosition(1)).getTitle());
        AppDriver.step(course, "orderlayout");
        assertEquals("第4课：双手配合", ((com.zenbevia.android.bean.gson.recommend.ContentBean) rows.getItemAtPosition(1)).getTitle());
        assertTrue(texts(course).contains("倒序"));
        Intent lesson = clickRow(course, 1);
        assertEquals(TvActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("3007", lesson.getStringExtra("id"));
        // buy_small opens the column's product, goods 3702.
        AppDriver.step(course, "buy_small");
        assertEquals("3702", driver.nextStarted().getStringExtra("goodsid"));

        // the paid columns
        TvVipListActivity vip = open(TvVipListActivity.class, "modelid", "30");
        assertTrue(texts(vip).toString(), texts(vip).contains("零基础钢琴入门30课"));
        assertFalse(texts(vip).contains("名曲赏析大师课"));
        // In this list, row 0 already opens column 3101.
        Intent paid = clickRow(vip, 0);
        assertEquals("3101", paid.getStringExtra("id"));
    }
}
