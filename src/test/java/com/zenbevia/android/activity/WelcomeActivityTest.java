/*
 * Drives the launcher screen under Robolectric against the API server that WithApiStandIn
 * supplies, checking what the splash response changes and which screens it starts. openSplash
 * builds the activity and waits until the jump button turns visible, which is the sign that the
 * splash has been applied. The tests then either wait for the timer, tap skip or tap the jump
 * button. Started activities are read back from Robolectric's shadows, where each read removes the
 * intent it returns. Static state in MyApp and CommonUtils is reset before each test because it
 * outlives a single activity.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.fragment.index.index.IndexFragment;
import com.zenbevia.android.sp.AppDataSp;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import start.AppDriver;
import start.WithApiStandIn;

/** A1: the launcher screen loads the splash from the API, sets the theme mode, and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends WithApiStandIn {

    /**
     * Runs before each test, because static fields keep their values across tests; the version
     * code and the last-click time therefore start from known values.
     */
    @Before
    public void setUp() {
        MyApp.versionCode = 0;
        // Half of Long.MIN_VALUE lies far in the past, and the current time minus it still fits in
        // a long; the current time minus Long.MIN_VALUE itself would overflow.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    /**
     * Waiting on the jump button's visibility rather than a fixed delay ties the return to the
     * moment the splash response has been applied.
     */
    private WelcomeActivity openSplash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        AppDriver.waitFor(() -> welcome.findViewById(R.id.btn_jump_to).getVisibility() == View.VISIBLE);
        return welcome;
    }

    @Test
    public void splashFromApiThenTimerOpensHomeWithFirstTab() {
        // A stored "review" mode 1: the splash's check_state 0 must replace it.
        MyApp.themeMode = 1;
        new AppDataSp(RuntimeEnvironment.getApplication()).setAppStatus(1);

        WelcomeActivity welcome = openSplash();

        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_jump_to).getVisibility());
        Drawable picture = ((ImageView) welcome.findViewById(R.id.image)).getDrawable();
        assertTrue("splash picture: " + picture, picture instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) picture).getBitmap().getWidth()); // files/img/banner3.png
        // After the splash loads, the in-memory theme mode and the stored app status both read 0.
        assertEquals(0, MyApp.themeMode);
        assertEquals(0, new AppDataSp(welcome).getAppStatus());
        // Nothing has started yet, so the home screen opens only when the timer fires.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Polls for up to 20 s of wall time, letting the loopers run 100 ms per pass. Each pass
        // looks for the intent on the application first and then on the activity, since either
        // context may start it.
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            AppDriver.settle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull("the 5-second timer opens the home screen", next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNative", false));
        assertTrue(welcome.isFinishing());

        // Building the home screen from the captured intent hands it the isNative extra, just as a
        // real start would.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().visible().get();
        AppDriver.settle(300);
        // Tag "0" names the first tab's fragment; it must be added and not hidden, which means it
        // is the tab on show.
        Fragment first = index.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(first instanceof IndexFragment);
        assertTrue(first.isAdded() && !first.isHidden());
    }

    @Test
    public void skipOpensHomeAtOnce() {
        // There is no visible() call and no wait for the splash, so skip works even before the
        // splash response has arrived.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.jump).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void jumpButtonOpensHomeAndTheSplashTargetOnlyOutsideReviewMode() {
        // The privacy agreement is stored before the screen opens, so the screen starts as it
        // would for a user who has agreed.
        new SettingSp(RuntimeEnvironment.getApplication()).setAgreePrivacy();
        WelcomeActivity welcome = openSplash();

        MyApp.themeMode = 1; // review mode: the jump button does nothing
        welcome.findViewById(R.id.btn_jump_to).performClick();
        // With themeMode 1 the tap starts nothing and the screen stays open.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(!welcome.isFinishing());

        MyApp.themeMode = 0;
        welcome.findViewById(R.id.btn_jump_to).performClick();
        // Newest first: the splash's target (video column 3101, modelid 31), then the home screen.
        Intent target = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TvcolumnActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("3101", target.getStringExtra("id"));
        assertEquals("零基础钢琴入门30课", target.getStringExtra("title"));
        // The second read returns the home intent; both starts come from one tap, and then the
        // screen finishes.
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
