/*
 * Shows two lists of content items, an album section and a song section. Each section shows at
 * most three rows, and a "more" view opens the full list in ZrContentlistActivity. The constructor
 * inflates the layout, attaches empty adapters and starts hidden. bindData fills each section,
 * sets hasContent when either has items and only then asks to become visible. The setVisibility
 * override turns any request into GONE while hasContent is false.
 */
package com.zenbevia.android.ui.zhengren;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ZrContentlistActivity;
import com.zenbevia.android.adapter.search.ContentListAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class ZhengSongView extends LinearLayout {
    View albumLayout;
    View songLayout;

    View moreAlbum;
    View moreSong;

    NoScrollListView albumList;
    NoScrollListView songList;

    ContentListAdapter albumAdapter;
    SongAdapter songAdapter;

    ArrayList<ContentBean> albumData;
    ArrayList<ContentBean> songData;

    String source;

    View albumLine;

    public ZhengSongView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // No parent is given to inflate, so addView below lays the root out with this
        // LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zhengren_song, null);

        bindViews(view);

        addView(view);
        // Routed through the override; hasContent is false at this point, so the view starts GONE.
        this.setVisibility(View.GONE);
    }

    private void bindViews(View view) {
        albumLayout = view.findViewById(R.id.albumlayout);
        songLayout = view.findViewById(R.id.songlayout);
        moreAlbum = view.findViewById(R.id.more_album);
        moreSong = view.findViewById(R.id.more_song);

        moreAlbum.setOnClickListener(clickListener);
        moreSong.setOnClickListener(clickListener);

        albumLine = view.findViewById(R.id.line_album);

        albumList = view.findViewById(R.id.list_album);
        songList = view.findViewById(R.id.list_song);

        // No items yet; bindData fills both adapters through setItems.
        albumAdapter = new ContentListAdapter(getContext(), null, false);
        // The song adapter gets rankDialogListener so a dialog it opens is recorded on the host
        // activity.
        songAdapter = new SongAdapter(getContext(), null, rankDialogListener);

        albumList.setAdapter(albumAdapter);
        songList.setAdapter(songAdapter);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops a tap that CommonUtils.isFastClick flags, so a double tap starts one screen.
            if (CommonUtils.isFastClick()) {
                return;
            }

            // Each "more" view passes its own fixed type code plus the source stored by the last
            // bindData, which is null before any bind.
            switch (v.getId()) {
                case R.id.more_album:
                    ZrContentlistActivity.start(getContext(), "20", source);
                    break;
                case R.id.more_song:
                    ZrContentlistActivity.start(getContext(), "21", source);
                    break;
            }
        }
    };

    /**
     * Set by bindData when either section has items; the setVisibility override reads it.
     */
    boolean hasContent = false;
    public void bindData(String source, ArrayList<ContentBean> albumData, ArrayList<ContentBean> songData) {
        this.source = source;
        // Cleared at the start, so a bind with only empty or null lists hides the view.
        hasContent = false;
        // each section shows at most three items, the rest is reached through its "more" view
        if (albumData != null && albumData.size() > 0) {
            albumLayout.setVisibility(View.VISIBLE);
            hasContent = true;
            // Example: 7 songs become a new three-item list with "more" shown; 2 songs are used as
            // given with "more" hidden.
            if (albumData.size() > 3) {
                this.albumData = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    this.albumData.add(albumData.get(i));
                }
                moreAlbum.setVisibility(View.VISIBLE);
            } else {
                this.albumData = albumData;
                moreAlbum.setVisibility(View.GONE);
            }
        } else {
            albumLayout.setVisibility(View.GONE);
            // Passing an empty list instead of null clears any rows left from a previous bind.
            this.albumData = new ArrayList<>();
        }
        albumAdapter.setItems(this.albumData);

        boolean hasSong = false;
        if (songData != null && songData.size() > 0) {
            songLayout.setVisibility(VISIBLE);
            hasSong = true;
            hasContent = true;
            if (songData.size() > 3) {
                this.songData = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    this.songData.add(songData.get(i));
                }
                moreSong.setVisibility(View.VISIBLE);
            } else {
                this.songData = songData;
                moreSong.setVisibility(View.GONE);
            }
        } else {
            songLayout.setVisibility(View.GONE);
            this.songData = new ArrayList<>();
        }
        songAdapter.setItems(this.songData);

        // Placed after both sections because the override decides from hasContent.
        this.setVisibility(hasContent ? View.VISIBLE : View.GONE);

        // The album separator appears only when the song section below it is present.
        albumLine.setVisibility(hasSong ? View.VISIBLE : View.GONE);
    }

    // stays hidden while there is nothing to show
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && hasContent) {
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(GONE);
        }
    }

    /**
     * Casts the view's context to BaseActivity, so this view must live in one. Saves the dialog
     * the song adapter reports as that activity's currentDialog.
     */
    private final RankView.RankDialogCallback rankDialogListener = new RankView.RankDialogCallback() {
        @Override
        public void onDialogReady(AlertDialog dialog) {
            ((BaseActivity)getContext()).currentDialog = dialog;
        }
    };
}
