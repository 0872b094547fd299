/*
 * Wraps a RecyclerView it creates in a SwipeRefreshLayout and drives a CommonAdapter over its own
 * data list, with a fixed load-more footer and an optional header. The constructor reads layout
 * settings from XML attributes, then builds the RecyclerView, adapter, layout manager and scroll
 * listener. Binding rows and the header, pull-to-refresh and reaching the bottom are all handed to
 * the LoadMoreListener given to setListener. A refresh disables pulling and a bottom scroll leaves
 * the scroll listener loading; setData and appendData clear that state.
 */
package com.zenbevia.android.ui.recycleview.commonadapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.recycleview.useinscrollview.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecycleView的
 * 1.通用Adapter
 * 2.加载更多
 * 3.刷新
 * 组合View
 * 使用SwipeRefreshLayout实现刷新
 */

public class LoadMoreRecyclerView<T> extends SwipeRefreshLayout {
    public static final int LAYOUT_LINEAR = 0;
    public static final int LAYOUT_GRID = 1;
    public static final int LAYOUT_STAGGERED = 2;
    /**
     * Passed to every new CommonAdapter, which keeps this same list, so adapter inserts and
     * removals change it directly.
     */
    public ArrayList<T> data = new ArrayList<>();
    /**
     * 关键Adapter
     */
    public CommonAdapter adapter;
    /**
     * Value for removeItem that means remove every row.
     */
    public static final int REMOVE_ALL_POSITION = -2;
    public LoadMoreListener loadMoreListener;
    Context context;
    /**
     * 内部核心RecycleView
     */
    RecyclerView recyclerView;
    /**
     * 布局类型
     */
    int layoutManagerType;
    /**
     * 列数
     */
    int spanCount;
    /**
     * 列表每一项的布局
     */
    int itemLayoutRes;
    /**
     * 列表头布局
     */
    int headerLayoutRes;
    /**
     * 列表滑动监听事件
     */
    LoadMoreScrollListener scrollListener;
    /**
     * 加载状态
     */
    int loadMoreState = 0;

    /**
     * 设置SwipeRefreshLayout
     */
    public void setupRefresh() {
        //设置刷新进度条颜色
        setColorSchemeColors(Color.parseColor("#e12356"), Color.parseColor("#012356"));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling stays disabled until setData re-enables it, so a second refresh cannot
                // start meanwhile. loadMoreListener must be set by then, or this call throws.
                setEnabled(false);
                loadMoreListener.onRefresh2(LoadMoreRecyclerView.this);
            }
        });
        // The spinner starts at offset 0 and ends 20dp down, converted to pixels for the screen
        // density.
        setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        //设置刷新
        setupRefresh();

        //获取属性集合
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreRecyclerView);

        // Attributes are read by index: 2 is the item layout, 1 the header layout, 3 the layout
        // type (default 0, linear) and 0 the span count (default 1). Without an item layout, no
        // RecyclerView, adapter or scroll listener is built.
        itemLayoutRes = typedArray.getResourceId(2, 0);
        if (itemLayoutRes == 0) {
            typedArray.recycle();
            return;
        }
        headerLayoutRes = typedArray.getResourceId(1, 0);

        layoutManagerType = typedArray.getInteger(3, 0);

        spanCount = typedArray.getInteger(0, 1);

        typedArray.recycle();

        // updateAdapter sets the adapter on recyclerView, so the view must exist first.
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //第一次一定要调用
        updateAdapter();

        //设置列表的布局
        switch (layoutManagerType) {
            case LAYOUT_GRID:
                GridLayoutManager manager2 = new GridLayoutManager(context, spanCount);
                recyclerView.setLayoutManager(manager2);
                break;
            case LAYOUT_LINEAR:
                LinearLayoutManager manager = new LinearLayoutManager(context);
                // The linear type lays rows out horizontally.
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(manager);
                break;
            case LAYOUT_STAGGERED:
                // The staggered grid always uses 4 vertical spans; spanCount is not read here.
                StaggeredGridLayoutManager manager3 = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(manager3);
                break;
            case 11:
                // Type 11 uses FullyGridLayoutManager with spanCount.
                FullyGridLayoutManager manager4 = new FullyGridLayoutManager(context, spanCount);
                recyclerView.setLayoutManager(manager4);
                break;
        }
        //设置布局动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置滑动监听
        recyclerView.setOnScrollListener(scrollListener = new LoadMoreScrollListener(recyclerView) {
            @Override
            public void onScrolledToBottom() {
                try {
                    if (LoadMoreRecyclerView.this.isRefreshing()) {
                        // While a refresh is running, no load-more is started and loading is
                        // cleared instead.
                        scrollListener.loading = false;
                    } else {
                        loadMoreListener.onLoadMore(LoadMoreRecyclerView.this);
                    }
                } catch (Exception e) {
                    // Any exception, including one from an unset listener, also clears loading.
                    scrollListener.loading = false;
                }
            }
        });
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public int getFirstVisiableItemPosition() {
        // Stays -1 for the staggered type and any type not listed. Types 11 and 12 are read
        // through GridLayoutManager.
        int position = -1;

        switch (layoutManagerType) {
            case LAYOUT_LINEAR:
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                position = manager.findFirstVisibleItemPosition();
                break;
            case LAYOUT_GRID:
            case 11:
            case 12:
                GridLayoutManager manager2 = (GridLayoutManager) recyclerView.getLayoutManager();
                position = manager2.findFirstVisibleItemPosition();
                break;
            case LAYOUT_STAGGERED:
                break;

        }
        return position;
    }

    public int getLastVisiableItemPosition() {
        int position = -1;
        switch (layoutManagerType) {
            case LAYOUT_LINEAR:
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                position = manager.findLastVisibleItemPosition();
                break;
            case LAYOUT_GRID:
            case 11:
            case 12:
                GridLayoutManager manager2 = (GridLayoutManager) recyclerView.getLayoutManager();
                position = manager2.findLastVisibleItemPosition();
                break;
            case LAYOUT_STAGGERED:
                break;

        }
        return position;
    }

    /**
     * 如果加载更多执行完毕后，或者加载失败，需要手动调用这个方法
     *
     * @param state 0 不显示文字。1 加载更多内容。2 没有更多内容了
     */
    public void setLoadState(int state) {
        // A repeated state is skipped. A new state rebinds only the footer, whose text
        // bindLoadMoreView picks from loadMoreState.
        if (loadMoreState == state) return;
        this.loadMoreState = state;
        adapter.notifyLoadMoreChanged();
    }

    /**
     * 如果加载更多执行完毕后，或者加载失败，还需要手动调用这个方法
     */
    public void appendData(ArrayList<T> data) {
        if (data != null && data.size() != 0) {
            // Starts at the end of data, which is also the adapter's list, so new rows land just
            // before the footer. loading is cleared even when the list is null or empty.
            adapter.addItems(this.data.size(), data);
        }
        if (scrollListener != null) {
            scrollListener.loading = false;
        }
    }

    /**
     * 如果刷新执行完毕后，或者刷新失败，还需要手动调用这个方法
     */
    public void setData(ArrayList<T> data) {
        // A null or empty result keeps the old rows. Otherwise a fresh adapter rebuilds every row,
        // and a click listener set on the old adapter is not carried over. In every case pulling
        // is re-enabled, the spinner stops and loading is cleared.
        if (data != null && data.size() != 0) {
            this.data.clear();
            this.data.addAll(data);
            //刷新
            updateAdapter();
        }
        setEnabled(true);
        setRefreshing(false);

        if (scrollListener != null) {
            scrollListener.loading = false;
        }

    }

    /**
     * 移除一个元素，position为REMOVE_ALL_POSITION时移除全部
     */
    public void removeItem(int position) {
        // Checked against data. For example, with 3 rows, 0 to 2 remove one row, -2 removes all
        // three, and any other value does nothing.
        if (position >= 0 && position < data.size()) {
            adapter.removeItem(position);
        } else if (position == REMOVE_ALL_POSITION && data.size() > 0) {
            adapter.removeItems(0, data.size());
        }
    }

    /**
     * 设置item布局
     */
    public void setItemLayoutRes(int res) {
        // A zero id is ignored. Otherwise a new adapter is built so rows inflate the new layout.
        if (res == 0) return;
        this.itemLayoutRes = res;
        updateAdapter();
    }


    private void updateAdapter() {
        // The footer layout is always R.layout.layout_more, so the mode is MODE_LOAD_MORE or
        // MODE_LOAD_MORE_HEADER. Its TextView with id text shows the load-state text, which is
        // empty for state 0 or any unlisted state.
        recyclerView.setAdapter(adapter = new CommonAdapter<T>(context, data, itemLayoutRes, R.layout.layout_more, headerLayoutRes) {
            @Override
            public void bindLoadMoreView(ViewHolder holder) {
                String text = "";
                switch (loadMoreState) {
                    case 0:
                        break;
                    case 1:
                        text = "加载更多内容";
                        break;
                    case 2:
                        text = "没有更多内容了";
                        break;
                }
                holder.setText(R.id.text, text);
            }

            @Override
            public void bindHeaderView(ViewHolder holder) {
                if (loadMoreListener != null) loadMoreListener.onHeaderBind(holder);
            }

            @Override
            public void bindItem(ViewHolder holder, List<T> items) {
                if (loadMoreListener != null) loadMoreListener.onBindItem(holder, items);
            }
        });
    }


    /**
     * 重置数据
     *
     * @param start 需要刷新的位置
     * @param datas 数据
     */
    public void resetData(int start, ArrayList<T> datas) {
        // replaceItems also replaces data, because the adapter shares that list. start is an
        // adapter position, so a header shifts it.
        this.adapter.replaceItems(start, datas);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener<T> {
        /**
         * 给头部布局设置数据
         */
        void onHeaderBind(CommonAdapter.ViewHolder holder);

        /**
         * 绑定列表项
         */
        void onBindItem(CommonAdapter.ViewHolder holder, List<T> items);

        /**
         * 加载更多监听
         */
        void onLoadMore(LoadMoreRecyclerView loadMoreRecyclerView);


        /**
         * 刷新监听
         */
        public void onRefresh2(LoadMoreRecyclerView loadMoreRecyclerView);
    }
}
