/*
 * A RecyclerView adapter for two kinds of search results. BaseMultiItemQuickAdapter picks the
 * layout from each NewsBean's item type: 0 for articles and 1 for news. convert always sets the
 * title, then sets the author for type 0 or the input time for type 1. The callback passed to n2
 * opens the item's url in WebViewActivity with its title, but only when the url is non-empty. The
 * adapter starts with an empty list.
 */
package com.zenbevia.android.adapter.search;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.search.NewsBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {
    private final BaseActivity activity;

    public SearchResultAdapter(BaseActivity activity) {
        super(new ArrayList<>());
        // The layout ids registered here must match the values getItemType returns, as 0 and 1 are
        // also the values convert branches on.
        addItemType(0, R.layout.adapter_search_result_article);
        addItemType(1, R.layout.adapter_search_result_news);
        this.activity = activity;
        n2(new BaseQuickAdapter.j_2() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item at the clicked position from the adapter's data as a ContentBean,
                // to get its url and title.
                ContentBean content = getData().get(position);
                if (CommonUtils.isNotEmpty(content.getUrl())) {
                    WebViewActivity.start(activity, content.getUrl(), content.getTitle());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewsBean item) {
        helper.setText(R.id.title, item.getTitle());
        // 0: 文章, 1: 资讯
        if (item.getItemType() == 0) {
            helper.setText(
                    R.id.author,
                    item.getUser() == null || !CommonUtils.isNotEmpty(item.getUser().getUsername())
                            ? "未知" : item.getUser().getUsername()
            );
        } else if (item.getItemType() == 1) {
            // News rows show inputtime exactly as stored, with no formatting.
            helper.setText(R.id.time, item.getInputtime());
        }
    }
}
