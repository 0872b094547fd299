/*
 * Writes the welcome and logged-in flags through one GuideSp and reads them through fresh
 * instances over the same application context. This shows the values live in the GuideSP shared
 * preferences file, not in the object. Setting welcome twice must be harmless and must not set the
 * other flag.
 */
package com.zenbevia.android.sp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/** The guide flags: each kept apart, and kept for the next start of the app. */
@RunWith(RobolectricTestRunner.class)
public class GuideSpTest {

    @Test
    public void eachFlagIsKeptApartAndForTheNextStart() {
        AppDriver.usePhoneAsUserHasIt();
        Context app = RuntimeEnvironment.getApplication();
        GuideSp guide = new GuideSp(app);
        assertFalse(guide.isWelcomeShown());
        guide.setWelcomeShown();
        guide.setWelcomeShown();

        GuideSp nextStart = new GuideSp(app);
        assertTrue(nextStart.isWelcomeShown());
        assertFalse(nextStart.isLoggedIn());
        nextStart.setLoggedIn();
        assertTrue(new GuideSp(app).isLoggedIn());
        // The welcome flag is stored under the key "welcom" in that file, so renaming the key
        // would lose flags already saved.
        assertTrue(app.getSharedPreferences("GuideSP", Context.MODE_PRIVATE).getBoolean("welcom", false));
    }
}
