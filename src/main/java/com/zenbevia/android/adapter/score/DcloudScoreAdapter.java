package com.zenbevia.android.adapter.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.BaseContentAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.StarView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

/**
 * Takes the context, items and listener from BaseContentAdapter and overrides only getView here.
 */
public class DcloudScoreAdapter extends BaseContentAdapter {

    public DcloudScoreAdapter(Context context, final ArrayList<ContentBean> items, BaseContentAdapter.OnPositionClickListener listener) {
        super(context, items, listener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per new row; later binds reuse the holder stored in the
        // tag instead of calling findViewById again.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_dcloud, null);
            DcloudViewHolder holder = new DcloudViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.artist = (TextView) convertView.findViewById(R.id.artist);
            holder.tone = (TextView) convertView.findViewById(R.id.tone);
            holder.hardUnknow = (TextView) convertView.findViewById(R.id.hardunknow);
            holder.star = (com.zenbevia.android.ui.self.StarView) convertView.findViewById(R.id.star);
            holder.todo = (ImageView) convertView.findViewById(R.id.todo);
            holder.lockLayout = convertView.findViewById(R.id.locklayout);
            convertView.setTag(holder);
        }
        DcloudViewHolder holder = (DcloudViewHolder) convertView.getTag();
        final ContentBean bean = items.get(position);
        // A null bean or an empty title skips all binding, so a recycled view keeps what it showed
        // before.
        if(bean != null && CommonUtils.isNotEmpty(bean.getTitle())) {
            holder.title.setText(bean.getTitle());
            // getNandu is parsed with CommonUtils.toInt. For example, "3" passes 3 to setStar and
            // shows the stars, while "0" hides the StarView and shows hardUnknow instead.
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
            boolean triangle = CommonUtils.toInt(bean.getTriangle()) == 2;
            holder.lockLayout.setVisibility(triangle ? View.VISIBLE : View.INVISIBLE);
            holder.todo.setVisibility(triangle ? View.INVISIBLE : View.VISIBLE);
            // A new listener is set on every bind, and the final position captures the row it was
            // bound for.
            holder.todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read from the adapter at tap time, so a replaced listener is
                    // the one called; a null listener makes the tap do nothing.
                    BaseContentAdapter.OnPositionClickListener listener = DcloudScoreAdapter.this.listener;
                    if(listener != null) {
                        listener.onPositionClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so getView can bind them without repeated lookups.
     */
    public class DcloudViewHolder {
        public TextView title;
        public TextView artist;
        public TextView tone;
        public TextView hardUnknow;
        public StarView star;
        public ImageView todo;
        public View lockLayout;
    }
}
