/*
 * Starts IndexActivity as on a first launch and checks the privacy dialog it shows. Agreeing
 * stores the choice in SettingSp, initialises UMConfigure and keeps the dialog from coming back on
 * the next start. Refusing leaves both off and ends the app. setUp clears static state that would
 * otherwise carry over between tests: MyApp.versionCode, the ActivityStack list and the
 * UMConfigure init flag.
 */
package com.zenbevia.android.module.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.sp.SettingSp;
import com.umeng.commonsdk.UMConfigure;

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

/** A2: the first start asks for the privacy agreement; only agreeing turns analytics on, and it is asked once. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest extends WithApiStandIn {

    @Before
    public void setUp() {
        MyApp.versionCode = 0;
        ActivityStack.activities.clear();
        UMConfigure.reset();
    }

    /**
     * Takes a native-start IndexActivity through its full lifecycle up to visible.
     * AppDriver.settle(500) then lets its start-up work, such as loading the policy text, finish
     * before the activity is returned.
     */
    private static IndexActivity startHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("isNative", true);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().visible().get();
        AppDriver.settle(500);
        return index;
    }

    /**
     * Returns the last PrivacyDialog among all dialogs recorded as shown, or null if none was.
     * Because the loop keeps overwriting found, a later dialog wins over an earlier one.
     */
    private static PrivacyDialog privacyDialog() {
        PrivacyDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PrivacyDialog) found = (PrivacyDialog) d;
        }
        return found;
    }

    @Test
    public void agreeingStoresItStartsAnalyticsAndIsNotAskedAgain() {
        startHome();
        PrivacyDialog dialog = privacyDialog();
        assertNotNull("the first start asks", dialog);
        assertTrue(dialog.isShowing());
        // The policy text comes from the API stand-in (app/privacy).
        assertEquals("我们仅收集提供服务所必需的信息，详见《隐私政策》。",
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        // Analytics stay off until the user agrees.
        assertFalse(UMConfigure.isInit());

        dialog.findViewById(R.id.yes).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(new SettingSp(RuntimeEnvironment.getApplication()).isAgreePrivacy());
        assertTrue(UMConfigure.isInit());

        // Clears the record of shown dialogs, so privacyDialog sees only what the second start
        // shows and not the dialog from the first.
        ShadowDialog.reset();
        startHome();
        assertNull("a later start does not ask again", privacyDialog());
    }

    @Test
    public void refusingKeepsAnalyticsOffAndClosesTheApp() {
        IndexActivity index = startHome();
        PrivacyDialog dialog = privacyDialog();
        assertNotNull(dialog);

        // AppDriver.exitStatus runs the tap on "no" and yields the exit status it led to. The test
        // expects 0, together with the process being killed and the screen finishing.
        Integer exit = AppDriver.exitStatus(() -> dialog.findViewById(R.id.no).performClick());

        assertEquals(Integer.valueOf(0), exit);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(index.isFinishing());
        assertFalse(new SettingSp(RuntimeEnvironment.getApplication()).isAgreePrivacy());
        assertFalse(UMConfigure.isInit());
    }
}
