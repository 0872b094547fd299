/*
 * Starts IndexActivity with the privacy agreement already stored and checks VersionUpdater against
 * the newest version the API reports, 1.1.0. When the installed version is older, a dialog of type
 * c_2 appears with the new version in its title and the release notes in its description. When the
 * versions match, a manual check shows a toast and no dialog. setUp zeroes MyApp.versionCode and
 * marks the agreement as given, so the privacy dialog does not come up ahead of the version check.
 */
package com.zenbevia.android.moudle.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.c_2;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.sp.SettingSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;
import start.WithApiStandIn;

/** A4: the version check asks the API and offers the update only when the API has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdaterTest extends WithApiStandIn {

    @Before
    public void setUp() {
        MyApp.versionCode = 0;
        new SettingSp(RuntimeEnvironment.getApplication()).setAgreePrivacy();
    }

    private static IndexActivity startHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("isNative", true);
        return Robolectric.buildActivity(IndexActivity.class, intent).setup().visible().get();
    }

    /**
     * Returns the last shown dialog of type c_2, or null if there is none; later dialogs win
     * because the loop keeps overwriting found.
     */
    private static c_2 updateDialog() {
        c_2 found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof c_2) found = (c_2) d;
        }
        return found;
    }

    @Test
    public void startWithoutAutoDownloadOffersTheNewerVersion() {
        // Installed 1.0 (manifest); the API's newest is 1.1.0. Without Wi-Fi auto-download the start checks.
        new SettingSp(RuntimeEnvironment.getApplication()).setWifiDownApk(false);
        startHome();
        // The check answers some time after the screen starts, so the test polls until the dialog
        // is recorded.
        AppDriver.waitFor(() -> updateDialog() != null);

        c_2 dialog = updateDialog();
        assertTrue("update dialog shown", dialog != null && dialog.isShowing());
        // The title puts the API's version name into its text.
        assertEquals("新版本(1.1.0)", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.description)).getText().toString().contains("练琴打卡直播"));
    }

    @Test
    public void sameVersionOffersNothingAndSaysItIsCurrent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Sets the installed version name to 1.1.0 through the package manager shadow, so the
        // comparison finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        IndexActivity index = startHome();
        boolean[] done = {false};
        // checkManually starts a check right away, and the listener sets done once it finishes;
        // the test waits on that flag.
        new VersionUpdater(index).setListener(() -> done[0] = true).checkManually();
        AppDriver.waitFor(() -> done[0]);

        assertTrue("the check finished", done[0]);
        // With nothing newer, a manual check says so in a toast instead of staying silent.
        assertEquals("目前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog());
    }
}
