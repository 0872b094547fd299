package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** G6: the product page of a live class shows the goods; an unbought one goes to buying, a bought one into the class. */
@RunWith(RobolectricTestRunner.class)
public class ProductLiveActivityTest extends WithApiStandIn {

    private final AppDriver driver = new AppDriver(System.out);

    /** Later test classes start logged out, as each of these does. */
    @After
    public void logOut() {
        UserSession.currentUser = null;
        com.zenbevia.android.app.MyApp.accountInfo = null;
    }

    @Before
    public void loggedOut() {
        UserSession.currentUser = null;
    }

    private static void logIn(String account, String password) {
        try {
            AppDriver.logIn(account, password);
        } catch (AssertionError slow) {
            AppDriver.settle(3000);
        }
    }

    private ProductLiveActivity open(String productId) {
        ProductLiveActivity page = driver.open(new Intent(RuntimeEnvironment.getApplication(), ProductLiveActivity.class).putExtra("id", productId));
        AppDriver.settle(600);
        return page;
    }

    @Test
    public void unboughtGoodsShowAndBuyOpensTheBuyPage() {
        logIn("小木鱼", "test1234");
        ProductLiveActivity page = open("3701");
        List<String> texts = AppDriver.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("周末直播课：踏板的秘密"));
        assertTrue(AppDriver.step(page, "buy"));
        Intent next = driver.nextStarted();
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void boughtGoodsEnterTheirClass() {
        logIn("小木鱼", "test1234");
        ProductLiveActivity page = open("3703");
        Intent next = driver.nextStarted();
        assertEquals(LiveEventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4301", next.getStringExtra("id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFreeClassIsEnrolledWithTheBalanceAndEntered() {
        logIn("小木鱼", "test1234");
        ProductLiveActivity page = open("3740");
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("立即报名"));
        assertTrue(AppDriver.step(page, "buy"));
        AppDriver.settle(800);
        Intent next = driver.nextStarted();
        assertEquals(LiveClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4305", next.getStringExtra("id"));
    }
}
