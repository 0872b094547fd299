/*
 * Binds ranking rows from the items held by ContentListAdapter. Each row shows the item's
 * thumbnail and up to three numbered titles from its lists, built as new TextViews on every bind.
 * Tapping a row opens RankActivity with the item's title, model id, id, url and thumb.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.RankActivity;
import com.zenbevia.android.bean.gson.score.index.RecommendBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class RankAdapter extends ContentListAdapter<RecommendBean> {

    public RankAdapter(Context context, ArrayList<RecommendBean> ebooks) {
        super(context, ebooks);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
            RankHolder holder = new RankHolder();
            holder.icon = view.findViewById(R.id.icon);
            holder.titleLayout = view.findViewById(R.id.titlelayout);
            view.setTag(holder);
        }
        RankHolder holder = (RankHolder) view.getTag();
        final RecommendBean item = items.get(i);
        // A null item or an empty id sets nothing, so the row keeps whatever it showed last.
        if (item != null && CommonUtils.isNotEmpty(item.getId())) {
            ImageLoader2.load(context, item.getThumb(), holder.icon);
            if (item.getLists() != null && item.getLists().size() > 0) {
                // For example, five entries give three lines numbered 1 to 3, and two entries give
                // two lines.
                int count = Math.min(3, item.getLists().size());
                // Lines from a previous bind are removed before new ones are added, so a recycled
                // row does not collect extra titles.
                holder.titleLayout.removeAllViews();
                for (int j = 0; j < count; j++) {
                    TextView title = new TextView(context);
                    title.setTextSize(14);
                    title.setTextColor(0xff666666);
                    title.setSingleLine();
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    int padding = context.getResources().getDimensionPixelOffset(R.dimen.p6);
                    title.setPadding(0, padding, 0, padding);
                    // A null entry still adds a blank line, so later lines keep their numbers.
                    if (item.getLists().get(j) != null) {
                        title.setText((j + 1) + "." + item.getLists().get(j).getTitle());
                    }
                    holder.titleLayout.addView(title);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RankActivity.start(context, item.getTitle(), item.getModelid(), item.getId(), item.getUrl(), item.getThumb());
                }
            });
        }
        return view;
    }

    public class RankHolder {
        public ImageView icon;
        public LinearLayout titleLayout;
    }

}
