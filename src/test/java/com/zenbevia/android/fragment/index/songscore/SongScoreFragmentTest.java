/*
 * Opens IndexActivity, taps the second tab of the bottom bar and checks SongScoreFragment, whose
 * ViewPager holds two pages kept in its fragments list: the score page at 0 and the piece page at
 * 1. Each page has its own root view, swipe layout and list, so every helper takes the page to act
 * on. setUp waits for both pages to finish loading, and expected titles come from the server's
 * category_lists action, id 22 for the score page and 21 for the piece page. Item taps go through
 * the AdapterView's item click path, and the started intents are read back from the AppDriver.
 */
package com.zenbevia.android.fragment.index.songscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.ScorelistListActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.util.common.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import start.AppDriver;
import start.WithApiStandIn;

/** A3: the score tab of IndexActivity, with its score page and piece page, loads from the API and opens what is tapped. */
@RunWith(RobolectricTestRunner.class)
public class SongScoreFragmentTest extends WithApiStandIn {

    private AppDriver driver;
    private IndexActivity home;
    private SongScoreFragment songScore;

    @Before
    public void setUp() {
        MyApp.themeMode = 0;
        MyApp.versionCode = 0;
        // Puts the last click time far in the past so the first tap of a test is not taken as too
        // fast.
        resetFastClick();
        driver = new AppDriver(System.out);
        home = driver.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("isNative", true));
        // The user taps the second tab of the bottom bar.
        AdapterView<?> tabs = home.findViewById(R.id.tabview).findViewById(R.id.tablist);
        // Clicks the item at position 1, with the same value given as its id, on the bottom bar's
        // list, as a finger on that cell would; settling lets the fragment be added so that tag
        // "1" finds it.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        AppDriver.settle(50);
        songScore = (SongScoreFragment) home.getSupportFragmentManager().findFragmentByTag("1");
        assertNotNull(songScore);
        // page(1).getView() must already exist here, so the pager has created the piece page's
        // view before it is ever shown.
        waitForLoad(page(0));
        waitForLoad(page(1));
    }

    private static void resetFastClick() {
        // The same reset as in setUp; tests call it again before a tap that follows another one
        // quickly.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    /** Titles of one page of a category list, as the API stand-in answers it. */
    private static List<String> categoryPage(String id, int page) throws Exception {
        // Asks for one page of a category list by its id; a page past the end gives an empty list.
        Request request = new Request.Builder().url(server.baseUrl()
                + "index.php?m=content&c=api&a=category_lists&id=" + id + "&page=" + page).build();
        List<String> titles = new ArrayList<>();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            for (JsonElement e : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("lists")) {
                titles.add(e.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    private BaseFragment page(int index) {
        // Index 0 is the score page, 1 the piece page.
        return songScore.fragments.get(index);
    }

    private static SwipeToLoadLayout swipe(BaseFragment page) {
        // Each page's swipe layout is reached through that page's own rootView.
        return ((ThemeRootView) page.getView().findViewById(R.id.rootView)).swipeToLoadLayout;
    }

    private static void waitForLoad(BaseFragment page) {
        // Settling first lets a load that was just asked for begin before the wait checks the
        // layout.
        AppDriver.settle(30);
        AppDriver.waitFor(() -> !swipe(page).v() && !swipe(page).t());
    }

    /** Scrolls to the end of the list and pulls up there, as the user asks for more. */
    private static void pullUpAtTheEnd(BaseFragment page) {
        ListView list = page.getView().findViewById(R.id.swipe_target);
        // The list is scrolled to its last item and laid out before setLoadingMore starts this
        // page's load-more.
        list.setSelection(list.getCount() - 1);
        AppDriver.settle(50);
        swipe(page).setLoadingMore(true);
        waitForLoad(page);
    }

    private static List<String> latestTitles(BaseFragment page) {
        ListView list = page.getView().findViewById(R.id.swipe_target);
        List<String> titles = new ArrayList<>();
        // Only ContentBean items count, in list order.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof ContentBean) titles.add(((ContentBean) item).getTitle());
        }
        return titles;
    }

    private static TextView shown(View root, String text) {
        // Fails with the missing text in the message, so a test can assert a label simply by
        // calling this.
        TextView view = AppDriver.viewWithText(root, text);
        assertNotNull("no view shows " + text, view);
        return view;
    }

    /** Taps the grid or list cell that shows the text, as a finger on it would. */
    private static void tapItem(View root, String text) {
        // Climbs to the child directly under an AdapterView, the cell or row, and calls
        // performItemClick with its position and id, so the item click listener runs rather than a
        // view's own click listener.
        View cell = shown(root, text);
        while (!(cell.getParent() instanceof AdapterView)) cell = (View) cell.getParent();
        AdapterView<?> parent = (AdapterView<?>) cell.getParent();
        int position = parent.getPositionForView(cell);
        parent.performItemClick(cell, position, parent.getItemIdAtPosition(position));
        AppDriver.settle(100);
    }

    @Test
    public void scoreAndPiecePagesShowTapsRanksAndLatest() throws Exception {
        View scorePage = page(0).getView();
        // The pager starts on the score page.
        assertEquals(0, songScore.viewPager.getCurrentItem());
        for (String text : new String[]{"谱单", "专栏", "考级", "排行榜", "热门曲谱", "热", "新", "我的曲谱"}) {
            shown(scorePage, text);
        }
        // Only page 1 of category 22 is in the score page's latest list.
        assertEquals(categoryPage("22", 1), latestTitles(page(0)));

        // The user switches to the piece page through the top bar's tab.
        View tab = shown(songScore.topBar, "钢琴曲");
        ((View) tab.getParent()).performClick();
        // The click is made on the label's parent, not on the label itself; settling lets the
        // pager change page.
        AppDriver.settle(100);
        assertEquals(1, songScore.viewPager.getCurrentItem());
        View piecePage = page(1).getView();
        for (String text : new String[]{"曲单", "电台", "排行榜", "考级曲", "热门钢琴曲", "我的歌单"}) {
            shown(piecePage, text);
        }
        // The piece page shows page 1 of category 21.
        assertEquals(categoryPage("21", 1), latestTitles(page(1)));
    }

    @Test
    public void tapsBannerAndRankRowsOpenTheirScreens() {
        View scorePage = page(0).getView();
        tapItem(scorePage, "谱单");
        // The score page's tap opens the list screen with model id 27 and its title; isScore is
        // read with a default of false, so the extra has to be present and true.
        Intent next = driver.nextStarted();
        assertEquals(ScorelistListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("27", next.getStringExtra("modelid"));
        assertEquals("谱单", next.getStringExtra("title"));
        assertTrue(next.getBooleanExtra("isScore", false));

        // The score page's banner is a score list.
        View banner = scorePage.findViewById(R.id.bannerView);
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and an up 50 ms apart at one point near the corner read as a tap on the first
        // banner.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        next = driver.nextStarted();
        assertEquals(ScorelistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("27", next.getStringExtra("modelid"));
        assertEquals("2701", next.getStringExtra("id"));
        assertEquals("四级考级必练", next.getStringExtra("title"));

        // A row of the rank list opens that score.
        ListView ranks = scorePage.findViewById(R.id.rankview).findViewById(R.id.listview);
        ContentBean first = (ContentBean) ranks.getItemAtPosition(0);
        // The first ranked item is tapped by its title, so its cell has to be laid out and shown.
        tapItem(ranks, first.getTitle());
        next = driver.nextStarted();
        assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.getId(), next.getStringExtra("id"));

        // The piece page's taps open the same list screen, as not a score list.
        resetFastClick();
        // The rank tap came just before, hence the reset above. The piece page's tap gives model
        // id 24, and isScore is read with a default of true, so only an extra set to false passes.
        tapItem(page(1).getView(), "曲单");
        next = driver.nextStarted();
        assertEquals(ScorelistListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("24", next.getStringExtra("modelid"));
        assertFalse(next.getBooleanExtra("isScore", true));
    }

    @Test
    public void loadMoreAppendsThePageAfterTheIndexThenStopsAtTheTotal() throws Exception {
        View tab = shown(songScore.topBar, "钢琴曲");
        ((View) tab.getParent()).performClick();
        // Switches to the piece page before pulling up on it.
        AppDriver.settle(50);
        BaseFragment pieces = page(1);
        // Category 21 has exactly two pages here: page 3 is asserted empty, so the expected list
        // is pages 1 and 2.
        List<String> expected = new ArrayList<>(categoryPage("21", 1));
        expected.addAll(categoryPage("21", 2));
        assertTrue(categoryPage("21", 3).isEmpty());
        // The count is taken after the test's own fetches, so only the app's requests are
        // measured.
        int requests = server.requestCount("content", "category_lists");

        // One pull-up makes one request and appends page 2.
        pullUpAtTheEnd(pieces);
        assertEquals(expected, latestTitles(pieces));
        assertEquals(requests + 1, server.requestCount("content", "category_lists"));

        // A second pull-up makes no request, shows the finish string and leaves both the list and
        // its load-more state unchanged.
        pullUpAtTheEnd(pieces);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.finish), ShadowToast.getTextOfLatestToast());
        assertEquals(requests + 1, server.requestCount("content", "category_lists"));
        assertFalse(swipe(pieces).t());
        assertEquals(expected, latestTitles(pieces));
    }
}
