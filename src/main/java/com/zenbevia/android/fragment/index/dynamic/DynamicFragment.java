/*
 * Hosts three tab pages in a ViewPager under a top bar, keeping currentIndex in step with the
 * selected page so a double tap on the bar refreshes the visible child. The fragment lists and
 * adapter are built in onCreateView, which then picks the starting tab from whether a user id is
 * stored. A follow-count request sent after that may move the pager back to the first tab once it
 * answers. Refresh goes only to the current page, while network-retry and settings-result calls go
 * to every child.
 */
package com.zenbevia.android.fragment.index.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.TabPagerAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.bean.gson.person.PersonCountBean;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.DynamicTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import app.db.UserSession;

public class DynamicFragment extends BaseFragment {
    DynamicTopbar topbar;
    ViewPager viewPager;

    //标题及子fragment
    int currentIndex = 0;
    /**
     * titles and fragments are parallel lists: position i in titles labels fragments position i.
     * The pager adapter, currentIndex and the top bar index all use these positions.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * Both lists are cleared first so a second onCreateView does not add duplicate tabs. The order
     * (recommend 0, follow 1, my posts 2) is what the setCurrentItem(0) and setCurrentItem(1)
     * calls below rely on.
     */
    private void loadTabs(){
        titles.clear();
        titles.add("推荐");
        titles.add("关注");
        titles.add("我的动态");

        fragments.clear();
        fragments.add( RecommendDynamicFragment.newInstance());
        fragments.add(DynamicListFragment.newInstance(false));
        fragments.add(DynamicListFragment.newInstance(true));
    }

    private void initViews(View view){
        topbar = view.findViewById(R.id.topbar);

        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                // currentIndex starts at 0 and changes only in onPageSelected, so it selects which
                // child's onDataRefresh runs.
                fragments.get(currentIndex).onDataRefresh();
            }
        });

        viewPager = view.findViewById(R.id.viewpager);

        loadTabs();

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The top bar's highlighted tab is kept in step with swipes here.
                currentIndex = i;
                topbar.setIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        topbar.setViewPager(viewPager);

        // A stored user id opens the follow tab (1); otherwise the recommend tab (0) is shown.
        if (CommonUtils.isNotEmpty(UserSession.getUserId(activity))){
            viewPager.setCurrentItem(1);
        } else{
            viewPager.setCurrentItem(0);
        }

        //关注为空时切换到推荐tab
        loadFollowCount();
    }

    public static DynamicFragment newInstance(){
        Bundle args = new Bundle();

        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void loadData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_dynamicindex, null);

        initViews(view);

        return view;
    }

    @Override
    public void onDataRefresh() {
        // Uses the pager's own current item rather than currentIndex. It needs onCreateView to
        // have run, since viewPager is set only there.
        fragments.get(viewPager.getCurrentItem()).onDataRefresh();
    }

    @Override
    public void retryOnNetworkChange() {
        for (Fragment fragment : fragments){
            ((BaseFragment) fragment).retryOnNetworkChange();
        }
    }

    @Override
    public void onSettingsResult(Intent intent) {
        // The parent handles the intent first, then each child gets the same intent.
        super.onSettingsResult(intent);

        for (Fragment fragment : fragments){
            ((BaseFragment) fragment).onSettingsResult(intent);
        }
    }

    /**
     * The follow-count answer arrives asynchronously and can override the starting tab chosen
     * above.
     */
    private void loadFollowCount(){
        activity.requestCached(ApiEndpoints.appendUserParams(activity, ApiEndpoints.userCountUrl()), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                PersonCountBean countBean = new Gson().fromJson(result, PersonCountBean.class);
                // Gson returns null for empty input, so an empty body leaves the tab unchanged.
                if (countBean != null){
                    // For example, follow "0" gives 0 and switches to recommend, while "3" keeps
                    // the follow tab.
                    if (CommonUtils.toInt(countBean.getFollow()) <= 0){
                        viewPager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure only a toast is shown, and the current tab stays as it was.
                CommonUtils.showToast(activity, "获取用户数据失败~");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
