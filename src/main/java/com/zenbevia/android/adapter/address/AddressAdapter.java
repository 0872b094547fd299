/*
 * Binds AddressBean entries to list rows that show each name under a letter header, where the
 * letter is the upper-cased Pinyin first letter of the name. getView reuses rows through an
 * AddressViewHolder kept in the view tag. A header is shown only where the letter changes from the
 * previous item, so letter groups come out right only if the list is already ordered with
 * same-letter names next to each other.
 */
package com.zenbevia.android.adapter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.address.AddressBean;
import com.zenbevia.android.util.Pinyin;

import java.util.ArrayList;

public class AddressAdapter extends ContentListAdapter<AddressBean> {
    public AddressAdapter(Context context, ArrayList<AddressBean> list) {
        super(context, list);
    }

    /**
     * Caches a row's header container, letter and name views so findViewById runs only when a row
     * is first inflated.
     */
    public class AddressViewHolder {
        private View letterLayout;

        private TextView letter;

        private TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_city, null);
            AddressViewHolder holder = new AddressViewHolder();
            holder.letterLayout = convertView.findViewById(R.id.letterlayout);
            holder.letter = (TextView) convertView.findViewById(R.id.letter);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        AddressViewHolder holder = (AddressViewHolder) convertView.getTag();
        AddressBean bean = items.get(position);
        if (bean != null) {
            holder.name.setText(bean.getName());
            String tag = Pinyin.getFirstLetter(bean.getName()).toUpperCase();
            boolean show = true;
            // Position 0 has no predecessor, so it always shows its header. A later row shows its
            // header only when its letter differs from the previous item's; for example, a B after
            // an A shows B, while a B after a B hides it.
            if (position - 1 >= 0) {
                String pre = Pinyin.getFirstLetter(items.get(position - 1).getName()).toUpperCase();
                show = !tag.equals(pre);
            }
            // Visibility is set on both branches because a recycled row may still carry the header
            // state of the item it showed before.
            holder.letterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            holder.letter.setText(tag);
        }
        return convertView;
    }
}
