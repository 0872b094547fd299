/*
 * Hosts RecommendPersonFragment in a visible activity of a logged-in user and reads the list rows
 * in screen order. Each row gives a name, an introduction and the follow state, most fans first.
 * The load-more step then checks that, with all three musicians shown, the fragment reports the
 * end without asking the server again.
 */
package com.zenbevia.android.fragment.index.dynamic;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.self.root.ThemeRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** The recommended musicians of a logged-in user, most fans first, with the user's follow state, then the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPersonFragmentTest extends WithApiStandIn {

    @Test
    public void listsMusiciansWithTheFollowStateThenReportsTheEnd() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().visible().get();
        RecommendPersonFragment fragment = RecommendPersonFragment.newInstance();
        // commitNow adds the fragment synchronously, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.swipe_target);
        AppDriver.waitFor(() -> list.getCount() > 0);
        AppDriver.settle(100); // the rows laid out
        assertEquals(List.of("林若溪", "钢琴教师，十年教学经验，喜欢把流行旋律改编成练习曲。", "已关注",
                "陈拾音", "独立音乐人，写一些安静的钢琴小品。", "已关注",
                "闻笙琴行", "专注考级曲谱整理与考级辅导。", "+关注"), AppDriver.texts(list));

        // all three are shown: pulling up asks for no more
        int requests = server.requestCount("member", "recommend_musicians");
        ((ThemeRootView) fragment.getView().findViewById(R.id.rootView)).swipeToLoadLayout.setLoadingMore(true);
        AppDriver.settle(300);
        // The pull-up, started by setLoadingMore(true) on the root view's swipe layout, shows the
        // finish string as a toast. The string is read from resources so the check holds whatever
        // its text. The request count taken before the pull-up stays unchanged.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.finish), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requestCount("member", "recommend_musicians"));
    }
}
