/*
 * Logs in, opens the about page from settings, and checks that the web screen first loads the
 * login forward URL. It then checks that the screen lands on the target page, shows its title and
 * opens a share dialog.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.webview.DyanWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import start.AppDriver;
import start.WithApiStandIn;

/** L3: the web page screen - the page opened through the log-in forward, its title, and sharing a page that has share content. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends WithApiStandIn {

    @Test
    public void aboutPageOpensThroughTheLogInForwardAndIsShared() throws Exception {
        // The logged-in user supplies the uid 1003 and the auth parameter of the forward URL.
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        SettingActivity settings = driver.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.aboutlayout).performClick();
        Intent about = driver.nextStarted();
        WebViewActivity page = driver.open(about);
        WebView web = ((DyanWebView) page.findViewById(R.id.webview)).get();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The target URL is URL-encoded as UTF-8 into forward. Only the prefix is compared, so the
        // auth value itself is not checked.
        assertTrue(loaded, loaded.startsWith(WebViewActivity.LOGIN_URL + "?forward="
                + URLEncoder.encode(about.getStringExtra("url"), "utf-8") + "&uid=1003&auth="));
        assertTrue(page.findViewById(R.id.bottomlayout).isShown());

        // the page, reached through the forward, finishes loading: its title shows and the share button shares it
        AppDriver.waitFor(() -> AppDriver.texts(page.getWindow().getDecorView()).contains("关于我们 · 团队与联系方式"));
        // After the forward, getUrl is the about page's own URL, not the login URL.
        assertEquals(about.getStringExtra("url"), web.getUrl());
        page.findViewById(R.id.more).performClick();
        AppDriver.settle(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog type is matched by its class name as a string.
        assertEquals("com.zenbevia.android.moudle.share.ShareDialog", ShadowDialog.getLatestDialog().getClass().getName());
    }
}
