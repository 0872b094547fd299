/*
 * Binds ranked content entries into list rows, showing at most the first ten items. getCount caps
 * the row count. getView inflates a row once, keeps its child views in a ViewHolder stored as the
 * view's tag, and on each call fills that holder from the item at the given position. Rows whose
 * item is null or has an empty id are returned without being filled.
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
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class TvRankAdapter extends ContentListAdapter {

    // The rank list shows at most the top ten entries.
    @Override
    public int getCount() {
        // A null list or one of ten or fewer items falls through to the superclass count; for
        // example 25 items give 10 rows, and 7 items give whatever the superclass reports.
        if(items == null || items.size() <= 10) {
            return super.getCount();
        }

        return 10;
    }

    public TvRankAdapter(Context ctx, ArrayList<ContentBean> items) {
        super(ctx, items);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A null convert view means no recycled row is available, so a new one is inflated and its
        // child lookups are cached once; a recycled view already carries its holder in its tag.
        if (v == null) {
            // Inflating with a null parent means the parent's layout rules are not applied to the
            // row root's layout attributes at inflation time.
            v = LayoutInflater.from(context).inflate(
                    R.layout.item_tv_rank, null);
            ViewHolder holder = new ViewHolder();
            holder.indexText = (TextView) v.findViewById(R.id.index);
            holder.titleText = (TextView) v.findViewById(R.id.title);
            holder.vipView = (TvVipTapView) v.findViewById(R.id.tv_vip);
            holder.countText = (TextView) v.findViewById(R.id.count);
            holder.usernameText = (TextView) v.findViewById(R.id.username);
            holder.thumbView = (ImageView) v.findViewById(R.id.thumb);
            v.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        ContentBean bean = (ContentBean) items.get(position);

        // Returning before any setter runs leaves a recycled view showing whatever the row it last
        // served set on it.
        if (bean == null) {
            return v;
        }

        if (!CommonUtils.isNotEmpty(bean.getId())) {
            return v;
        }

        holder.indexText.setText(SongAdapter.formatIndex(position));

        // Only positions 0 to 2 get the selected state; the else branch resets it so a recycled
        // view that last showed a top-three row does not keep it.
        if (position == 0 || position == 1 || position == 2) {
            holder.indexText.setSelected(true);

        } else {
            holder.indexText.setSelected(false);

        }

        ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
        holder.titleText.setText(bean.getTitle());

        holder.vipView.setVipType(bean.getGoods_typeid(), bean.getBought());
        // The value from getJiemus goes through CommonUtils.formatNumber and is then given a fixed
        // suffix.
        holder.countText.setText(CommonUtils.formatNumber(bean.getJiemus()) + "期");
        // An empty username is shown as "--" so the field never keeps text from a recycled row.
        holder.usernameText.setText(CommonUtils.isNotEmpty(bean.getUsername()) ? bean.getUsername() : "--");
        return v;
    }

    public class ViewHolder {
        public TextView indexText;
        public TextView titleText;
        public TextView countText;
        public TextView usernameText;
        public ImageView thumbView;
        public TvVipTapView vipView;


    }
    
    

}
