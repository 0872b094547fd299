/*
 * Renders TagBean items as single-text rows of the item_tag layout, using the context, item list
 * and mode inherited from ContentListAdapter. The row whose position equals mode is drawn
 * selected.
 */
package com.zenbevia.android.adapter.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.score.TagBean;

import java.util.ArrayList;

public class TagAdapter extends ContentListAdapter<TagBean> {

    public TagAdapter(Context context, ArrayList<TagBean> contents) {
        super(context, contents);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);

            TagViewHolder holder = new TagViewHolder();

            holder.textView = convertView.findViewById(R.id.text);

            convertView.setTag(holder);
        }

        TagViewHolder holder = (TagViewHolder) convertView.getTag();

        // A null tag leaves the row's text and selection as they were.
        TagBean tag = items.get(position);
        if (tag != null) {

            // Set on every bind, so a recycled row loses the selected look when its new position
            // differs from mode.
            holder.textView.setSelected(position == mode);
            holder.textView.setText(tag.getName());

        }

        return convertView;
    }

    public class TagViewHolder {
        public TextView textView;
    }

}
