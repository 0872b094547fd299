/*
 * Drives the app from the logged-in cards screen through redeeming the code PEDAL2025 to the
 * poster screen that flow starts, then checks the poster's texts, its QR request, saving and
 * sharing. Each stage waits on something visible before asserting: first the poster's drawable,
 * then the latest toast. Save must come before share, or the share toast would hide the save one.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** I6: a live class code's poster shows with its QR code; saving writes the picture, sharing reports not done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePicActivityTest extends WithApiStandIn {

    @Test
    public void posterShowsSavesAndShares() {
        // Logging in first gives the cards screen a user to redeem the code for.
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        Activity cards = driver.open(new Intent(RuntimeEnvironment.getApplication(), MyCardsActivity.class).putExtra("index", 1));
        AppDriver.step(cards, "exchange");
        AppDriver.step(cards, "inputcode=PEDAL2025");
        AppDriver.step(cards, "exchange");
        AppDriver.step(cards, "sure");
        // The redeem flow only records the next intent, so the test checks that it targets
        // SharePicActivity and then opens it itself.
        Intent next = driver.nextStarted();
        assertEquals(SharePicActivity.class.getName(), next.getComponent().getClassName());

        Activity poster = driver.open(next);
        // the poster is drawn with its QR code
        AppDriver.waitFor(() -> ((android.widget.ImageView) poster.findViewById(R.id.card)).getDrawable() != null);
        List<String> texts = AppDriver.texts(poster.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("【分享海报】朋友可通过海报领取10元优惠券，推荐成功你可获得20钢镚"));
        assertTrue(texts.toString(), texts.contains("推广链接：" + server.baseUrl() + "pages/live.html?id=4302"));
        // Exactly one qrcode share request is expected, so drawing the poster must not fetch it
        // twice.
        assertEquals(1, server.requestCount("share", "qrcode"));

        assertTrue(AppDriver.step(poster, "save_local"));
        // String.valueOf turns a missing toast into "null" so the wait does not throw. The assert
        // repeats the check because the wait can return without it holding.
        AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
        // listFiles gives null when the directory is absent, hence the null check; the first file
        // must also be non-empty.
        File[] saved = poster.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertNotNull(saved);
        assertTrue(saved.length > 0 && saved[0].length() > 0);

        assertTrue(AppDriver.step(poster, "share_wx"));
        AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }
}
