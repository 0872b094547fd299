package com.zenbevia.android.adapter.score;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.module.download.DownloadDao.DownloadItem;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.StarView;
import com.zenbevia.android.ui.self.dialog.DoScoreDownloadDialog;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class ScoreAdapter extends BaseAdapter {
    Context context;
    ArrayList<ScoreBean> scores;
    ArrayList<DownloadItem> downloads;
    RankView.RankDialogCallback selectListener;

    public ScoreAdapter(Context context, ArrayList<DownloadItem> downloads, RankView.RankDialogCallback selectListener) {
        this.context = context;
        // buildScores iterates the list, so a null downloads list throws NullPointerException
        // here.
        scores = buildScores(downloads);
        this.selectListener = selectListener;
        this.downloads = downloads;
    }

    // Each download item holds its score as JSON.
    private ArrayList<ScoreBean> buildScores(ArrayList<DownloadItem> downloads) {
        // The output keeps the input's order and size, one entry per item, which the parallel-list
        // rule depends on. An empty input gives an empty list.
        ArrayList<ScoreBean> scores = new ArrayList<>();
        for (DownloadItem download : downloads) {
            // Gson returns null for a null JSON string. Such an entry still occupies its index, so
            // the lists stay aligned, and getView skips binding it.
            scores.add(new Gson().fromJson(download.getDataJson(), ScoreBean.class));
        }
        return scores;
    }

    @Override
    public int getCount() {
        if (scores != null) {
            return scores.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (scores != null) {
            return scores.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score, null);

            ScoreViewHolder holder = new ScoreViewHolder();

            holder.indexView = convertView.findViewById(R.id.index);
            holder.titleView =  convertView.findViewById(R.id.title);
            holder.artistView =  convertView.findViewById(R.id.artist);
            holder.toneView =  convertView.findViewById(R.id.tone);
            holder.hardUnknownView =  convertView.findViewById(R.id.hardunknow);
            holder.starView = convertView.findViewById(R.id.star);
            holder.todoView = convertView.findViewById(R.id.todo);

            convertView.setTag(holder);
        }

        ScoreViewHolder holder = (ScoreViewHolder) convertView.getTag();

        ScoreBean scoreBean = scores.get(position);
        if (scoreBean != null && CommonUtils.isNotEmpty(scoreBean.getTitle())) {

            holder.titleView.setText(scoreBean.getTitle());

            // A difficulty of 0 hides the stars and shows the hardunknow label instead. Any other
            // value is drawn by setStar.
            int difficulty = CommonUtils.toInt(scoreBean.getNandu());
            holder.starView.setStar(difficulty);
            if (difficulty == 0) {
                holder.starView.setVisibility(View.GONE);
                holder.hardUnknownView.setVisibility(View.VISIBLE);
            } else {
                holder.starView.setVisibility(View.VISIBLE);
                holder.hardUnknownView.setVisibility(View.GONE);
            }

            holder.toneView.setText(scoreBean.getDiaoshi());
            holder.toneView.setVisibility(CommonUtils.isNotEmpty(scoreBean.getDiaoshi()) ? View.VISIBLE : View.GONE);

            holder.artistView.setText(scoreBean.getZhengren());
            holder.artistView.setVisibility(CommonUtils.isNotEmpty(scoreBean.getZhengren()) ? View.VISIBLE : View.GONE);

            // The first three positions are marked selected and all others are cleared, because
            // rows are recycled across positions.
            if (position == 0 || position == 1 || position == 2) {
                holder.indexView.setSelected(true);
            } else {
                holder.indexView.setSelected(false);
            }

            holder.todoView.setVisibility(View.VISIBLE);

            // The click reads downloads with the position captured at bind time. updateData
            // replaces both lists and triggers a rebind together, so the position stays in step
            // with the list.
            holder.todoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DoScoreDownloadDialog((BaseActivity) context, downloads.get(position), position, selectListener).show();
                }
            });

            holder.indexView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ScoreViewHolder {
        public TextView indexView;
        public TextView titleView;
        public TextView artistView;
        public TextView toneView;
        public TextView hardUnknownView;
        public StarView starView;
        public ImageView todoView;
    }

    /**
     * Rebuilds scores and replaces downloads in one UI-thread step, so getView never sees the two
     * lists out of step. The context must be an Activity for the cast.
     */
    public void updateData(final ArrayList<DownloadItem> downloads) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scores = buildScores(downloads);
                ScoreAdapter.this.downloads = downloads;
                notifyDataSetChanged();
            }
        });
    }

}
