/*
 * Lists articles with a title and an input time, reusing the item_article layout with its des view
 * showing the time. getView keeps the two TextViews in an ArticleListHolder tag and binds the item
 * at each position. Tapping a row opens WebViewActivity at the item's URL, along with a
 * ShareHelper.ShareContent built from the same item's URL, thumbnail, title and description so the
 * page can be shared.
 */
package com.zenbevia.android.adapter.mine.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.moudle.share.ShareHelper;

import java.util.ArrayList;

public class ArticleListAdapter extends ContentListAdapter {

    public ArticleListAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    /**
     * Holds the title and time views of one row, so the lookups happen only when the row is
     * inflated.
     */
    public class ArticleListHolder {
        public TextView title;
        public TextView time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_article, null);
            ArticleListHolder holder = new ArticleListHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            // The layout's des view is reused here to show the article's input time.
            holder.time = (TextView) convertView.findViewById(R.id.des);
            convertView.setTag(holder);
        }
        ArticleListHolder holder = (ArticleListHolder) convertView.getTag();
        final ContentBean content = (ContentBean) items.get(position);
        // A null item gets no text and no new listener.
        if (content != null) {
            holder.time.setText(content.getInputtime());
            holder.title.setText(content.getTitle());
            // A new listener is set on each bind, so the recycled row always opens the item now at
            // this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share data is built when the row is tapped, from the fields of the item
                    // captured for this row.
                    ShareHelper.ShareContent shareContent =
                            new ShareHelper.ShareContent(content.getUrl(), content.getThumb(), content.getTitle(),
                                    content.getDescription());
                    WebViewActivity.startWithShare(context, content.getUrl(), content.getTitle(), shareContent);
                }
            });
        }
        return convertView;
    }
}
