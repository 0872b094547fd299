package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenbevia.android.activity.RegisteActivityTest.steps;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apistub.AccountApi;
import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/**
 * QQ, WeChat and Weibo log-in from the log-in screen: each sign-in stand-in cancels unless the test
 * sets the next result (accounts of the stand-in's signin.json); a bound account logs in, an unbound
 * one goes on to account setup and registers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityThirdPartyTest extends WithApiStandIn {
    private AppDriver driver;

    @Before
    public void loggedOut() {
        WXAPIFactory.reset();
        driver = new AppDriver(System.out);
    }

    /** The log-in screen with the agreement ticked, then the provider's button. */
    private LoginActivity tap(String provider) {
        LoginActivity login = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivityV1.class));
        steps(login, "read", provider);
        return login;
    }

    /** WeChat opens the app's entry screen with its answer, as WeChat does. */
    private Activity weChatAnswers() {
        Intent entry = driver.nextStarted();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        Activity wx = driver.open(entry);
        AppDriver.settle(800);
        return wx;
    }

    @Test
    public void eachProviderCancelsWithoutASignInResult() {
        LoginActivity login = tap("qq");
        assertFalse(login.isFinishing());
        steps(login, "wx");
        assertTrue(weChatAnswers().isFinishing());
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        steps(login, "wb");
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());
        assertNull(driver.nextStarted());
        assertNull(UserSession.getUserId(login));
    }

    @Test
    public void boundAccountsLogIn() throws Exception {
        Tencent.setNextLoginResult(new JSONObject(Map.of("access_token", "qq-token-1004", "expires_in", "7776000", "openid", "QQ-OPENID-1004")));
        LoginActivity login = tap("qq");
        assertTrue(login.isFinishing());
        assertEquals("1004", UserSession.getUserId(login));
        assertEquals("QQ登录", new SettingSp(login).getLoginWayText());

        WXAPIFactory.setNextAuthCode("wx-code-1004");
        login = tap("wx");
        weChatAnswers();
        assertTrue(login.isFinishing());
        assertEquals("1004", UserSession.getUserId(login));

        UMShareAPI.setNextAuthResult(SHARE_MEDIA.SINA, Map.of("uid", "5001004", "access_token", "wb-token-1004",
                "refresh_token", "wb-refresh", "expires_in", "157679999", "name", "拾音"));
        login = tap("wb");
        assertTrue(login.isFinishing());
        assertEquals("1004", UserSession.getUserId(login));
    }

    /** Lets the app run until the condition holds (a chain of requests), at most about 20 seconds. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        AppDriver.waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }

    /** On account setup: name, password twice, the mobile with its SMS code; then registers. */
    private void registerOn(Activity setup, String name, String mobile) {
        steps(setup, "name=" + name, "p1=piano2025", "p2=piano2025", "account=" + mobile, "obtaincode", "slide");
        steps(setup, "smscode=" + AccountApi.sentCode(mobile), "commit");
        waitFor(setup::isFinishing);
        assertEquals(name, UserSession.loadCurrentUser(setup).getUsername());
    }

    @Test
    public void unboundQqSetsUpAnAccountAndRegisters() throws Exception {
        Tencent.setNextLoginResult(new JSONObject(Map.of("access_token", "qq-token-new", "expires_in", "7776000", "openid", "QQ-OPENID-NEW")));
        UserInfo.setNextUserInfo(new JSONObject(Map.of("nickname", "QQ琴友", "figureurl", "f", "figureurl_qq_2", "http://127.0.0.1/a.png")));
        LoginActivity login = tap("qq");
        assertEquals("账号未绑定", ShadowToast.getTextOfLatestToast());
        Activity setup = driver.follow(login, 1);
        assertEquals(SetAccountActivity.class, setup.getClass());
        assertEquals("QQ琴友", setup.getIntent().getStringExtra("username"));
        registerOn(setup, "QQ琴友", "13900000004");
        // the new account is bound: QQ logs it in from now on
        Tencent.setNextLoginResult(new JSONObject(Map.of("access_token", "qq-token-new", "expires_in", "7776000", "openid", "QQ-OPENID-NEW")));
        String uid = UserSession.getUserId(setup);
        assertTrue(tap("qq").isFinishing());
        assertEquals(uid, UserSession.getUserId(setup));
    }

    @Test
    public void unboundWeChatSetsUpAnAccountAndRegisters() {
        WXAPIFactory.setNextAuthCode("wx-code-new");
        LoginActivity login = tap("wx");
        weChatAnswers();
        Activity setup = driver.follow(login, 1);
        assertEquals(SetAccountActivity.class, setup.getClass());
        assertEquals("微信琴友", setup.getIntent().getStringExtra("username"));
        registerOn(setup, "微信琴友", "13900000005");
    }

    @Test
    public void unboundWeiboPassesTheSlideCheckThenRegisters() {
        // one approval: the account stays signed in for the profile that the app asks next
        UMShareAPI.setNextAuthResult(SHARE_MEDIA.SINA, Map.of("uid", "5009999", "access_token", "wb-token-new", "refresh_token", "r",
                "expires_in", "157679999", "screen_name", "微博琴友", "avatar_hd", "http://127.0.0.1/b.png"));
        LoginActivity login = tap("wb");
        steps(login, "slide");
        Activity setup = driver.follow(login, 1);
        assertEquals(SetAccountActivity.class, setup.getClass());
        assertEquals(6, setup.getIntent().getIntExtra("type", 0));
        registerOn(setup, "微博琴友", "13900000006");
    }
}
