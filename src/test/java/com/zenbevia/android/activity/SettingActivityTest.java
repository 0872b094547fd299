/*
 * Drives the settings page as a logged-in user. It writes a 2048-byte file under the cache dir so
 * the cache total starts above zero. It then checks the version row and its tip, toggles the Wi-Fi
 * setting, picks a cache limit, clears the cache, and opens the privacy and about pages. Log-out
 * closes the page and removes the stored user id. SettingSp is reread after each change, and the
 * next started service or activity is read to check what each row launched.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.sp.SettingSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** C3: the settings page - Wi-Fi-only switch, cache limit, clearing the cache, version row, privacy and about pages, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends WithApiStandIn {

    /**
     * Returns the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theUserSetsPlaybackAndCacheClearsItSeesTheVersionAndPagesAndLogsOut() throws Exception {
        AppDriver.logIn("小木鱼", "test1234");
        Application app = RuntimeEnvironment.getApplication();
        // A 2048-byte file under the cache dir makes the total nonzero before clearing, and it
        // must be gone afterwards.
        File cached = new File(app.getCacheDir(), "/HQGQ/cache/net/page.json");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        AppDriver driver = new AppDriver(System.out);
        SettingActivity settings = driver.open(new Intent(app, SettingActivity.class));
        View root = settings.getWindow().getDecorView();
        // the stand-in's newest version is 1.1.0, this build 1.0
        assertTrue(settings.findViewById(R.id.newtip).isShown());
        assertEquals("V1.0", text(root, R.id.version));
        // The pattern matches 0, 0B, 0.00, 0.0B and so on; the shown total must be none of these,
        // and the total itself is the failure message.
        assertFalse(text(root, R.id.cacheall), text(root, R.id.cacheall).matches("0(\\.0+)?B?"));
        assertTrue(settings.findViewById(R.id.exit).isShown());

        // play on mobile data: stored and handed to the music service
        boolean before = new SettingSp(app).isNoWifiPlay();
        settings.findViewById(R.id.netopen).performClick();
        assertEquals(!before, new SettingSp(app).isNoWifiPlay());
        // The change is also sent to MusicService as ACTION_CHANGE_NET_SETTING.
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), toService.getComponent().getClassName());
        assertEquals(MusicService.ACTION_CHANGE_NET_SETTING, toService.getAction());

        // cache limit
        settings.findViewById(R.id.cachelayout).performClick();
        AppDriver.settle(200);
        // Picks the dialog row whose text is 200MB; the limit is stored as 200 and the row shows
        // 200MB.
        View row = AppDriver.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "200MB");
        row.performClick();
        assertEquals(200, new SettingSp(app).getAudioCacheLimit());
        assertEquals("200MB", text(root, R.id.cachesize));

        // clear the cache
        ShadowToast.reset();
        settings.findViewById(R.id.clearlayout).performClick();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(root, R.id.cacheall));
        assertFalse(cached.exists());

        // privacy policy and about pages
        settings.findViewById(R.id.privacylayout).performClick();
        AppDriver.settle(400);
        Intent privacy = driver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        // The URL is the failure message, and it must end with /pages/privacy.html.
        assertTrue(privacy.getStringExtra("url"), privacy.getStringExtra("url").endsWith("/pages/privacy.html"));
        settings.findViewById(R.id.aboutlayout).performClick();
        assertEquals("关于我们", driver.nextStarted().getStringExtra("title"));

        // log out
        settings.findViewById(R.id.exit).performClick();
        AppDriver.settle(300);
        assertTrue(settings.isFinishing());
        // After log-out no user id is left in UserSession.
        assertNull(UserSession.getUserId(app));
    }
}
