/*
 * Walks the forgotten-password flow from the log-in screen through entering the account, choosing
 * mobile or e-mail, entering the sent code, and setting a new password. It also checks the refusal
 * at each step. steps() from RegisteActivityTest performs named actions: as used here,
 * "name=value" fills a field and a bare name taps that control or performs the slide.
 * driver.follow moves on to the screen that the previous one started. Codes are read back with
 * AccountApi.sentCode, and new passwords are checked with server.login.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenbevia.android.activity.RegisteActivityTest.steps;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.AccountApi;
import start.AppDriver;
import start.WithApiStandIn;

/** A forgotten password, from the log-in screen's 忘记密码 through the four screens, by mobile and by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgetFirstActivityTest extends WithApiStandIn {
    private AppDriver driver;

    @Before
    public void loggedOut() {
        driver = new AppDriver(System.out);
    }

    /** 忘记密码 on the log-in screen, the account, the slide check: the screen to choose the way. */
    private Activity chooseWay(String account) {
        LoginActivity login = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivityV1.class));
        steps(login, "forget");
        // Each follow is followed by an assertion that pins which screen class was started.
        Activity first = driver.follow(login, 1);
        assertEquals(ForgetFirstActivity.class, first.getClass());
        // The account is only checked after both commit and the slide verification.
        steps(first, "account=" + account, "commit", "slide");
        Activity second = driver.follow(first, 1);
        assertEquals(ForgetSecondActivity.class, second.getClass());
        return second;
    }

    @Test
    public void resetsThePasswordByMobile() {
        Activity second = chooseWay("13800001002");
        // The way screen shows the mobile number masked, not in full.
        assertTrue(AppDriver.texts(second.getWindow().getDecorView()).contains("138****1002"));
        steps(second, "commit");
        Activity third = driver.follow(second, 1);
        assertEquals(ForgetThirdActivity.class, third.getClass());
        steps(third, "obtaincode", "slide");
        // The code that was sent to that mobile is read back and entered.
        steps(third, "incode=" + AccountApi.sentCode("13800001002"), "commit");
        Activity reset = driver.follow(third, 1);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        steps(reset, "p1=newscore1", "p2=newscore1", "commit");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful reset finishes the reset, code and way screens together.
        assertTrue(reset.isFinishing() && third.isFinishing() && second.isFinishing());
        // The new password logs in and the old one no longer does.
        assertNotNull(server.login("13800001002", "newscore1"));
        assertNull(server.login("13800001002", "score456"));
    }

    @Test
    public void resetsThePasswordByEmail() {
        Activity second = chooseWay("Ada");
        // emaillayout switches the way to e-mail before commit, so the code goes to the account's
        // e-mail address.
        steps(second, "emaillayout", "commit");
        Activity third = driver.follow(second, 1);
        steps(third, "obtaincode");
        steps(third, "incode=" + AccountApi.sentCode("ada@zenbevia.test"), "commit");
        Activity reset = driver.follow(third, 1);
        steps(reset, "p1=adanew1", "p2=adanew1", "commit");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.login("ada@zenbevia.test", "adanew1"));
    }

    @Test
    public void checksOfEachStep() {
        LoginActivity login = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivityV1.class));
        steps(login, "forget");
        Activity first = driver.follow(login, 1);
        // An empty account is refused before any slide check.
        steps(first, "commit");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // An unknown account is refused only after the slide.
        steps(first, "account=nobody", "commit", "slide");
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());

        steps(first, "account=小木鱼", "commit", "slide");
        Activity second = driver.follow(first, 1);
        steps(second, "commit");
        Activity way = driver.follow(second, 1);
        steps(way, "commit");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        steps(way, "obtaincode", "slide", "incode=000000", "commit");
        // Asserted only when the sent code differs from 000000, because a sent code equal to it
        // would pass.
        if (!"000000".equals(AccountApi.sentCode("13800001003"))) assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        steps(way, "incode=" + AccountApi.sentCode("13800001003"), "commit");
        Activity reset = driver.follow(way, 1);
        // Two different passwords are refused.
        steps(reset, "p1=abcdef1", "p2=abcdef2", "commit");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A three-character password is below the six-character minimum.
        steps(reset, "p1=abc", "p2=abc", "commit");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // the code was used up: going back to the code screen, the same code no longer passes
        steps(way, "commit");
        // The earlier correct commit used up the code, so the same screen now reports that the
        // recovery has expired.
        assertEquals("找回信息已失效，请重新操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWayScreenWithoutAWayHidesTheChoice() {
        // Opened directly with only the account extra and no way to choose.
        Activity second = driver.open(new Intent(RuntimeEnvironment.getApplication(), ForgetSecondActivity.class).putExtra("account", "小木鱼"));
        // The commit control is GONE and the generic error string is toasted.
        assertEquals(android.view.View.GONE, second.findViewById(com.zenbevia.android.R.id.commit).getVisibility());
        assertEquals(second.getString(com.zenbevia.android.R.string.error), ShadowToast.getTextOfLatestToast());
    }
}
