package com.zenbevia.android.adapter.score;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.StarView;
import com.zenbevia.android.ui.self.dialog.DoScoreDialog;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class ScoreListAdapter extends ContentListAdapter<ContentBean> {

    ScorelistBean scorelist;
    String listType;
    RankView.RankDialogCallback rankListener;
    boolean fromRecommend = true;

    public ScoreListAdapter(Context context, final ArrayList<ContentBean> items, RankView.RankDialogCallback rankListener) {
        super(context, items);
        this.rankListener = rankListener;
    }

    public ScoreListAdapter(Context context, final ArrayList<ContentBean> items, RankView.RankDialogCallback rankListener, boolean workaroud) {
        super(context, items);
        fromRecommend = false;
        this.rankListener = rankListener;
    }

    public ScoreListAdapter(Context context, ScorelistBean scorelist, final ArrayList<ContentBean> items, String listType, RankView.RankDialogCallback rankListener) {
        super(context, items);
        fromRecommend = false;
        this.listType = listType;
        this.scorelist = scorelist;
        this.rankListener = rankListener;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score, null);
            ScoreViewHolder holder = new ScoreViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.artist = (TextView) convertView.findViewById(R.id.artist);
            holder.tone = (TextView) convertView.findViewById(R.id.tone);
            holder.hardUnknow = (TextView) convertView.findViewById(R.id.hardunknow);
            holder.star = (com.zenbevia.android.ui.self.StarView) convertView.findViewById(R.id.star);
            holder.todo = (ImageView) convertView.findViewById(R.id.todo);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.downloaded = convertView.findViewById(R.id.is_downloaded);
            convertView.setTag(holder);
        }
        ScoreViewHolder holder = (ScoreViewHolder) convertView.getTag();
        final ContentBean bean = items.get(position);
        // A null bean or an empty title leaves the row unbound, with no listeners set.
        if(bean != null && CommonUtils.isNotEmpty(bean.getTitle())) {
            holder.title.setText(bean.getTitle());
            // The index text is set even when the index view is hidden outside recommend mode.
            holder.index.setText(formatIndex(position));
            // A parsed getNandu of 0 swaps the StarView for the hardUnknow label; any other value
            // shows the stars.
            int sxs = CommonUtils.toInt(bean.getNandu());
            holder.star.setStar(sxs);
            if(sxs == 0) {
                holder.star.setVisibility(View.GONE);
                holder.hardUnknow.setVisibility(View.VISIBLE);
            } else {
                holder.star.setVisibility(View.VISIBLE);
                holder.hardUnknow.setVisibility(View.GONE);
            }
            holder.tone.setText(bean.getDiaoshi());
            holder.tone.setVisibility(CommonUtils.isNotEmpty(bean.getDiaoshi()) ? View.VISIBLE : View.GONE);
            holder.artist.setText(bean.getZhengren());
            holder.artist.setVisibility(CommonUtils.isNotEmpty(bean.getZhengren()) ? View.VISIBLE : View.GONE);
            // The status marker shows only when the status is exactly the string "1".
            holder.status.setVisibility(CommonUtils.isNotEmpty(bean.getStatus()) && bean.getStatus().equals("1") ? View.VISIBLE : View.GONE);
            // Only positions 0 to 2 are selected; the rest are cleared because row views are
            // recycled.
            if(position == 0 || position == 1 || position == 2) {
                holder.index.setSelected(true);
            } else {
                holder.index.setSelected(false);
            }
            holder.todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recommend rows open the dialog through showAsRank with type "27". Other rows
                    // use "29" without a scorelist, or listType with the scorelist's details when
                    // one is set. scorelist is read at tap time, so setScorelist also affects rows
                    // already bound.
                    if (fromRecommend) {
                        new DoScoreDialog((BaseActivity) context, "27", bean, null, null, null, null, null, null, rankListener).showAsRank();
                    } else {
                        if (scorelist == null) {
                            new DoScoreDialog((BaseActivity) context, "29", bean, rankListener).show();
                        } else {
                            new DoScoreDialog((BaseActivity) context, listType, bean, scorelist.getId(), scorelist.getUid(), scorelist.getLists(), scorelist.getTitle(), scorelist.getThumb(), null, rankListener).show();
                        }
                    }
                }
            });

            holder.index.setVisibility(fromRecommend ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScoreActivity.startWithId(context, bean.getId());
                }
            });
            // Only a download status of exactly 3 shows the downloaded marker.
            boolean downloaded = bean.getDownload_status() == 3;
            holder.downloaded.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * Same 1-based, two-digit labels as the rank list: 4 gives "05." and 10 gives "11.".
     */
    public static String formatIndex(int index) {
        if(index + 1 < 10) {
            return "0" + String.valueOf(index + 1) + ".";
        } else {
            return String.valueOf(index + 1) + ".";
        }
    }

    public void setScorelist(final ScorelistBean bean, final ArrayList<ContentBean> items) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScoreListAdapter.this.items = items;
                ScoreListAdapter.this.scorelist = bean;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setItems(final ArrayList<ContentBean> items) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScoreListAdapter.this.items = items;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views, including the downloaded marker, for reuse across binds.
     */
    public class ScoreViewHolder{
        public TextView index;
        public TextView title;
        public TextView artist;
        public TextView tone;
        public TextView hardUnknow;
        public StarView star;
        public ImageView todo;
        public TextView status;

        public View downloaded;
    }
}
