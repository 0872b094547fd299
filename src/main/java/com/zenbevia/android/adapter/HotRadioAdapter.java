/*
 * Binds rows for content columns from the items held by ContentListAdapter, caching child views in
 * a ContentHolder kept in each row's tag. The scoreMode flag picks both the count shown and the
 * destination of a tap. In score mode the row shows the qupus count and opens ScorelistActivity
 * with "28". Otherwise it shows the zhengqus count and opens SonglistActivity with "20".
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HotRadioAdapter extends ContentListAdapter<ContentBean> {

    /**
     * Set once in the constructor, so one adapter always shows a single kind of column.
     */
    boolean scoreMode;

    public HotRadioAdapter(Context context, boolean scoreMode, ArrayList<ContentBean> ebooks) {
        super(context, ebooks);
        this.scoreMode = scoreMode;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_hot_radio_column, null);
            ContentHolder holder = new ContentHolder();
            holder.thumb = view.findViewById(R.id.thumb);
            holder.updateCount = view.findViewById(R.id.update_count);
            holder.title = view.findViewById(R.id.title);
            holder.username = view.findViewById(R.id.username);
            holder.intro = view.findViewById(R.id.intro);
            holder.vip = view.findViewById(R.id.vip);
            holder.avatar = view.findViewById(R.id.avator);
            holder.userLayout = view.findViewById(R.id.userlayout);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            view.setTag(holder);
        }
        ContentHolder holder = (ContentHolder) view.getTag();
        ContentBean item = items.get(i);
        // Only items with a non-empty id are bound. Otherwise the row is cleared so that a
        // recycled view keeps nothing from its previous item.
        if (item != null && CommonUtils.isNotEmpty(item.getId())) {
            ImageLoader2.load(context, item.getThumb(), holder.thumb);
            // The fixed prefix is followed by the qupus count in score mode and by the zhengqus
            // count otherwise.
            holder.updateCount.setText("更新至" + (scoreMode ? item.getQupus() : item.getZhengqus()));
            holder.title.setText(item.getTitle());
            holder.intro.setText(item.getDescription());
            PersonBean user = item.getUser();
            // Without a user the whole user block is hidden, and avatar, name and VIP badge are
            // left as they were.
            if (user != null) {
                holder.userLayout.setVisibility(View.VISIBLE);
                ImageLoader2.load(context, user.getAvatar(), holder.avatar);
                holder.username.setText(user.getUsername());
                holder.vip.updateVip(user.getModelid());
            } else {
                holder.userLayout.setVisibility(View.GONE);
            }
            // A fresh listener is attached on every bind so that it captures this row's item
            // rather than the one a recycled view last showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scoreMode) {
                        ScorelistActivity.start(context, "28", item.getTitle(), item.getId());
                    } else {
                        SonglistActivity.start(context, "20", item.getTitle(), item.getId());
                    }
                }
            });
        } else {
            holder.thumb.setImageDrawable(null);
            holder.updateCount.setText("");
            holder.title.setText("");
            holder.intro.setText("");
            holder.userLayout.setVisibility(View.GONE);
            view.setOnClickListener(null);
            // setOnClickListener makes a view clickable even when the listener is null, so
            // clickability is turned off after it.
            view.setClickable(false);
        }
        return view;
    }

    /**
     * Holds the row's child views so each bind reaches them without searching the layout.
     */
    public class ContentHolder {
        public SelectableRoundedImageView thumb;
        public TextView updateCount;
        public TextView title;
        public TextView username;
        public TextView intro;
        public VipView vip;
        public CircleImageView avatar;
        public View userLayout;
    }

}
