/*
 * Builds the row on each setType call. For a known type it inflates the row layout, fills in the
 * title and the history count read from the matching DAO, and hooks up the click; any other type
 * leaves the view empty and hidden.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.RecordlistActivity;

import playhistory.ProgramRecordDao;
import playhistory.SongRecordDao;

/**
 * Entry row of the "me" page showing the play-history count for one tab: TYPE_TV (videos) or
 * TYPE_PIANO (songs). Other tabs hide it. A tap opens the history list.
 */
public class RecordeView extends FrameLayout {
    public static final int TYPE_TV = 0;
    public static final int TYPE_PIANO = 1;

    public RecordeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setType(int type) {
        if (type != TYPE_TV && type != TYPE_PIANO) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        // Cleared first so repeated calls do not stack rows.
        removeAllViews();
        // With a root, inflate attaches the layout and returns this view, so the click listener
        // below covers the whole row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_scorelist_small, this);
        ImageView imageView = view.findViewById(R.id.thumb);
        imageView.setBackgroundResource(R.color.white);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.thumb_recorde);

        final boolean isTv = type == TYPE_TV;
        // The count is read once here and is refreshed only by another setType call.
        int count = isTv ? ProgramRecordDao.count(getContext()) : SongRecordDao.count(getContext());
        ((TextView) view.findViewById(R.id.title)).setText(isTv ? "我看过的视频" : "我听过的钢琴曲");
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(count));
        view.setOnClickListener(v -> RecordlistActivity.start(getContext(), isTv));
        setVisibility(VISIBLE);
    }
}
