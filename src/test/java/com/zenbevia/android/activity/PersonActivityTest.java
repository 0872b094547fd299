package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** Another user's space (H1): profile, feed, follow and unfollow, their works; and sharing the space (H7). */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest extends WithApiStandIn {

    /**
     * Opens a new PersonActivity for the uid and waits until the name view has text and the swipe
     * layout has stopped refreshing, so callers read a settled screen. The follow test also uses
     * it to reload the fan count.
     */
    private PersonActivity openSpace(AppDriver driver, String uid) {
        PersonActivity space = driver.open(new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("spaceid", uid));
        // the profile is shown, then the user's feed loaded
        AppDriver.waitFor(() -> ((android.widget.TextView) space.findViewById(R.id.uname)).length() > 0
                && !((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) space.findViewById(R.id.swip_to_load)).isRefreshing());
        return space;
    }

    private static List<String> texts(PersonActivity space) {
        return AppDriver.texts(space.getWindow().getDecorView());
    }

    @Test
    public void aUserFollowsAndUnfollowsAnotherAndSeesTheirFeedAndWorks() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        PersonActivity space = openSpace(driver, "1002");
        assertTrue(texts(space).toString(), texts(space).containsAll(List.of("闻笙琴行", "企业号", "专注考级曲谱整理与考级辅导。", "+关注", "企业号专栏")));
        assertEquals("1", ((android.widget.TextView) space.findViewById(R.id.fans)).getText().toString());
        ListView feed = space.findViewById(R.id.swipe_target);
        // The adapter count includes the list headers, so they are subtracted to count only feed
        // posts, which is two for user 1002.
        assertEquals(2, feed.getAdapter().getCount() - feed.getHeaderViewsCount());

        AppDriver.step(space, "follow");
        AppDriver.waitFor(() -> texts(space).contains("已关注"));
        assertTrue(texts(space).contains("已关注"));
        // A second screen for the same uid is opened so the count comes from a new load: 1 before
        // the follow, 2 after it.
        assertEquals("2", ((android.widget.TextView) openSpace(driver, "1002").findViewById(R.id.fans)).getText().toString());

        // unfollowing asks first
        AppDriver.step(space, "follow");
        // The follow step above only opens a confirm dialog; the button goes back to +关注 after
        // sure accepts it.
        AppDriver.step(space, "sure");
        AppDriver.waitFor(() -> texts(space).contains("+关注"));
        assertTrue(texts(space).contains("+关注"));
        assertEquals("1", ((android.widget.TextView) openSpace(driver, "1002").findViewById(R.id.fans)).getText().toString());

        // their works: the score tab lists their score list, the article tab their articles
        AppDriver.step(space, "hislayout");
        HisActivity works = driver.open(driver.nextStarted());
        AppDriver.waitFor(() -> AppDriver.texts(works.getWindow().getDecorView()).contains("收藏的节目"));
        // The label may not own the click listener, so the click goes to the label if it has
        // listeners, and otherwise to its parent.
        android.view.View tab = AppDriver.viewWithText(works.findViewById(R.id.choosetab), "曲谱");
        (tab.hasOnClickListeners() ? tab : (android.view.View) tab.getParent()).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(works.getWindow().getDecorView()).contains("四级考级必练"));
        assertTrue(AppDriver.texts(works.getWindow().getDecorView()).toString(),
                AppDriver.texts(works.getWindow().getDecorView()).contains("四级考级必练"));
    }

    @Test
    public void aSpaceIsSharedThroughTheShareDialog() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        PersonActivity space = openSpace(driver, "1001");
        AppDriver.step(space, "moreicon");
        AppDriver.step(space, "sharelayout");
        AppDriver.step(space, "grid#0");
        // The first grid entry fails, and the toast reports that the app is not installed.
        assertEquals("分享失败:没有安装应用", ShadowToast.getTextOfLatestToast());

        AppDriver.step(space, "moreicon");
        AppDriver.step(space, "sharelayout");
        AppDriver.step(space, "grid#6");
        ClipboardManager clipboard = (ClipboardManager) space.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(server.baseUrl() + "pages/space.html?uid=1001", link);

        AppDriver.step(space, "moreicon");
        AppDriver.step(space, "sharelayout");
        // The eighth entry opens that same link with an ACTION_VIEW intent, which is read straight
        // from the activity's shadow.
        AppDriver.step(space, "grid#7");
        Intent browser = shadowOf(space).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
    }
}
