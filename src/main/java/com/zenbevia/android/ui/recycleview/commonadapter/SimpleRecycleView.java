/*
 * Builds its rows in code and leaves all binding to the listener. Each row is a centred 15sp
 * TextView with 14dp padding that carries the id R.id.text. Bind, attach and detach each forward
 * the holder to the listener when one is set. The view owns a vertical LinearLayoutManager and a
 * single CommonAdapter, whose items list setData swaps.
 */
package com.zenbevia.android.ui.recycleview.commonadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of one-line text rows (each a TextView with id "text") whose binding is handed to
 * a SimpleRecycleListener; setData replaces the rows.
 */
public class SimpleRecycleView<T> extends RecyclerView {

    public interface SimpleRecycleListener<T> {
        void onAttach(CommonAdapter.ViewHolder holder);

        void onDetach(CommonAdapter.ViewHolder holder);

        void onBind(CommonAdapter.ViewHolder holder, List<T> list);
    }

    private SimpleRecycleListener<T> listener;
    private final CommonAdapter<T> adapter;

    public SimpleRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<T>(context, new ArrayList<>(), 0) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
                TextView row = new TextView(parent.getContext());
                row.setId(R.id.text);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // 14dp converted to pixels: at density 2 this is 28 px on every side.
                int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(row, null);
            }

            @Override
            public void bindItem(ViewHolder holder, List<T> items) {
                // The listener receives the whole list, not one item, so it must pick its row's
                // item itself; with no listener set, rows stay blank.
                if (listener != null) {
                    listener.onBind(holder, items);
                }
            }

            @Override
            public void onViewAttachedToWindow(ViewHolder holder) {
                // super is called so CommonAdapter's own attach handling still runs before the
                // listener sees the holder.
                super.onViewAttachedToWindow(holder);
                if (listener != null) {
                    listener.onAttach(holder);
                }
            }

            @Override
            public void onViewDetachedFromWindow(ViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                if (listener != null) {
                    listener.onDetach(holder);
                }
            }
        };
        setAdapter(adapter);
    }

    public void setListener(SimpleRecycleListener<T> listener) {
        this.listener = listener;
    }

    public void setData(List<T> items) {
        // A null list becomes an empty one. The given list is stored as is, not copied, so later
        // edits to it appear on the next refresh.
        adapter.items = items != null ? items : new ArrayList<>();
        // Rebinds every row, since no finer change is known.
        adapter.notifyDataSetChanged();
    }
}
