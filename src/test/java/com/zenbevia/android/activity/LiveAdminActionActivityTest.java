/*
 * Before each test, logs the host in, starts the IM client and opens live class 4304. The tests
 * then drive the admin menu: muting and kicking members, closing messages for everyone, and
 * refreshing the class head count. Results are checked on screen and also by calling the live API
 * directly with the host's auth token, so the state the server keeps is read apart from the views.
 * tap() requires each named control to be found, then opens whatever screen it started.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** G4: the host manages the room from the class - members, shutting up, kicking, the message switch and the threshold. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdminActionActivityTest extends WithApiStandIn {

    private final AppDriver driver = new AppDriver(System.out);
    private String hostAuth;

    @Before
    public void hostInTheClass() {
        AppDriver.logIn("林若溪", "piano123");
        // The token is read right after log-in and reused by api() for the direct calls.
        hostAuth = UserSession.getAuthToken(RuntimeEnvironment.getApplication());
        ((MyApp) RuntimeEnvironment.getApplication()).initIm();
        driver.open(new Intent(RuntimeEnvironment.getApplication(), LiveClassActivity.class).putExtra("id", "4304").putExtra("state", "1"));
        AppDriver.settle(1000);
    }

    private Activity openMenu() {
        // The admin and teacher ids are the same, and messages start out allowed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAdminActionActivity.class)
                .putExtra("event", "EVENT_TIC").putExtra("roomid", "4304").putExtra("adminid", "1001")
                .putExtra("teacherid", "1001").putExtra("isAllowmsg", true);
        Activity menu = driver.open(intent);
        AppDriver.settle(400);
        return menu;
    }

    private Activity tap(Activity screen, String id) {
        // Fails with the control id as the message when step reports false, then opens the next
        // started intent as the following screen.
        assertTrue(id, AppDriver.step(screen, id));
        Activity next = driver.open(driver.nextStarted());
        AppDriver.settle(400);
        return next;
    }

    private String api(String action) throws Exception {
        // Sends a GET for the given action on room 4304 with the saved auth and returns the
        // response body decoded as UTF-8.
        try (InputStream in = new URL(server.baseUrl() + "index.php?m=live&c=api&a=" + action + "&id=4304&auth=" + hostAuth).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static View row(ListView list, String username) {
        // Only laid-out children are searched, so a member scrolled out of view is reported as
        // having no row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.viewWithText(list.getChildAt(i), username) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + username);
    }

    @Test
    public void membersAreShutUpAndKickedAndTheStandInKeepsIt() throws Exception {
        Activity menu = openMenu();
        // The menu shows the member count, 3人.
        assertTrue(AppDriver.texts(menu.getWindow().getDecorView()).contains("3人"));
        Activity members = tap(menu, "plistlayout");
        ListView list = members.findViewById(R.id.inlist);

        TextView mute = row(list, "Ada").findViewById(R.id.actionmsg);
        mute.performClick();
        AppDriver.settle(600);
        // Once the request settles, the row's mute label reads 已禁言.
        assertEquals("已禁言", mute.getText().toString());

        row(list, "闻笙琴行").findViewById(R.id.actionroom).performClick();
        AppDriver.settle(200);
        // Kicking asks for confirmation, and sure confirms it.
        assertTrue(AppDriver.step(members, "sure"));
        AppDriver.settle(600);
        assertEquals(View.VISIBLE, members.findViewById(R.id.outlayout).getVisibility());

        String state = api("speech_state");
        // speech_state lists the muted member with speech 1 and no longer lists the kicked member,
        // who appears in kick_lists instead.
        assertTrue(state, state.contains("\"username\":\"Ada\"") && state.contains("\"speech\":\"1\""));
        assertFalse(state, state.contains("闻笙琴行"));
        assertTrue(api("kick_lists").contains("闻笙琴行"));
    }

    @Test
    public void messagesAreClosedForAllAndTheThresholdIsSentToTheGroup() throws Exception {
        Activity allow = tap(openMenu(), "allowmsglayout");
        assertTrue(AppDriver.step(allow, "close"));
        AppDriver.settle(600);
        assertEquals("设置完成", ShadowToast.getTextOfLatestToast());
        // With messages closed for everyone, the room reports allow_message 0 and speech_state
        // shows speech 1.
        assertTrue(api("room").contains("\"allow_message\":\"0\""));
        assertTrue(api("speech_state").contains("\"speech\":\"1\""));

        Activity threshold = tap(openMenu(), "refreshThresholdlayout");
        assertTrue(AppDriver.step(threshold, "sure"));
        AppDriver.settle(600);
        assertEquals("已刷新课堂人数", ShadowToast.getTextOfLatestToast());
        // The threshold screen closes itself after its success toast.
        assertTrue(threshold.isFinishing());
    }
}
