/*
 * Opens FansFollowActivity for one user's fans or follows, follows a shop from its row, and
 * confirms the change by opening the shop's fans list and the logged-in user's follows list.
 * openList passes the title name as master, the user id as spaceid and the isFans flag. It then
 * waits until the list has rows beyond its headers. Checks read every text in the window, and the
 * final step checks the intent that a row click starts.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** The fans and follows lists (H2) of the user and of another user, with following from a row. */
@RunWith(RobolectricTestRunner.class)
public class FansFollowActivityTest extends WithApiStandIn {

    private FansFollowActivity openList(AppDriver driver, String master, String uid, boolean fans) {
        FansFollowActivity list = driver.open(new Intent(RuntimeEnvironment.getApplication(), FansFollowActivity.class)
                .putExtra("master", master).putExtra("spaceid", uid).putExtra("isFans", fans));
        ListView rows = list.findViewById(R.id.swipe_target);
        // Waits for at least one data row; a list that shows only its header views counts as not
        // loaded.
        AppDriver.waitFor(() -> rows.getCount() > rows.getHeaderViewsCount());
        return list;
    }

    private static List<String> texts(FansFollowActivity list) {
        return AppDriver.texts(list.getWindow().getDecorView());
    }

    @Test
    public void fansAndFollowsAreListedAndARowFollowsOrOpensTheUser() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        FansFollowActivity fans = openList(driver, "林若溪", "1001", true);
        assertTrue(texts(fans).toString(), texts(fans).containsAll(List.of("林若溪的粉丝", "小木鱼", "闻笙琴行", "Ada")));

        // follow 闻笙琴行 from its row: the row says so, and 闻笙琴行 now has two fans
        ListView rows = fans.findViewById(R.id.swipe_target);
        View shop = AppDriver.viewWithText(rows, "闻笙琴行");
        while (shop.getParent() != rows) shop = (View) shop.getParent();
        assertEquals("+关注", ((android.widget.TextView) shop.findViewById(R.id.follow)).getText().toString());
        View follow = shop.findViewById(R.id.follow);
        follow.performClick();
        // The label changes from +关注 to 已关注 only after the follow request is answered, so the test
        // polls for it.
        AppDriver.waitFor(() -> "已关注".contentEquals(((android.widget.TextView) follow).getText()));
        assertEquals("已关注", ((android.widget.TextView) shop.findViewById(R.id.follow)).getText().toString());
        FansFollowActivity shopFans = openList(driver, "闻笙琴行", "1002", true);
        assertTrue(texts(shopFans).toString(), texts(shopFans).containsAll(List.of("小木鱼", "Ada")));

        // the user's own follows now count three, each followed
        FansFollowActivity mine = openList(driver, "小木鱼", "1003", false);
        assertTrue(texts(mine).toString(), texts(mine).containsAll(List.of("小木鱼的关注", "林若溪", "陈拾音", "闻笙琴行")));
        // Exactly three 已关注 labels must appear in the window, one for each listed follow.
        assertEquals(3, texts(mine).stream().filter("已关注"::equals).count());

        // a row opens that user's space
        shop.performClick();
        // The row view kept from the first list must have started PersonActivity, with the shop's
        // user id 1002 as spaceid.
        Intent opened = driver.nextStarted();
        assertEquals(PersonActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("spaceid"));
    }
}
