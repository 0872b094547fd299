/*
 * Shows stored search keywords, each with a delete icon. Deleting removes the keyword from
 * SearchHistoryDb and from the in-memory list, and calls the empty listener once the list is
 * empty. Tapping a keyword has two paths. If the context is a SearchResultActivity, the keyword is
 * posted on EventBus and passed to the click listener; otherwise a SearchResultActivity is started
 * with the stored search type. Both paths save the keyword again and hide historyView. setHistory
 * supplies the data, type and empty listener together.
 */
package com.zenbevia.android.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchResultActivity;
import com.zenbevia.android.adapter.BaseListAdapter;
import com.zenbevia.android.module.search.SearchHistoryDb;
import com.zenbevia.android.ui.self.HistoryView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseListAdapter<SearchHistoryDb.SearchHistory> {
    HistoryView historyView;
    OnHistoryItemClickListener clickListener;
    OnHistoryEmptyListener emptyListener;
    /**
     * Stays 0 until setHistory is called, so taps before that search with type 0.
     */
    int searchType;

    public SearchHistoryAdapter(Context context, HistoryView historyView, ArrayList<SearchHistoryDb.SearchHistory> data) {
        super(context, data);
        this.historyView = historyView;
    }

    /**
     * The type and listener are replaced together with the data, so each history list is tied to
     * its own search type.
     */
    public void setHistory(int searchType, ArrayList<SearchHistoryDb.SearchHistory> data, OnHistoryEmptyListener emptyListener) {
        super.setItems(data);
        this.searchType = searchType;
        this.emptyListener = emptyListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
            HistoryViewHolder viewHolder = new HistoryViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.text);
            viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        }
        HistoryViewHolder viewHolder = (HistoryViewHolder) convertView.getTag();
        final SearchHistoryDb.SearchHistory history = items.get(position);
        if (history != null) {
            viewHolder.titleView.setText(history.keyword);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryDb.delete(context, history.keyword);
                    // The guard covers a list that has shrunk below the position captured at bind
                    // time. In that case only the database entry is removed.
                    if (position < items.size()) {
                        items.remove(position);
                    }
                    SearchHistoryAdapter.this.notifyDataSetChanged();
                    // The empty callback fires only when this deletion leaves zero items, and only
                    // if setHistory supplied a listener.
                    if (items.size() == 0 && emptyListener != null) {
                        emptyListener.onEmpty();
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check compares exact class names, so a subclass of SearchResultActivity
                    // takes the else branch and starts a new search screen.
                    if (context.getClass().getName().equals(SearchResultActivity.class.getName())) {
                        EventBus.getDefault().post(new SearchHistoryDb.SearchHistory(history.keyword));
                        if (clickListener != null) {
                            clickListener.onItemClick(history.keyword);
                        }
                    } else {
                        SearchResultActivity.start(context, searchType, history.keyword);
                    }
                    // The keyword is saved again on every tap, whichever branch ran.
                    SearchHistoryDb.save(context, new SearchHistoryDb.SearchHistory(history.keyword));
                    // The history panel is hidden after any keyword tap.
                    historyView.setVisibility(View.GONE);
                }
            });
        }
        return convertView;
    }

    public class HistoryViewHolder {
        public TextView titleView;
        public ImageView deleteView;
    }

    /**
     * When no click listener is set, a tap inside SearchResultActivity only posts the EventBus
     * event.
     */
    public void setClickListener(OnHistoryItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnHistoryItemClickListener {
        void onItemClick(String keyword);
    }

    public interface OnHistoryEmptyListener {
        void onEmpty();
    }
}
