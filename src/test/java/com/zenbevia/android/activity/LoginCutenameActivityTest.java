package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenbevia.android.activity.RegisteActivityTest.steps;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** Log-in by name: from the log-in screen's name button, for a live class, and on LoginByNameActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginCutenameActivityTest extends WithApiStandIn {
    /**
     * Made new before each test, so each test reads only the intents its own taps started.
     */
    private AppDriver driver;

    @Before
    public void loggedOut() {
        driver = new AppDriver(System.out);
    }

    /** The log-in screen (with these extras), then its name log-in button. */
    private Activity openNameLogIn(Intent login) {
        steps(driver.open(login), "cutename");
        Intent next = driver.nextStarted();
        // Fails at once if the name button starts any screen other than LoginCutenameActivity.
        assertEquals(LoginCutenameActivity.class.getName(), next.getComponent().getClassName());
        return driver.open(next);
    }

    @Test
    public void logsInByName() {
        Activity byName = openNameLogIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivityV1.class));
        // The agreement is not yet ticked, so even a right password only brings the agreement
        // toast.
        steps(byName, "account=闻笙琴行", "password=score456", "login");
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // "read" ticks the agreement, so the wrong password now reaches the server and its message
        // shows.
        steps(byName, "read", "password=wrong99", "login");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        steps(byName, "password=score456", "login");
        // A good log-in closes the screen and stores this account's user id, 1002.
        assertTrue(byName.isFinishing());
        assertEquals("1002", UserSession.getUserId(byName));
    }

    @Test
    public void joinClassGoesOnToTheClassAfterLogIn() {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivityV1.class)
                .putExtra("action", "JOIN_CLASS").putExtra("roomid", "4303").putExtra("teacher_uid", "1001")
                .putExtra("state", "2").putExtra("mode", "0");
        Activity byName = openNameLogIn(login);
        // The roomid extra of the log-in intent has been passed on to the name screen.
        assertEquals("4303", byName.getIntent().getStringExtra("roomid"));
        steps(byName, "read", "account=小木鱼", "password=test1234", "login");
        Intent live = driver.nextStarted();
        // After log-in, the class named by the extras opens: roomid 4303 arrives as the live
        // screen's id.
        assertEquals(LiveRecode1HalfActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("4303", live.getStringExtra("id"));
        assertNull("the class opens once", driver.nextStarted());
    }

    @Test
    public void loginByNameActivityLogsIn() {
        LoginByNameActivity byName = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginByNameActivity.class));
        // The privacy policy opens from its own text, which then takes no second tap; the register protocol stays open to taps.
        steps(byName, "text:《隐私权政策》");
        assertEquals("隐私权政策", driver.nextStarted().getStringExtra("title"));
        android.view.View root = byName.getWindow().getDecorView();
        assertFalse(AppDriver.viewWithText(root, "《隐私权政策》").isClickable());
        assertTrue(AppDriver.viewWithText(root, "《用户注册协议》").isClickable());
        // Ticks the agreement, fills name and password, and submits.
        steps(byName, "agree_layout", "name=Ada", "password=ada2025", "login_button");
        // Ada's account needs the slide check first
        assertFalse(byName.isFinishing());
        steps(byName, "slide");
        assertTrue(byName.isFinishing());
        // Only after the slide does the session hold Ada's id, 1005.
        assertEquals("1005", UserSession.getUserId(byName));
    }
}
