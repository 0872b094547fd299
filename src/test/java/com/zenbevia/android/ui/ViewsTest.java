/*
 * Exercises four of the app's own views, each built by hand on a LoginHost activity that the host
 * field creates anew for every test. BulletPasswordTransformation is asked directly for the shown
 * text, and ExchangeCodeLayout is clicked. The two observable layouts are scrolled while their
 * listener records old and new y as text.
 */
package com.zenbevia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zenbevia.android.ui.coupon.ExchangeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/** The app's own views: a masked password, the exchange-code row, scroll views that report their scrolling. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();

    @Test
    public void aPasswordShowsOneBulletPerCharacter() {
        EditText field = new EditText(host);
        field.setText("pi4no");
        // Five characters become five bullets.
        CharSequence shown = new BulletPasswordTransformation().getTransformation(field.getText(), field);
        assertEquals("•••••", new StringBuilder(shown).toString());
    }

    @Test
    public void aTapOnTheExchangeCodeRowOpensTheExchangeDialog() {
        ExchangeCodeLayout row = new ExchangeCodeLayout(host, null);
        row.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aScrollViewReportsWhereItScrolledFrom() {
        ObservableScrollView scroll = new ObservableScrollView(host);
        View content = new View(host);
        content.setMinimumHeight(1000);
        scroll.addView(content);
        // Measuring and laying out the scroll view at 100 by 200 over content 1000 high gives a
        // maximum scroll of 1000 − 200 = 800.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);
        List<String> seen = new ArrayList<>();
        scroll.setScrollViewListener((v, x, y, oldX, oldY) -> seen.add(oldY + ">" + y));
        scroll.scrollTo(0, 300);
        // A scroll past the end is clamped to 800, so the second report reads 300>800.
        scroll.scrollTo(0, 5000);
        assertEquals("[0>300, 300>800]", seen.toString());
    }

    @Test
    public void aSwipeLayoutReportsItsScrolling() {
        ObservableSwipeLayout swipe = new ObservableSwipeLayout(host);
        List<String> seen = new ArrayList<>();
        swipe.setScrollViewListener((v, x, y, oldX, oldY) -> seen.add(oldY + ">" + y));
        swipe.scrollTo(0, 40);
        // Clearing the listener with null must stop reports without failing, so the scroll to 80
        // adds nothing.
        swipe.setScrollViewListener(null);
        swipe.scrollTo(0, 80);
        assertEquals("[0>40]", seen.toString());
    }
}
