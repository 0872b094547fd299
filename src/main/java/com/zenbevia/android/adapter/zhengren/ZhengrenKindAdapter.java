/*
 * Shows one row per person category: its name, a non-scrolling grid of the category's people, a
 * change control and a see-all control. Each bind builds a new ZhengrenIndexAdapter for the grid
 * from the category's list. The change control reports the category's type id to the
 * OnTypeClickListener given at construction, and see-all opens a list screen for that category.
 * replaceData swaps the backing list and passes a mode to the superclass.
 */
package com.zenbevia.android.adapter.zhengren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ZhengrenListActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenKindBean;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class ZhengrenKindAdapter extends ContentListAdapter<ZhengrenKindBean> {
    
    /**
     * The listener may be null; it is checked only when the change control is clicked.
     */
    OnTypeClickListener listener;

    public ZhengrenKindAdapter(Context context, ArrayList<ZhengrenKindBean> list, OnTypeClickListener listener) {
        super(context, list);
        this.listener = listener;
    }
    
    /**
     * The given list is assigned, not copied, so later changes to the caller's list show through;
     * the mode is handed to the superclass only after the list is in place.
     */
    public void replaceData(ArrayList<ZhengrenKindBean> items, int mode) {
        this.items = items;
        super.setMode(mode);
        
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_zhengrenkind, null);
            ViewHolder holder = new ViewHolder();
            holder.nameText = (TextView) v.findViewById(R.id.name);
            holder.changeView = v.findViewById(R.id.change);
            holder.seeAllView = v.findViewById(R.id.toseeall);
            holder.gridView = (NoScrollGridView) v.findViewById(R.id.zrlist);

            v.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        final ZhengrenKindBean kind = items.get(position);
        if (kind == null) {

        } else {
            holder.nameText.setText(kind.getName());
            
            if(kind.getData() != null && kind.getData().getLists() != null) {
                // A grid in a recycled row may still hold another category's adapter, so a new
                // adapter is built for this category on every bind.
                ZhengrenIndexAdapter adapter = new ZhengrenIndexAdapter(context, kind.getData().getLists());
                holder.gridView.setAdapter(adapter);
            } else {
                // Clearing the adapter when the category has no list keeps a recycled row from
                // showing the previous category's people.
                holder.gridView.setAdapter(null);
            }
            
            // Both controls need the type id; without one both listeners are removed, so a
            // recycled row cannot act for the category it showed before.
            if (CommonUtils.isNotEmpty(kind.getTypeid())) {
                holder.changeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onTypeSelected(kind.getTypeid());
                        }
                    }
                });

                holder.seeAllView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The list screen is opened with both the type id and the category name
                        // captured from this bind.
                        ZhengrenListActivity.start80(context, kind.getTypeid(), kind.getName());

                    }
                });
            } else {
                holder.changeView.setOnClickListener(null);
                holder.seeAllView.setOnClickListener(null);
            }

        }

        return v;
    }

    public class ViewHolder {
        public TextView nameText;
        public View changeView;
        public View seeAllView;
        public NoScrollGridView gridView;

    }

    /**
     * The change control's callback receives the type id of the category whose control was
     * clicked.
     */
    public interface OnTypeClickListener {
        public void onTypeSelected(String typeid);
    }

}
