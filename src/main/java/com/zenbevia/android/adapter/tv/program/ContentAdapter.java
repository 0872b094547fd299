package com.zenbevia.android.adapter.tv.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class ContentAdapter extends BaseAdapter {
    /**
     * Upper bound on the items updateContents keeps when the input list is longer.
     */
    public static final int MAX_VISIBLE = 5;
    ArrayList<ContentBean> contents;
    String currentId;
    Context context;

    public interface OnContentClickListener {
        void onContentClick(int index, ArrayList<ContentBean> contents);
    }

    OnContentClickListener listener;

    public ContentAdapter(Context context, OnContentClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void updateContents(String currentId, ArrayList<ContentBean> contents) {
        // A null or empty list, or an empty currentId, leaves the previous list and currentId as
        // they were and skips the refresh.
        if (null == contents || contents.size() <= 0 || !CommonUtils.isNotEmpty(currentId)) {
            return;
        }
        this.currentId = currentId;
        if (contents.size() > MAX_VISIBLE) {
            // show MAX_VISIBLE items ending at most MAX_VISIBLE - 1 items after the current one
            ArrayList<ContentBean> showContents = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i).getId().equals(currentId)) {
                    // With 8 items and the current one at index 6, endIndex = min(7, 10) = 7 and
                    // items 3 to 7 are kept. With the current one at index 1, endIndex = min(7, 5)
                    // = 5 and items 1 to 5 are kept. Since the list has more than MAX_VISIBLE
                    // items, endIndex is at least 4 and the start index is never negative.
                    int endIndex = Math.min(contents.size() - 1, i + MAX_VISIBLE - 1);
                    for (int j = endIndex - MAX_VISIBLE + 1; j <= endIndex; j++) {
                        showContents.add(contents.get(j));
                    }
                    break;
                }
            }
            // If no item's id matches currentId, the window stays empty and getCount returns 0.
            this.contents = showContents;
        } else {
            this.contents = contents;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (contents == null) {
            return 0;
        }
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        if (contents == null) {
            return null;
        }
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (null != contents) {
            // The id is just the position and is not tied to the bean.
            return position;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tv, null);
            ContentViewHolder holder = new ContentViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.descView = (TextView) convertView.findViewById(R.id.des);
            holder.thumbView = (SelectableRoundedImageView) convertView.findViewById(R.id.thumb);
            holder.todoView = (ImageView) convertView.findViewById(R.id.todo);
            holder.shadowView = convertView.findViewById(R.id.shadow);
            holder.vipTag = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }
        ContentViewHolder holder = (ContentViewHolder) convertView.getTag();
        final ContentBean bean = contents.get(position);
        // A null bean, or one without an id, returns the view as it is, without setting text,
        // image or listeners.
        if (bean == null || !CommonUtils.isNotEmpty(bean.getId())) {
            return convertView;
        } else {
            holder.titleView.setText(bean.getTitle());
            // The text gives a chapter count from getFilenum followed by a play count from
            // getHits, in Chinese.
            holder.descView.setText("共" + bean.getFilenum() + "章节，" + bean.getHits() + "次播放");
            ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
            holder.todoView.setOnClickListener(new VipDialogClickListener(this, bean, position));
            // The current item gets the shadow overlay and no VIP tag; the others get a tag from
            // getVip_flag and getGoods_typeid.
            boolean isSelected = bean.getId().equals(currentId);
            holder.shadowView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            if (isSelected) {
                holder.vipTag.setVisibility(View.GONE);
            } else {
                holder.vipTag.setVipTag(bean.getVip_flag(), bean.getGoods_typeid());
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the windowed list, so the position indexes into that
                    // list, not the one passed to updateContents.
                    if (null != listener)
                        listener.onContentClick(position, contents);
                }
            });
        }
        return convertView;
    }

    public class ContentViewHolder {
        public TextView titleView, descView;
        public SelectableRoundedImageView thumbView;
        public ImageView todoView;
        public View shadowView;
        public TvVipTapView vipTag;
    }

}
