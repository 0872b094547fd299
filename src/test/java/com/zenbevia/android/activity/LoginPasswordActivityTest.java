/*
 * Tests LoginPasswordActivity, which `@Before` opens fresh and logged out for each test. If the
 * agreement is unticked, submitting shows a dialog, and its accept button completes the log-in. If
 * the agreement is ticked, a short password is refused on the screen, and a wrong one shows the
 * server's message and stores no user.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** The password log-in screen that the start command's activity option opens (nothing in the app does). */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordActivityTest extends WithApiStandIn {
    private LoginPasswordActivity login;

    @Before
    public void openLoggedOut() {
        login = new AppDriver(System.out).open(new Intent(RuntimeEnvironment.getApplication(), LoginPasswordActivity.class));
    }

    private void steps(String... steps) {
        // Each step must succeed; the step text is the failure message, so a failing step names
        // itself.
        for (String step : steps) assertTrue(step, AppDriver.step(login, step));
    }

    /** Taps the control showing this text in the dialog showing. */
    private static void tapInDialog(String text) {
        View view = AppDriver.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppDriver.settle(800);
    }

    @Test
    public void logsInOnceTheAgreementIsAccepted() {
        steps("name=13800001003", "password=test1234", "submit_layout");
        // Without the agreement, submitting shows the agreement dialog and keeps the screen open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        tapInDialog("同意并继续");
        assertTrue(login.isFinishing());
        assertEquals("1003", UserSession.getUserId(login));
    }

    @Test
    public void checksThePasswordAndShowsTheServersMessage() {
        steps("agree_layout", "name=13800001003", "password=12345", "submit_layout");
        // "12345" has five characters, one short of the six required, so this check runs before
        // any request.
        assertEquals("请输入至少6位密码", ShadowToast.getTextOfLatestToast());
        steps("password=wrong99", "submit_layout");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A failed log-in leaves no user id in the session.
        assertNull(UserSession.getUserId(login));
    }
}
