/*
 * Shows a top bar with a title from styled attribute index 5, a music icon, and a search view.
 * Tapping search starts SearchIndexActivity with the constructor's context and the argument 3.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchIndexActivity;

public class IndexNLTopbar extends BaseTopbar {

    TextView titleView;
    View searchView;

    public IndexNLTopbar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_indexnl, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.T1);
        String title = a.getString(5);
        a.recycle();

        titleView = (TextView) view.findViewById(R.id.title);
        // A missing title attribute leaves the text empty.
        titleView.setText(title);

        musicIcon = (ImageView) view.findViewById(R.id.musicicon);
        bindMusicIcon(musicIcon, R.drawable.m1, R.drawable.m);

        searchView = view.findViewById(R.id.search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchIndexActivity.start(context, 3);
            }
        });
    }

}
