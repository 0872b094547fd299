/*
 * Adapts a list of ContentBean playlists to small thumbnail rows whose count label and tap target
 * depend on the type string given at construction. A type of "29" shows a score count and opens
 * ScorelistActivity, and a type of "21" shows a song count and opens SonglistActivity. Rows are
 * recycled through a PlaylistViewHolder stored in the view tag, and only items with a non-empty
 * title are bound. The context is held in a field declared in this class.
 */
package com.zenbevia.android.adapter.his.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class HistoryPlaylistAdapter extends ContentListAdapter {


    /**
     * type must be non-null, because getView and the click handler both call type.equals on it.
     */
    public HistoryPlaylistAdapter(Context context, String type, ArrayList<ContentBean> items) {
        super(context, items);
        this.context = context;
        this.items = items;
        this.type = type;
    }

    Context context;
    String type;

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing, and getItem likewise returns null for
        // it.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id, so ids follow list order rather than item
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scorelist_small, null, false);
            PlaylistViewHolder playlistViewHolder = new PlaylistViewHolder();
            playlistViewHolder.thumb = convertView.findViewById(R.id.thumb);
            playlistViewHolder.title = convertView.findViewById(R.id.title);
            playlistViewHolder.count = convertView.findViewById(R.id.count);
            playlistViewHolder.background = convertView.findViewById(R.id.backgroud);
            convertView.setTag(playlistViewHolder);
        }
        PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) convertView.getTag();
        final ContentBean content = (ContentBean) items.get(position);
        // Items that are null or have an empty title skip binding entirely, leaving the row's
        // views as they are.
        if (content != null) {
            if (CommonUtils.isNotEmpty(content.getTitle())) {
                // A padding of 2 pixels on every side of the background view is applied on each
                // bind.
                playlistViewHolder.background.setPadding(2, 2, 2, 2);
                ImageLoader2.load(context, content.getThumb(), playlistViewHolder.thumb);
                playlistViewHolder.title.setText(content.getTitle());
                playlistViewHolder.count.setVisibility(View.VISIBLE);
                // For any type other than "29" or "21" the count view is made visible without new
                // text, and tapping does nothing.
                if (type.equals("29")) {
                    // For example, a getQupus() value of 12 yields the label "12首谱".
                    playlistViewHolder.count.setText(content.getQupus() + "首谱");
                } else if (type.equals("21")) {
                    playlistViewHolder.count.setText(content.getZhengqus() + "首曲");
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equals("29")) {
                            ScorelistActivity.start(context, type, content.getTitle(), content.getId());
                        } else if (type.equals("21")) {
                            SonglistActivity.start(context, type, content.getTitle(), content.getId());
                        }

                    }
                });
            }
        }
        return convertView;
    }


    public class PlaylistViewHolder {
        public ImageView thumb;
        public TextView title;
        public TextView count;
        public View background;
    }
}
