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
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.StarView;
import com.zenbevia.android.ui.self.dialog.score.ScoreSignDialog;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class RecommendScoreAdapter extends BaseAdapter {

    /**
     * Used for inflation, for both click targets and for updateData. The casts there require it to
     * be a BaseActivity for the dialog and an Activity for updateData.
     */
    Context context;
    /**
     * May be null, in which case getCount reports 0 and no rows are requested.
     */
    ArrayList<ContentBean> contents;


    public RecommendScoreAdapter(Context context, ArrayList<ContentBean> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        if (contents != null) {
            return contents.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (contents != null) {
            return contents.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the widget has none to recycle. The holder built here
        // travels in the tag and is read back below for both new and recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score, null);

            RecommendViewHolder holder = new RecommendViewHolder();
            holder.indexView = convertView.findViewById(R.id.index);
            holder.titleView =  convertView.findViewById(R.id.title);
            holder.artistView =  convertView.findViewById(R.id.artist);
            holder.toneView =  convertView.findViewById(R.id.tone);
            holder.hardUnknownView =  convertView.findViewById(R.id.hardunknow);
            holder.starView = convertView.findViewById(R.id.star);
            holder.todoView = convertView.findViewById(R.id.todo);
            holder.statusView = convertView.findViewById(R.id.status);

            convertView.setTag(holder);
        }

        RecommendViewHolder holder = (RecommendViewHolder) convertView.getTag();

        final ContentBean content = contents.get(position);
        // Only items with a non-empty title are bound; the isNotEmpty check also keeps a null item
        // from being dereferenced.
        if (content != null && CommonUtils.isNotEmpty(content.getTitle())) {

            holder.titleView.setText(content.getTitle());
            holder.indexView.setVisibility(View.GONE);

            // A difficulty of 0 is treated as unknown, so the stars are hidden and the hardunknow
            // label is shown. Any other value, for example 3, goes to setStar and the stars stay
            // visible.
            int difficulty = CommonUtils.toInt(content.getNandu());
            holder.starView.setStar(difficulty);
            if (difficulty == 0) {
                holder.starView.setVisibility(View.GONE);
                holder.hardUnknownView.setVisibility(View.VISIBLE);
            } else {
                holder.starView.setVisibility(View.VISIBLE);
                holder.hardUnknownView.setVisibility(View.GONE);
            }

            holder.toneView.setText(content.getDiaoshi());
            holder.toneView.setVisibility(CommonUtils.isNotEmpty(content.getDiaoshi()) ? View.VISIBLE : View.GONE);

            holder.artistView.setText(content.getZhengren());
            holder.artistView.setVisibility(CommonUtils.isNotEmpty(content.getZhengren()) ? View.VISIBLE : View.GONE);

            // The status marker appears only when the status is exactly "1". The isNotEmpty check
            // runs first, so a null status never reaches equals.
            holder.statusView.setVisibility(CommonUtils.isNotEmpty(content.getStatus()) && content.getStatus().equals("1") ? View.VISIBLE : View.GONE);

            // Positions 0, 1 and 2 get the selected state on the index view and every other
            // position clears it. Both branches are needed because a recycled row may still carry
            // the state from an earlier position.
            if (position == 0 || position == 1 || position == 2) {
                holder.indexView.setSelected(true);
            } else {
                holder.indexView.setSelected(false);
            }

            holder.todoView.setVisibility(View.VISIBLE);

            // Both listeners are replaced on every bind and capture the final content variable.
            // This way a recycled row always acts on the item it now shows.
            holder.todoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ScoreSignDialog((BaseActivity) context, content.getId()).show();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScoreActivity.startWithId(context, content.getId());
                }
            });
        }

        return convertView;
    }

    public class RecommendViewHolder {
        public TextView indexView;
        public TextView titleView;
        public TextView artistView;
        public TextView toneView;
        public TextView hardUnknownView;
        public TextView statusView;
        public StarView starView;
        public ImageView todoView;
    }

    /**
     * Posts the swap to the UI thread, so the list reference and notifyDataSetChanged change
     * together on the thread the widget reads from. The given list is stored as passed, and the
     * context must be an Activity for the cast.
     */
    public void updateData(final ArrayList<ContentBean> contents) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecommendScoreAdapter.this.contents = contents;
                notifyDataSetChanged();
            }
        });
    }
}
