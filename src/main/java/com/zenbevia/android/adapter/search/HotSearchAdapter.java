/*
 * Shows hot search keywords as plain text rows. A tap starts SearchResultActivity with search type
 * 0 and the keyword, then records the keyword in SearchHistoryDb.
 */
package com.zenbevia.android.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchResultActivity;
import com.zenbevia.android.adapter.BaseListAdapter;
import com.zenbevia.android.module.search.SearchHistoryDb;

import java.util.ArrayList;

public class HotSearchAdapter extends BaseListAdapter<String> {
    public HotSearchAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_search, null);
            HotSearchViewHolder viewHolder = new HotSearchViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        }
        HotSearchViewHolder viewHolder = (HotSearchViewHolder) convertView.getTag();
        final String keyword = items.get(position);
        viewHolder.titleView.setText(keyword);
        // The listener is set again on each bind so that a recycled row searches its current
        // keyword.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultActivity.start(context, 0, keyword);
                // Saving happens after the start call, so every tapped hot keyword also enters the
                // search history.
                SearchHistoryDb.save(context, new SearchHistoryDb.SearchHistory(keyword));
            }
        });
        return convertView;
    }

    public class HotSearchViewHolder {
        TextView titleView;
    }
}
