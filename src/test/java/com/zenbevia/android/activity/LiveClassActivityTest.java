package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.ui.self.live.land.LiveSendView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** G2: joining a class on air - the room loads, IM, the room and the board are joined, and the chat goes both ways. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassActivityTest extends WithApiStandIn {

    @Before
    public void loggedInWithImStarted() {
        AppDriver.logIn("小木鱼", "test1234");
        // As the home screen does once the privacy terms are agreed.
        ((MyApp) RuntimeEnvironment.getApplication()).initIm();
    }

    private static List<String> texts(LiveClassActivity screen) {
        return AppDriver.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void onAirClassJoinsAndChatsBothWays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveClassActivity.class)
                .putExtra("id", "4304").putExtra("state", "1");
        LiveClassActivity screen = new AppDriver(System.out).open(intent);
        AppDriver.settle(1500);
        // The chat counts the room's threshold and the members the stand-in has in the room.
        assertTrue(texts(screen).toString(), texts(screen).contains("互动(33人)"));
        assertEquals("1003", TIMManager.getInstance().getLoginUser());
        // The board is ready: its render view is in the board area.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertEquals(screen.findViewById(R.id.liveboard), app.getImManager().getBoardController().getBoardRenderView().getParent());
        // The class opens as its code starts it (video in the main area), so the first 切换 swaps.
        android.view.View main = screen.findViewById(R.id.thumbview), small = screen.findViewById(R.id.changeScreenview);
        android.view.View video = screen.findViewById(R.id.liveview), board = screen.findViewById(R.id.liveboard);
        assertEquals(main.getWidth(), video.getWidth());
        assertTrue(AppDriver.step(screen, "changeScreenview"));
        assertEquals(main.getWidth(), board.getWidth());
        assertEquals(small.getWidth(), video.getWidth());
        assertTrue(AppDriver.step(screen, "changeScreenview"));
        // The teacher's camera arriving puts the board of a board class (home_screen "1") on top.
        screen.onUserVideoAvailable(screen.teacherUid, true);
        AppDriver.settle(100);
        assertEquals(main.getWidth(), board.getWidth());
        // A tap shows both bars; 4 s later both have hidden again.
        AppDriver.advance(5000);
        assertTrue(AppDriver.step(screen, "touch:@50;40"));
        assertEquals(android.view.View.VISIBLE, screen.topBar.topLayout.getVisibility());
        AppDriver.advance(4500);
        AppDriver.settle(500); // the bottom bar slides out
        assertEquals(android.view.View.GONE, screen.topBar.topLayout.getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.bottomlayout).getVisibility());

        LiveSendView send = screen.findViewById(R.id.commentview);
        EditText input = (EditText) send.getChildAt(0);
        input.setText("老师好，我来上课了");
        AppDriver.viewWithText(send, "发送").performClick();
        // once sent, the field is cleared and the line is in the chat
        AppDriver.waitFor(() -> input.length() == 0 && texts(screen).contains("老师好，我来上课了"));
        assertTrue(texts(screen).toString(), texts(screen).contains("老师好，我来上课了"));
        // The chat service keeps the line for the room's later message lists.
        String chat = roomChat("4304");
        assertTrue(chat, chat.contains("\"content\":\"老师好，我来上课了\""));

        // Another member of the room writes to the group.
        TIMManager.getInstance().login("1005", "sig-1005", null);
        TIMGroupManager.getInstance().applyJoinGroup("4304", "", null);
        AppDriver.settle(200);
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("{\"msg\":\"白板上的谱子很清楚\",\"nickName\":\"Ada\",\"avatar\":\"\"}".getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "4304").sendMessage(message, null);
        TIMManager.getInstance().login("1003", "sig-1003", null);
        AppDriver.settle(800);
        assertTrue(texts(screen).toString(), texts(screen).contains("白板上的谱子很清楚"));
    }

    private static String roomChat(String id) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + "index.php?m=live&c=api&a=messages&id=" + id).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void memberShutUpByTheHostCannotSendAndNothingIsKept() throws Exception {
        LiveClassActivity screen = new AppDriver(System.out).open(new Intent(RuntimeEnvironment.getApplication(), LiveClassActivity.class)
                .putExtra("id", "4304").putExtra("state", "1"));
        AppDriver.waitFor(() -> texts(screen).contains("互动(33人)"));
        // The host shuts 小木鱼 up in the room.
        String host = server.login("林若溪", "piano123");
        new java.net.URL(server.baseUrl() + "index.php?m=live&c=api&a=shut_up&id=4304&uid=1003&second=600&auth=" + host).openStream().close();

        LiveSendView send = screen.findViewById(R.id.commentview);
        ((EditText) send.getChildAt(0)).setText("我还能说话吗");
        AppDriver.viewWithText(send, "发送").performClick();
        AppDriver.waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        assertFalse(roomChat("4304").contains("我还能说话吗"));
    }

    @Test
    public void comingClassShowsItsJoinButtonAndJoinsOnceStarted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveClassActivity.class)
                .putExtra("id", "4308").putExtra("state", "0");
        LiveClassActivity screen = new AppDriver(System.out).open(intent);
        AppDriver.settle(800);
        assertTrue(texts(screen).toString(), texts(screen).contains("加入"));
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertTrue(app.getImManager().getBoardController().getBoardRenderView().getParent() != screen.findViewById(R.id.liveboard));

        // The teacher starts the class; the user asks to join.
        String teacher = server.login("13800001004", "melody789");
        new java.net.URL(server.baseUrl() + "index.php?m=live&c=api&a=start&id=4308&auth=" + teacher).openStream().close();
        assertTrue(AppDriver.step(screen, "join"));
        AppDriver.settle(1200);
        assertEquals(screen.findViewById(R.id.liveboard), app.getImManager().getBoardController().getBoardRenderView().getParent());
        assertTrue(texts(screen).toString(), !texts(screen).contains("加入"));
    }

    @Test
    public void eventPageOnAirShowsTheRoomsChatAndJoins() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEventActivity.class)
                .putExtra("id", "4301").putExtra("state", "1");
        LiveEventActivity screen = new AppDriver(System.out).open(intent);
        AppDriver.settle(1500);
        List<String> texts = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("每日练琴打卡直播", "主持人", "先从音阶开始热身。")));
        assertEquals("1003", TIMManager.getInstance().getLoginUser());
        // The video fills the page below the bar; the action bar and the chat lie over its lower part.
        android.view.View video = screen.findViewById(R.id.startView), bar = screen.findViewById(R.id.actionView);
        assertEquals(video.getBottom(), bar.getBottom());
        assertEquals(bar.getTop(), screen.findViewById(R.id.msgView).getBottom());
        assertTrue(AppDriver.viewWithText(screen.getWindow().getDecorView(), "先从音阶开始热身。").getWidth() > 0);
        // The comment input has its height and the room the bar leaves beside its icons.
        EditText input = screen.findViewById(R.id.liveedit).findViewById(R.id.input);
        assertTrue(input.getWidth() + " of " + bar.getWidth(), input.getWidth() > bar.getWidth() / 3);
        assertEquals(input.getMinHeight(), input.getHeight());
    }

    @Test
    public void aReplayPausedByTheUserStaysPausedWhileTheScreenIsAway() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEventActivity.class)
                .putExtra("id", "4303").putExtra("state", "2");
        org.robolectric.android.controller.ActivityController<LiveEventActivity> controller =
                org.robolectric.Robolectric.buildActivity(LiveEventActivity.class, intent).setup().visible();
        LiveEventActivity screen = controller.get();
        AppDriver.settle(400);
        assertTrue(AppDriver.step(screen, "text:暂停"));
        AppDriver.settle(300);
        controller.pause().stop();
        AppDriver.settle(1000);
        List<String> texts = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("播放") && !texts.contains("暂停"));
    }

    @Test
    public void teacherDialogFollowsAndUnfollowsTheTeacher() {
        // 闻笙琴行 has bought the pedal class of 陈拾音, whom they do not follow yet.
        AppDriver.logIn("闻笙琴行", "score456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveClassActivity.class)
                .putExtra("id", "4302").putExtra("state", "0");
        LiveClassActivity screen = new AppDriver(System.out).open(intent);
        AppDriver.settle(1000);
        // The teacher of the bottom bar (the top bar has a teacher area of its own).
        screen.findViewById(R.id.bottomlayout).findViewById(R.id.teacherlayout).performClick();
        AppDriver.settle(300);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView follow = dialog.findViewById(R.id.followlayout);
        assertEquals("陈拾音", ((android.widget.TextView) dialog.findViewById(R.id.username)).getText().toString());
        assertEquals("+关注", follow.getText().toString());
        assertTrue(AppDriver.step(screen, "followlayout"));
        assertEquals("已关注", follow.getText().toString());
        assertTrue(AppDriver.step(screen, "followlayout"));
        assertTrue(AppDriver.step(screen, "sure"));
        assertEquals("+关注", follow.getText().toString());
    }
}
