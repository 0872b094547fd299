/*
 * Shows each TapBean as a single text label, inflating item_tag only for new rows and caching its
 * TextView in a TagHolder stored as the view's tag. The row whose position equals the inherited
 * mode value is drawn in the selected state, so changing mode and redrawing the list moves the
 * highlight.
 */
package com.zenbevia.android.adapter.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.index.TapBean;

import java.util.ArrayList;

public class TvTagAdapter extends ContentListAdapter<TapBean> {
    public class TagHolder {
        public TextView labelView;
    }

    public TvTagAdapter(Context context, ArrayList<TapBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its TagHolder, so inflation and view lookup
        // happen only for rows created for the first time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
            TagHolder holder = new TagHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }

        TagHolder holder = (TagHolder) convertView.getTag();
        TapBean bean = items.get(position);
        if (bean != null) {
            // Selection is set on every bind, to true or false, so a recycled row that was
            // highlighted at another position is cleared here.
            holder.labelView.setSelected(position == mode);
            holder.labelView.setText(bean.getLabel());
        }

        return convertView;
    }
}
