/*
 * Opens a programme's page and taps the comment entry in its action bar to show the CommentLayout
 * panel. It then works the panel's list and keyboard. shows scrolls past the header views before
 * reading texts, so the latest comments are laid out. Posting through the panel's keyboard must
 * end with the success toast and with the new comment in the same list.
 */
package com.zenbevia.android.common_business_module.comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import start.AppDriver;
import start.WithApiStandIn;

/** The comment panel of a programme's page (H5): its comments, and a new one kept under the programme. */
@RunWith(RobolectricTestRunner.class)
public class CommentLayoutTest extends WithApiStandIn {

    /** Whether the panel's list, scrolled down to the latest comments, shows the text. */
    private static boolean shows(ListView list, String text) {
        list.setSelection(list.getHeaderViewsCount());
        AppDriver.settle(100);
        return AppDriver.texts(list).contains(text);
    }

    @Test
    public void aProgrammesCommentsAreListedAndOneIsPosted() {
        // Posting a comment needs a logged-in user.
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        TvActivity page = driver.open(new Intent(RuntimeEnvironment.getApplication(), TvActivity.class).putExtra("id", "3001"));
        // Gives the page 800 ms to load before its action bar is tapped.
        AppDriver.settle(800);
        page.findViewById(R.id.actionview).findViewById(R.id.commentlayout).performClick();
        AppDriver.settle(300);
        // The panel is found by id on the page and must be visible after the tap.
        CommentLayout panel = page.findViewById(R.id.clayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView list = panel.findViewById(R.id.swipe_target);
        AppDriver.waitFor(() -> shows(list, "第一课讲得很细致。"));
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("第一课讲得很细致。"));

        ((sj.keyboard.EmoticonsKeyBoard) panel.findViewById(R.id.ek_bar)).getEtChat().setText("中央C终于找对了");
        ((sj.keyboard.EmoticonsKeyBoard) panel.findViewById(R.id.ek_bar)).getBtnSend().performClick();
        AppDriver.waitFor(() -> "发表评论成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发表评论成功~", ShadowToast.getTextOfLatestToast());
        // The new comment is looked for in the panel's own list, which keeps it under programme
        // 3001.
        AppDriver.waitFor(() -> shows(list, "中央C终于找对了"));
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("中央C终于找对了"));
    }
}
