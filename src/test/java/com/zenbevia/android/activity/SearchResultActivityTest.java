package com.zenbevia.android.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** J1: the result page's tab row, the article rows under 更多文章 and the pianists under 更多钢琴家. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest extends WithApiStandIn {

    private static Activity more(AppDriver driver, String keyword, String link) {
        Activity result = driver.open(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("type", 0).putExtra("keyword", keyword));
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
    }
}
