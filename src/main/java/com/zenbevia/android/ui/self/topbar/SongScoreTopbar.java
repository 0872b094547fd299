/*
 * Top bar with a tab strip, the music button and a search entry. setViewPager links the tabs to a
 * pager, and setOnTabSelectedListener hands a listener to the tab layout. Once enableSearch has
 * been called, a search tap opens the search index with type 4. Otherwise it uses type 1 on page 0
 * and type 2 on any other page, so a pager must be set before search is tapped unless search is
 * enabled.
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
import com.zenbevia.android.activity.SearchIndexActivity;
import com.zenbevia.android.ui.tablayout.TabLayout;
import com.zenbevia.android.util.common.TabLayoutUtils;

public class SongScoreTopbar extends BaseTopbar {

    ViewPager viewPager;
    TabLayout tabLayout;
    View searchView;

    /**
     * A copy of the listener handed to the tab layout.
     */
    TabLayout.OnTabSelectedListener tabListener;

    /**
     * Once set to true it stays true; no method sets it back to false.
     */
    boolean searchEnabled = false;


    public SongScoreTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_songscore, null);

        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_songscore);

        TabLayoutUtils.fixTabSpacing(tabLayout);

        musicIcon = (ImageView) view.findViewById(R.id.musicicon);

        bindMusicIcon(musicIcon, R.drawable.m1, R.drawable.m);

        searchView = view.findViewById(R.id.search);

        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with search not enabled and the pager on page 1, the type is 2.
                if (searchEnabled)
                    SearchIndexActivity.start(context, 4);
                else
                    SearchIndexActivity.start(context, viewPager.getCurrentItem() == 0 ? 1 : 2);
            }
        });
    }

    /**
     * Hides without freeing space or removing the view; nothing in this class shows it again.
     */
    public void hideSearch() {
        if (searchView != null)
            searchView.setVisibility(GONE);
    }

    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabListener = listener;
        tabLayout.setOnTabSelectedListener(listener);

    }

    /**
     * Call this before the search view can be tapped while search is not enabled, since the
     * handler reads the current page.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabLayout.setupWithViewPager(viewPager);
    }

    public void enableSearch() {
        this.searchEnabled = true;
    }
}
