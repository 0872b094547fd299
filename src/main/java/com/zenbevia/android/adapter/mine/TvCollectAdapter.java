/*
 * Renders collected TV items as rows with a thumbnail, title, episode count, username and VIP
 * badge. getView inflates item_tv_collect only when no recycled view is given, and stores five
 * child views in a CollectHolder tag. Each call then binds the item at that position. Items come
 * from the inherited list and are cast to ContentBean, so any other element type throws. A row
 * whose item is null or has an empty id is returned without being rebound.
 */
package com.zenbevia.android.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class TvCollectAdapter extends ContentListAdapter {
    /**
     * Holds the five child views of one row, so findViewById runs once per inflated view and not
     * on every bind.
     */
    public class CollectHolder {
        public TextView title;
        public TextView count;
        public TextView username;
        public ImageView thumb;
        public TvVipTapView vipView;
    }

    public TvCollectAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_collect, null);
            CollectHolder holder = new CollectHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.vipView = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }
        CollectHolder holder = (CollectHolder) convertView.getTag();
        ContentBean content = (ContentBean) items.get(position);
        if (content != null && CommonUtils.isNotEmpty(content.getId())) {
            // ImageLoader2 loads the thumbnail URL into this row's own ImageView, which is reused
            // as the view is recycled.
            ImageLoader2.load(context, content.getThumb(), holder.thumb);
            holder.title.setText(content.getTitle());
            // The episode count from getJiemus goes through CommonUtils.formatNumber and then has
            // the suffix 期 appended.
            holder.count.setText(CommonUtils.formatNumber(content.getJiemus()) + "期");
            // An empty username is shown as "--" so the field is never blank for a bound row.
            holder.username.setText(CommonUtils.isNotEmpty(content.getUsername()) ? content.getUsername() : "--");
            // The badge's look comes from the goods type id and the bought flag, which are passed
            // straight to TvVipTapView.
            holder.vipView.setVipType(content.getGoods_typeid(), content.getBought());
        }
        return convertView;
    }
}
