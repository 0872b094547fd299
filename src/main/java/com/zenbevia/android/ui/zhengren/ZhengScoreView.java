/*
 * Shows two lists of content items, an album section and a score section. Each section shows at
 * most three rows, and a "more" view opens the full list in another activity. The constructor
 * inflates the layout, attaches empty adapters and hides the view. bindData then fills both
 * sections and records in hasContent whether either received items. The overridden setVisibility
 * reads hasContent, so the whole view stays GONE whenever both sections are empty, whatever a
 * caller asks for.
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
import com.zenbevia.android.adapter.score.ScoreListAdapter;
import com.zenbevia.android.adapter.search.ContentListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class ZhengScoreView extends LinearLayout {
    View albumLayout;
    View scoreLayout;

    View moreAlbum;
    View moreScore;

    NoScrollListView albumList;
    NoScrollListView scoreList;

    ContentListAdapter albumAdapter;
    ScoreListAdapter scoreAdapter;

    ArrayList<ContentBean> albumData;
    ArrayList<ContentBean> scoreData;

    String source;

    View albumLine;

    public ZhengScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and then added with addView, so it takes this LinearLayout's
        // default layout params, not its own root attributes.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zhengren_score, null);

        bindViews(view);

        addView(view);
        // Goes through the override below; hasContent is still false here, so the view starts
        // GONE.
        this.setVisibility(View.GONE);
    }

    private void bindViews(View view) {
        albumLayout = view.findViewById(R.id.albumlayout);
        scoreLayout = view.findViewById(R.id.scorelayout);
        moreAlbum = view.findViewById(R.id.more_album);
        moreScore = view.findViewById(R.id.more_score);

        moreAlbum.setOnClickListener(clickListener);
        moreScore.setOnClickListener(clickListener);

        albumLine = view.findViewById(R.id.line_album);

        albumList = view.findViewById(R.id.list_album);
        scoreList = view.findViewById(R.id.list_score);

        // Both adapters start with no items; bindData supplies them through setItems.
        albumAdapter = new ContentListAdapter(getContext(), null, true);
        // The score adapter gets rankDialogListener, so a dialog it reports is recorded on the
        // host activity.
        scoreAdapter = new ScoreListAdapter(getContext(), null, rankDialogListener, false);

        albumList.setAdapter(albumAdapter);
        scoreList.setAdapter(scoreAdapter);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that CommonUtils.isFastClick flags is ignored, so a quick double tap opens the
            // list screen once.
            if (CommonUtils.isFastClick()) {
                return;
            }
            // Each "more" view opens ZrContentlistActivity with its own fixed type code and the
            // source from the last bindData call, which is null before any bind.
            switch (v.getId()) {
                case R.id.more_album:
                    ZrContentlistActivity.start(getContext(), "28", source);
                    break;
                case R.id.more_score:
                    ZrContentlistActivity.start(getContext(), "29", source);
                    break;
            }
        }
    };

    /**
     * True when either section received at least one item in the last bindData call; setVisibility
     * depends on it.
     */
    boolean hasContent = false;
    public void bindData(String source, ArrayList<ContentBean> albumData, ArrayList<ContentBean> scoreData) {
        this.source = source;
        // Reset first, so rebinding with no data hides the view again.
        hasContent = false;
        // each section shows at most three items, the rest is reached through its "more" view
        if (albumData != null && albumData.size() > 0) {
            albumLayout.setVisibility(View.VISIBLE);
            hasContent = true;
            // Example: 5 albums yield a new list of items 0 to 2 and a visible "more" view; 3
            // albums keep the caller's own list and hide "more".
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
            // An empty list rather than null goes to the adapter, so rows from an earlier bind are
            // cleared.
            this.albumData = new ArrayList<>();
        }
        albumAdapter.setItems(this.albumData);

        boolean hasScore = false;
        if (scoreData != null && scoreData.size() > 0) {
            scoreLayout.setVisibility(VISIBLE);
            hasScore = true;
            hasContent = true;
            if (scoreData.size() > 3) {
                this.scoreData = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    this.scoreData.add(scoreData.get(i));
                }
                moreScore.setVisibility(View.VISIBLE);
            } else {
                this.scoreData = scoreData;
                moreScore.setVisibility(View.GONE);
            }
        } else {
            scoreLayout.setVisibility(View.GONE);
            this.scoreData = new ArrayList<>();
        }
        scoreAdapter.setItems(this.scoreData);

        // Must come after both sections have set hasContent, since the override checks it.
        this.setVisibility(hasContent ? View.VISIBLE : View.GONE);

        // The album separator is shown only when a score section follows it.
        albumLine.setVisibility(hasScore ? View.VISIBLE : View.GONE);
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
     * Casts the view's context to BaseActivity, so this view must be hosted by one. Stores the
     * dialog the score adapter reports as that activity's currentDialog.
     */
    private final RankView.RankDialogCallback rankDialogListener = new RankView.RankDialogCallback() {
        @Override
        public void onDialogReady(AlertDialog dialog) {
            ((BaseActivity)getContext()).currentDialog = dialog;
        }
    };
}
