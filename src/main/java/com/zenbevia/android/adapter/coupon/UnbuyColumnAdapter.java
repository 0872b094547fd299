/*
 * Lists columns as selectable rows, each with a thumbnail, a title, a price with a "钢镚" suffix and
 * a VIP tag. Bought items show a fixed icon, and unbought items toggle a choice flag. Tapping a
 * row opens the column page. Tapping the choose icon flips isChoose on the list's own ContentBean,
 * calls setMode with the position and then reports the new state to the optional OnChooseListener.
 * The selection therefore lives in the beans, and a caller reads it from the list rather than from
 * the views.
 */
package com.zenbevia.android.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.module.coupon.PriceFormatter;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class UnbuyColumnAdapter extends ContentListAdapter<ContentBean> {
    /**
     * Stays null with the two-argument constructor; toggling still updates the bean, but no one is
     * notified.
     */
    OnChooseListener listener;

    public UnbuyColumnAdapter(Context context, ArrayList<ContentBean> list) {
        super(context, list);
    }

    public UnbuyColumnAdapter(Context context, ArrayList<ContentBean> list, OnChooseListener listener) {
        super(context, list);
        this.listener = listener;
    }

    public class UnbuyColumnViewHolder {
        public TextView title, des;

        public SelectableRoundedImageView thumb;

        public ImageView chooseIcon;
        public TvVipTapView vipTag;
    }

    /**
     * Only delegates to the superclass, so item replacement behaves exactly as in
     * ContentListAdapter.
     */
    @Override
    public void setItems(ArrayList<ContentBean> items) {
        super.setItems(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unbuy_column, null);
            UnbuyColumnViewHolder holder = new UnbuyColumnViewHolder();
            holder.thumb = (SelectableRoundedImageView) convertView.findViewById(R.id.thumb);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.des = (TextView) convertView.findViewById(R.id.des);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.choose);
            holder.vipTag = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }
        UnbuyColumnViewHolder holder = (UnbuyColumnViewHolder) convertView.getTag();
        final ContentBean content = items.get(position);
        if (content != null) {
            // A bean with an empty id leaves the row, and both of its listeners, as last bound.
            if (CommonUtils.isNotEmpty(content.getId())) {
                holder.title.setText(content.getTitle());
                ImageLoader2.load(context, content.getThumb(), holder.thumb);
                // Only the exact string "1" counts as bought; null or any other value is treated
                // as not bought.
                final boolean bought = "1".equals(content.getBought());
                holder.des.setText(PriceFormatter.format(content.getPrice()) + "钢镚");
                // The colour is set on every bind rather than once at inflation, so every row of
                // this adapter shows the same price colour.
                holder.des.setTextColor(0xffeb6100);
                holder.vipTag.setVipType(content.getGoods_typeid(),content.getBought());
                // The icon is derived from the bean on each bind, so a recycled row always
                // reflects the current item's bought and chosen state.
                if (bought) {
                    holder.chooseIcon.setImageResource(R.drawable.icon_has);
                } else {
                    holder.chooseIcon.setImageResource(content.isChoose() ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TvcolumnActivity.start76(context, content.getTitle(), content.getId());
                    }
                });
                // Both listeners are replaced on every bind and capture this position's final
                // content and position values.
                holder.chooseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bought rows ignore icon taps, so their choice flag never changes through
                        // this view.
                        if (bought) {
                            return;
                        }
                        boolean isChoose = content.isChoose();
                        content.setChoose(!isChoose);
                        // setMode runs after the flag flips and before the listener fires, so the
                        // callback sees the bean already updated. For example, tapping an unchosen
                        // item at position 3 sets isChoose true and then calls onChooseChanged(3,
                        // true).
                        setMode(position);
                        if (listener != null) {
                            listener.onChooseChanged(position, !isChoose);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Receives the tapped position and the choice state the bean now holds.
     */
    public interface OnChooseListener {
        void onChooseChanged(int position, boolean isChoose);
    }
}
