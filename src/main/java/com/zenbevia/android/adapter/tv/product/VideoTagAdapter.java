/*
 * Shows a row of video titles with one selected tag, marking the selected row's title and line
 * views as selected and passing taps to an OnTagClickListener. selectedIndex and previousIndex are
 * shared by setSelectedIndex and the tap handler. Both move the old value into previousIndex,
 * store the new one, and call n for each so those two rows are bound again. setVideos swaps the
 * list on the Activity's UI thread before calling m().
 */
package com.zenbevia.android.adapter.tv.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.tv.product.VideoBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class VideoTagAdapter extends RecyclerView.h_2<VideoTagAdapter.VideoTagViewHolder> {
    ArrayList<VideoBean> videos = new ArrayList<>();
    /**
     * Index of the highlighted row; it starts at 0, so the first title is selected before any tap.
     */
    int selectedIndex = 0;
    int previousIndex = -1;

    private LayoutInflater inflater;
    OnTagClickListener listener;
    private Context context;

    public VideoTagAdapter(Context context, OnTagClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedIndex(int index) {
        previousIndex = selectedIndex;
        selectedIndex = index;
        // previousIndex takes the old selectedIndex, so this check only skips n when that old
        // value was -1.
        if (previousIndex != -1) {
            n(previousIndex);
        }
        n(selectedIndex);
    }

    @Override
    public void x(final VideoTagViewHolder holder, final int position) {
        final VideoBean bean = videos.get(position);
        if (bean == null)
            return;
        // A row with an empty title returns before its text, selection state or listener are set.
        if (!CommonUtils.isNotEmpty(bean.getTitle())) {
            return;
        }
        holder.titleView.setText(bean.getTitle());
        holder.titleView.setSelected(selectedIndex == position);
        holder.lineView.setSelected(selectedIndex == position);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // The listener gets the position captured at bind time, while selectedIndex is
                    // read from holder.p() when the tap happens.
                    listener.onTagClick(position);
                }
                previousIndex = selectedIndex;
                selectedIndex = holder.p();
                n(previousIndex);
                n(selectedIndex);
            }
        });
    }

    @Override
    public VideoTagViewHolder z(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_videotag, parent, false);
        return new VideoTagViewHolder(context, view);
    }

    @Override
    public int g() {
        if (videos == null) {
            return 0;
        }
        return videos.size();
    }

    public interface OnTagClickListener {
        void onTagClick(int index);
    }

    public void setVideos(final ArrayList<VideoBean> videos) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoTagAdapter.this.videos = videos;
                m();
            }
        });
    }

    public class VideoTagViewHolder extends RecyclerView.c0_2 {
        public TextView titleView;
        public View lineView;

        public VideoTagViewHolder(Context context, View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            lineView = view.findViewById(R.id.line);
            view.setTag(this);
        }
    }
}
