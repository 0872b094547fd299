/*
 * Wraps a left-swipe SwipeMenuListView under a spinner bar and sends menu clicks, row clicks,
 * load-more and refresh to one OnActionListener. A pull-down gesture is caught in
 * dispatchTouchEvent before the list sees it. When the list sits at its top and the finger travels
 * far enough, setRefreshing(true) shows the spinner and posts onRefresh. Scrolling to the last row
 * fires onLoadMore once. The refreshing and loadingMore flags block further calls until setData or
 * finishRefresh clears them.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenbevia.android.adapter.ContentListAdapter;

import java.util.ArrayList;

/**
 * Message list whose rows slide left to show a "删除" button, with pull-down refresh and
 * optional load-more at the bottom. All actions go to one OnActionListener.
 */
public class ScrollMenuSliderView extends LinearLayout {

    /**
     * Each callback runs only when a listener is set, and the value onMenuItemClick returns is
     * passed straight back to the list.
     */
    public interface OnActionListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);

        void onLoadMore();

        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);

        void onRefresh();
    }

    private final ProgressBar refreshBar;
    private final SwipeMenuListView listView;
    private OnActionListener listener;
    private ContentListAdapter adapter;
    /**
     * True from setRefreshing(true) until setRefreshing(false) or finishRefresh; while it is true,
     * load-more is not fired.
     */
    private boolean refreshing;
    private boolean loadMoreEnabled = true;
    /**
     * Set when onLoadMore is called and cleared only by setData or finishRefresh, so one hit at
     * the bottom gives one request.
     */
    private boolean loadingMore;
    /**
     * Y of an ACTION_DOWN that began with the list at its top, or -1 when the current gesture
     * cannot start a pull refresh.
     */
    private float downY = -1;

    public ScrollMenuSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        refreshBar = new ProgressBar(context);
        // The spinner is 30dp square and centred, with 8dp above and below; it stays GONE until a
        // refresh starts.
        LayoutParams barParams = new LayoutParams((int) (30 * density), (int) (30 * density));
        barParams.gravity = Gravity.CENTER_HORIZONTAL;
        barParams.setMargins(0, (int) (8 * density), 0, (int) (8 * density));
        refreshBar.setVisibility(GONE);
        addView(refreshBar, barParams);

        listView = new SwipeMenuListView(context);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Every row gets the same single-item menu.
        listView.setMenuCreator(menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(context);
            deleteItem.i(new ColorDrawable(Color.rgb(0xF4, 0x34, 0x35)));
            deleteItem.q((int) (75 * density));
            deleteItem.setTitle("删除");
            deleteItem.p(16);
            deleteItem.o(Color.WHITE);
            menu.a(deleteItem);
        });
        // With no listener the click is reported as not handled (false).
        listView.setOnMenuItemClickListener((position, menu, index) ->
                listener != null && listener.onMenuItemClick(position, menu, index));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is at least partly visible; for example, first 18 plus 3
                // visible is at least 20 total. An empty list (total 0) never triggers it, and
                // neither does a refresh or load that is still running.
                if (loadMoreEnabled && !loadingMore && !refreshing && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount && listener != null) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
        // Height 0 with weight 1 lets the list fill whatever height the spinner leaves.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ContentListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * Clearing loadingMore here re-arms load-more once new rows arrive, and null becomes an empty
     * list. With no adapter set, only the flag changes.
     */
    public void setData(ArrayList<?> items) {
        loadingMore = false;
        if (adapter != null) {
            adapter.setItems(items != null ? items : new ArrayList<>());
        }
    }

    /** Starting a refresh shows the spinner and asks the listener for fresh rows. */
    public void setRefreshing(boolean refreshing) {
        // Calls that repeat the current state do nothing, so a second pull during a refresh does
        // not ask again.
        if (refreshing == this.refreshing) {
            return;
        }
        this.refreshing = refreshing;
        refreshBar.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing && listener != null) {
            // onRefresh runs after the current event on the UI thread. The check inside skips it
            // if finishRefresh or setRefreshing(false) ran first.
            post(() -> {
                if (this.refreshing && listener != null) {
                    listener.onRefresh();
                }
            });
        }
    }

    /**
     * Clears both busy flags and hides the spinner without any callback, so it also ends a
     * load-more.
     */
    public void finishRefresh() {
        refreshing = false;
        loadingMore = false;
        refreshBar.setVisibility(GONE);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture can start a pull only when the list is already at its top at touch
                // down.
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The pull threshold is 80dp: at density 3 the finger must move down more than
                // 240px, and the list must still be at its top on release.
                if (downY >= 0 && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density && atTop()) {
                    setRefreshing(true);
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        // The event always goes on to the children, so the list still scrolls and rows still swipe
        // during a pull.
        return super.dispatchTouchEvent(ev);
    }

    private boolean atTop() {
        // An empty list counts as being at the top, so pulling on it still refreshes.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // At the top means the first visible row is position 0 and its top edge is not above the
        // list's top padding.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }
}
