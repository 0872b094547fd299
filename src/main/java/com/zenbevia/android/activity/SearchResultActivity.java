/*
 * Shows search results for one keyword on six tabbed fragments, one page per search category.
 * onCreate reads the category and keyword, builds the topbar, tabs and pager, selects the page for
 * the category and registers a broadcast receiver; page changes write back to type and the topbar.
 * A message queued on handler records the keyword as search history through EventBus and puts it
 * back in the search box once the current setup has finished. The topbar and tab heights are
 * measured after layout and summed into the height of a background view, which the fragments can
 * extend. Network changes and the listed broadcasts are forwarded to every fragment until
 * onDestroy sets destroyed.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.TabPagerAdapter;
import com.zenbevia.android.adapter.search.SearchHistoryAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.module.search.SearchHistoryDb;
import com.zenbevia.android.module.search.SearchResultFragment;
import com.zenbevia.android.module.search.SearchResultIndexFragment;
import com.zenbevia.android.module.search.SearchZrResultFragment;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.ui.self.HistoryView;
import com.zenbevia.android.ui.self.topbar.SearchIndexTopbar;
import com.zenbevia.android.ui.tablayout.TabLayout;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchResultActivity extends ImmesionThemeActivity {
    String keyword;
    int type;
    SearchIndexTopbar topbar;
    TabLayout tabLayout;
    SearchResultActivity self;
    private View topBg;
    ViewPager viewPager;
    /**
     * Set at the start of onDestroy so that the receiver and the network callback stop forwarding
     * to fragments.
     */
    boolean destroyed;
    /**
     * Sum of the topbar and tab heights plus 10 dp, complete only once measuredCount reaches 2.
     */
    private int headerHeight = 0;
    private int measuredCount = 0;
    /**
     * When true, the next tap on the search box is used up instead of opening history.
     */
    boolean suppressHistory = false;
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    HistoryView historyView;
    /**
     * Created without a looper argument on the main thread, so its messages run there after the
     * code that queued them has returned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                EventBus.getDefault().post(new SearchHistoryDb.SearchHistory(keyword));
                restoreKeyword();
            }
        }
    };

    public static void start(Context context, int type, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Puts keyword back in the box with the cursor after its last character; keyword.length()
     * needs a non-null keyword.
     */
    private void restoreKeyword() {
        topbar.searchInput.setText(keyword);
        topbar.searchInput.setSelection(keyword.length());
    }

    /**
     * Fragments report a content height. Only height is used, added to headerHeight for the
     * background view.
     */
    public interface HeightListener {
        void onHeightChanged(int top, int height);
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if (!destroyed) {
            // Each fragment is asked to retry after a network change.
            for (Fragment fragment : fragments) {
                ((BaseFragment) fragment).retryOnNetworkChange();
            }
        }
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received action is handed unchanged to each fragment's onSettingsResult.
            if (!destroyed) {
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        ((BaseFragment) fragment).onSettingsResult(intent);
                    }
                }
            }
        }
    };

    private void registerSystemReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_FOLLOW");
        intentFilter.addAction("DELETE_FOLLOW");
        intentFilter.addAction("ADDTO_NEW_SONGLIST");
        intentFilter.addAction("ADDTO_NEW_SCORELIST");
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        // Registered as not exported, so broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void readIntentExtras() {
        // The current field value, 0 before this runs, is the fallback when no type extra is
        // present.
        type = getIntent().getIntExtra("type", type);
        keyword = getIntent().getStringExtra("keyword");
    }

    private void setupFragments() {
        // Both lists are cleared first, then titles and fragments are filled in the same order, so
        // index i of each is page i and category i.
        titles.clear();
        titles.add("综合");
        titles.add("钢琴曲");
        titles.add("曲谱");
        titles.add("视频");
        titles.add("音乐家");
        titles.add("用户");
        fragments.clear();
        SearchResultIndexFragment indexFragment = SearchResultIndexFragment.newInstance(keyword);
        SearchZrResultFragment zrFragment = SearchZrResultFragment.newInstance(keyword);
        SearchResultFragment quFragment = SearchResultFragment.newInstance("qu", keyword);
        SearchResultFragment puFragment = SearchResultFragment.newInstance("pu", keyword);
        SearchResultFragment videoFragment = SearchResultFragment.newInstance("video", keyword);
        SearchResultFragment memberFragment = SearchResultFragment.newInstance("member", keyword);
        // One listener shared by all six fragments sets the background to headerHeight plus the
        // reported height. Example: a 330 px header and 400 px of content give 730 px.
        HeightListener listener = new HeightListener() {
            @Override
            public void onHeightChanged(int top, int height) {
                topBg.getLayoutParams().height = headerHeight + height;
                topBg.requestLayout();
            }
        };
        indexFragment.setMoveListener(listener);
        zrFragment.setMoveListener(listener);
        quFragment.setResultCallback(listener);
        puFragment.setResultCallback(listener);
        videoFragment.setResultCallback(listener);
        memberFragment.setResultCallback(listener);
        fragments.add(indexFragment);
        fragments.add(quFragment);
        fragments.add(puFragment);
        fragments.add(videoFragment);
        fragments.add(zrFragment);
        fragments.add(memberFragment);
    }

    private void addHeaderHeight(int height) {
        headerHeight += height;
        measuredCount++;
        // Runs once, on whichever of the two posted measurements arrives second. Example: a 168 px
        // topbar, 132 px tabs and 10 dp at density 3 (30 px) give 330 px.
        if (measuredCount == 2) {
            headerHeight += DisplayUtils.dpToPx(self, 10.0F);
            topBg.getLayoutParams().height = headerHeight;
            topBg.requestLayout();
        }
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setActivity(self);
        topbar.setType(type);
        topbar.searchInput.setText(keyword);
        if (CommonUtils.isNotEmpty(keyword)) {
            topbar.searchInput.setSelection(keyword.length());
        }
        topbar.searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a topbar state change, one tap is skipped and the flag cleared. Later taps
                // open history for the current category.
                if (suppressHistory) {
                    suppressHistory = false;
                } else {
                    updateHistory(type);
                }
            }
        });
        topbar.setOnStateChangeListener(new SearchIndexTopbar.OnStateChangeListener() {
            @Override
            public void onStateChanged() {
                historyView.hide();
                suppressHistory = true;
            }
        });
        topbar.cancelView.setVisibility(View.VISIBLE);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.contentlayout);
        tabLayout.setupWithViewPager(viewPager);
        topBg = findViewById(R.id.top_bg);
        // Heights are read in posted runnables because the views have no size until they are laid
        // out.
        topbar.post(new Runnable() {
            @Override
            public void run() {
                addHeaderHeight(topbar.getHeight());
            }
        });
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                addHeaderHeight(tabLayout.getHeight());
            }
        });
        // Fragments must exist before the pager adapter is built from them.
        setupFragments();
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page p is type p: 0 综合, then 1 钢琴曲 to 5 用户.
                type = position;
                topbar.setType(type);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Type 0, the default, opens 综合.
        viewPager.setCurrentItem(type);
        // Queued rather than run now, so history is recorded and the keyword restored only after
        // initViews and onCreate finish.
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
        historyView = findViewById(R.id.historyview);
        historyView.setOnSearchListener(new SearchHistoryAdapter.OnHistoryItemClickListener() {
            @Override
            public void onItemClick(String keyword) {
                // Choosing a history entry only sets the box text here.
                topbar.searchInput.setText(keyword);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "搜索结果页";
        self = this;
        setContentView(R.layout.activity_searchresult);
        readIntentExtras();
        initViews();
        registerSystemReceiver();
    }

    @Override
    protected void onDestroy() {
        // Set before super so that forwarding stops before teardown.
        destroyed = true;
        super.onDestroy();
        // Any exception from unregistering is ignored, such as when the receiver is not
        // registered.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the history panel for the given category.
     */
    private void updateHistory(int type) {
        historyView.show(type);
    }
}
