/*
 * Binds content entries into portrait rows, optionally numbered. The showIndex flag is true unless
 * the three-argument constructor sets it. It decides whether getCount caps the list at ten and
 * whether getView shows the index text, and it picks the mode passed to the dialog opened from
 * each row's action icon. getView reuses rows through a ViewHolder kept in the view's tag, and it
 * skips binding for null items or items with an empty id.
 */
package com.zenbevia.android.adapter.tv.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.self.dialog.tv.ProgramDoDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class TvRankPortraitAdapter extends ContentListAdapter {

    // When the index is shown, the list is capped at the top ten entries.
    @Override
    public int getCount() {
        // Without the index, every item is counted through the superclass; for example 25 items
        // give 10 rows when showIndex is true, and the superclass count when it is false.
        if(!showIndex) {
            return super.getCount();
        }

        if (items == null || items.size() <= 10) {
            return super.getCount();
        }

        return 10;
    }

    /**
     * The field is read in getCount, on each bind, and again inside the click listener when the
     * icon is tapped, so it decides all three behaviours.
     */
    boolean showIndex = true;

    public TvRankPortraitAdapter(Context ctx, ArrayList<ContentBean> items) {
        super(ctx, items);
    }

    /**
     * Passing false removes the ten-row cap, hides the index text and opens the dialog with mode
     * 0.
     */
    public TvRankPortraitAdapter(Context ctx, ArrayList<ContentBean> items, boolean showIndex) {
        super(ctx, items);
        this.showIndex = showIndex;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.item_tv_rank_p, null);
            ViewHolder holder = new ViewHolder();
            holder.indexText = (TextView) v.findViewById(R.id.index);
            holder.titleText = (TextView) v.findViewById(R.id.title);
            holder.usernameText = (TextView) v.findViewById(R.id.username);
            holder.thumbView = (SelectableRoundedImageView) v.findViewById(R.id.thumb);
            holder.todoView = (ImageView) v.findViewById(R.id.todo);
            holder.vipView = (TvVipTapView) v.findViewById(R.id.tv_vip);
            v.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        final ContentBean bean = (ContentBean) items.get(position);

        if (bean == null) {
            return v;
        }

        if (!CommonUtils.isNotEmpty(bean.getId())) {
            return v;
        }

        // The index text is filled even when showIndex is false; the visibility call further down
        // only hides it.
        holder.indexText.setText(SongAdapter.formatIndex(position));

        // The else branch clears the selected state so a recycled view from one of the top three
        // rows does not stay highlighted.
        if (position == 0 || position == 1 || position == 2) {
            holder.indexText.setSelected(true);

        } else {
            holder.indexText.setSelected(false);

        }

        ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
        holder.titleText.setText(bean.getTitle());
        holder.usernameText.setText(CommonUtils.isNotEmpty(bean.getUsername()) ? bean.getUsername() : "--");
        // A new listener is set on every bind and captures this row's final bean, so a recycled
        // row never opens the dialog for the item it showed before.
        holder.todoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The context is cast to BaseActivity only when the icon is clicked, so
                // constructing this adapter with any other kind of context makes the click throw
                // ClassCastException; the mode is 1 with the index shown and 0 without.
                new ProgramDoDialog((BaseActivity) context, showIndex ? 1 : 0).showContent(bean);
            }
        });

        holder.indexText.setVisibility(showIndex ? View.VISIBLE : View.GONE);
        
        // Unlike TvRankAdapter, the tag is set from the VIP flag and goods type id rather than
        // from the bought state.
        holder.vipView.setVipTag(bean.getVip_flag(), bean.getGoods_typeid());

        return v;
    }

    public class ViewHolder {
        public TextView indexText;
        public TextView titleText;
        public TextView usernameText;
        public SelectableRoundedImageView thumbView;
        public ImageView todoView;
        
        public TvVipTapView vipView;
    }
    
    

}
