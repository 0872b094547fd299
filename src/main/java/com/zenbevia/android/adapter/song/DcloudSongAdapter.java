/*
 * Shows ContentBean songs as rows with a title, the zhengren (or a fixed placeholder when it is
 * empty) and either a lock marker or an action button. Tapping the action on an unlocked row
 * passes the row position to the OnPositionClickListener given to BaseContentAdapter. On a locked
 * row the tap goes to MusicPlayer.showPurchaseDialog with the item's goods. Only rows with a
 * non-empty title are bound.
 */
package com.zenbevia.android.adapter.song;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.BaseContentAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class DcloudSongAdapter extends BaseContentAdapter
{
    public DcloudSongAdapter(Context context, ArrayList<ContentBean> items, OnPositionClickListener listener)
    {
        super(context, items, listener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        DcloudViewHolder holder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_song_dcloud, null);
            holder = new DcloudViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.artist = (TextView) convertView.findViewById(R.id.artist);
            holder.todo = (ImageView) convertView.findViewById(R.id.todo);
            holder.lockLayout = convertView.findViewById(R.id.locklayout);
            convertView.setTag(holder);
        }else
            holder = (DcloudViewHolder) convertView.getTag();

        final ContentBean content = items.get(position);
        if (content != null && CommonUtils.isNotEmpty(content.getTitle()))
        {
            holder.title.setText(content.getTitle());
            holder.artist.setText(CommonUtils.isNotEmpty(content.getZhengren()) ? content.getZhengren() : "未知");

            // triangle value 2 marks a locked song
            final boolean isLocked = CommonUtils.toInt(content.getTriangle()) == 2;

            // The lock marker and the action button swap visibility. INVISIBLE keeps each one's
            // space, so the row layout is the same in both states.
            holder.lockLayout.setVisibility(isLocked ? View.VISIBLE : View.INVISIBLE);
            holder.todo.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);

            // isLocked and position are captured on each bind, so the listener on a recycled view
            // is replaced with one for the current item.
            holder.todo.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isLocked)
                    {
                        ProductBean productBean = content.getGoods();

                        MusicPlayer.showPurchaseDialog(context, productBean);
                    }else
                    {
                        // The listener may be null, in which case taps on unlocked rows do
                        // nothing.
                        if (listener != null)
                            listener.onPositionClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the row's child views and is stored as the convertView tag.
     */
    public class DcloudViewHolder
    {
        public TextView title;
        public TextView artist;
        public ImageView todo;
        public View lockLayout;
    }
}
