/*
 * Feeds a tab pager from two parallel lists, fragments and titles, which must be the same length
 * and in the same order. updateFragments removes every current fragment in one transaction and
 * runs it at once. It then swaps in the new lists and redraws. Because getItemPosition always
 * returns POSITION_NONE, each refresh makes the pager rebuild all pages. destroyItem is left
 * empty, so pages are not torn down when they scroll away.
 */
package com.zenbevia.android.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenbevia.android.app.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * @ClassName: 滑动Tab适配器
 */
public class TabPagerAdapter extends androidx.fragment.app.k_2 {

    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private ArrayList<String> titles = new ArrayList<String>();
    androidx.fragment.app.f_2 fragmentManager;

    public TabPagerAdapter(androidx.fragment.app.f_2 fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    public void updateFragments(ArrayList<BaseFragment> fragments, ArrayList<String> names) {
        if (this.fragments != null) {
            androidx.fragment.app.l_2 transaction = fragmentManager.b();
            for (Fragment fragment : this.fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            // Runs the removal right away, so the old fragments are gone before the pager asks for
            // the new ones.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        this.titles = names;
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 保留已创建的Fragment，不做销毁
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged rebuilds all pages and none are
        // kept by position.
        return POSITION_NONE;
    }
}
