/*
 * Shows the user's messages in two tabs, interaction (type "1", index 0) and system (type "2",
 * index 1). Each tab is a MessageTypeFragment that selectTab creates on first use and stores in
 * tabFragments. Unread counts arrive as UnreadEvent posts handled on the main thread by doMessage.
 * doMessage rewrites the tab titles, stores totals in readCounts and rebroadcasts the combined
 * unread count under ACTION_MESSAGE_COUNT_CHANGE. The action button opens a MessageActionDialog
 * for the selected tab, and a receiver registered in onCreate and removed in onDestroy refreshes
 * tabs after a delete-all or a follow change.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f_2;
import androidx.fragment.app.l_2;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.fragment.message.MessageTypeFragment;
import com.zenbevia.android.ui.message.MessageActionDialog;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.util.common.CommonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.db.UserSession;

/**
 * 消息界面
 */
public class MessagelistActivity extends ImmesionThemeActivity {

    private View topLayout;
    private View backView;
    private View doMessageView;

    private ChooseTabView chooseTabView;

    private f_2 fragmentManager;

    //各类型未读消息数
    private long[] unreadCounts = new long[2];
    //各类型消息总数
    private long[] readCounts = new long[2];
    //消息类型(0：互动消息 1：系统消息)
    private int selectedTab;
    /**
     * Slots follow unreadCounts: 0 is the interaction tab (type "1"), 1 the system tab (type "2").
     * A slot stays null until that tab is first selected in selectTab, so every use checks for
     * null.
     */
    private MessageTypeFragment[] tabFragments = new MessageTypeFragment[2];
    /**
     * The fragment last shown by selectTab, which the dialog callbacks refresh. It is first set by
     * the selectTab(0) call at the end of initViews, before the action button can be tapped.
     */
    private MessageTypeFragment currentFragment;
    private MessagelistActivity activity;

    //未读消息通过发送广播刷新
    public static final String ACTION_MESSAGE_COUNT_CHANGE = "MESSAGE_COUNT_CHANGE";


    /**
     * 监听清空所有消息事件或以及添加关注或者取消关注
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Delete-all refreshes both tabs that exist so far. A follow or unfollow refreshes
            // only the interaction tab, and any other action is ignored.
            switch (action) {
                case SET_ALL_DELETE:
                    if (tabFragments[0] != null) {
                        tabFragments[0].onRefresh();
                    }
                    if (tabFragments[1] != null) {
                        tabFragments[1].onRefresh();
                    }
                    break;
                case ADD_FOLLOW:
                case DELETE_FOLLOW:
                    if (tabFragments[0] != null)
                        tabFragments[0].onRefresh();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens this screen only when the auth token is non-empty; otherwise the login screen opens
     * instead. That path casts context to BaseActivity, so a caller without a token must pass a
     * BaseActivity.
     */
    public static void start(Context context){
        String authtoken = UserSession.getAuthToken(context);
        if (!CommonUtils.isNotEmpty(authtoken)) {
            LoginActivityV1.start((BaseActivity) context);
        } else {
            Intent intent = new Intent(context, MessagelistActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_message_list);
        fragmentManager = this.Y();

        initViews();

        registerSystemReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try swallows the exception unregisterReceiver throws when the receiver is not
        // registered, so destroying the screen never fails on it.
        try {
            unregisterReceiver(countReceiver);
        } catch (Exception e) {
            //ignore if not registered
        }

    }

    private void initViews() {
        topLayout = findViewById(R.id.toplayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top bar is pushed down by the status bar height so it is not drawn under the status
        // bar in this immersive theme.
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        topLayout.setLayoutParams(layoutParams);

        backView = findViewById(R.id.back);
        doMessageView = findViewById(R.id.do_message);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActionDialog messageActionDialog;
                // Type, unread count and total are all taken for the selected tab; for example,
                // selectedTab 1 passes type "2", unreadCounts[1] and readCounts[1].
                messageActionDialog = new MessageActionDialog(activity, selectedTab == 0 ? "1" : "2", unreadCounts[selectedTab], readCounts[selectedTab], new MessageActionDialog.ActionListener() {
                    @Override
                    public void onCleared() {
                        currentFragment.onRefresh();
                    }

                    @Override
                    public void onAllRead() {
                        currentFragment.onRefresh();
                    }
                });
                messageActionDialog.show();
            }
        });

        chooseTabView = (ChooseTabView) findViewById(R.id.choosetab);
        String[] tabs = new String[2];
        tabs[0] = "互动消息";
        tabs[1] = "系统消息";
        chooseTabView.setTabsWithNotify(tabs, new ChooseTabView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                selectTab(position);
            }
        }, false);
        // Selecting tab 0 here creates the first fragment and sets currentFragment and the button
        // visibility before the user can act.
        selectTab(0);
    }


    private static final String ADD_FOLLOW = "ADD_FOLLOW";
    private static final String DELETE_FOLLOW = "DELETE_FOLLOW";
    private static final String SET_ALL_DELETE = "SET_ALL_DELETE";

    /**
     * 广播消息数变化
     */
    private void broadcastMessageCount() {
        Intent intent = new Intent(ACTION_MESSAGE_COUNT_CHANGE);
        // The extra is the sum of both tabs' unread counts sent as a string; for example, 3 and 5
        // give "8".
        intent.putExtra("count", String.valueOf(unreadCounts[0] + unreadCounts[1]));
        sendBroadcast(intent);
    }

    private void updateTabCount(String type, long count) {
        // Type "1" maps to index 0, and every other type, null included, maps to index 1. Both the
        // stored count and the tab title with its count are replaced.
        int index = "1".equals(type) ? 0 : 1;
        String title = "1".equals(type) ? "互动消息" : "系统消息";
        unreadCounts[index] = count;
        chooseTabView.setTabTitle(index, CommonUtils.appendCount(title, count));
    }

    /**
     * 监听清空所有消息事件
     */
    public void registerSystemReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SET_ALL_DELETE);
        intentFilter.addAction(ADD_FOLLOW);
        intentFilter.addAction(DELETE_FOLLOW);
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(countReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(countReceiver, intentFilter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMessage(MessageTypeFragment.UnreadEvent event) {
        // An event with unreadNums carries both tabs' counts, and each title is rewritten only
        // when its count changed. The total is stored under the event's type, and the button stays
        // hidden only while the selected tab has no messages and no unread ones. Without
        // unreadNums, only the event's own tab count is set.
        if (event.unreadNums != null) {
            if (unreadCounts[0] != event.unreadNums[0]) {
                updateTabCount("1", event.unreadNums[0]);
            }
            if (unreadCounts[1] != event.unreadNums[1]) {
                updateTabCount("2", event.unreadNums[1]);
            }
            if ("1".equals(event.type)) {
                readCounts[0] = event.total;
            } else if ("2".equals(event.type)) {
                readCounts[1] = event.total;
            }
            doMessageView.setVisibility(readCounts[selectedTab] == 0 && unreadCounts[selectedTab] == 0? View.GONE : View.VISIBLE);
        } else {
            updateTabCount(event.type, event.unreadNum);
        }

        // The combined count is rebroadcast for every event, even when no count changed.
        broadcastMessageCount();
    }

    /**
     * Must match the tags "0" and "1" that selectTab uses, because hideAllFragments looks
     * fragments up by those tags.
     */
    int tabCount = 2;

    public void selectTab(int tabIndex) {
        selectedTab = tabIndex;
        l_2 transaction = fragmentManager.b();

        // The tab index doubles as the fragment tag, so a fragment that already exists for the tab
        // is found again instead of being created a second time.
        String fragmentTag = String.valueOf(tabIndex);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            // A new fragment gets the tab's type and its current unread count; for example, tab 1
            // gets "2" and unreadCounts[1].
            fragment = MessageTypeFragment.newInstance(tabIndex == 0 ? "1" : "2", unreadCounts[tabIndex]);
            transaction.c(R.id.contentlayout, fragment, fragmentTag);
        }
        // A fragment found by its tag, as one restored with the activity, is stored too.
        tabFragments[tabIndex] = ((MessageTypeFragment) fragment);

        // hideAllFragments commits its own hide step first, so the show for the chosen fragment is
        // committed after the hides.
        hideAllFragments();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();

        currentFragment = (MessageTypeFragment) fragment;
        // The same visibility rule as doMessage; for example, a tab with total 0 and unread 0
        // hides the action button.
        doMessageView.setVisibility(readCounts[selectedTab] == 0 && unreadCounts[selectedTab] == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 隐藏所有片段
     */
    private void hideAllFragments() {
        l_2 transaction = fragmentManager.b();
        // Only tabs already found under their tag are hidden; a tab that does not exist yet is
        // skipped.
        for (int i = 0; i < tabCount; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
