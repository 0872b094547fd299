/*
 * Shows a top bar with a three-tab ChooseTabView and a music icon, tied to a ViewPager.
 * setViewPager installs the tabs and makes a tab selection move the pager. setIndex forwards a
 * page index to selectTabQuiet so the tab bar can follow the pager from outside.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.self.ChooseTabView;

public class DynamicTopbar extends BaseTopbar {

    ViewPager viewPager;
    private ChooseTabView chooseTabView;

    public DynamicTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_dynamic, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Searched from this bar after the inflated layout was added.
        chooseTabView = (ChooseTabView) findViewById(R.id.choosetab);

        musicIcon = (ImageView) view.findViewById(R.id.musicicon);
        bindMusicIcon(musicIcon, R.drawable.m1, R.drawable.m);

        setBackgroundResource(R.drawable.theme_gradient);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        // Tab positions 0 to 2 map directly to pager items with the same index.
        String[] arr = {"推荐", "关注", "我的动态"};
        chooseTabView.setTabs(arr, new ChooseTabView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                // The pager is read from the field at tap time, and setCurrentItem is skipped when
                // the index is already current.
                if (index != DynamicTopbar.this.viewPager.getCurrentItem()) {
                    DynamicTopbar.this.viewPager.setCurrentItem(index);
                }
            }
        });
    }

    public void setIndex(int index) {
        chooseTabView.selectTabQuiet(index);
    }

}
