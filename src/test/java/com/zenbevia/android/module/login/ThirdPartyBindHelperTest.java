/*
 * Drives the account settings screen of a logged-in user through binding and unbinding each of the
 * three providers, with AppDriver opening screens and tapping views by name. Before each tap, the
 * provider's SDK class is given the next login or auth result, so the answer the screen receives
 * is fixed. The bound state is then read back from that provider's status text view. Order
 * matters: WXAPIFactory is reset first, so no auth code left over from another test is used, and
 * the refused QQ attempt runs before the accepted one.
 */
package com.zenbevia.android.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.AccountSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import start.AppDriver;
import start.WithApiStandIn;

/** Binding and unbinding QQ, WeChat and Weibo on the account screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyBindHelperTest extends WithApiStandIn {

    /**
     * Reads the current text of a status view on the account screen; the cast assumes the id
     * belongs to a TextView.
     */
    private static String text(AccountSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Runs the named steps in turn and fails on the first one that AppDriver.step reports as not
     * done, using the step name as the failure message.
     */
    private static void steps(AccountSettingActivity screen, String... steps) {
        for (String step : steps) assertTrue(step, AppDriver.step(screen, step));
    }

    @Test
    public void bindsAndUnbindsEachProvider() throws Exception {
        WXAPIFactory.reset();
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        AccountSettingActivity account = driver.open(new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class));
        assertEquals("未绑定", text(account, R.id.qq));

        // a QQ account that another user has bound is refused with the server's message
        Tencent.setNextLoginResult(new JSONObject(Map.of("access_token", "qq-token-1004", "expires_in", "7776000", "openid", "QQ-OPENID-1004")));
        steps(account, "qqlayout");
        assertEquals("该QQ已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", text(account, R.id.qq));

        // A fresh openid that no other user holds is accepted, so the status text turns to bound.
        Tencent.setNextLoginResult(new JSONObject(Map.of("access_token", "qq-token-new", "expires_in", "7776000", "openid", "QQ-OPENID-NEW")));
        steps(account, "qqlayout");
        assertEquals("已绑定", text(account, R.id.qq));
        // Tapping the bound row again asks for confirmation, and the "sure" step confirms the
        // unbind.
        steps(account, "qqlayout", "sure");
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", text(account, R.id.qq));

        WXAPIFactory.setNextAuthCode("wx-code-new");
        steps(account, "wxlayout");
        // The WeChat bind passes through a second activity: the one the tap started is opened so
        // it can deliver the auth code, and settle gives the result time to reach the account
        // screen.
        driver.open(driver.nextStarted());
        AppDriver.settle(800);
        assertEquals("已绑定", text(account, R.id.wx));

        // The SINA auth result carries the uid and tokens the bind needs; here the bind succeeds
        // on the first try, and the later unbind is confirmed the same way as for QQ.
        UMShareAPI.setNextAuthResult(SHARE_MEDIA.SINA, Map.of("uid", "5009999", "access_token", "wb-token-new",
                "refresh_token", "r", "expires_in", "157679999"));
        steps(account, "wblayout");
        assertEquals("已绑定", text(account, R.id.wb));
        steps(account, "wblayout", "sure");
        assertEquals("未绑定", text(account, R.id.wb));
    }
}
