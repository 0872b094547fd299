/*
 * Shows recommended TV column items, capped at maxCount entries, each with a thumbnail, title, VIP
 * tag and count, and opens TvcolumnActivity.start76 when tapped. The thumbnail box has a fixed
 * size in dp, and its side margins are computed from the screen width on the assumption of two
 * items across. The context must be an Activity, since the screen-width lookup casts it.
 */
package com.zenbevia.android.adapter.index;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class IndexRecommendAdapter extends ContentListAdapter<ContentBean> {

    public IndexRecommendAdapter(Context context, ArrayList<ContentBean> items, int maxCount) {
        super(context, items);
        this.maxCount = maxCount;
    }

    /**
     * Upper bound used by setItems; a value of zero or below turns any non-empty list into an
     * empty one, because the size check passes and the copy loop runs zero times.
     */
    private int maxCount;

    // Keeps at most maxCount items
    @Override
    public void setItems(ArrayList<ContentBean> items) {
        // Only the first maxCount entries are copied, in order, into a new list; for example, with
        // maxCount 4 and 10 items, items 0 to 3 are kept. A null or short enough list is passed
        // through unchanged.
        if (items != null && items.size() > maxCount) {
            ArrayList<ContentBean> contentList = new ArrayList<>();
            for (int i = 0; i < maxCount; i++) {
                ContentBean contentBean = items.get(i);
                contentList.add(contentBean);
            }
            super.setItems(contentList);
        } else {
            super.setItems(items);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tvcolumn_recommand, null, false);
            RecommendViewHolder recommendViewHolder = new RecommendViewHolder();
            recommendViewHolder.title = convertView.findViewById(R.id.title);
            recommendViewHolder.tvVip = convertView.findViewById(R.id.tv_vip);
            recommendViewHolder.count = convertView.findViewById(R.id.count);
            recommendViewHolder.thumb = convertView.findViewById(R.id.thumb);
            recommendViewHolder.thumbLayout = convertView.findViewById(R.id.thumblayout);
            convertView.setTag(recommendViewHolder);
        }
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) convertView.getTag();
        final ContentBean content = items.get(position);
        // These layout metrics are recomputed on every getView call, whatever the item.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.p15);
        int width = DisplayUtils.getScreenWidth((Activity) context);
        int itemWidth = DisplayUtils.dpToPx(context, 163.0);
        int itemHeight = DisplayUtils.dpToPx(context, 107.0);
        // Example: a screen width of 1080 px and an itemWidth of 489 px give margin (1080 - 978) /
        // 6 = 17 px by integer division, applied on both the left and the right of each thumbnail.
        int margin = (width - itemWidth * 2) / 6;
        // The thumbnail layout's params are replaced with RelativeLayout params, which relies on
        // its parent being a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.setMargins(margin, padding, margin, 0);
        recommendViewHolder.thumbLayout.setLayoutParams(layoutParams);
        if (content != null) {
            // The size and margins above are applied on every bind, but content and the click
            // listener are set only when the item id is non-empty.
            if (CommonUtils.isNotEmpty(content.getId())) {
                ImageLoader2.load(context, content.getThumb(), recommendViewHolder.thumb);
                recommendViewHolder.title.setText(content.getTitle());
                // TvVipTapView decides the badge from the goods type id and the bought value.
                recommendViewHolder.tvVip.setVipType(content.getGoods_typeid(), content.getBought());
                // The raw count passes through CommonUtils.formatCount before the suffix is
                // appended.
                recommendViewHolder.count.setText(CommonUtils.formatCount(content.getJiemus()) + "期");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TvcolumnActivity.start76(context, content.getTitle(), content.getId());
                    }
                });
            }
        }

        return convertView;
    }

    public class RecommendViewHolder {
        public ImageView thumb;
        public View thumbLayout;
        public TextView title;
        public TvVipTapView tvVip;
        public TextView count;
    }
}
