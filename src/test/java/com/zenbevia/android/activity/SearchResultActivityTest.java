/*
 * Opens SearchResultActivity with a keyword and type 0. more waits for a link such as 更多文章 or
 * 更多钢琴家, checks the tab row, clicks the link and opens the started screen. The test checks the
 * rows on those screens, then checks that only one page sits at the pager's scroll position on tab
 * 4, then that 查看全部 on tab 2 starts SearchResultListActivity.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** J1: the result page's tab row, the article rows under 更多文章, the pianists under 更多钢琴家, each tab's own page and 查看全部. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest extends WithApiStandIn {

    /**
     * type 0 and the keyword are the only extras passed.
     */
    private static Activity result(AppDriver driver, String keyword) {
        return driver.open(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("type", 0).putExtra("keyword", keyword));
    }

    private static Activity more(AppDriver driver, String keyword, String link) {
        Activity result = result(driver, keyword);
        // Waits for the link to appear, since the rows arrive after the page opens.
        AppDriver.waitFor(() -> AppDriver.viewWithText(result.getWindow().getDecorView(), link) != null);
        List<String> tabs = AppDriver.texts(result.findViewById(R.id.tablayout));
        assertTrue(tabs.toString(), tabs.containsAll(List.of("综合", "钢琴曲", "曲谱", "视频")));
        AppDriver.viewWithText(result.getWindow().getDecorView(), link).performClick();
        return driver.open(driver.nextStarted());
    }

    @Test
    public void tabsArticleRowsAndMorePianists() {
        AppDriver driver = new AppDriver(System.out);
        Activity articles = more(driver, "考级", "更多文章");
        AppDriver.waitFor(() -> AppDriver.texts(articles.getWindow().getDecorView()).contains("春季钢琴考级报名开始"));
        assertTrue(AppDriver.texts(articles.getWindow().getDecorView()).containsAll(List.of("春季钢琴考级报名开始", "闻笙琴行")));

        Activity pianists = more(driver, "林", "更多钢琴家");
        AppDriver.waitFor(() -> AppDriver.texts(pianists.getWindow().getDecorView()).contains("林晓岚"));
        assertTrue(AppDriver.texts(pianists.getWindow().getDecorView()).containsAll(List.of("林若溪", "林知秋", "林默言", "林晓岚")));

        // 音乐家: only that tab's page lies where the pager shows, the pages passed on the way are not drawn over it.
        Activity people = result(driver, "林");
        assertTrue(AppDriver.step(people, "tablayout#4"));
        ViewGroup pager = people.findViewById(R.id.contentlayout);
        // Waits until the pager has scrolled to page 4, at scrollX = 4 × width; with a width of
        // 1080 that is 4320. Exactly one child may have its left edge at that scrollX.
        AppDriver.waitFor(() -> pager.getScrollX() == 4 * pager.getWidth());
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown++;
        assertEquals(1, shown);

        // 曲谱: more than 5 score lists hold 考级, so 查看全部 shows and opens them all.
        Activity scores = result(driver, "考级");
        assertTrue(AppDriver.step(scores, "tablayout#2"));
        // The step is retried inside waitFor until allview can be stepped.
        AppDriver.waitFor(() -> AppDriver.step(scores, "allview"));
        Intent all = driver.nextStarted();
        assertEquals(SearchResultListActivity.class.getName(), all.getComponent().getClassName());
        // The list screen is started with flag pudan.
        assertEquals("pudan", all.getStringExtra("flag"));
    }
}
