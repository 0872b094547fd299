/*
 * Adapts a list of T to a RecyclerView, with an optional header row at the top and an optional
 * load-more row at the bottom, each turned on by passing a nonzero layout id. The constructor sets
 * headerFooterMode from which ids are nonzero. getItemCount, getItemViewType, adjustPosition and
 * notifyLoadMoreChanged read that mode or those ids to map data indexes to adapter positions.
 * onCreateViewHolder inflates one of three layouts by type, and onBindViewHolder runs the shared
 * selection logic before handing item rows to the abstract bindItem. Click state lives in
 * clickedPosition, selectedPosition and selectedHolder, which the inner ItemClickListener and
 * handleItemClick update together.
 */
package com.zenbevia.android.ui.recycleview.commonadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Adapter，支持可选的头布局和底部加载更多布局
 * Adapter建议使用配套的LoadMoreRecyclerView来操作，因为里面把需要调用的回调已经写好了
 *
 * @param <T> 列表数据类型
 */
public abstract class CommonAdapter<T>
        extends RecyclerView.Adapter<CommonAdapter<T>.ViewHolder> {
    /**
     * 布局类型
     */
    public static final int TYPE_ITEM = 0;
    /**
     * 加载更多布局 类型
     */
    public static final int TYPE_LOAD_MORE = 1;
    /**
     * 头布局类型
     */
    public static final int TYPE_HEADER = 2;
    /**
     * 加载更多的模式
     */
    public static final int MODE_LOAD_MORE = 1;
    /**
     * 什么都没有的模式,不加载更多
     */
    public static final int MODE_NONE = 0;
    /**
     * 使用带有头布局的模式
     */
    public static final int MODE_HEADER = 2;
    /**
     * 使用带有  头布局 和 底部加载更多布局模式
     */
    public static final int MODE_LOAD_MORE_HEADER = 3;
    public static String tag = "dy";
    /**
     * When the caller passes a list, the constructor keeps that list itself rather than a copy, so
     * edits made here show up in the caller's list and the other way round.
     */
    List<T> items = new ArrayList<>();
    Context context;
    /**
     * Each ViewHolder copies this when it is created, so holders made before setItemClickListener
     * keep the listener they already had.
     */
    ItemClickListener itemClickListener;
    /**
     * 当前点击的位置
     */
    public int clickedPosition = 0;
    /**
     * 上一次选中的位置
     */
    public int selectedPosition = 0;
    /**
     * 上一次保持选中的holder
     */
    public ViewHolder selectedHolder = null;
    /**
     * 加载更多布局
     */
    int loadMoreLayoutRes;
    /**
     * 当前的头布局
     */
    int headerLayoutRes;
    int itemLayoutRes;
    /**
     * 当前选择的模式
     */
    int headerFooterMode;

    /**
     * 当前布局需要的layoutRes资源id。比如R。layout。main
     */
    public CommonAdapter(Context context, List<T> items, int layoutRes) {
        // Both extra layouts are 0, so the mode is MODE_NONE and getItemCount equals the data
        // size.
        this(context, items, layoutRes, 0, 0);
    }

    /**
     * 当前布局需要的layoutRes资源id。比如R。layout。main
     */
    public CommonAdapter(Context context, List<T> items, int itemLayoutRes, int loadMoreLayoutRes) {
        this(context, items, itemLayoutRes, loadMoreLayoutRes, 0);
    }

    /**
     * 当前布局需要的layoutRes资源id。比如R。layout。main
     */
    public CommonAdapter(Context context, List<T> items, int itemLayoutRes, int loadMoreLayoutRes, int headerLayout) {
        this.context = context;
        // A null list leaves the empty ArrayList in place.
        if (items != null) this.items = items;
        this.loadMoreLayoutRes = loadMoreLayoutRes;
        this.headerLayoutRes = headerLayout;
        this.itemLayoutRes = itemLayoutRes;
        // The mode follows from which ids are nonzero. For example, load-more set and header 0
        // gives MODE_LOAD_MORE, both set gives MODE_LOAD_MORE_HEADER, and only header set gives
        // MODE_HEADER.
        if (loadMoreLayoutRes == 0 && headerLayout == 0) {
            headerFooterMode = MODE_NONE;
        } else if (loadMoreLayoutRes != 0 && headerLayout == 0) {
            headerFooterMode = MODE_LOAD_MORE;

        } else if (loadMoreLayoutRes != 0 && headerLayout != 0) {
            headerFooterMode = MODE_LOAD_MORE_HEADER;

        } else {
            headerFooterMode = MODE_HEADER;

        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                // Selection callbacks run before bindItem, so a row's selected or deselected look
                // is reapplied on every rebind. Position here is an adapter position, the same
                // kind that onClick stores in clickedPosition.
                handleItemClick(holder, position);
                // bindItem receives the whole list and no index.
                bindItem(holder, items);
                break;
            case TYPE_LOAD_MORE:
                bindLoadMoreView(holder);
                break;
            case TYPE_HEADER:
                bindHeaderView(holder);
                break;
        }
    }

    /**
     * 加载更多布局的操作
     */
    public void bindLoadMoreView(ViewHolder holder) {
    }

    /**
     * 头布局的操作
     */
    public void bindHeaderView(ViewHolder holder) {
    }

    /**
     * 项目布局的操作
     */
    public abstract void bindItem(ViewHolder holder, List<T> items);


    @Override
    public int getItemViewType(int position) {
        // Example in MODE_LOAD_MORE_HEADER with 3 items: getItemCount is 5, so position 0 is the
        // header, 1 to 3 are items and 4 is the load-more row. With an empty list the count is 2,
        // giving the header and then the load-more row.
        switch (headerFooterMode) {
            case MODE_LOAD_MORE:
                if (position + 1 == getItemCount()) {
                    return TYPE_LOAD_MORE;
                }
                return TYPE_ITEM;
            case MODE_LOAD_MORE_HEADER:
                if (position == 0) {
                    return TYPE_HEADER;
                }
                if (position + 1 == getItemCount()) {
                    return TYPE_LOAD_MORE;
                }
                return TYPE_ITEM;
            case MODE_HEADER:
                if (position == 0) {
                    return TYPE_HEADER;
                }
                return TYPE_ITEM;
        }
        // MODE_NONE makes every position an item.
        return TYPE_ITEM;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // Stays null only for a type other than the three TYPE_ constants, and getItemViewType
        // returns nothing else.
        ViewHolder holder = null;
        switch (itemType) {
            case TYPE_ITEM:
                // All three row kinds get the same listener, so header and load-more rows also
                // report clicks.
                holder = new ViewHolder(LayoutInflater.from(context).inflate(itemLayoutRes, viewGroup, false), itemClickListener);
                break;
            case TYPE_LOAD_MORE:
                holder = new ViewHolder(LayoutInflater.from(context).inflate(loadMoreLayoutRes, viewGroup, false), itemClickListener);
                break;
            case TYPE_HEADER:
                holder = new ViewHolder(LayoutInflater.from(context).inflate(headerLayoutRes, viewGroup, false), itemClickListener);
                break;
        }
        return holder;
    }

    /**
     * 在指定位置添加一个元素
     *
     * @param position 数据中的位置
     * @param item     元素
     */
    public void addItem(int position, T item) {
        // A null item is dropped silently. Position is a data index and is shifted past the header
        // only for the notification.
        if (item == null) return;
        items.add(position, item);
        notifyItemInserted(adjustPosition(position));
    }

    public void addItems(int start, List<T> items) {
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            // Inserting at start + i keeps the new items in their given order. For example, start
            // 2 with [a, b] puts a at 2 and b at 3.
            this.items.add(start + i, items.get(i));
        }
        notifyItemRangeInserted(adjustPosition(start), items.size());
    }

    /**
     * 替换掉集合里的全部数据，并刷新start位置
     *
     * @param start 需要刷新的位置
     * @param items 数据
     */
    public void replaceItems(int start, List<T> items) {
        // Null or empty input is ignored, so this cannot clear the list. While the count stays,
        // only one row is notified, and start goes in without adjustPosition, so it is an adapter
        // position. A new count redraws the whole list.
        if (items == null || items.size() == 0) return;
        // Copied first, as items may be the very list that this adapter holds.
        List<T> newItems = new ArrayList<>(items);
        int oldCount = this.items.size();
        this.items.clear();
        this.items.addAll(newItems);
        if (oldCount == newItems.size()) {
            notifyItemChanged(start);
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * 数据位置转换为列表中的位置，有头布局时往后移一位
     */
    public int adjustPosition(int position) {
        // Example: with a header, data index 0 is adapter position 1.
        switch (headerFooterMode) {
            case MODE_HEADER:
            case MODE_LOAD_MORE_HEADER:
                return position + 1;
            default:
                return position;
        }
    }

    /**
     * 移除一个元素
     */
    public void removeItem(int position) {
        // An out-of-range index is ignored, not thrown.
        if (position < 0 || position >= items.size()) return;
        this.items.remove(position);
        notifyItemRemoved(adjustPosition(position));
    }

    /**
     * 从某个位置开始，移除几个元素
     */
    public void removeItems(int position, int count) {
        // Clamps count to what remains. For example, 5 items, position 3 and count 10 gives 2.
        // Each removal at the same index shifts the next item into that slot.
        count = Math.min(items.size() - position, count);
        for (int i = 0; i < count; i++) {
            this.items.remove(position);
        }
        notifyItemRangeRemoved(adjustPosition(position), count);

    }

    /**
     * recycleview 会调用这个方法，数据条数加上头布局和加载更多布局的数量
     */
    @Override
    public int getItemCount() {
        int specialSize = 0;

        // Counts the extra rows from the layout ids rather than from headerFooterMode. The two
        // agree because the mode is derived from the same ids and neither changes after
        // construction.
        if (loadMoreLayoutRes == 0 && headerLayoutRes == 0) {
            specialSize = 0;
        } else if (loadMoreLayoutRes != 0 && headerLayoutRes != 0) {
            specialSize = 2;
        } else {
            specialSize = 1;
        }
        // Example: 4 items with only a load-more layout gives 5.
        return (items == null || items.size() == 0) ? specialSize : specialSize + items.size();
    }

    /**
     * 刷新第一项
     */
    public void refresh() {
        // Adapter position 0 is the header when there is one, otherwise the first item.
        notifyItemChanged(0);
    }

    /**
     * 刷新底部加载更多布局
     */
    public void notifyLoadMoreChanged() {
        // The load-more row is the last position: items.size() without a header and items.size() +
        // 1 with one. For example, 3 items plus a header gives 4. The other modes have no such
        // row, and nothing is notified.
        switch (headerFooterMode) {
            case MODE_LOAD_MORE:
                notifyItemChanged(items.size());
                break;
            case MODE_LOAD_MORE_HEADER:
                notifyItemChanged(items.size() + 1);
                break;
        }
    }


    /**
     * Holder whose whole row is clickable. findView caches lookups by id, so the setters below
     * reuse one found view, and each setter casts it to the widget type it needs.
     */
    public class ViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public ItemClickListener itemClickListener;
        public SparseArray<View> viewCache;

        public ViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            this.rootView = itemView;
            this.itemClickListener = itemClickListener;
            viewCache = new SparseArray<>();
            rootView.setOnClickListener(this);
        }

        public View findView(int id) {
            View view = viewCache.get(id);
            // A view that is not found is stored as null, so it is looked up again on the next
            // call.
            if (view == null) {
                view = rootView.findViewById(id);
                viewCache.put(id, view);
            }
            return view;
        }

        public void setBackgroundRes(int id, int res) {
            View view = findView(id);
            view.setBackgroundResource(res);
        }

        public void setBackgroundColor(int id, String color) {
            View view = findView(id);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            view.setBackgroundColor(Color.parseColor(color));
        }

        public void setChecked(int id, boolean checked) {
            CheckBox checkBox = (CheckBox) findView(id);
            checkBox.setChecked(checked);
        }

        public void setImageRes(int id, int res) {
            ImageView imageView = (ImageView) findView(id);
            imageView.setImageResource(res);
        }

        public void setImageDrawable(int id, Drawable drawable) {
            ImageView imageView = (ImageView) findView(id);
            imageView.setImageDrawable(drawable);
        }

        public void setImageUrl(int id, String url, Context context) {
            ImageView imageView = (ImageView) findView(id);
            ImageLoader2.load(context, url, imageView);
        }

        public void setImageBitmap(int id, Bitmap bitmap) {
            ImageView imageView = (ImageView) findView(id);
            imageView.setImageBitmap(bitmap);
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            View view = findView(id);
            view.setOnClickListener(listener);
        }

        public void setText(int id, String text) {
            TextView textView = (TextView) findView(id);
            textView.setText(text);
        }

        public void setTextColorRes(int id, int color) {
            TextView textView = (TextView) findView(id);
            // The int goes straight to setTextColor, so it is used as a color value.
            textView.setTextColor(color);
        }

        public void setTextColorHex(int id, String color) {
            TextView textView = (TextView) findView(id);
            textView.setTextColor(Color.parseColor(color));
        }

        public void setVisibility(int id, int visibility) {
            View view = findView(id);
            view.setVisibility(visibility);
        }

        @Override
        public void onClick(View v) {
            //getAdapterPosition()这个策略好一点，而不是。getLayoutPosition()
            if (this.itemClickListener != null) {
                // getAdapterPosition reflects the adapter's current data and can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                this.itemClickListener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    /**
     * Only holders created after this call receive the new listener.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * An inner class, so each instance is tied to one adapter and writes that adapter's click
     * fields. Overriding onItemClick without calling this version skips the selection updates.
     */
    public class ItemClickListener {
        /**
         * 绑定的item就是当前点击位置的时候，才会走这个回调
         */
        public void onItemSelected(ViewHolder holder) {
        }

        /**
         * 绑定的item不是当前点击位置的时候，走这个回调
         */
        public void onItemDeselected(ViewHolder holder) {
        }

        public void onItemLongClick(View v, int position) {
        }

        public void onItemClick(ViewHolder holder, int position) {
            // clickedPosition is set first so the old holder is rechecked as deselected and the
            // new one as selected. On the first click selectedHolder is still null, so a callback
            // can receive a null holder: the deselect one, or the select one when position 0 is
            // clicked.
            clickedPosition = position;
            handleItemClick(selectedHolder, selectedPosition);
            handleItemClick(holder, position);
        }
    }

    /**
     * 处理统一的点击事件
     */
    public void handleItemClick(ViewHolder holder, int position) {
        // Does nothing without a listener. clickedPosition starts at 0, so at first bind the row
        // at position 0 becomes the selected one.
        if (itemClickListener != null) {
            if (clickedPosition == position) {
                itemClickListener.onItemSelected(holder);
                selectedPosition = position;
                selectedHolder = holder;
            } else {
                itemClickListener.onItemDeselected(holder);
            }
        }
    }

}
