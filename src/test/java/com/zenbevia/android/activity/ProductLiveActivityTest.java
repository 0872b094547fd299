/*
 * Opens the live-class product page for products 3703 and 3740 under different users and follows
 * where each one leads. The driver is a field, so a test reads the intents started by its own
 * pages, and open settles 600 ms before the page is read. For a user who has not bought 3703, buy
 * leads to BuyActivity, where paying from the balance toasts success and starts the share poster.
 * For a user who has bought it, opening the page alone starts live event 4301 and finishes the
 * page. The free class 3740 enrols on buy and starts live class 4305.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** G6: the product page of a live class shows the goods; an unbought one is bought and reaches its poster, a bought one into the class. */
@RunWith(RobolectricTestRunner.class)
public class ProductLiveActivityTest extends WithApiStandIn {

    private final AppDriver driver = new AppDriver(System.out);

    private ProductLiveActivity open(String productId) {
        ProductLiveActivity page = driver.open(new Intent(RuntimeEnvironment.getApplication(), ProductLiveActivity.class).putExtra("id", productId));
        AppDriver.settle(600);
        return page;
    }

    @Test
    public void unboughtGoodsAreBoughtAndReachTheirPoster() {
        // 陈拾音 is logged in here because 3703 must be unbought for this test; the other two tests
        // use 小木鱼, for whom it counts as bought.
        AppDriver.logIn("陈拾音", "melody789");
        ProductLiveActivity page = open("3703");
        List<String> texts = AppDriver.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("每日练琴打卡直播"));
        assertTrue(AppDriver.step(page, "buy"));
        Intent next = driver.nextStarted();
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());

        // the goods line tells a live class, on air, with its teacher; paid from the balance, the poster opens
        Activity buy = driver.open(next);
        List<String> goods = AppDriver.texts(buy.getWindow().getDecorView());
        assertTrue(goods.toString(), goods.containsAll(List.of("直播课", "直播中", "林若溪")));
        assertTrue(AppDriver.step(buy, "buy"));
        // The second buy step opens the payment choice, and text2 is the balance option that the
        // comment above names.
        assertTrue(AppDriver.step(buy, "text2"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent poster = driver.nextStarted();
        assertEquals(SharePicActivity.class.getName(), poster.getComponent().getClassName());
        List<String> shown = AppDriver.texts(driver.open(poster).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("【分享海报】推荐成功你可获得10钢镚"));
    }

    @Test
    public void boughtGoodsEnterTheirClass() {
        AppDriver.logIn("小木鱼", "test1234");
        ProductLiveActivity page = open("3703");
        // No tap is made here: for a bought product the page starts the class on its own and
        // finishes during open.
        Intent next = driver.nextStarted();
        assertEquals(LiveEventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4301", next.getStringExtra("id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFreeClassIsEnrolledWithTheBalanceAndEntered() {
        AppDriver.logIn("小木鱼", "test1234");
        ProductLiveActivity page = open("3740");
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("立即报名"));
        assertTrue(AppDriver.step(page, "buy"));
        AppDriver.settle(800);
        Intent next = driver.nextStarted();
        assertEquals(LiveClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4305", next.getStringExtra("id"));
    }
}
