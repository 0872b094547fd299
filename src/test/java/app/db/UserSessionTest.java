/*
 * Drives the app through login, restart and log-out, and checks where the session is kept: in
 * memory and in "logintable" rows marked islogin=1. The @Before step logs the user in before each
 * test, so every test starts with one stored session. restart() rebuilds the app from its kept
 * database and settings, and meTab() reads what the tab at position 4 shows. The assertions
 * compare the screen, UserSession, MyApp.accountInfo, the database rows and the server's request
 * counts.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.activity.SettingActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.sp.SettingSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** Log-out from Settings, and the session kept in the app's database across starts. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest extends WithApiStandIn {
    private AppDriver driver;

    @Before
    public void loggedIn() {
        AppDriver.logIn("小木鱼", "test1234");
        driver = new AppDriver(System.out);
    }

    /** The app starting again from the launcher on the same phone (the start step "restart"): what it held in memory is gone, its database and settings stay. */
    private IndexActivity restart() {
        return (IndexActivity) driver.restart();
    }

    /**
     * Taps the tab-bar item at position 4, then collects the texts of the fragment whose tag is
     * "4", the tab's position as a string.
     */
    private static List<String> meTab(IndexActivity home) {
        AppDriver.step(home, "tablist#4");
        return AppDriver.texts(home.getSupportFragmentManager().findFragmentByTag("4").getView());
    }

    /**
     * Counts the rows whose islogin column is "1". The cursor closes when the try block ends, and
     * the finally block then closes the database it was read from.
     */
    private static int loggedInRows() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.query("logintable", null, "islogin=?", new String[]{"1"}, null, null, null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndTheMeTab() {
        IndexActivity home = restart();
        assertTrue(meTab(home).contains("小木鱼"));
        AppDriver.step(home, "setting");
        Activity settings = driver.follow(home, 1);
        assertEquals(SettingActivity.class, settings.getClass());
        // Tapping "exit" must finish the settings screen and clear the session everywhere it is
        // held: the stored user id, the static account info, the islogin rows and the server,
        // where exactly one logout request is expected.
        AppDriver.step(settings, "exit");
        assertTrue(settings.isFinishing());
        assertNull(UserSession.getUserId(home));
        assertNull(MyApp.accountInfo);
        assertEquals(0, loggedInRows());
        assertTrue(meTab(home).contains("登录 / 注册"));
        assertEquals(1, server.requestCount("member", "logout"));
    }

    @Test
    public void aLogInSurvivesARestart() {
        // Checked before the restart, so the stored row comes from the login itself and not from
        // start-up.
        assertEquals(1, loggedInRows());
        IndexActivity home = restart();
        assertTrue(meTab(home).contains("小木鱼"));
        assertEquals("1003", UserSession.getUserId(home));
    }

    @Test
    public void aSessionNoLongerValidIsLoggedOutAtStart() throws Exception {
        // the server closes the session (logged out on another phone)
        String uid = UserSession.getUserId(RuntimeEnvironment.getApplication());
        String auth = UserSession.getAuthToken(RuntimeEnvironment.getApplication());
        // Calls the logout endpoint directly with the stored uid and auth token, so only the
        // server's side of the session ends while the app still holds it. Reading the whole body
        // lets the request finish before the restart.
        try (InputStream in = new URL(server.baseUrl() + "index.php?m=member&c=api&a=logout&uid=" + uid + "&auth=" + auth).openStream()) {
            in.readAllBytes();
        }
        IndexActivity home = restart();
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.getUserId(home));
        assertTrue(meTab(home).contains("登录 / 注册"));

        // a stored user without the way it logged in is logged out without asking the server
        AppDriver.logIn("小木鱼", "test1234");
        // commit() writes the removal synchronously, so the restart that follows already reads
        // settings without the login way.
        home.getSharedPreferences(SettingSp.SP_NAME, 0).edit().remove(SettingSp.KEY_LOGIN_WAY).commit();
        int checks = server.requestCount("member", "check_login");
        home = restart();
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.getUserId(home));
        // The unchanged check_login count shows that this logout was decided in the app, without a
        // request to the server.
        assertEquals(checks, server.requestCount("member", "check_login"));
    }
}
