/*
 * Opens LivePushClassActivity for room 4306 while logged in with IM started, then checks that the
 * player is playing, IM is logged in as "1003", and that a sent chat line clears the input and
 * appears exactly once in the chat list.
 */
package com.zenbevia.android.module.live.pushlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.tencent.imsdk.TIMManager;
import com.tencent.rtmp.TXLivePlayer;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.ui.self.live.land.LiveSendView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** G5: a pushed class plays the room's stream from this machine, logs in to IM, joins the group and chats. */
@RunWith(RobolectricTestRunner.class)
public class LivePushClassActivityTest extends WithApiStandIn {

    @Before
    public void loggedIn() {
        // IM is started only after logging in.
        AppDriver.logIn("小木鱼", "test1234");
        ((MyApp) RuntimeEnvironment.getApplication()).initIm();
    }

    @Test
    public void pushedClassPlaysItsStreamJoinsTheGroupAndChats() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePushClassActivity.class).putExtra("roomid", "4306");
        LivePushClassActivity screen = new AppDriver(System.out).open(intent);
        // Settling gives the stream and the IM login time to start.
        AppDriver.settle(1500);
        // The player lives in a private field, so it is read through reflection.
        TXLivePlayer player = ReflectionHelpers.getField(screen, "livePlayer");
        assertTrue(player.isPlaying());
        assertEquals("1003", TIMManager.getInstance().getLoginUser());

        LiveSendView send = screen.findViewById(R.id.commentview);
        EditText input = (EditText) send.getChildAt(0);
        android.widget.ListView chat = screen.findViewById(R.id.livecView).findViewById(R.id.swipe_target);
        // The line count before sending, compared after the send.
        int lines = chat.getAdapter().getCount();
        input.setText("推流很清晰");
        AppDriver.viewWithText(send, "发送").performClick();
        // once sent, the field is cleared and the line is in the chat
        AppDriver.waitFor(() -> input.length() == 0 && AppDriver.texts(screen.getWindow().getDecorView()).contains("推流很清晰"));
        List<String> texts = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("推流很清晰"));
        // Waits a little longer, so a copy arriving later would be counted too.
        AppDriver.settle(500);
        assertEquals(lines + 1, chat.getAdapter().getCount()); // once: the chat service hands the sender no copy back
    }
}
