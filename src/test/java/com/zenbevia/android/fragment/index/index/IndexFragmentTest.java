/*
 * Drives the first tab of IndexActivity under Robolectric and checks that the fragment lists what
 * the test server returns. Every test gets a newly opened activity from setUp, which also waits
 * out the first load, so each test starts from a filled first page. Expected titles come straight
 * from the server over OkHttp through recommendPage and are compared in order with the titles the
 * ListView holds, so the checks follow whatever data the server serves. Navigation checks click or
 * touch a view and then read the next started Intent from the AppDriver.
 */
package com.zenbevia.android.fragment.index.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.activity.MoreTapsActivity;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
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

/** A3: the home tab of IndexActivity loads the index from the API and shows it; its items open their screens. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest extends WithApiStandIn {

    /**
     * Opens screens and keeps the intents they start; nextStarted hands them back one at a time.
     */
    private AppDriver driver;
    private IndexActivity home;
    private IndexFragment fragment;

    @Before
    public void setUp() {
        // Static app settings are set here, so every test starts from the same theme mode and
        // version code whatever an earlier test left in them.
        MyApp.themeMode = 0;
        MyApp.versionCode = 0;
        // Half of Long.MIN_VALUE lies far enough in the past for any elapsed-time check, while a
        // difference such as now minus it still fits in a long, which now minus Long.MIN_VALUE
        // itself would not.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        driver = new AppDriver(System.out);
        home = driver.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("isNative", true));
        // Tab fragments are tagged with their position as a string, so the first tab is "0"; the
        // second test file finds the second tab under "1".
        fragment = (IndexFragment) home.getSupportFragmentManager().findFragmentByTag("0");
        // The first page must be in the list before any test asserts on it.
        waitForLoad();
    }

    /** Titles of one page of a recommend tab, as the API stand-in answers it. */
    private static List<String> recommendPage(String typeid, int page) throws Exception {
        // An empty typeid asks for the list the first tab shows on opening, as the first test
        // asserts; other typeids are the other recommend tabs.
        Request request = new Request.Builder().url(server.baseUrl()
                + "index.php?m=index&c=api&a=recommend&typeid=" + typeid + "&page=" + page).build();
        List<String> titles = new ArrayList<>();
        // The response is closed by try-with-resources. A page past the end yields an empty list,
        // which the load-more test uses as its stop signal.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            for (JsonElement e : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("lists")) {
                titles.add(e.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    /** Lets the main looper run until the refresh or load-more in progress has ended. */
    private void waitForLoad() {
        // Settling first gives a load that was just asked for the chance to begin before waitFor
        // checks the layout, so the wait cannot end before the load has started.
        AppDriver.settle(30);
        AppDriver.waitFor(() -> !swipe().v() && !swipe().t());
    }

    /** Scrolls to the end of the list and pulls up there, as the user asks for more. */
    private void pullUpAtTheEnd() {
        // The list is scrolled to its last item and laid out before setLoadingMore starts the
        // layout's load-more, as a user's pull-up at the end would.
        list().setSelection(list().getCount() - 1);
        AppDriver.settle(50);
        swipe().setLoadingMore(true);
        waitForLoad();
    }

    private ListView list() {
        // The list inside the swipe layout carries the id swipe_target.
        return fragment.getView().findViewById(R.id.swipe_target);
    }

    private List<String> listedTitles() {
        ListView list = list();
        List<String> titles = new ArrayList<>();
        // Only ContentBean items are collected; other positions the adapter reports are skipped.
        // Order is kept, so equality with a server page also checks the order.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof ContentBean) titles.add(((ContentBean) item).getTitle());
        }
        return titles;
    }

    private SwipeToLoadLayout swipe() {
        return fragment.rootView.swipeToLoadLayout;
    }

    private void click(String text) {
        TextView view = AppDriver.viewWithText(fragment.getView(), text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the TextView to the nearest ancestor that has a click listener, since the
        // listener can sit on a containing view; the text must have such an ancestor.
        View clickable = view;
        while (!clickable.hasOnClickListeners()) clickable = (View) clickable.getParent();
        clickable.performClick();
        // Lets the click's posted work run, including starting the next activity.
        AppDriver.settle(100);
    }

    @Test
    public void homeTabShowsBannerTapsLivesAndFirstPageOfLatest() throws Exception {
        List<String> texts = AppDriver.texts(fragment.getView());
        // All eight tap labels must appear somewhere among the fragment's texts.
        for (String tap : new String[]{"曲单", "谱单", "排行榜", "直播", "钢琴家", "考级", "节拍器", "更多"}) {
            assertTrue(tap + " in " + texts, texts.contains(tap));
        }
        assertTrue(texts.contains("每日练琴打卡直播"));
        assertTrue(texts.contains("踏板的秘密"));
        assertTrue(texts.contains("零基础钢琴入门30课"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerView).getVisibility());
        // Exactly page 1 of the default list: nothing more has been loaded at start.
        assertEquals(recommendPage("", 1), listedTitles());
        assertFalse(swipe().v());

        // A row that showed a video's tag, reused for a score, shows none.
        ListView list = list();
        View row = null;
        int score = -1;
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (!(item instanceof ContentBean)) continue;
            String model = ((ContentBean) item).getModelid();
            // A fresh row (convertView null) is built for the first item whose model id is 30 or
            // 31, and it is kept only if its tv_vip view is visible.
            if (row == null && ("30".equals(model) || "31".equals(model))) {
                View shown = list.getAdapter().getView(p, null, list);
                if (shown.findViewById(R.id.tv_vip).getVisibility() == View.VISIBLE) row = shown;
            }
            // Remembers the first position whose model id is 29.
            if (score < 0 && "29".equals(model)) score = p;
        }
        assertNotNull(row);
        // Passing the kept row as convertView makes the adapter reuse it for the model 29 item, so
        // tv_vip has to be hidden again by the adapter itself.
        row = list.getAdapter().getView(score, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.tv_vip).getVisibility());
    }

    @Test
    public void tapsBannerAndRowsOpenTheirScreens() {
        // The tap passes its model id, title and id on to ScorelistActivity as extras.
        click("谱单");
        Intent next = driver.nextStarted();
        assertEquals(ScorelistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("27", next.getStringExtra("modelid"));
        assertEquals("谱单", next.getStringExtra("title"));
        assertEquals("2701", next.getStringExtra("id"));

        click("更多");
        assertEquals(MoreTapsActivity.class.getName(), driver.nextStarted().getComponent().getClassName());

        // The first banner carries a link: a tap opens it as a web page.
        View banner = home.findViewById(R.id.bannerView);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point near the banner's top-left corner read as
        // one tap; both events share the same down time.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        next = driver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The link is relative to the server's base URL, so it is compared against baseUrl plus
        // the path.
        assertEquals(server.baseUrl() + "pages/exam.html", next.getStringExtra("url"));
        assertEquals("春季钢琴考级报名", next.getStringExtra("title"));

        // A score row of the latest list opens that score.
        ListView list = list();
        int position = -1;
        // The loop stops at the first model 29 item; the assertion below fails if none was found.
        for (int p = 0; p < list.getCount() && position < 0; p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof ContentBean && "29".equals(((ContentBean) item).getModelid())) position = p;
        }
        assertTrue(position > 0);
        ContentBean score = (ContentBean) list.getItemAtPosition(position);
        // Scrolling the row into view and settling lays it out, so that viewWithText can find its
        // text among the shown views.
        list.setSelection(position);
        AppDriver.settle(200);
        // The earlier clicks in this test set the last click time only moments ago, so it is reset
        // before this click.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        click(score.getTitle());
        next = driver.nextStarted();
        assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(score.getId(), next.getStringExtra("id"));
    }

    @Test
    public void recommendTabsShowTheirOwnListWithoutARequest() throws Exception {
        // The test's own fetches reach the server too, so the request counts are read only after
        // them.
        List<String> latest = recommendPage("", 1), video = recommendPage("144", 1), piece = recommendPage("142", 1);
        int indexRequests = server.requestCount("index", "index");
        int recommendRequests = server.requestCount("index", "recommend");
        // Clicking each tab, clicking one of them twice and coming back to the first one must show
        // each tab's own first page.
        click("视频");
        assertEquals(video, listedTitles());
        click("钢琴曲");
        assertEquals(piece, listedTitles());
        click("钢琴曲");
        assertEquals(piece, listedTitles());
        click("最新");
        assertEquals(latest, listedTitles());
        // No recommend or index request may have happened while switching tabs.
        assertEquals(recommendRequests, server.requestCount("index", "recommend"));
        assertEquals(indexRequests, server.requestCount("index", "index"));
    }

    @Test
    public void loadMoreAppendsNextPagesUntilTheTotalThenStops() throws Exception {
        // Page 1 is already in the list from setUp.
        List<String> expected = new ArrayList<>(recommendPage("", 1));
        // Each page the server still has is pulled in by exactly one pull-up and appended after
        // the pages before it; the loop ends at the first empty page.
        for (int page = 2; ; page++) {
            List<String> next = recommendPage("", page);
            if (next.isEmpty()) break;
            expected.addAll(next);
            pullUpAtTheEnd();
            assertEquals(expected, listedTitles());
            assertFalse(swipe().t());
        }
        // Once every page is shown, a further pull-up makes no request, shows the finish string as
        // a toast and leaves the list as it was.
        int requests = server.requestCount("index", "recommend");
        pullUpAtTheEnd();
        assertEquals(requests, server.requestCount("index", "recommend"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.finish), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe().t());
        assertEquals(expected, listedTitles());

        // Another tab shows its own first page.
        list().setSelection(0);
        AppDriver.settle(50);
        click("新闻");
        // The other tab's first page replaces the pages loaded so far rather than being appended
        // to them.
        assertEquals(recommendPage("141", 1), listedTitles());
    }
}
