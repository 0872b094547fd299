/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library): a
 * RecyclerView.Adapter over a list that inflates the item layout, calls convert(holder, item) to
 * bind each row and reports row taps to the item click listener. Only the members this app calls.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private final int layoutResId;
    private List<T> data;
    private j_2 onItemClickListener;

    public interface j_2 {
        void a(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // Always builds a plain BaseViewHolder here, while the library instantiates the adapter's
        // own K subclass by reflection, so a custom holder type fails with a ClassCastException
        // where it is used.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
        // Sets the click listener on every bind here; the library sets it once when the holder is
        // created.
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (onItemClickListener != null && p != RecyclerView.NO_POSITION) {
                onItemClickListener.a(this, v, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    // getData
    public List<T> z0() {
        return data;
    }

    // setNewData
    public void g2(List<T> newData) {
        data = newData == null ? new ArrayList<>() : newData;
        notifyDataSetChanged();
    }

    // setOnItemClickListener
    public void n2(j_2 listener) {
        onItemClickListener = listener;
    }

    public List<T> getItems() {
        return data;
    }

    public void setNewItems(List<T> items) {
        g2(items);
    }

    public void addItems(Collection<? extends T> items) {
        if (items != null) {
            data.addAll(items);
            notifyDataSetChanged();
        }
    }
}
