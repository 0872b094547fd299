/*
 * Shows three lists of content items: live, TV column and TV. Each list shows at most three rows,
 * and a "more" view opens the full list elsewhere. The constructor inflates the layout, attaches
 * empty adapters, sets a row-click handler on the TV list and hides the view. bindData fills the
 * three sections and records in hasContent whether any has items. The overridden setVisibility
 * shows the view only when hasContent is true. bindData also turns on each separator only when a
 * later section is present, and keeps the stored columnId that decides where the live "more" view
 * leads.
 */
package com.zenbevia.android.ui.zhengren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LiveColumnActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.activity.ZrContentlistActivity;
import com.zenbevia.android.adapter.live.LiveClassAdapter;
import com.zenbevia.android.adapter.tv.list.ColumnListAdapter;
import com.zenbevia.android.adapter.tv.rank.TvRankPortraitAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class ZhengTvView extends LinearLayout {
    View liveLayout;
    View tvColumnLayout;
    View tvLayout;

    View moreLive;
    View moreTvColumn;
    View moreTv;

    NoScrollListView liveList;
    NoScrollListView tvColumnList;
    NoScrollListView tvList;

    ColumnListAdapter tvColumnAdapter;
    TvRankPortraitAdapter tvRankAdapter;
    LiveClassAdapter liveAdapter;

    ArrayList<ContentBean> liveData;
    ArrayList<ContentBean> tvData;
    ArrayList<ContentBean> tvColumnData;

    String source;
    /**
     * Stored by bindData and checked when the live "more" view is tapped; it selects the
     * live-column screen over the generic list.
     */
    String columnId;

    View liveLine;
    View tvColumnLine;

    public ZhengTvView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so addView gives the root this LinearLayout's default layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zhengren_tv, null);

        bindViews(view);

        addView(view);
        // hasContent is still false, so the override keeps the view GONE until bindData finds
        // items.
        this.setVisibility(View.GONE);
    }

    private void bindViews(View view) {
        liveLayout = view.findViewById(R.id.livelayout);
        tvColumnLayout = view.findViewById(R.id.tvcolumnlayout);
        tvLayout = view.findViewById(R.id.tvlayout);
        moreLive = view.findViewById(R.id.more_live);
        moreTvColumn = view.findViewById(R.id.more_tvcolumn);
        moreTv = view.findViewById(R.id.more_tv);

        moreLive.setOnClickListener(clickListener);
        moreTvColumn.setOnClickListener(clickListener);
        moreTv.setOnClickListener(clickListener);

        liveLine = view.findViewById(R.id.line_live);
        tvColumnLine = view.findViewById(R.id.line_tvcolumn);

        liveList = view.findViewById(R.id.list_live);
        tvColumnList = view.findViewById(R.id.list_tvcolumn);
        tvList = view.findViewById(R.id.list_tv);

        // All three adapters start empty; bindData supplies their rows with setItems.
        liveAdapter = new LiveClassAdapter(getContext(), null);
        tvColumnAdapter = new ColumnListAdapter(getContext(), null);
        tvRankAdapter = new TvRankPortraitAdapter(getContext(), null, false);

        liveList.setAdapter(liveAdapter);
        tvColumnList.setAdapter(tvColumnAdapter);
        tvList.setAdapter(tvRankAdapter);

        tvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // tvData is the same list handed to tvRankAdapter, so a row position indexes it
                // directly. The bounds check skips a position outside it, such as an extra row the
                // list view may add.
                if (tvData != null && position < tvData.size()) {
                    TvActivity.start(getContext(), tvData.get(position).getId());
                }
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that CommonUtils.isFastClick flags is ignored, so a quick double tap opens one
            // screen.
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.more_live:
                    // When a column id passes CommonUtils.isNotEmpty, the live column screen opens
                    // for it; otherwise the generic list opens with its fixed type code and
                    // source.
                    if (CommonUtils.isNotEmpty(columnId)) {
                        LiveColumnActivity.start26(getContext(), columnId);
                    } else {
                        ZrContentlistActivity.start(getContext(), "43", source);
                    }

                    break;
                // The column and TV "more" views always open ZrContentlistActivity with their own
                // fixed codes and the source from the last bindData, which is null before any
                // bind.
                case R.id.more_tvcolumn:
                    ZrContentlistActivity.start(getContext(), "31", source);
                    break;
                case R.id.more_tv:
                    ZrContentlistActivity.start(getContext(), "30", source);
                    break;
            }
        }
    };

    /**
     * True when any of the three sections got items in the last bindData call.
     */
    boolean hasContent = false;
    public void bindData(String source, String columnId, ArrayList<ContentBean> liveData, ArrayList<ContentBean> tvColumnData, ArrayList<ContentBean> tvData) {
        this.source = source;
        this.columnId = columnId;
        // Cleared first so a bind where every list is null or empty hides the whole view.
        hasContent = false;
        // each section shows at most three items, the rest is reached through its "more" view
        if (liveData != null && liveData.size() > 0) {
            liveLayout.setVisibility(View.VISIBLE);
            hasContent = true;
            // Example: 4 live items become a new list of items 0 to 2 with "more" shown; 1 item is
            // used as given with "more" hidden.
            if (liveData.size() > 3) {
                this.liveData = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    this.liveData.add(liveData.get(i));
                }
                moreLive.setVisibility(View.VISIBLE);
            } else {
                this.liveData = liveData;
                moreLive.setVisibility(View.GONE);
            }
        } else {
            liveLayout.setVisibility(View.GONE);
            // An empty list rather than null reaches the adapter, so rows from an earlier bind are
            // cleared.
            this.liveData = new ArrayList<>();
        }
        liveAdapter.setItems(this.liveData);

        // Tracked apart from hasContent because the separators depend on which later sections
        // exist.
        boolean hasTvColumn = false;
        if (tvColumnData != null && tvColumnData.size() > 0) {
            tvColumnLayout.setVisibility(VISIBLE);
            hasTvColumn = true;
            hasContent = true;
            if (tvColumnData.size() > 3) {
                this.tvColumnData = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    this.tvColumnData.add(tvColumnData.get(i));
                }
                moreTvColumn.setVisibility(View.VISIBLE);
            } else {
                this.tvColumnData = tvColumnData;
                moreTvColumn.setVisibility(View.GONE);
            }
        } else {
            tvColumnLayout.setVisibility(View.GONE);
            this.tvColumnData = new ArrayList<>();
        }
        tvColumnAdapter.setItems(this.tvColumnData);

        boolean hasTv = false;
        if (tvData != null && tvData.size() > 0) {
            tvLayout.setVisibility(VISIBLE);
            hasTv = true;
            hasContent = true;
            if (tvData.size() > 3) {
                this.tvData = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    this.tvData.add(tvData.get(i));
                }
                moreTv.setVisibility(View.VISIBLE);
            } else {
                this.tvData = tvData;
                moreTv.setVisibility(View.GONE);
            }
        } else {
            tvLayout.setVisibility(View.GONE);
            // Keeps the click handler's bounds check working on an empty list after a bind without
            // TV data.
            this.tvData = new ArrayList<>();
        }
        tvRankAdapter.setItems(this.tvData);

        // Must follow all three sections, since the override decides from hasContent.
        this.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        // The live separator shows if anything follows it. Example: live plus TV but no column
        // gives liveLine visible, and the TV section keeps tvColumnLine visible too.
        liveLine.setVisibility(hasTvColumn || hasTv ? View.VISIBLE : View.GONE);
        // Shown only when the TV section follows the column section's position.
        tvColumnLine.setVisibility(hasTv ? View.VISIBLE : View.GONE);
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
}
