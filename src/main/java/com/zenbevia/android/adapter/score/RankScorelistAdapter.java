/*
 * Lists ranked ContentBean entries as rows with a two-digit position label, title, thumbnail and a
 * count line built by ScorelistSmallAdapter.setScoreInfo. The first three positions have their
 * index view selected. Tapping a row opens ScorelistActivity for the adapter's listId and the
 * bean's title and id. setItems replaces the list on the UI thread, which requires an Activity
 * context.
 */
package com.zenbevia.android.adapter.score;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class RankScorelistAdapter extends BaseAdapter {

    Context context;
    ArrayList<ContentBean> items;
    /**
     * Fixed at construction and passed to every ScorelistActivity launch from this adapter.
     */
    String listId;

    public RankScorelistAdapter(Context context, ArrayList<ContentBean> items, String listId) {
        this.context = context;
        this.items = items;
        this.listId = listId;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Turns a 0-based position into a 1-based label padded to two digits: 0 gives "01.", 8 gives
     * "09.", 9 gives "10." and 99 gives "100.".
     */
    public static String formatIndex(int index) {
        if (index + 1 < 10) {
            return "0" + String.valueOf(index + 1) + ".";
        } else {
            return String.valueOf(index + 1) + ".";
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_scorelist, null);
            RankViewHolder holder = new RankViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        }
        RankViewHolder holder = (RankViewHolder) convertView.getTag();
        final ContentBean bean = items.get(position);
        // A null bean or an empty title leaves the row unbound and sets no click listener.
        if (bean != null && CommonUtils.isNotEmpty(bean.getTitle())) {
            holder.title.setText(bean.getTitle());
            holder.index.setText(formatIndex(position));
            // Falls back to the R.string.unknow text when the bean has no username, and passes an
            // empty string as the last argument.
            ScorelistSmallAdapter.setScoreInfo(holder.count, bean.getQupus(), CommonUtils.isNotEmpty(bean.getUsername()) ? bean.getUsername() : context.getString(R.string.unknow), "");
            ImageLoader2.load(context, bean.getThumb(), holder.thumb);
            // Selection marks positions 0 to 2 and is cleared for the rest, because recycled views
            // keep the state from earlier rows.
            if(position == 0 || position == 1 || position == 2) {
                holder.index.setSelected(true);
            } else {
                holder.index.setSelected(false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScorelistActivity.start(context, listId, bean.getTitle(), bean.getId());
                }
            });
        }
        return convertView;
    }

    public void setItems(final ArrayList<ContentBean> items) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so the adapter never reports a list change from another
                // thread; the new list is used without copying.
                RankScorelistAdapter.this.items = items;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the row's child views for reuse across binds.
     */
    public class RankViewHolder {
        public TextView index;
        public TextView title;
        public TextView count;
        public ImageView thumb;
    }

}
