/*
 * Binds a LiveContentTabView as the logged-in test user and checks its tabs, its selection
 * callback and the member count from the API. bind selects tab 0 at once and reports it.
 * loadMemberCount adds the room's members from the API to the count given to bind. showEnded
 * clears the count.
 */
package com.zenbevia.android.ui.self.live;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** A live class's content tabs: the host's tab first while it is on, with the people in the room counted at the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveContentTabViewTest extends WithApiStandIn {

    private static String text(LiveContentTabView tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    @Test
    public void aLiveClassShowsTheHostTabAndCountsItsMembers() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        LiveContentTabView tabs = new LiveContentTabView(host, null);
        List<Integer> selected = new ArrayList<>();
        tabs.setListener(selected::add);
        // With the last argument true, bind selects the host tab right away, so the listener
        // already holds 0 and the count stays empty.
        tabs.bind("1", 2, "4304", true);
        assertEquals("[0]", selected.toString());
        assertEquals("主持人 互动 课件 ", text(tabs, R.id.tab1) + " " + text(tabs, R.id.tab2) + " "
                + text(tabs, R.id.tab3) + " " + text(tabs, R.id.count));

        tabs.loadMemberCount();
        // The count stays empty until the API answers, so the test polls for text.
        AppDriver.waitFor(() -> !text(tabs, R.id.count).isEmpty());
        assertEquals("5人", text(tabs, R.id.count)); // 2 given + the room's 3 members
        tabs.findViewById(R.id.tab2).performClick();
        assertEquals("[0, 1]", selected.toString());
        tabs.showEnded();
        assertEquals("", text(tabs, R.id.count));
    }
}
