/*
 * Builds a tabbed screen in which a top bar's tabs and a ViewPager share one list of titles and
 * one list of child fragments. populateTabs fills both lists, and initViews hands them to
 * TabPagerAdapter and links the top bar to the pager. The list holds one child when
 * MyApp.themeMode is 1 and two otherwise. currentTab records the last selected tab, so a
 * double-click on the top bar refreshes only that child. Network retries and settings results go
 * to every child in turn.
 */
package com.zenbevia.android.fragment.index.songscore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.TabPagerAdapter;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.fragment.index.songscore.score.ScoreFragment;
import com.zenbevia.android.fragment.index.songscore.song.SongFragment;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SongScoreTopbar;
import com.zenbevia.android.ui.tablayout.TabLayout;

import java.util.ArrayList;

public class SongScoreFragment
    extends BaseFragment
{
    /**
     * Index into fragments. It starts at 0 and only the tab listener changes it, so a double-click
     * before any tab is chosen refreshes the first child.
     */
    int currentTab = 0;
    /**
     * titles and fragments are parallel lists: entry i of each is the same page, so they must
     * always have equal length.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    SongScoreTopbar topBar;
    ViewPager viewPager;

    public static SongScoreFragment newInstance()
    {
        Bundle args = new Bundle();
        SongScoreFragment fragment = new SongScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_songscore, null);
        initViews(v);

        return v;
    }

    private void populateTabs()
    {
        // Clearing both lists before adding keeps them from growing with duplicate pages if this
        // runs again when the view is rebuilt.
        titles.clear();
        titles.add("钢琴谱");
        // The same condition guards the title here and the fragment below, which keeps the two
        // lists the same size: two entries when themeMode is not 1, one when it is.
        if (MyApp.themeMode != 1)
        {
            titles.add("钢琴曲");
        }

        fragments.clear();
        fragments.add(ScoreFragment.newInstance());
        if (MyApp.themeMode != 1)
        {
            fragments.add(SongFragment.newInstance());
        }
    }

    private void initViews(View v)
    {
        topBar = v.findViewById(R.id.topbar);
        topBar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener()
        {
            @Override
            public void onDoubleClick()
            {
                // The current child handles its own refresh. currentTab comes from the top bar's
                // tabs, so it stays in range only while those tabs match the fragments list.
                fragments.get(currentTab)
                    .onDataRefresh();
            }
        });
        viewPager = v.findViewById(R.id.viewpager);
        topBar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void a(TabLayout.Tab tab)
            {

            }

            @Override
            public void c(TabLayout.Tab tab)
            {
                // The selection is stored before moving the pager, so a later double-click targets
                // the page now shown.
                currentTab = tab.d();
                viewPager.setCurrentItem(currentTab);
            }

            @Override
            public void b(TabLayout.Tab tab)
            {

            }
        });
        // This must run before the adapter is built, because the adapter is given these two lists.
        populateTabs();
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        topBar.setViewPager(viewPager);
    }

    @Override
    public void Q0()
    {
        super.Q0();
    }

    @Override
    public void loadData()
    {

    }

    @Override
    public void onDataRefresh()
    {

    }

    @Override
    public void retryOnNetworkChange()
    {
        // This fragment loads no data of its own, so a retry means asking each child to retry.
        for (BaseFragment fragment : fragments)
        {
            fragment.retryOnNetworkChange();
        }
    }

    @Override
    public void onSettingsResult(Intent intent)
    {
        // The parent handling runs first, and then every child gets the same intent, whether or
        // not its page is showing.
        super.onSettingsResult(intent);
        for (BaseFragment fragment : fragments)
        {
            fragment.onSettingsResult(intent);
        }
    }
}
