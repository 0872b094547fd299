/*
 * Binds the message adapters of a logged-in user and follows taps through
 * MessageActions.handleMessageClick. Each test logs in and builds a host activity and a ListView
 * first. Rows are built straight from getView, using messages parsed from short JSON. Follow rows
 * fill their follow button only after an answer from the API server, so the test waits for both
 * buttons to get text before checking them.
 */
package com.zenbevia.android.adapter.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.MessageExpandlistActivity;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.bean.gson.message.MessageBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import api.MessageActions;
import start.AppDriver;
import start.WithApiStandIn;

/** Interaction and system message rows of a logged-in user, and where a tapped message leads (MessageActions). */
@RunWith(RobolectricTestRunner.class)
public class MessageAdaptersTest extends WithApiStandIn {
    /**
     * Serves as context for the adapters and as the starter whose started intents are read back.
     */
    private AppDriver.LoginHost host;
    private ListView list;

    @Before
    public void logIn() {
        // Logs in before the host is built, so the adapters see a logged-in user.
        AppDriver.logIn("小木鱼", "test1234");
        host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        list = new ListView(host);
    }

    /**
     * Gson parses the lenient JSON, with unquoted names and single quotes, into a list of
     * MessageBean.
     */
    private static ArrayList<MessageBean> messages(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<MessageBean>>() {}.getType());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void followRowsShowWhoDidWhatAndTheFollowStateFromTheStandIn() {
        FollowMessageAdapter adapter = new FollowMessageAdapter(host, messages("["
                + "{messageid:'1',action2:'support',subject:'赞了',unread:'2',message_time:'05-24',content:{title:'小星星',login_user:{username:'林若溪'}}},"
                + "{messageid:'2',action2:'follow',subject:'关注了你',status:'1',content:{login_user:{uid:'1001',username:'林若溪'}}},"
                + "{messageid:'3',action2:'follow',subject:'关注了你',content:{login_user:{uid:'1005',username:'Ada'}}}]"), null);
        View support = adapter.getView(0, null, list);
        assertEquals("点赞", text(support, R.id.sub));
        // The content joins the user's name, the subject and the title in 《》: 林若溪 + 赞了 + 《小星星》.
        assertEquals("林若溪赞了《小星星》", text(support, R.id.content));
        assertEquals("2", text(support, R.id.unread));

        View followed = adapter.getView(1, null, list);
        View notFollowed = adapter.getView(2, null, list);
        // The product of the two text lengths is above zero only when both follow buttons have
        // text, that is, when both lookups have returned.
        AppDriver.waitFor(() -> text(followed, R.id.follow).length() * text(notFollowed, R.id.follow).length() > 0);
        assertEquals("林若溪 关注了你", text(followed, R.id.content));
        // isNew shows for the message with status '1' and is gone for the message without a
        // status.
        assertEquals(View.VISIBLE, followed.findViewById(R.id.isNew).getVisibility());
        // The logged-in user follows uid 1001 but not uid 1005.
        assertEquals("已关注", text(followed, R.id.follow));
        assertEquals(View.GONE, notFollowed.findViewById(R.id.isNew).getVisibility());
        assertEquals("+关注", text(notFollowed, R.id.follow));
    }

    @Test
    public void aFollowRowWithoutItsUserStillShows() {
        FollowMessageAdapter adapter = new FollowMessageAdapter(host, messages("["
                + "{messageid:'4',action2:'follow',subject:'关注了你',message_time:'05-25',content:{title:'小星星'}}]"), null);
        View row = adapter.getView(0, null, list);
        // With no login_user the row still binds, and its follow button stays empty.
        assertEquals("", text(row, R.id.follow));
    }

    @Test
    public void systemRowsShowThePurchaseAndTheLiveReminder() {
        SystemMessageAdapter adapter = new SystemMessageAdapter(host, messages("["
                + "{messageid:'1',action2:'buy',subject:'你购买了',content:{typeid:'155',price:'30'}},"
                + "{messageid:'2',action2:'live',action:'live',content:{title:'直播',live:{title:'每日练琴打卡直播'}}}]"), null);
        View bought = adapter.getView(0, null, list);
        assertEquals("消费记录", text(bought, R.id.sub));
        // The price and 钢镚 follow the subject: 你购买了 + 30 + 钢镚.
        assertEquals("你购买了30钢镚", text(bought, R.id.content));
        // The live reminder takes its title from content.live, not from content.title.
        assertEquals("你预约的直播课《每日练琴打卡直播》15分钟后即将开始", text(adapter.getView(1, null, list), R.id.content));
    }

    @Test
    public void aTappedMessageOpensItsListOrTheFollowersProfile() {
        ArrayList<MessageBean> tapped = messages("[{action2:'comment'},{action2:'follow',content:{login_user:{uid:'1001'}}}]");
        // A comment message starts the list screen with action2 set to comment; that screen is
        // opened here to check its title.
        MessageActions.handleMessageClick(host, tapped.get(0));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("comment", next.getStringExtra("action2"));
        AppDriver driver = new AppDriver(System.out);
        MessageExpandlistActivity list = driver.open(next);
        assertEquals("评论", text(list.getWindow().getDecorView(), R.id.title));

        // A follow message opens the follower's profile, with uid 1001 passed as spaceid.
        MessageActions.handleMessageClick(host, tapped.get(1));
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("spaceid"));
    }
}
