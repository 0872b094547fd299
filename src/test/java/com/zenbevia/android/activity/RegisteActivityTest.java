/*
 * Drives registration through Robolectric: each test opens LoginActivityV1, takes its registe step
 * and follows the screen that starts. The mobile path types the SMS code that AccountApi reports
 * for the number after obtaincode and slide, then fills account setup on SetAccountActivity. The
 * e-mail path switches tabs, commits and slides without any code. The tests check toasts, the
 * local UserSession and whether the inherited server accepts the new credentials.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.AccountApi;
import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** Registering by mobile and by e-mail from the log-in screen's 注册账号, then account setup. */
@RunWith(RobolectricTestRunner.class)
public class RegisteActivityTest extends WithApiStandIn {
    private AppDriver driver;

    /**
     * Runs before each test, so every test drives the app through its own AppDriver.
     */
    @Before
    public void loggedOut() {
        driver = new AppDriver(System.out);
    }

    /**
     * Package-private so other tests here can reuse it. Each step string is also the assertion
     * message, so a failure names the step that returned false.
     */
    static void steps(Activity screen, String... steps) {
        for (String step : steps) assertTrue(step, AppDriver.step(screen, step));
    }

    /**
     * The activity is built as LoginActivityV1 and held as LoginActivity; the screen started by
     * the registe step is returned to the caller.
     */
    private Activity openRegister() {
        LoginActivity login = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivityV1.class));
        steps(login, "registe");
        return driver.follow(login, 1);
    }

    /** The mobile tab up to account setup. */
    private Activity mobileUpToSetup(Activity register, String mobile) {
        // sentCode is read only after obtaincode and slide have run, so the code typed is the one
        // issued for this mobile.
        steps(register, "account=" + mobile, "obtaincode", "slide");
        steps(register, "smscode=" + AccountApi.sentCode(mobile), "commit");
        Activity setup = driver.follow(register, 1);
        assertEquals(SetAccountActivity.class, setup.getClass());
        return setup;
    }

    @Test
    public void registersByMobileAndTheNewUserLogsIn() {
        Activity register = openRegister();
        assertEquals(RegisteActivity.class, register.getClass());
        Activity setup = mobileUpToSetup(register, "13911112222");
        // Both password fields get the same value of at least 6 characters; a mismatch or a
        // shorter password is refused, as checksOfCodeAndAccountSetup shows.
        steps(setup, "name=新琴友", "p1=newpass1", "p2=newpass1", "commit");
        // The session is read only once setup is finishing, so it holds the user just created.
        LoginActivityThirdPartyTest.waitFor(setup::isFinishing);
        assertEquals("新琴友", UserSession.loadCurrentUser(setup).getUsername());
        // A non-null log-in shows the account exists on the server, not only in the local session.
        assertTrue(server.login("13911112222", "newpass1") != null);
    }

    @Test
    public void registersByEmailThenTheActivationMailIsSent() {
        Activity register = openRegister();
        // emaillayout switches to the e-mail tab. There is no code to type, and slide comes after
        // commit rather than before.
        steps(register, "emaillayout", "account=qinyou@zenbevia.test", "commit", "slide");
        Activity setup = driver.follow(register, 1);
        assertEquals(SetAccountActivity.class, setup.getClass());
        steps(setup, "name=邮箱琴友", "p1=mailpass1", "p2=mailpass1", "commit");
        LoginActivityThirdPartyTest.waitFor(setup::isFinishing);
        assertEquals("激活邮件已发送至qinyou@zenbevia.test，请查收", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No user id is stored after e-mail registration, yet the server log-in below still
        // succeeds with the new password.
        assertNull(UserSession.getUserId(setup));
        assertTrue(server.login("qinyou@zenbevia.test", "mailpass1") != null);
    }

    @Test
    public void checksOfCodeAndAccountSetup() {
        Activity register = openRegister();
        // Committing a mobile with no code typed gives 输入验证码.
        steps(register, "account=13911113333", "commit");
        assertEquals("输入验证码", ShadowToast.getTextOfLatestToast());
        // 13800001003 is already registered, so the slide ends with 该手机号已被注册.
        steps(register, "account=13800001003", "obtaincode", "slide");
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        steps(register, "account=13911113333", "obtaincode", "slide", "smscode=000000", "commit");
        // The wrong-code toast is asserted only when the code really sent differs from 000000, so
        // the check is skipped in the one case where 000000 is the real code.
        if (!"000000".equals(AccountApi.sentCode("13911113333"))) assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        steps(register, "emaillayout", "account=", "commit");
        assertEquals("输入邮箱", ShadowToast.getTextOfLatestToast());
        steps(register, "account=muyu@zenbevia.test", "commit", "slide");
        assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());

        // Switches back to the mobile tab before reusing mobileUpToSetup, whose steps fill the
        // mobile fields.
        steps(register, "mobilelayout");
        Activity setup = mobileUpToSetup(register, "13911113333");
        // Each bad entry is committed on its own, so the latest toast belongs to that single
        // check. Later, name=新 is one character, below the 2 to 20 range named in its toast.
        steps(setup, "p1=newpass1", "p2=newpass2", "commit");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        steps(setup, "p1=abc", "p2=abc", "commit");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        steps(setup, "p1=newpass1", "p2=newpass1", "name=新", "commit");
        assertEquals("昵称需为2到20个字符", ShadowToast.getTextOfLatestToast());
        steps(setup, "name=小木鱼", "commit");
        assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
        // After every refusal the setup screen is still open.
        assertFalse(setup.isFinishing());
    }
}
