package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** G6: the product page of a live class shows the goods; an unbought one goes to buying, a bought one into the class. */
@RunWith(RobolectricTestRunner.class)
public class ProductLiveActivityTest extends WithApiStandIn {

    private final AppDriver driver = new AppDriver(System.out);

    private ProductLiveActivity open(String productId) {
        ProductLiveActivity page = driver.open(new Intent(RuntimeEnvironment.getApplication(), ProductLiveActivity.class).putExtra("id", productId));
        AppDriver.settle(600);
        return page;
    }

    @Test
    public void unboughtGoodsShowAndBuyOpensTheBuyPage() {
        AppDriver.logIn("小木鱼", "test1234");
        ProductLiveActivity page = open("3701");
        List<String> texts = AppDriver.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("周末直播课：踏板的秘密"));
        assertTrue(AppDriver.step(page, "buy"));
        Intent next = driver.nextStarted();
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void boughtGoodsEnterTheirClass() {
        AppDriver.logIn("小木鱼", "test1234");
        ProductLiveActivity page = open("3703");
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
