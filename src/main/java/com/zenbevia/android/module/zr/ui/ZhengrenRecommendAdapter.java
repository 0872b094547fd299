/*
 * Shows a list of ZhengrenBean as cards with title, description and thumbnail. Tapping a card
 * opens ZhengrenActivity with the bean's id. No code here sets items to null: the constructor and
 * setItems both keep or substitute an empty list, and setItems refreshes every row. Cards get the
 * 2.0 margin on both sides, except the last, whose right margin uses 8.0.
 */
package com.zenbevia.android.module.zr.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ZhengrenActivity;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class ZhengrenRecommendAdapter extends RecyclerView.Adapter<ZhengrenRecommendAdapter.ZhengrenViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until items are given.
     */
    ArrayList<ZhengrenBean> items = new ArrayList<>();
    Context context;

    public ZhengrenRecommendAdapter(Context context, ArrayList<ZhengrenBean> items) {
        this.context = context;
        if (items != null) {
            // The caller's list is kept by reference, not copied, so later changes to it appear
            // after the next refresh.
            this.items = items;
        }
    }

    public void setItems(ArrayList<ZhengrenBean> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        // Rebinds every row, since the whole list may have changed.
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ZhengrenViewHolder holder, int position) {
        if (items.size() > 0) {
            final ZhengrenBean bean = items.get(position);
            // Rows whose bean is null or has no id have their text, image and click listener
            // cleared; no margins are set for them.
            if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
                holder.titleView.setText(bean.getTitle());
                holder.descriptionView.setText(bean.getDescription());

                ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
                // The margin values passed to dpToPx are 2.0 and 8.0. With 5 items, positions 0 to
                // 3 get 2.0 on both sides and position 4 gets 2.0 on the left and 8.0 on the
                // right.
                int leftMarginPx = DisplayUtils.dpToPx(context, 2.0);
                int rightMarginPx = DisplayUtils.dpToPx(context, 8.0);
                // Fresh params are set on every bind. A recycled holder can move between the last
                // and other positions, so its right margin must be recomputed each time.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(leftMarginPx, 0, (position == items.size() - 1) ? rightMarginPx : leftMarginPx, 0);
                holder.cardLayout.setLayoutParams(lp);
                // The listener captures this row's bean, so a click opens the id that was bound
                // most recently.
                holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZhengrenActivity.start(context,bean.getId());
                    }
                });
            } else {
                // Clearing each field stops a recycled holder from showing or opening the bean it
                // held before.
                holder.titleView.setText("");
                holder.descriptionView.setText("");
                holder.thumbView.setImageDrawable(null);
                holder.cardLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public ZhengrenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching it, so the parent's layout
        // params apply and RecyclerView adds the view itself.
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.item_zr_recommend,
                parent, false);
        return new ZhengrenViewHolder(itemLayoutView);
    }

    /**
     * Views are looked up once per holder, so binding needs no further findViewById calls.
     */
    public class ZhengrenViewHolder extends RecyclerView.ViewHolder {
        public SelectableRoundedImageView thumbView;
        public TextView titleView;
        public TextView descriptionView;
        public FrameLayout cardLayout;

        public ZhengrenViewHolder(View itemView) {
            super(itemView);
            thumbView = (SelectableRoundedImageView) itemView.findViewById(R.id.thumb);
            titleView = (TextView) itemView.findViewById(R.id.name);
            descriptionView = (TextView) itemView.findViewById(R.id.des);
            cardLayout = (FrameLayout) itemView.findViewById(R.id.card);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
