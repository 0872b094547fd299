package com.zenbevia.android.ui.recycleview.commonadapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onScrolledToBottom once when the list is scrolled down to its end. loading stays true
 * until the owner clears it after the page has loaded (or failed).
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public boolean loading;
    private final RecyclerView recyclerView;

    public LoadMoreScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public abstract void onScrolledToBottom();

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        if (dy > 0 && !loading && !recyclerView.canScrollVertically(1)) {
            loading = true;
            onScrolledToBottom();
        }
    }
}
