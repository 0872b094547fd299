/*
 * Drives CommentActivity for one feed id against the API server. texts scrolls the list past its
 * header views so the latest comments are laid out. row climbs from a matching text view to the
 * list's direct child, which is the row whose buttons are then clicked. The logged-in test posts,
 * likes, replies and deletes in that order, each step waiting on a toast or on the list content.
 * The guest test checks that sending without a login asks the user to log in, and server counts by
 * module and action show no post was made.
 */
package com.zenbevia.android.common_business_module.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sj.keyboard.EmoticonsKeyBoard;
import start.AppDriver;
import start.WithApiStandIn;

/** The comments of a post (H5): list, post, reply, like once, delete one's own; the log-in and empty checks. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends WithApiStandIn {

    private CommentActivity openComments(AppDriver driver, String feedId) {
        // The feed's id is passed as the "id" extra.
        return driver.open(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", feedId));
    }

    /** What the panel shows, scrolled down to the latest comments below the best ones. */
    private static List<String> texts(CommentActivity comments) {
        ListView list = comments.findViewById(R.id.swipe_target);
        // Selecting the first position after the headers scrolls past the best comments to the
        // latest ones.
        list.setSelection(list.getHeaderViewsCount());
        AppDriver.settle(300);
        return AppDriver.texts(comments.getWindow().getDecorView());
    }

    /** The row of the latest comments showing this text. */
    private static View row(CommentActivity comments, String text) {
        texts(comments);
        ListView list = comments.findViewById(R.id.swipe_target);
        // The text must be found on screen; from the matched view, the loop climbs until the
        // parent is the list itself, which gives the row.
        View v = AppDriver.viewWithText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    @Test
    public void aUserCommentsRepliesLikesOnceAndDeletesTheirOwnComment() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        CommentActivity comments = openComments(driver, "9001");
        AppDriver.waitFor(() -> AppDriver.texts(comments.getWindow().getDecorView()).contains("精彩评论"));
        assertTrue(AppDriver.texts(comments.getWindow().getDecorView()).contains("精彩评论"));
        assertTrue(texts(comments).toString(), texts(comments).containsAll(List.of("左手分解和弦好听！求谱～", "节奏很稳，赞一个")));

        EmoticonsKeyBoard keyboard = comments.findViewById(R.id.ek_bar);
        // Sending with an empty field only shows the 请输入内容~ toast.
        keyboard.getBtnSend().performClick();
        assertEquals("请输入内容~", ShadowToast.getTextOfLatestToast());
        keyboard.getEtChat().setText("第二段的踏板怎么踩？");
        keyboard.getBtnSend().performClick();
        // The success toast appears only after the server answers, hence the wait.
        AppDriver.waitFor(() -> "发表评论成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发表评论成功~", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor(() -> texts(comments).contains("第二段的踏板怎么踩？"));
        assertTrue(texts(comments).contains("第二段的踏板怎么踩？"));

        // like another's comment: once, however often it is tapped
        row(comments, "节奏很稳，赞一个").findViewById(R.id.support).performClick();
        AppDriver.settle(300);
        // The second tap comes 300 ms after the first, yet the server must still see a single
        // support request and the count must read 2.
        row(comments, "节奏很稳，赞一个").findViewById(R.id.support).performClick();
        AppDriver.waitFor(() -> server.requestCount("comment", "support") > 0);
        AppDriver.settle(300);
        assertEquals(1, server.requestCount("comment", "support"));
        assertEquals("2", ((android.widget.TextView) row(comments, "节奏很稳，赞一个").findViewById(R.id.count)).getText().toString());

        // reply to it
        row(comments, "节奏很稳，赞一个").findViewById(R.id.reply).performClick();
        // Reply was tapped on the other user's row, so the text goes out as a reply, and the list
        // shows it prefixed by the replier's name.
        keyboard.getEtChat().setText("谢谢");
        keyboard.getBtnSend().performClick();
        AppDriver.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && texts(comments).contains("小木鱼谢谢"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(comments).toString(), texts(comments).contains("小木鱼谢谢"));

        // only one's own comment has the delete menu; deleting asks first
        assertEquals(View.GONE, row(comments, "节奏很稳，赞一个").findViewById(R.id.more).getVisibility());
        // The own comment's more button opens a menu; comment_delete and then sure carry out the
        // delete.
        row(comments, "第二段的踏板怎么踩？").findViewById(R.id.more).performClick();
        AppDriver.step(comments, "comment_delete");
        AppDriver.step(comments, "sure");
        AppDriver.waitFor(() -> !texts(comments).contains("第二段的踏板怎么踩？"));
        assertFalse(texts(comments).contains("第二段的踏板怎么踩？"));
    }

    @Test
    public void aGuestIsAskedToLogIn() {
        AppDriver driver = new AppDriver(System.out);
        // There is no login in this test, so the user is a guest.
        CommentActivity comments = openComments(driver, "9004");
        AppDriver.waitFor(() -> texts(comments).contains("坚持就是胜利，加油！"));
        assertTrue(texts(comments).contains("坚持就是胜利，加油！"));
        EmoticonsKeyBoard keyboard = comments.findViewById(R.id.ek_bar);
        keyboard.getEtChat().setText("加油");
        keyboard.getBtnSend().performClick();
        assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
        // The guest's send reaches the server as no post request at all.
        assertEquals(0, server.requestCount("comment", "post"));
    }
}
