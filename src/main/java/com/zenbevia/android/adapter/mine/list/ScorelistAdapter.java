/*
 * Lists the user's score or song collections, with an extra "create" row first. getCount, getItem
 * and getView all shift by one: position 0 is the create entry and position n shows items[n-1].
 * The type string, "29" or "21", chooses the create label, the count field and suffix, and the
 * screens started on tap; create passes "27" or "24" to CreateScorelistActivity. Recycled views
 * move between the create row and item rows, so every branch sets the count's visibility and the
 * click listener.
 */
package com.zenbevia.android.adapter.mine.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.CreateScorelistActivity;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class ScorelistAdapter extends ContentListAdapter {
    /**
     * Same Context as passed to super; it is used for inflation and is cast to BaseActivity when
     * the create screen starts, so it must be an activity.
     */
    Context activityContext;
    String type;

    public ScorelistAdapter(Context context, String type, ArrayList<ContentBean> items) {
        super(context, items);
        activityContext = context;
        this.items = items;
        this.type = type;
    }

    // the first row is the "create" entry, so the list is shifted by one
    @Override
    public int getCount() {
        if (items != null) {
            return items.size() + 1;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The create row has no backing item; position 2 returns items[1].
        if (position == 0 || items == null)
            return null;
        return items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the create row has id 0 and item ids start at 1.
        return position;
    }

    public class ScorelistHolder {
        public ImageView thumb;
        public TextView title;
        public TextView count;
        public View background;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activityContext).inflate(R.layout.item_scorelist_small, null);
            ScorelistHolder holder = new ScorelistHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.background = convertView.findViewById(R.id.backgroud);
            convertView.setTag(holder);
        }
        final ScorelistHolder holder = (ScorelistHolder) convertView.getTag();
        if (position == 0) {
            // The create row has no padding, while bound item rows use 2 on each side.
            holder.background.setPadding(0, 0, 0, 0);
            holder.thumb.setImageResource(R.drawable.icon_plus_purple);
            // Any type other than "29" takes the 曲集 label, but the tap below acts only for "29" or
            // "21".
            holder.title.setText("创建" + (type.equals("29") ? "谱集" : "曲集"));
            holder.count.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("29")) {
                        CreateScorelistActivity.startCreate((BaseActivity) activityContext, "27");
                    } else if (type.equals("21")) {
                        CreateScorelistActivity.startCreate((BaseActivity) activityContext, "24");
                    }
                }
            });
        } else {
            // The one-row offset matches getItem, so position 1 binds the first element.
            final ContentBean content = (ContentBean) items.get(position - 1);
            // Only items with a non-empty title are bound; other rows are cleared.
            if (content != null && CommonUtils.isNotEmpty(content.getTitle())) {
                holder.background.setPadding(2, 2, 2, 2);
                ImageLoader2.loadWithPlaceholder(activityContext, content.getThumb(), holder.thumb, R.drawable.default_squre,
                        null);
                holder.title.setText(content.getTitle());
                holder.count.setVisibility(View.VISIBLE);
                if (type.equals("29")) {
                    // "29" rows count qupus with 首谱, and "21" rows count zhengqus with 首曲.
                    holder.count.setText(content.getQupus() + "首谱");
                } else if (type.equals("21")) {
                    holder.count.setText(content.getZhengqus() + "首曲");
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equals("29")) {
                            // The tapped item's title and id open ScorelistActivity for "29" or
                            // SonglistActivity for "21".
                            ScorelistActivity.start(activityContext, type, content.getTitle(), content.getId());
                        } else if (type.equals("21")) {
                            SonglistActivity.start(activityContext, type, content.getTitle(), content.getId());
                        }
                    }
                });
            } else {
                // Items without a title get a cleared row with no listener, so a recycled view
                // shows no stale image, text or click target.
                holder.thumb.setImageDrawable(null);
                holder.title.setText("");
                holder.count.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            }
        }
        return convertView;
    }
}
