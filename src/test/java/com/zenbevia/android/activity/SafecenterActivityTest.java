/*
 * Covers the security centre from settings: changing the password, opening the log-off page, and
 * changing the mobile and e-mail from the account page, plus each form's refusals. Forms are
 * filled with type and submitted with save, which spaces clicks by advancing AppDriver's clock.
 * slide completes a SlideCheckDialog the way its page would: it reads the JSON the WebView loaded
 * and passes the data object to the registered app bridge. The mobile check comes after obtaincode
 * but before the SMS code exists. The e-mail check comes after save.
 */
package com.zenbevia.android.activity;

import static com.zenbevia.android.activity.AccountSettingActivityTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apistub.AccountApi;
import start.AppDriver;
import start.WithApiStandIn;

/** C2: the security centre (password), the mobile and e-mail changes, the log-off page. */
@RunWith(RobolectricTestRunner.class)
public class SafecenterActivityTest extends WithApiStandIn {
    private AppDriver driver;

    @Before
    public void resetSession() {
        driver = new AppDriver(System.out);
    }

    /**
     * Replaces the field's text; an empty string clears it, which the validation rows rely on.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Calls AppDriver.advance(1000) before every click, so saves repeated in a loop are a second
     * apart on the driver's clock; settle(300) lets the reply be handled before a toast is read.
     */
    private static void save(Activity a) {
        AppDriver.advance(1000);
        ((BackTitleSaveTopbar) a.findViewById(R.id.topbar)).saveView.performClick();
        AppDriver.settle(300);
    }

    /** The user slides on the check page showing: the page gets its values from the stand-in and hands them to the app. */
    static void slide() throws Exception {
        // Takes the latest dialog as the slide check, so call this right after the action that
        // shows it; any other dialog fails the cast.
        SlideCheckDialog dialog = (SlideCheckDialog) ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(R.id.webview);
        // Fetches the URL last loaded into the WebView directly and keeps only the data object of
        // its JSON.
        String url = shadowOf(page).getLastLoadedUrl();
        JsonObject data;
        try (InputStream in = new URL(url).openStream()) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
        ((SlideCheckDialog.JsBridge) shadowOf(page).getJavascriptInterface("app")).getSlideData(data.toString());
        AppDriver.advance(600);
    }

    @Test
    public void theUserChangesPasswordMobileAndEmailAndOpensTheLogOffPage() throws Exception {
        AppDriver.logIn("陈拾音", "melody789");
        SettingActivity settings = driver.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.safecenterlayout).performClick();
        SafecenterActivity safe = AccountSettingActivityTest.openNext(driver, SafecenterActivity.class);

        safe.findViewById(R.id.passwordlayout).performClick();
        ModifyPasswordActivity password = AccountSettingActivityTest.openNext(driver, ModifyPasswordActivity.class);
        // pastlayout is visible, so the form asks for the old password in p1; p2 and p3 hold the
        // new one twice.
        assertTrue(password.findViewById(R.id.pastlayout).isShown());
        type(password, R.id.p1, "melody789");
        type(password, R.id.p2, "sonata2026");
        type(password, R.id.p3, "sonata2026");
        assertEquals("修改密码成功", toastAfter(() -> save(password)));
        assertTrue(password.isFinishing());
        // The old password no longer logs in, and the new one works with the mobile 13800001004 as
        // the account name.
        assertEquals(null, server.login("陈拾音", "melody789"));
        assertNotNull(server.login("13800001004", "sonata2026"));

        safe.findViewById(R.id.logofflayout).performClick();
        // Only the started intent is checked; the log-off page itself is not opened.
        Intent logoff = driver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), logoff.getComponent().getClassName());
        assertEquals("注销账号", logoff.getStringExtra("title"));
        assertTrue(logoff.getStringExtra("url").contains("a=logoff"));

        // mobile: the code sent to the new number, after the slide check
        AccountSettingActivity account = driver.open(new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class));
        account.findViewById(R.id.mobilelayout).performClick();
        MobileActivity mobile = AccountSettingActivityTest.openNext(driver, MobileActivity.class);
        // The mobile is shown with its first 3 and last 4 digits kept: 13800001004 becomes
        // 138****1004.
        assertEquals("138****1004", ((TextView) mobile.findViewById(R.id.mobile)).getText().toString());
        mobile.findViewById(R.id.change).performClick();
        ModifyMobileActivity modify = AccountSettingActivityTest.openNext(driver, ModifyMobileActivity.class);
        type(modify, R.id.mobile, "13900002222");
        // obtaincode shows the slide check, and the SMS code exists only once slide has run.
        modify.findViewById(R.id.obtaincode).performClick();
        slide();
        String code = AccountApi.sentCode("13900002222");
        assertNotNull(code);
        type(modify, R.id.smscode, code);
        save(modify);
        assertTrue(modify.isFinishing());
        // The account page opened earlier now shows the new number, masked the same way.
        assertEquals("139****2222", ((TextView) account.findViewById(R.id.mobile)).getText().toString());

        // e-mail: after the slide check the confirmation is sent and the page closes on back
        account.findViewById(R.id.emaillayout).performClick();
        EmailActivity email = AccountSettingActivityTest.openNext(driver, EmailActivity.class);
        email.findViewById(R.id.change).performClick();
        ModifyEmailActivity modifyEmail = AccountSettingActivityTest.openNext(driver, ModifyEmailActivity.class);
        type(modifyEmail, R.id.email, "chen.shiyin@zenbevia.test");
        // For e-mail the order is reversed: save first, then the slide check, after which the
        // shown dialog names the new address.
        save(modifyEmail);
        slide();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("chen.shiyin@zenbevia.test"));
        modifyEmail.onBackPressed();
        AppDriver.settle(600);
        assertTrue(modifyEmail.isFinishing());
        // MyApp.accountInfo carries the new e-mail once the page has closed.
        assertEquals("chen.shiyin@zenbevia.test", MyApp.accountInfo.getEmail());
    }

    @Test
    public void passwordMobileAndEmailAreCheckedBeforeTheyChange() throws Exception {
        AppDriver.logIn("林若溪", "piano123");
        ModifyPasswordActivity password = driver.open(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class));
        // Each row is old password, new, repeat and expected toast, run in order against the same
        // form. Example: {piano123, ada, ada} has all fields filled and matching, so it reaches
        // the length check and fails because 3 < 6.
        String[][] steps = {{"", "", "", "请输入原密码"}, {"piano123", "", "", "请输入新密码"}, {"piano123", "adagio1", "", "请再次输入新密码"},
                {"piano123", "adagio1", "adagio2", "两次输入的新密码不一致"}, {"piano123", "ada", "ada", "密码不能少于6位"},
                {"wrong12", "adagio1", "adagio1", "原密码错误"}};
        for (String[] step : steps) {
            type(password, R.id.p1, step[0]);
            type(password, R.id.p2, step[1]);
            type(password, R.id.p3, step[2]);
            assertEquals(step[3], toastAfter(() -> save(password)));
        }
        // None of the refused attempts changed the password; the original still logs in.
        assertNotNull(server.login("林若溪", "piano123"));

        ModifyMobileActivity mobile = driver.open(new Intent(RuntimeEnvironment.getApplication(), ModifyMobileActivity.class).putExtra("mobile", "13800001001"));
        type(mobile, R.id.mobile, "13900003333");
        // Saving without an SMS code is refused with 请输入短信验证码.
        assertEquals("请输入短信验证码", toastAfter(() -> save(mobile)));
        type(mobile, R.id.smscode, "000000");
        // A wrong code gets the 修改手机号码失败: prefix followed by 验证码错误, and the form stays open.
        assertEquals("修改手机号码失败:验证码错误", toastAfter(() -> save(mobile)));
        assertTrue(!mobile.isFinishing());

        ModifyEmailActivity email = driver.open(new Intent(RuntimeEnvironment.getApplication(), ModifyEmailActivity.class).putExtra("email", "ruoxi@zenbevia.test"));
        type(email, R.id.email, "");
        // An empty e-mail is refused before any slide check is shown.
        assertEquals("请输入要绑定的邮箱", toastAfter(() -> save(email)));
        type(email, R.id.email, "muyu@zenbevia.test");
        save(email);
        // The duplicate e-mail is reported only after the slide check. Its checked exception is
        // rethrown as AssertionError so the lambda needs no throws clause.
        assertEquals("该邮箱已被绑定", toastAfter(() -> {
            try {
                slide();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertTrue(!email.isFinishing());
    }
}
