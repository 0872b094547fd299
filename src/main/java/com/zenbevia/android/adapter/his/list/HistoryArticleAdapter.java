/*
 * Binds ContentBean items to article rows showing the title and input time, and opens the item's
 * URL in WebViewActivity with share details when a row is tapped. Rows are recycled through an
 * ArticleViewHolder kept in the view's tag.
 */
package com.zenbevia.android.adapter.his.list;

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

public class HistoryArticleAdapter extends ContentListAdapter {

    public HistoryArticleAdapter(Context c, ArrayList items) {
        super(c, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a holder; a recycled convertView already carries one in
        // its tag, and the cast below relies on that.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_article, null, false);
            ArticleViewHolder articleViewHolder = new ArticleViewHolder();
            articleViewHolder.title = convertView.findViewById(R.id.title);
            articleViewHolder.des = convertView.findViewById(R.id.des);
            convertView.setTag(articleViewHolder);
        }
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) convertView.getTag();
        // The raw list is cast per element, so every entry must be a ContentBean or null.
        final ContentBean content = (ContentBean) items.get(position);
        // A null item skips all binding, including the click listener.
        if (content != null) {
            articleViewHolder.des.setText(content.getInputtime());
            articleViewHolder.title.setText(content.getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share payload is built from the same item's URL, thumb, title and
                    // description, so sharing from the page refers to the tapped article.
                    WebViewActivity.startWithShare(context, content.getUrl(), content.getTitle(),
                            new ShareHelper.ShareContent(content.getUrl(), content.getThumb(), content.getTitle(), content.getDescription()));
                }
            });
        }
        return convertView;
    }

    public class ArticleViewHolder {
        public TextView title;
        public TextView des;
    }
}
