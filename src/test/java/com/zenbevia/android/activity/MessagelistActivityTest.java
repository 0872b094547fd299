package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** The message centre (H6): the two tabs, opening a message, read marks, mark all read and clearing while messages stand. */
@RunWith(RobolectricTestRunner.class)
public class MessagelistActivityTest extends WithApiStandIn {

    private MessagelistActivity openCentre(AppDriver driver) {
        return driver.open(new Intent(RuntimeEnvironment.getApplication(), MessagelistActivity.class));
    }

    private static List<String> texts(MessagelistActivity centre) {
        return AppDriver.texts(centre.getWindow().getDecorView());
    }

    @Test
    public void messagesOpenWhatTheyPointToAndAreMarkedReadAndCleared() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        MessagelistActivity centre = openCentre(driver);
        AppDriver.waitFor(() -> texts(centre).containsAll(List.of("互动消息(2)", "Ada 关注了你", "林若溪 赞了你的动态")));
        assertTrue(texts(centre).toString(), texts(centre).containsAll(List.of("互动消息(2)", "Ada 关注了你", "林若溪 赞了你的动态")));
        assertFalse(texts(centre).contains("林若溪 你收藏的节目更新了"));

        // a follow message opens the follower's space; a like opens the post and is marked read
        ListView list = (ListView) ((ViewGroup) centre.findViewById(R.id.contentlayout)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = driver.nextStarted();
        assertEquals(PersonActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1005", opened.getStringExtra("spaceid"));
        AppDriver.settle(600);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("9004", driver.nextStarted().getStringExtra("id"));
        AppDriver.waitFor(() -> server.requestCount("message", "set_read") == 2 && texts(centre).contains("互动消息"));
        assertEquals(2, server.requestCount("message", "set_read"));
        assertTrue(texts(centre).toString(), texts(centre).contains("互动消息"));

        // the follow messages' own list shows them, read already, so it marks nothing more
        MessageExpandlistActivity follows = driver.open(new Intent(RuntimeEnvironment.getApplication(), MessageExpandlistActivity.class)
                .putExtra("action2", "follow").putExtra("title", "关注"));
        AppDriver.waitFor(() -> AppDriver.texts(follows.getWindow().getDecorView()).contains("Ada 关注了你"));
        assertTrue(AppDriver.texts(follows.getWindow().getDecorView()).contains("Ada 关注了你"));
        int listed = server.requestCount("message", "lists");
        follows.onRefresh();
        AppDriver.waitFor(() -> server.requestCount("message", "lists") > listed);
        AppDriver.settle(600);
        assertEquals(2, server.requestCount("message", "set_read"));
        // the likes' own list, asked for by the name that MessageActions gives it, holds the like of a post
        MessageExpandlistActivity likes = driver.open(new Intent(RuntimeEnvironment.getApplication(), MessageExpandlistActivity.class)
                .putExtra("action2", "support").putExtra("title", "点赞"));
        AppDriver.waitFor(() -> AppDriver.texts(likes.getWindow().getDecorView()).contains("林若溪 赞了你的动态"));
        assertTrue(AppDriver.texts(likes.getWindow().getDecorView()).contains("林若溪 赞了你的动态"));

        // mark all read, then clear the tab
        AppDriver.step(centre, "do_message");
        AppDriver.step(centre, "tip1");
        AppDriver.step(centre, "sure");
        assertTrue(texts(centre).toString(), texts(centre).contains("互动消息"));
        // all read, the tab's messages can still be cleared; once cleared, 操作 goes
        AppDriver.step(centre, "do_message");
        List<String> offered = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(offered.toString(), offered.contains("清空消息") && !offered.contains("全部标为已读"));
        AppDriver.step(centre, "tip2");
        AppDriver.step(centre, "sure");
        AppDriver.waitFor(() -> !texts(centre).contains("Ada 关注了你"));
        assertFalse(texts(centre).toString(), texts(centre).contains("Ada 关注了你") || texts(centre).contains("操作"));
        // the system tab keeps its messages
        MessagelistActivity again = openCentre(driver);
        android.view.View tab = AppDriver.viewWithText(again.findViewById(R.id.choosetab), "系统消息");
        (tab.hasOnClickListeners() ? tab : (android.view.View) tab.getParent()).performClick();
        AppDriver.waitFor(() -> texts(again).contains("林若溪 你收藏的节目更新了"));
        assertTrue(texts(again).toString(), texts(again).containsAll(List.of("林若溪 你收藏的节目更新了", "闻笙琴行 欢迎加入", "《新人礼：全场通用10元券》")));
    }
}
