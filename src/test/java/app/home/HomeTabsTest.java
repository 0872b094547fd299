/*
 * Opens the home screen, reaches a tab by clicking its item in the tab grid, and checks what the
 * tab's fragment shows and which activity each tap starts. openTab() builds a fresh AppDriver for
 * every call and returns the fragment tagged with the tab's position: 2 is the video tab, 3 the
 * feed and 4 the "me" tab. Started activities are read back with driver.nextStarted(), and
 * AppDriver.settle() is called after clicks before results are read. Tests that need a user call
 * AppDriver.logIn() before opening the tab.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.bean.gson.dynamic.DynamicBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.fragment.index.dynamic.DynamicListFragment;
import com.zenbevia.android.fragment.index.dynamic.RecommendDynamicFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** The video, feed and "me" tabs of the home screen, reached through the tab bar as the user does. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends WithApiStandIn {

    @Before
    public void resetHome() {
        // versionCode is a static field, so it keeps its value between tests in the same process.
        // Setting it to 0 gives every test the same starting value.
        MyApp.versionCode = 0;
    }

    private AppDriver driver;

    /** Opens the home screen and taps the tab at this position of the tab bar; returns that tab's fragment. */
    private Fragment openTab(int position) {
        // Every call replaces the driver field, so it always belongs to the home screen opened
        // last.
        AppDriver.connectWifi();
        driver = new AppDriver(System.out);
        IndexActivity home = driver.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("isNative", true));
        GridView tabs = home.findViewById(R.id.tablist);
        // The position is passed as both the item position and the item id. The fragment is then
        // found by that position as its tag, and a missing one fails at assertNotNull.
        tabs.performItemClick(tabs.getChildAt(position), position, position);
        AppDriver.settle(800);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
        assertNotNull(tab);
        return tab;
    }

    @Test
    public void videoTabShowsTheVideoPageAndItsTapsOpenTheirLists() {
        Fragment tv = openTab(2);
        List<String> texts = AppDriver.texts(tv.getView());
        // taps, a live class on air, a featured column and the hot programme ranking
        assertTrue(texts.toString(), texts.containsAll(List.of("入门", "大师课", "每日练琴打卡直播", "零基础钢琴入门30课", "第1课：认识键盘")));
        // the push class's booking count: 1 booked plus a threshold of 100
        assertTrue(texts.toString(), texts.contains("101人预约"));

        GridView taps = tv.getView().findViewById(R.id.tapview);
        // The tap at index 3 must open the list activity with type id "38" and the tap's own title
        // as extras.
        taps.performItemClick(taps.getChildAt(3), 3, 3);
        Intent next = driver.nextStarted();
        assertEquals("com.zenbevia.android.activity.TvListActivity", next.getComponent().getClassName());
        assertEquals("38", next.getStringExtra("typeid"));
        assertEquals("入门", next.getStringExtra("title"));

        // the newest videos below the header; a row opens its programme
        ListView list = tv.getView().findViewById(R.id.swipe_target);
        // Selecting the first row after the headers makes child 0 that row. The expected id is
        // read from the same adapter position, getHeaderViewsCount().
        list.setSelection(list.getHeaderViewsCount());
        AppDriver.settle(300);
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).containsAll(List.of("第4课：双手配合", "示范演奏：小星星变奏")));
        list.getChildAt(0).performClick();
        next = driver.nextStarted();
        assertEquals("com.zenbevia.android.activity.TvActivity", next.getComponent().getClassName());
        assertEquals(((ContentBean) list.getItemAtPosition(list.getHeaderViewsCount())).getId(), next.getStringExtra("id"));
    }

    /** Taps the banner at its centre, as a finger does. */
    private static void tap(View banner) {
        // The down and up events land at the same centre point, 10 ms apart in event time.
        float x = banner.getWidth() / 2f, y = banner.getHeight() / 2f;
        banner.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        banner.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void videoTabBannerOpensItsPageOnceForATapRepeatedTooSoon() {
        Fragment tv = openTab(2);
        View banner = tv.getView().findViewById(R.id.bannerView);
        tap(banner);
        assertNotNull(driver.nextStarted());
        AppDriver.settle(100); // the phone's main thread is done with the first tap before the second comes
        tap(banner);
        // A second tap about 100 ms after the first starts nothing. After a further 600 ms the
        // banner opens its page again, so only taps close together are dropped.
        assertEquals(null, driver.nextStarted());
        AppDriver.settle(600);
        tap(banner);
        assertNotNull(driver.nextStarted());
    }

    /**
     * Returns the first child fragment of the given type. Otherwise it fails with a message naming
     * the type and the parent.
     */
    private static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    @Test
    public void feedTabLoggedOutShowsTheRecommendedFeedAndAsksToLogInForTheFollowedOne() {
        Fragment feed = openTab(3);
        Fragment recommended = child(feed, RecommendDynamicFragment.class);
        List<String> texts = AppDriver.texts(recommended.getView());
        // the musicians to follow and a recommended post
        assertTrue(texts.toString(), texts.containsAll(List.of("推荐音乐人", "林若溪", "闻笙琴行", "夏夜萤火", "所属栏目：通勤路上的轻音乐")));
        // Logged out, the followed feed shows its noLoginView as visible.
        assertEquals(View.VISIBLE, ((BaseFragment) child(feed, DynamicListFragment.class)).noLoginView.getVisibility());

        ListView list = recommended.getView().findViewById(R.id.swipe_target);
        DynamicBean first = (DynamicBean) list.getItemAtPosition(list.getHeaderViewsCount());
        // With the list at its top, the first data row is the child right after the header views.
        // Its child index and its adapter position are therefore both getHeaderViewsCount().
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent next = driver.nextStarted();
        assertEquals("com.zenbevia.android.activity.DynamicContentActivity", next.getComponent().getClassName());
        assertEquals(first.getId(), next.getStringExtra("id"));
    }

    @Test
    public void feedTabLoggedInOpensOnTheFollowedFeed() {
        AppDriver.logIn("小木鱼", "test1234");
        Fragment feed = openTab(3);
        ViewPager pager = feed.getView().findViewById(R.id.viewpager);
        // A logged-in user lands on pager page 1, and the texts must include the user's own post
        // and one from a followed musician.
        assertEquals(1, pager.getCurrentItem());
        List<String> texts = AppDriver.texts(feed.getView());
        // the user's own diary and a post of a followed musician
        assertTrue(texts.toString(), texts.containsAll(List.of("练琴第 42 天：哈农第 5 条终于能跟上 80 的速度了。", "踏板的秘密")));
    }

    @Test
    public void meTabLoggedOutOffersTheLogin() {
        Fragment mine = openTab(4);
        List<String> texts = AppDriver.texts(mine.getView());
        assertTrue(texts.toString(), texts.contains("登录 / 注册"));
        // No text starting with "ID:" means the user id line is not shown while logged out.
        assertTrue(texts.toString(), texts.stream().noneMatch(t -> t.startsWith("ID:")));
        assertEquals(View.GONE, mine.getView().findViewById(R.id.contentlayout).getVisibility());

        mine.getView().findViewById(R.id.off_infolayout).performClick();
        assertEquals("com.zenbevia.android.activity.LoginActivityV1", driver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void meTabLoggedInShowsTheUserAndTheirCollections() {
        AppDriver.logIn("小木鱼", "test1234");
        Fragment mine = openTab(4);
        List<String> texts = AppDriver.texts(mine.getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("小木鱼", "ID:1003", "收藏的节目", "收藏的栏目", "已购课程")));
        assertTrue(texts.toString(), !texts.contains("登录 / 注册"));

        mine.getView().findViewById(R.id.fanslayout).performClick();
        Intent next = driver.nextStarted();
        assertEquals("com.zenbevia.android.activity.FansFollowActivity", next.getComponent().getClassName());
        // The fans layout opens the list in fans mode, with the logged-in user's id 1003 as the
        // space id.
        assertTrue(next.getBooleanExtra("isFans", false));
        assertEquals("1003", next.getStringExtra("spaceid"));
    }
}
