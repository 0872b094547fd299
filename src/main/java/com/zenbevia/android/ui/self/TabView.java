/*
 * A bottom tab bar built on a NoScrollGridView with one column per tab. bindViews builds three
 * tabs when MyApp.themeMode is 1 and five otherwise, with the same first and last tab in both
 * cases. A tap marks the tab as selected in TabAdapter and then forwards the click to the listener
 * given to select, so select must be called before the user can tap. TabAdapter draws only the tab
 * at selectedIndex with the selected label state and icon.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class TabView extends LinearLayout {

    Context context;
    /**
     * Set by taps and by select; drawing uses TabAdapter's own selectedIndex, not this field.
     */
    int selectedPosition = 0;
    NoScrollGridView tabGrid;
    AdapterView.OnItemClickListener itemClickListener;
    TabAdapter tabAdapter;

    /**
     * Stores the context before bindViews, which needs it to read the tab labels.
     */
    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_tab, null);
        addView(v);
        bindViews(v);

    }

    private void bindViews(View v) {
        tabGrid = v.findViewById(R.id.tablist);
        ArrayList<TabItem> items = new ArrayList<>();

        TabItem tab0 = new TabItem(context.getString(R.string.index), R.drawable.icon_index_index, R.drawable.icon_index_index_r);
        items.add(tab0);
        // Theme mode 1 uses a literal label for the second tab and drops the TV and dynamic tabs;
        // otherwise all labels come from string resources.
        if (MyApp.themeMode == 1) {
            TabItem tab1 = new TabItem("钢琴谱", R.drawable.icon_index_ss, R.drawable.icon_index_ss_r);
            items.add(tab1);
        } else {
            TabItem tab1 = new TabItem(context.getString(R.string.songscore), R.drawable.icon_index_ss, R.drawable.icon_index_ss_r);
            items.add(tab1);
            TabItem tab2 = new TabItem(context.getString(R.string.tv), R.drawable.icon_index_tv, R.drawable.icon_index_tv_r);
            items.add(tab2);
            TabItem tab3 = new TabItem(context.getString(R.string.dynamic), R.drawable.icon_index_news, R.drawable.icon_index_news_r);
            items.add(tab3);
        }


        TabItem tab4 = new TabItem(context.getString(R.string.my), R.drawable.icon_index_mine, R.drawable.icon_index_mine_r);
        items.add(tab4);

        // One column per tab keeps all tabs on one row: 3 columns in theme mode 1, 5 otherwise.
        tabGrid.setNumColumns(items.size());
        tabAdapter = new TabAdapter(context, items);
        tabGrid.setAdapter(tabAdapter);
        tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection changes before the outer listener runs, so that listener already
                // sees the new highlight.
                selectedPosition = position;
                tabAdapter.setSelectedIndex(position);
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });

    }

    /**
     * Sets the initial tab and the listener that later taps go to; pos should be below the tab
     * count of 3 or 5. Unlike a tap, it does not call the listener for pos.
     */
    public void select(int pos, AdapterView.OnItemClickListener listener) {
        selectedPosition = pos;
        itemClickListener = listener;
        tabAdapter.setSelectedIndex(pos);
    }

    public class TabAdapter extends BaseAdapter {
        Context context;
        ArrayList<TabItem> items;

        int selectedIndex = 0;

        public TabAdapter(Context context, ArrayList<TabItem> items) {
            this.items = items;
            this.context = context;
        }

        /**
         * Redraws every tab so only index shows the selected label state and icon.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (items != null) {
                return items.get(i);
            }

            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class TabHolder {
            public TextView label;
            public ImageView icon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TabHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
                holder = new TabHolder();
                holder.label = convertView.findViewById(R.id.text);
                holder.icon = convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            }

            holder = (TabHolder) convertView.getTag();
            TabItem item = items.get(position);
            if (item != null) {
                if (CommonUtils.isNotEmpty(item.title)) {
                    holder.label.setText(item.title);
                    holder.label.setSelected(selectedIndex == position);
                    // E.g. with index 0 selected, tab 0 shows icon_index_index_r and every other
                    // tab shows its plain icon.
                    holder.icon.setImageResource(selectedIndex == position ? item.selectedIconRes : item.iconRes);
                }
            }

            return convertView;

        }
    }

    /**
     * A tab label with its normal and selected icon resources.
     */
    public class TabItem {
        public String title;
        public int iconRes;
        public int selectedIconRes;

        public TabItem(String title, int iconRes, int selectedIconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
        }
    }
}
