/*
 * Makes a GridView show full-width header rows by wrapping its adapter in HeaderAdapter.
 * HeaderAdapter puts headers × columns extra cells before the real items. In each header row the
 * first cell is a HeaderRow holding the header, measured at the grid's inner width; the other
 * cells are Spacers measured to that row's height. Wrapping happens only in setAdapter, and only
 * when headers already exist; later addHeaderView calls just notify an adapter that is already
 * wrapped. Positions, ids and enabled state are shifted by the header cell count before reaching
 * the wrapped adapter.
 */
package com.zenbevia.android.ui.gridlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that can show header views above its cells. Each header takes one full-width row:
 * its first cell holds the header, the other cells of that row are empty spacers of the same
 * height. Add headers before setAdapter; item positions count those header cells.
 */
public class HeaderGridView extends GridView {

    private final ArrayList<View> headers = new ArrayList<>();
    /**
     * Last value given to setNumColumns; columns() uses it when getNumColumns has no positive
     * count yet.
     */
    private int numColumns = AUTO_FIT;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        ListAdapter adapter = getAdapter();
        // Only an adapter that is already wrapped sees the new header.
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers the adapter goes in as it is, so a header added afterwards takes no
        // cells until setAdapter is called again.
        super.setAdapter(adapter == null || headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        int n = getNumColumns();
        if (n <= 0) {
            n = numColumns;
        }
        // Falls back to one column, so header cell counts stay positive even before layout.
        return n > 0 ? n : 1;
    }

    /** Holds one header and measures it at the grid's full inner width. */
    private class HeaderRow extends FrameLayout {
        HeaderRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's width less its horizontal padding. Before the grid is measured this is
            // not positive, and the cell's own width spec is kept.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell as high as the header of its row. */
    private static class Spacer extends View {
        View header;

        Spacer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the header row's measured height so every cell of a header row is equally
            // tall; with no row linked, the height is 0.
            int height = header != null ? header.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter wrapped;
        private final ArrayList<HeaderRow> rows = new ArrayList<>();
        private final DataSetObserver observer;
        /**
         * Number of outside observers. The wrapped adapter is observed only while this is above
         * zero, and its changes are passed on as this adapter's changes.
         */
        private int observers;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
        }

        @Override
        public void registerDataSetObserver(DataSetObserver o) {
            super.registerDataSetObserver(o);
            // Only the first registration attaches to the wrapped adapter and only the last
            // unregistration detaches, so the forwarding observer is never added twice.
            if (observers++ == 0) {
                wrapped.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver o) {
            super.unregisterDataSetObserver(o);
            if (--observers == 0) {
                wrapped.unregisterDataSetObserver(observer);
            }
        }

        private int headerCells() {
            // Example: 2 headers in a 3-column grid take 6 cells, so grid position 7 maps to
            // wrapped position 1.
            return headers.size() * columns();
        }

        private HeaderRow row(int index) {
            // Rows are created lazily for each header index, padding the list with nulls up to
            // that index.
            while (rows.size() <= index) {
                rows.add(null);
            }
            HeaderRow row = rows.get(index);
            if (row == null) {
                row = new HeaderRow(getContext());
                rows.set(index, row);
            }
            View header = headers.get(index);
            // A view can have only one parent, so the header is detached from any other parent
            // before it moves into this row.
            if (header.getParent() != row) {
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                row.removeAllViews();
                row.addView(header);
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = headerCells();
            return position < headerCells ? null : wrapped.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = headerCells();
            return position < headerCells ? -1 : wrapped.getItemId(position - headerCells);
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = headerCells();
            return position >= headerCells && wrapped.isEnabled(position - headerCells);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so the items are never all enabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // One view type is reserved on top of the wrapped adapter's types.
            return wrapped.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // Header cells are kept out of view recycling, so a convertView passed to the
                // wrapped adapter always comes from a real item.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return wrapped.getItemViewType(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headerCells();
            if (position >= headerCells) {
                return wrapped.getView(position - headerCells, convertView, parent);
            }
            int cols = columns();
            // Example with 3 columns: position 3 is header 1's row cell, and positions 4 and 5 are
            // its spacers.
            int index = position / cols;
            HeaderRow row = row(index);
            if (position % cols == 0) {
                return row;
            }
            // A new spacer is made on each call and tied to its row so it takes that row's height.
            Spacer spacer = new Spacer(getContext());
            spacer.header = row;
            return spacer;
        }
    }
}
