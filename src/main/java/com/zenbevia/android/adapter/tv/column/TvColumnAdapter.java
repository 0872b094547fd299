/*
 * Binds ContentBean items into item_tv cards showing a title, a chapter and play-count line, a
 * thumbnail and a VIP tag, and gives each card's action icon a ColumnItemClickListener. The
 * constructor chosen fixes the mode: plain, filtered with a filterType, or selectable with a
 * listener and dialog. Those package-private fields are read back by the click listener and by
 * ColumnBuyCallback, so this adapter holds the shared state behind the dialog flow. The card whose
 * id matches selectedId is drawn shaded.
 */
package com.zenbevia.android.adapter.tv.column;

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
import com.zenbevia.android.ui.self.dialog.ContentListDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class TvColumnAdapter extends ContentListAdapter<ContentBean> {
    /**
     * Compared with each bean's id while binding. When it is null no card matches, because equals
     * on a null argument returns false.
     */
    public String selectedId;
    boolean selectable;
    boolean filtered;
    ContentListDialog.ContentSelectListener listener;
    ContentListDialog dialog;
    String filterType;

    public class ColumnViewHolder {
        public TextView titleView;
        public TextView descView;
        public SelectableRoundedImageView thumbView;
        public ImageView actionView;
        public View shadowView;
        public TvVipTapView vipView;
    }

    public TvColumnAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    /**
     * Leaves selectable false, so clicks open the dialog with filterType as its mode.
     */
    public TvColumnAdapter(Context context, ArrayList<ContentBean> items, String filterType) {
        super(context, items);
        this.filtered = true;
        this.filterType = filterType;
    }

    /**
     * Turns on the purchase flow: listener receives the chosen position, and ColumnBuyCallback
     * dismisses dialog afterwards.
     */
    public TvColumnAdapter(Context context, String selectedId, ArrayList<ContentBean> items, ContentListDialog.ContentSelectListener listener, ContentListDialog dialog) {
        super(context, items);
        this.selectedId = selectedId;
        this.selectable = true;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tv, null);
            ColumnViewHolder holder = new ColumnViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.descView = (TextView) convertView.findViewById(R.id.des);
            holder.thumbView = (SelectableRoundedImageView) convertView.findViewById(R.id.thumb);
            holder.actionView = (ImageView) convertView.findViewById(R.id.todo);
            holder.shadowView = convertView.findViewById(R.id.shadow);
            holder.vipView = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }

        ColumnViewHolder holder = (ColumnViewHolder) convertView.getTag();
        ContentBean bean = items.get(position);
        // A null bean or an empty id skips all binding, so the recycled view keeps its previous
        // text, image and click listener.
        if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
            holder.titleView.setText(bean.getTitle());
            // Places the bean's file count and hit count inside fixed surrounding text, so counts
            // of 12 and 3400 both appear in one sentence.
            holder.descView.setText("共" + bean.getFilenum() + "章节，" + bean.getHits() + "次播放");
            ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
            // A new listener is attached on every bind so that it captures this row's bean and
            // position, not those of the row the view showed before.
            holder.actionView.setOnClickListener(new ColumnItemClickListener(this, bean, position));

            // The currently selected item is shaded and hides its VIP tag
            boolean shadow = bean.getId().equals(selectedId);
            holder.shadowView.setVisibility(shadow ? View.VISIBLE : View.GONE);
            if (shadow) {
                holder.vipView.setVisibility(View.GONE);
            } else {
                holder.vipView.setVipTag(bean.getVip_flag(), bean.getGoods_typeid());
            }

        }

        return convertView;
    }
}
