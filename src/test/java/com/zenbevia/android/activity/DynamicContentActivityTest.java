/*
 * Drives the post detail screen through three scenarios: the author liking, commenting on and
 * deleting a post; a viewer who gets no delete control, and a missing post that closes the screen;
 * and a play broadcast sent before the post loads, followed by copying a reply. Each test logs in
 * and opens the screen with the post id as the "id" extra. It then waits for the post row and for
 * the refresh to end before asserting. comments() scrolls past the header views before reading
 * texts, and server request counts and a freshly opened MyDynamicActivity confirm what reached the
 * server.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sj.keyboard.EmoticonsKeyBoard;
import start.AppDriver;
import start.WithApiStandIn;

/** A post's detail (H3) and its comments (H5), as the logged-in author and as another user see them. */
@RunWith(RobolectricTestRunner.class)
public class DynamicContentActivityTest extends WithApiStandIn {

    /**
     * Opens the detail for id and waits until the activity is finishing or the post row exists and
     * the pull-to-refresh layout has stopped refreshing. Because && binds tighter than ||, a
     * finishing activity alone ends the wait, which the missing-post case relies on.
     */
    private DynamicContentActivity openPost(AppDriver driver, String id) {
        DynamicContentActivity post = driver.open(new Intent(RuntimeEnvironment.getApplication(), DynamicContentActivity.class).putExtra("id", id));
        // the post is shown above its comments, or the detail closes
        AppDriver.waitFor(() -> post.isFinishing() || row(post) != null
                && !((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) post.findViewById(R.id.swip_to_load)).isRefreshing());
        return post;
    }

    /** What the screen shows once scrolled down to the comments below the post. */
    private static List<String> comments(DynamicContentActivity post) {
        ListView list = post.findViewById(R.id.swipe_target);
        // Selecting the first position after the headers (position 1 when there is one header)
        // brings the first comment row to the top. The settle lets layout run before the texts are
        // read.
        list.setSelection(list.getHeaderViewsCount());
        AppDriver.settle(300);
        return AppDriver.texts(list);
    }

    private static View row(DynamicContentActivity post) {
        // Looks up the R.id.dynamic list from the whole window and returns its first child, which
        // is null until that list has laid out a row; openPost waits on this.
        return ((ListView) post.getWindow().getDecorView().findViewById(R.id.dynamic)).getChildAt(0);
    }

    @Test
    public void theAuthorLikesOnceCommentsRepliesAndDeletesThePost() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        DynamicContentActivity post = openPost(driver, "9004");
        List<String> texts = AppDriver.texts(post.getWindow().getDecorView());
        // Both the post text and its like count of 12 must be present; the full text list is
        // printed if the assertion fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("练琴第 42 天：哈农第 5 条终于能跟上 80 的速度了。", "12")));
        assertTrue(comments(post).contains("坚持就是胜利，加油！"));
        ((ListView) post.findViewById(R.id.swipe_target)).setSelection(0);
        AppDriver.settle(300);

        // like: counted at once on the screen, and once by the server however often it is tapped
        row(post).findViewById(R.id.zanlayout).performClick();
        AppDriver.settle(500);
        // A second tap 500 ms after the first checks that liking is not sent twice: the shown
        // count goes from 12 to 13 once, and the server counts exactly one like request.
        row(post).findViewById(R.id.zanlayout).performClick();
        // Wait for the like request to reach the server before reading the updated count.
        AppDriver.waitFor(() -> server.requestCount("feed", "like") > 0);
        AppDriver.settle(300);
        assertTrue(AppDriver.texts(row(post)).toString(), AppDriver.texts(row(post)).contains("13"));
        assertEquals(1, server.requestCount("feed", "like"));

        // an empty comment is refused; a comment is posted and listed
        EmoticonsKeyBoard keyboard = post.findViewById(R.id.ek_bar);
        // Sending with the input box still empty must give the refusal toast and post nothing.
        keyboard.getBtnSend().performClick();
        assertEquals("请输入内容~", ShadowToast.getTextOfLatestToast());
        keyboard.getEtChat().setText("今天练到 90 了");
        keyboard.getBtnSend().performClick();
        AppDriver.waitFor(() -> "发表评论成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发表评论成功~", ShadowToast.getTextOfLatestToast());
        // The new comment only appears after the list reloads, so the test polls comments(), which
        // re-scrolls each time, until the comment shows.
        AppDriver.waitFor(() -> comments(post).contains("今天练到 90 了"));
        assertTrue(comments(post).contains("今天练到 90 了"));
        ((ListView) post.findViewById(R.id.swipe_target)).setSelection(0);
        AppDriver.settle(300);

        // the author deletes the post: the detail closes and the post leaves the feed
        row(post).findViewById(R.id.dolayout).performClick();
        // The dolayout tap opens the owner's actions, and step then taps the control named
        // deletelayout in them.
        AppDriver.step(post, "deletelayout");
        AppDriver.waitFor(post::isFinishing);
        assertTrue(post.isFinishing());
        // A new MyDynamicActivity loads the feed after the delete, so the absence of the post text
        // checks the loaded data rather than the closed screen.
        MyDynamicActivity mine = driver.open(new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class));
        AppDriver.waitFor(() -> mine.findViewById(R.id.swip_to_load) != null
                && !((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) mine.findViewById(R.id.swip_to_load)).isRefreshing());
        assertFalse(AppDriver.texts(mine.getWindow().getDecorView()).contains("练琴第 42 天：哈农第 5 条终于能跟上 80 的速度了。"));
    }

    @Test
    public void anotherUsersPostCannotBeDeletedAndAMissingPostClosesTheDetail() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        DynamicContentActivity post = openPost(driver, "9001");
        // This post belongs to another user, so the owner action control is GONE.
        assertEquals(View.GONE, row(post).findViewById(R.id.dolayout).getVisibility());
        assertTrue(comments(post).containsAll(List.of("左手分解和弦好听！求谱～", "节奏很稳，赞一个")));

        // No post has id 1: openPost returns once the detail is finishing, and the failure toast
        // is the latest one shown.
        DynamicContentActivity missing = openPost(driver, "1");
        assertTrue(missing.isFinishing());
        assertEquals("动态信息获取失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayStateBeforeThePostLoadsIsTakenAndAReplyCopiesItsOwnText() {
        AppDriver.logIn("林若溪", "piano123");
        // The activity is built directly rather than through driver.open, so the broadcast can be
        // sent before anything waits for the post to load.
        DynamicContentActivity post = Robolectric.buildActivity(DynamicContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicContentActivity.class).putExtra("id", "9001")).setup().get();
        // the music starts while the post is still loading
        LocalBroadcastManager.getInstance(post).sendBroadcast(new Intent("playing"));
        AppDriver.waitFor(() -> row(post) != null);
        assertTrue(comments(post).contains("林若溪谱子整理好就发"));

        // the author's own reply, not the comment that it answers, is copied
        View reply = (View) AppDriver.viewWithText(post.findViewById(R.id.swipe_target), "林若溪谱子整理好就发").getParent();
        reply.findViewById(R.id.more).performClick();
        AppDriver.settle(300);
        assertTrue(AppDriver.step(post, "comment_copy"));
        ClipboardManager clipboard = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the reply's own text, without the name shown in front of it in
        // the list.
        assertEquals("谱子整理好就发", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
