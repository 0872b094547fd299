/*
 * Displays stored search history in a list with a clear-all footer, and hides itself when the
 * background or the clear button is tapped. show reloads every entry from SearchHistoryDb and
 * passes them to SearchHistoryAdapter. It adds the footer only when entries exist, and the footer
 * is dropped when the adapter reports that the list became empty. footerAdded records whether the
 * footer is attached, so it is not added or removed twice. Hiding notifies an optional
 * OnStateListener.
 */
package com.zenbevia.android.ui.self;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.search.SearchHistoryAdapter;
import com.zenbevia.android.module.search.SearchHistoryDb;

import java.util.ArrayList;

public class HistoryView extends LinearLayout implements View.OnClickListener {

    View historyLayout;
    ListView listView;
    View clearFooter;
    Context context;
    SearchHistoryAdapter adapter;
    OnStateListener stateListener;

    /**
     * True only while clearFooter is attached to the list; show and the empty callback keep it in
     * step.
     */
    boolean footerAdded = false;

    public HistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_history, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews(view);
        addView(view, layoutParams);
    }

    private void createClearFooter() {
        clearFooter = LayoutInflater.from(context).inflate(R.layout.layout_history_clear, null);
        clearFooter.findViewById(R.id.clearhistory).setOnClickListener(this);
    }

    private void initViews(View view) {
        historyLayout = view.findViewById(R.id.historylayout);
        historyLayout.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listview);
        createClearFooter();
        adapter = new SearchHistoryAdapter(context, this, null);
        // The footer is attached before setAdapter and removed right after, which leaves the
        // ListView set up to accept the footers that show adds later.
        listView.addFooterView(clearFooter);
        listView.setAdapter(adapter);
        listView.removeFooterView(clearFooter);
    }

    public void hide() {
        setVisibility(GONE);
        if (stateListener != null) stateListener.onHide();
    }

    public void show(int type) {
        setVisibility(VISIBLE);
        ArrayList<SearchHistoryDb.SearchHistory> list;
        // The context must be an Activity, since it is cast to one before being passed to
        // queryAll.
        list = SearchHistoryDb.queryAll((Activity) context);

        if (list != null && list.size() > 0) {
            // A new footer view is inflated each time the footer is re-added, and it replaces the
            // reference held in clearFooter.
            if (!footerAdded) {
                createClearFooter();
                listView.addFooterView(clearFooter);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                listView.removeFooterView(clearFooter);
                footerAdded = false;
            }
        }

        // The adapter calls onEmpty when its list becomes empty, which detaches the footer and
        // resets the flag.
        adapter.setHistory(type, list, new SearchHistoryAdapter.OnHistoryEmptyListener() {
            @Override
            public void onEmpty() {
                listView.removeFooterView(clearFooter);
                footerAdded = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clearhistory:
                // Clears all stored history and then hides. The list contents are not reset here;
                // the next show reloads them.
                SearchHistoryDb.clearAll(context);
                hide();
                break;
            case R.id.historylayout:
                hide();
                break;
        }
    }

    public void setOnSearchListener(SearchHistoryAdapter.OnHistoryItemClickListener listener) {
        adapter.setClickListener(listener);
    }

    public interface OnStateListener {
        void onShow();

        void onHide();
    }

    public void setOnStateListener(OnStateListener onStateListener) {
        stateListener = onStateListener;
    }
}
