package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenbevia.android.activity.RegisteActivityTest.steps;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbevia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.AccountApi;
import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** Log-in with a password and with an SMS code, from the 我的 tab as the user gets there. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithApiStandIn {
    private AppDriver driver;
    private IndexActivity home;

    @Before
    public void loggedOut() {
        driver = new AppDriver(System.out);
    }

    /** Home, the 我的 tab, its log-in button: the log-in screen. */
    private LoginActivity openLoginFromHome() {
        home = driver.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("isNative", true));
        // The tab at index 4 is the one whose fragment mineTab later finds under tag "4".
        AppDriver.step(home, "tablist#4");
        AppDriver.step(home, "login");
        // The started intent is checked to target LoginActivityV1 and then opened, so the screen
        // returned is the one the log-in button asked for.
        Intent next = driver.nextStarted();
        assertEquals(LoginActivityV1.class.getName(), next.getComponent().getClassName());
        return driver.open(next);
    }

    private LoginActivity openLogin() {
        return driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivityV1.class));
    }

    /**
     * This is valid only after openLoginFromHome has set home; with openLogin, home stays null.
     */
    private Fragment mineTab() {
        return home.getSupportFragmentManager().findFragmentByTag("4");
    }

    @Test
    public void passwordLogInShowsTheUserOnTheMeTab() {
        LoginActivity login = openLoginFromHome();
        // "read" ticks the user agreement, without which the log-in is refused (see the first
        // toast of the next test).
        steps(login, "moelayout", "account=13800001003", "password=test1234", "read", "login");
        assertTrue(login.isFinishing());
        assertEquals("1003", UserSession.getUserId(login));
        assertTrue(AppDriver.texts(mineTab().getView()).contains("小木鱼"));
    }

    @Test
    public void passwordChecksAndTheServersMessage() {
        LoginActivity login = openLogin();
        steps(login, "moelayout", "account=13800001003", "password=test1234", "login");
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // a second tap on the chosen tab keeps what was typed
        steps(login, "moelayout");
        assertEquals("13800001003", ((EditText) login.findViewById(R.id.account)).getText().toString());
        // A five-character password fails the six-character minimum before any request is sent.
        steps(login, "read", "password=12345", "login");
        assertEquals("请输入至少6位密码", ShadowToast.getTextOfLatestToast());
        steps(login, "account=", "password=test1234", "login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        steps(login, "account=13800001003", "password=wrong99", "login");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The password field still holds wrong99, so the unknown-account message wins over the
        // password check.
        steps(login, "account=13899990000", "login");
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        // None of the failed attempts finish the screen or store a user.
        assertFalse(login.isFinishing());
        assertNull(UserSession.getUserId(login));

        // an account that the server flags logs in only after the slide check
        steps(login, "account=ada@zenbevia.test", "password=ada2025", "login", "slide");
        assertTrue(login.isFinishing());
        assertEquals("1005", UserSession.getUserId(login));
    }

    @Test
    public void smsCodeLogInSendsCountsDownAndLogsIn() {
        LoginActivity login = openLogin();
        steps(login, "account=13800001003", "read", "obtaincode", "slide");
        String code = AccountApi.sentCode("13800001003");
        TextView obtain = login.findViewById(R.id.obtaincode);
        assertTrue(obtain.getText().toString(), obtain.getText().toString().matches("\\d+秒后重发"));
        // Advancing 61 s runs the countdown past its end, which restores the button's label.
        AppDriver.advance(61_000);
        assertEquals("获取验证码", obtain.getText().toString());

        // Picks a code sure to differ from the sent one: 111111 if the sent code is 000000, else
        // 000000.
        steps(login, "smscode=" + (code.equals("000000") ? "111111" : "000000"), "login");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        steps(login, "smscode=" + code, "login");
        assertTrue(login.isFinishing());
        assertEquals("1003", UserSession.getUserId(login));
    }

    @Test
    public void smsCodeChecksAndAnUnknownNumberGoesOnToAccountSetup() {
        LoginActivity login = openLogin();
        // Seven digits fail the length check; the next number has eleven digits but starts with 2,
        // so it fails the format check instead.
        steps(login, "read", "account=1380000", "obtaincode");
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        steps(login, "account=23800001003", "obtaincode");
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // Logging in without a code is refused before any code is asked for.
        steps(login, "account=13912345678", "login");
        assertEquals("输入验证码", ShadowToast.getTextOfLatestToast());

        steps(login, "obtaincode", "slide");
        steps(login, "smscode=" + AccountApi.sentCode("13912345678"), "login");
        // A number with no account does not log in; account setup starts with the number and its
        // code passed along as extras.
        Intent setup = driver.nextStarted();
        assertEquals(SetAccountActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("13912345678", setup.getStringExtra("account"));
        assertEquals(AccountApi.sentCode("13912345678"), setup.getStringExtra("clicaptcha_code"));
    }
}
