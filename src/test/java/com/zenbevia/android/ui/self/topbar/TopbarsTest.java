/*
 * Builds each top bar directly on a LoginHost activity, passing attributes from
 * Robolectric.buildAttributeSet where the bar reads them, and taps its buttons as a user would.
 * The comment bar and the two live bars pass taps to listeners given by the caller, while the
 * index bar starts SearchIndexActivity itself and the live bar's back button finishes the host.
 * The teacher bar's toggle flips its own label at once. The broadcasts that index screens listen
 * for arrive only after the API accepts the change, which it does only for the room's host.
 */
package com.zenbevia.android.ui.self.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchIndexActivity;
import com.zenbevia.android.module.live.LiveBroadcastApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** The top bars of the comment, index, live and teacher screens, tapped as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class TopbarsTest extends WithApiStandIn {

    /**
     * A fresh host per test, so host.isFinishing in the live bar test reflects only that test's
     * back tap.
     */
    private final AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();

    @Test
    public void aTransparentCommentBarHandsBackToItsCaller() {
        CommentTopbar bar = new CommentTopbar(host, Robolectric.buildAttributeSet().addAttribute(R.attr.transparent, "true").build());
        // The transparent attribute gives a ColorDrawable of color 0, which is fully transparent.
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getColor());
        List<String> taps = new ArrayList<>();
        bar.setBackListener(v -> taps.add("back"));
        bar.findViewById(R.id.back).performClick();
        assertEquals("[back]", taps.toString());
    }

    @Test
    public void theIndexBarShowsItsTitleAndOpensTheSearch() {
        IndexNLTopbar bar = new IndexNLTopbar(host, Robolectric.buildAttributeSet().addAttribute(R.attr.topbarTitle, "钢琴曲").build());
        assertEquals("钢琴曲", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        bar.findViewById(R.id.search).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchIndexActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is started with 3 as its type extra.
        assertEquals(3, search.getIntExtra("type", 0));
    }

    @Test
    public void theLiveBarSwitchesTabsAndGoesBack() {
        LiveTopbar bar = new LiveTopbar(host, null);
        List<Integer> tabs = new ArrayList<>();
        // setup takes the activity, a value left null here and the tab callback; a tap on broad
        // reports 1 and a tap on vedio reports 0.
        bar.setup(host, null, tabs::add);
        bar.findViewById(R.id.broad).performClick();
        assertTrue(bar.findViewById(R.id.broad).isSelected());
        assertFalse(bar.findViewById(R.id.vedio).isSelected());
        bar.findViewById(R.id.vedio).performClick();
        assertEquals("[1, 0]", tabs.toString());
        bar.findViewById(R.id.back).performClick();
        assertTrue(host.isFinishing());
    }

    /** The teacher's toggle tells the API stand-in, which lets only the room's host start or end it; then the app hears of it. */
    @Test
    public void theTeacherStartsAndEndsHisLiveClass() {
        AppDriver.logIn("陈拾音", "melody789");
        LiveTeacherTopbar bar = new LiveTeacherTopbar(host, null);
        // The third argument false starts the bar in the not-live state, so the label first reads
        // as start.
        bar.setup(host, new LiveTeacherTopbar.TeacherActionListener() {
            @Override public void onBackClick() { }
            @Override public void onToggle(boolean on) {
                // The test's listener turns each toggle into a start or end notification for the
                // room through LiveBroadcastApi.
                if (on) LiveBroadcastApi.notifyStartLive(host, "4308");
                else LiveBroadcastApi.notifyEndLive(host, "4308");
            }
        }, false);
        TextView action = bar.findViewById(R.id.action);
        assertEquals("开始直播", action.getText().toString());
        List<String> heard = new ArrayList<>(); // as the index screens listen
        IntentFilter filter = new IntentFilter(LiveBroadcastApi.ACTION_START_LIVE);
        filter.addAction(LiveBroadcastApi.ACTION_END_LIVE);
        // The receiver is registered before the first tap, so both broadcasts are heard, in order.
        host.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { heard.add(intent.getAction()); }
        }, filter);
        action.performClick();
        assertEquals("结束直播", action.getText().toString());
        // The label changes at once but the broadcast comes only after the API answers, so the
        // test waits for it.
        AppDriver.waitFor(() -> heard.size() == 1);
        action.performClick();
        assertEquals("开始直播", action.getText().toString());
        AppDriver.waitFor(() -> heard.size() == 2);
        assertEquals("[START_LIVE, END_LIVE]", heard.toString());

        AppDriver.logIn("小木鱼", "test1234"); // not the room's host: no broadcast
        action.performClick();
        // With no broadcast to wait for, the test settles for a fixed time and then checks that
        // the count stayed at 2, even though the label still toggled.
        AppDriver.settle(1000);
        assertEquals(2, heard.size());
    }
}
