/*
 * Fills grid cells with city names from AddressBean items and marks any bean whose isLocate() is
 * true with a tip view. Cells are recycled through a CityGridViewHolder stored in the view tag, so
 * each bind resets the tip visibility as well as the text.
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

import java.util.ArrayList;

public class CityGridAdapter extends ContentListAdapter<AddressBean> {
    public CityGridAdapter(Context context, ArrayList<AddressBean> list) {
        super(context, list);
    }

    public class CityGridViewHolder {
        private TextView name;

        private View tip;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_grid, null);
            CityGridViewHolder holder = new CityGridViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tip = convertView.findViewById(R.id.tip);
            convertView.setTag(holder);
        }
        CityGridViewHolder holder = (CityGridViewHolder) convertView.getTag();
        AddressBean bean = items.get(position);
        if (bean != null) {
            // GONE is set explicitly so a reused cell does not keep the marker of a located city
            // it showed earlier.
            holder.tip.setVisibility(bean.isLocate() ? View.VISIBLE : View.GONE);
            holder.name.setText(bean.getName());
        }
        return convertView;
    }
}
