/*
 * Home-style top bar with a music button and a search entry. The constructor inflates its layout
 * and binds the music button through the base class, with m1 as the still icon and m as the
 * playing one. It then adds the layout to the bar.
 */
package com.zenbevia.android.ui.self.topbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchIndexActivity;

public class SearchTopBar extends BaseTopbar {


    public SearchTopBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_index, null);

        musicIcon = (ImageView) view.findViewById(R.id.musicicon);
        bindMusicIcon(musicIcon, R.drawable.m1, R.drawable.m);

        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * The search view has no handler until this is called; it opens the search index with type 0
     * from the given activity. The lookup runs on this bar, which already holds the inflated
     * layout.
     */
    public void bindSearch(final Activity activity) {
        findViewById(R.id.search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchIndexActivity.start(activity, 0);
            }
        });
    }
}
