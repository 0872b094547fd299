/*
 * Opens two native-start IndexActivity screens and presses back on the privacy dialog of a first
 * start. Per the test's own comment, that back press sends the app's CLOSE_APP broadcast, and
 * CloseAppReceiver runs MyApp.exitApp. The test expects every listed activity to be finishing,
 * ActivityStack to be empty, the exit status to be 0 and the process to be killed. setUp clears
 * the static versionCode and ActivityStack so the count of two holds.
 */
package com.zenbevia.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.module.privacy.PrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stack.ActivityStack;
import start.AppDriver;
import start.WithApiStandIn;

/** A4: the app's CLOSE_APP broadcast finishes every open screen and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class CloseAppReceiverTest extends WithApiStandIn {

    @Before
    public void setUp() {
        MyApp.versionCode = 0;
        ActivityStack.activities.clear();
    }

    @Test
    public void backOnTheFirstStartPrivacyDialogClosesEveryScreen() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("isNative", true);
        Activity first = Robolectric.buildActivity(IndexActivity.class, home).setup().get();
        Activity index = Robolectric.buildActivity(IndexActivity.class, home).setup().get();
        AppDriver.settle(200);
        // Both started screens are in the stack; a count of exactly 2 relies on setUp having
        // emptied it.
        assertEquals(2, ActivityStack.activities.size());
        // The latest dialog must be the privacy dialog, since back is pressed on it below.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);

        // Back on the dialog sends CLOSE_APP on the app's bus; CloseAppReceiver runs MyApp.exitApp.
        Integer exit = AppDriver.exitStatus(() -> {
            privacy.onBackPressed();
            // Settling inside the lambda lets the broadcast reach the receiver while exitStatus is
            // still capturing.
            AppDriver.settle(100);
        });

        assertEquals(Integer.valueOf(0), exit);
        assertTrue(first.isFinishing());
        assertTrue(index.isFinishing());
        assertTrue(ActivityStack.activities.isEmpty());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
