/*
 * Renders each ContentBean as an article row with a title and an author line. getView inflates
 * item_article only when no recycled view is passed in, and stores the two TextViews in an
 * ArticleHolder set as the view's tag so later calls reuse them. A row is bound only when its item
 * is non-null and has a non-empty id. The author line is the username, or 未知 when the username is
 * empty, followed by the suffix 撰写, and TextStyleUtils draws that suffix in grey.
 */
package com.zenbevia.android.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.TextStyleUtils;

import java.util.ArrayList;

public class ArticleAdapter extends ContentListAdapter<ContentBean> {
    /**
     * Holds the title and description views of one inflated row, so findViewById runs only when
     * the row is first created.
     */
    public class ArticleHolder {
        public TextView title;
        public TextView description;
    }

    public ArticleAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_article, null);
            ArticleHolder holder = new ArticleHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.des);
            convertView.setTag(holder);
        }
        ArticleHolder holder = (ArticleHolder) convertView.getTag();
        ContentBean content = items.get(position);
        // A null item, or one with an empty id, leaves the row's views showing whatever they held
        // before.
        if (content != null && CommonUtils.isNotEmpty(content.getId())) {
            holder.title.setText(content.getTitle());
            String author =
                    (CommonUtils.isNotEmpty(content.getUsername()) ? content.getUsername() : "未知") + " 撰写";
            // indexOf returns the first match, and the suffix is always appended above, so the
            // else branch cannot run; for username "abc" the text is "abc 撰写", spanIndex is 4 and
            // the range 4 to 6 is coloured.
            int spanIndex = author.indexOf("撰写");
            if (spanIndex != -1) {
                TextStyleUtils.setTextWithColorRange(holder.description, author, spanIndex, author.length(),
                        Color.parseColor("#ff999999"));
            } else {
                holder.description.setText(author);
            }
        }
        return convertView;
    }
}
