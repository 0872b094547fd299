/*
 * Calls LiveEnterHelper.enterLiveClass from a logged-in LiveIndexActivity and checks which screen
 * each room, state and mode leads to, as the next started intent. The helper settles long enough
 * for the room check to finish, and the intents started while opening are drained first, so
 * nextStarted returns only what an enter started, or null when it started nothing.
 */
package com.zenbevia.android.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.zenbevia.android.activity.LiveClassActivity;
import com.zenbevia.android.activity.LiveEventActivity;
import com.zenbevia.android.activity.LiveIndexActivity;
import com.zenbevia.android.activity.LiveRecode1HalfActivity;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.module.live.pushlive.LivePushClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** G1/G2: entering a live class by its state and mode, after the watch check for classes not yet recorded. */
@RunWith(RobolectricTestRunner.class)
public class LiveEnterHelperTest extends WithApiStandIn {

    private LiveIndexActivity host;
    private AppDriver driver;

    private Intent enter(String roomId, String state, String mode) {
        // settle(1200) gives the room check time to answer before the started intent is read.
        LiveEnterHelper.enterLiveClass(host, roomId, "1001", state, mode);
        AppDriver.settle(1200);
        return driver.nextStarted();
    }

    private static void assertOpens(Class<?> screen, String roomId, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The push class screen takes the room under "roomid"; the others take it under "id".
        assertEquals(roomId, started.getStringExtra(screen == LivePushClassActivity.class ? "roomid" : "id"));
    }

    @Test
    public void entersByStateAndModeAndRoomType() {
        AppDriver.logIn("小木鱼", "test1234");
        driver = new AppDriver(System.out);
        host = driver.open(new Intent(RuntimeEnvironment.getApplication(), LiveIndexActivity.class));
        // Drains the intents started while opening, so the later reads see only what enter starts.
        while (driver.nextStarted() != null) { }

        assertOpens(LiveEventActivity.class, "4301", enter("4301", "1", "1"));
        assertOpens(LiveClassActivity.class, "4304", enter("4304", "1", "0"));
        assertOpens(LiveClassActivity.class, "4305", enter("4305", "1", "2"));
        // Rooms 4304 and 4306 share state 1 and mode 0 yet open different screens, so the room
        // itself also chooses the screen.
        assertOpens(LivePushClassActivity.class, "4306", enter("4306", "1", "0"));
        assertOpens(LiveClassActivity.class, "4308", enter("4308", "0", "0"));
        assertOpens(LiveRecode1HalfActivity.class, "4307", enter("4307", "2", "0"));
        assertOpens(LiveEventActivity.class, "4303", enter("4303", "2", "1"));
    }

    @Test
    public void aUserRemovedFromTheRoomIsToldAndALoggedOutUserLogsInFirst() throws Exception {
        // Another account logs in and removes user 1003 from room 4302 through the API before the
        // tested user logs in.
        String hostAuth = server.login("13800001004", "melody789");
        new URL(server.baseUrl() + "index.php?m=live&c=api&a=kick&id=4302&uid=1003&auth=" + hostAuth).openStream().close();
        AppDriver.logIn("小木鱼", "test1234");
        driver = new AppDriver(System.out);
        host = driver.open(new Intent(RuntimeEnvironment.getApplication(), LiveIndexActivity.class));
        while (driver.nextStarted() != null) { }

        // The removed user is told so by a toast and nothing is started.
        assertNull(enter("4302", "0", "2"));
        assertEquals("你已离开直播", ShadowToast.getTextOfLatestToast());

        UserSession.logout(host);
        // Once logged out, entering opens the login screen, which carries the room id.
        Intent login = enter("4302", "0", "2");
        assertEquals(LoginActivityV1.class.getName(), login.getComponent().getClassName());
        assertEquals("4302", login.getStringExtra("roomid"));
    }
}
