/*
 * Shows a row of rank tabs above a list of the selected rank's entries, with taps limited to the
 * first ten. setRankData stores the beans, context and dialog callback, builds one tab per bean
 * and shows the first rank. Each tab tap updates selectedPosition, moves the highlight in
 * RankTipAdapter and calls loadSelectedRank. loadSelectedRank reads the selected bean, wires the
 * row and "all" clicks, and picks a list adapter from the bean's model id. setRankData must run
 * before loadSelectedRank, because context, dialogCallback and the list all come from it.
 */
package com.zenbevia.android.ui.self;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.RankActivity;
import com.zenbevia.android.adapter.score.RankScorelistAdapter;
import com.zenbevia.android.adapter.score.ScoreListAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.song.SonglistRankAdapter;
import com.zenbevia.android.adapter.tv.rank.TvRankAdapter;
import com.zenbevia.android.adapter.tv.rank.TvRankPortraitAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.index.RecommendBean;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

import app.router.UriRouter;

public class RankView extends LinearLayout {

    NoScrollGridView tipGrid;
    NoScrollListView rankListView;
    TextView headerTitle, allButton, rankTitle;
    /**
     * Index into recommendList of the rank being shown; reset to 0 by each setRankData call that
     * has data.
     */
    int selectedPosition;
    RankDialogCallback dialogCallback;
    RankTipAdapter tipAdapter;
    SonglistRankAdapter songRankAdapter;
    SongAdapter songContentAdapter;
    ScoreListAdapter scoreDataAdapter;
    RankScorelistAdapter scoreRankAdapter;
    TvRankAdapter tvRankAdapter;
    Context context;
    TvRankPortraitAdapter tvHotAdapter;

    ArrayList<RecommendBean> recommendList;

    /**
     * Inflates view_rank as the only child; nothing is shown until setRankData.
     */
    public RankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_rank, null);
        addView(v);
        bindViews(v);
    }

    private void bindViews(View v) {
        tipGrid = v.findViewById(R.id.tip);
        rankListView = v.findViewById(R.id.listview);
        headerTitle = v.findViewById(R.id.title);
        allButton = v.findViewById(R.id.allview);
        rankTitle = v.findViewById(R.id.ranktitle);
    }

    /**
     * Does nothing if there is no data, the index is past the end or the bean is null. Otherwise
     * it rebinds every listener and adapter for the selected bean, so a call for another tab
     * replaces the earlier ones.
     */
    private void loadSelectedRank() {
        if (recommendList != null) {
            if (selectedPosition < recommendList.size()) {
                RecommendBean bean = recommendList.get(selectedPosition);
                if (bean != null) {
                    final ArrayList<ContentBean> lists = bean.getLists();
                    // With 25 entries, topList holds indexes 0 to 9; with 7 entries, it is the
                    // same list object as lists.
                    ArrayList<ContentBean> topList = new ArrayList<>();
                    // only the first ten entries are shown in the list
                    if (lists.size() > 10) {
                        for (int i = 0; i < 10; i++)
                            topList.add(lists.get(i));
                    } else {
                        topList = lists;
                    }

                    // Final copies so the anonymous listeners below can capture them.
                    final ArrayList<ContentBean> topFinal = topList;
                    final String modelId = bean.getModelid();
                    rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap is routed only when its position falls inside topFinal.
                            if (topFinal != null && position < topFinal.size()) {
                                ContentBean bean = topFinal.get(position);
                                if (bean != null) {
                                    // The model id is captured when this listener is installed,
                                    // so it matches the rank whose rows are shown.
                                    UriRouter.launchModel(context, modelId, bean.getTitle(), bean.getId());
                                }
                            }
                        }
                    });

                    // The "all" button appears only when the total is above 10, e.g. total "11"
                    // shows it and "10" hides it; models "31" and "30" hide it again below.
                    allButton.setVisibility(CommonUtils.toInt(bean.getTotal()) > 10 ? View.VISIBLE : View.GONE);
                    allButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full rank using the selected bean's title, model id, id,
                            // url and thumb.
                            RankActivity.start(context, bean.getTitle(),bean.getModelid(), bean.getId(), bean.getUrl(), bean.getThumb());
                        }
                    });

                    // The model id picks the list adapter; an id with no case here leaves the
                    // previous adapter and header in place.
                    switch (bean.getModelid()) {
                        case "27":
                        case "28":
                            setHeaderTitle(false, bean.getTitle());
                            scoreRankAdapter = new RankScorelistAdapter(context, lists, bean.getModelid());
                            rankListView.setAdapter(scoreRankAdapter);
                            break;
                        case "21":
                            setHeaderTitle(false, bean.getTitle());

                            // This adapter gets both topList and the full lists, plus the dialog
                            // callback and the rank's title, thumb, id and url.
                            songContentAdapter = new SongAdapter(context, topList, dialogCallback, lists, bean.getTitle(), bean.getThumb(), bean.getId(), bean.getUrl());
                            rankListView.setAdapter(songContentAdapter);
                            break;
                        case "20":
                        case "24":
                            setHeaderTitle(false, bean.getTitle());
                            songRankAdapter = new SonglistRankAdapter(context, lists, bean.getModelid());
                            rankListView.setAdapter(songRankAdapter);
                            break;

                        case "31":
                            // The TV models set the rank title text and hide the "all" button
                            // regardless of the total.
                            setHeaderTitle(true, bean.getTitle());
                            rankTitle.setText("热播排行榜");
                            allButton.setVisibility(View.GONE);
                            tvRankAdapter = new TvRankAdapter(context, lists);
                            rankListView.setAdapter(tvRankAdapter);
                            break;
                        case "30":
                            setHeaderTitle(true, bean.getTitle());
                            rankTitle.setText("热播排行榜");
                            allButton.setVisibility(View.GONE);
                            tvHotAdapter = new TvRankPortraitAdapter(context, lists);
                            rankListView.setAdapter(tvHotAdapter);
                            break;
                        case "29":

                            setHeaderTitle(false, bean.getTitle());
                            scoreDataAdapter = new ScoreListAdapter(context, lists, dialogCallback);
                            rankListView.setAdapter(scoreDataAdapter);

                            break;
                    }
                }
            }
        }
    }

    /**
     * With null or empty beans, only the three fields are stored and the tabs and list keep their
     * earlier content.
     */
    public void setRankData(Context context, @Nullable ArrayList<RecommendBean> beans, RankDialogCallback callback) {
        this.recommendList = beans;
        this.context = context;
        this.dialogCallback = callback;
        if (beans != null) {
            if (beans.size() > 0) {
                // One column per bean keeps every tab on one row; e.g. three beans give three
                // columns.
                tipGrid.setNumColumns(beans.size());
                tipAdapter = new RankTipAdapter(context, beans);
                tipGrid.setAdapter(tipAdapter);
                tipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedPosition = position;
                        tipAdapter.setSelectedIndex(position);
                        loadSelectedRank();
                    }
                });

                // Shows the first rank at once; the tab highlight matches because a new adapter
                // starts with selectedIndex 0.
                selectedPosition = 0;
                loadSelectedRank();
            }
        }

    }

    private void setHeaderTitle(boolean isLong, String title) {
        headerTitle.setText(title);
    }

    /**
     * Adapter for the rank tabs; selectedIndex marks the highlighted tab.
     */
    public class RankTipAdapter extends BaseAdapter {

        Context context;
        ArrayList<RecommendBean> items;


        private int selectedIndex = 0;

        /**
         * Redraws every tab so only the new index shows as selected.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            super.notifyDataSetChanged();
        }

        public RankTipAdapter(Context context, ArrayList<RecommendBean> beans) {
            this.context = context;
            this.items = beans;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }

            return 0;

        }

        @Override
        public Object getItem(int i) {
            if (items != null) {
                return items.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            if (items != null) {
                return i;
            }

            return 0;
        }

        public class RankTipViewHolder {
            public TextView label;
            public View line;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankTipViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ranktip, null);
                holder = new RankTipViewHolder();
                holder.label = convertView.findViewById(R.id.text);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }

            holder = (RankTipViewHolder) convertView.getTag();
            RecommendBean bean = items.get(position);
            if (bean != null) {
                // The label and its underline both get the selected state, so the layout's state
                // drawables show which tab is active.
                holder.label.setSelected(position == selectedIndex);
                holder.line.setSelected(position == selectedIndex);
                holder.label.setText(bean.getLabel());
            }


            return convertView;
        }
    }

    /**
     * Given to SongAdapter and ScoreListAdapter, which can report a built AlertDialog through it.
     */
    public interface RankDialogCallback {
        void onDialogReady(AlertDialog dialog);
    }
}
