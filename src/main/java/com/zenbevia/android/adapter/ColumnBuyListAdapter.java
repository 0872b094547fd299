/*
 * Lists ContentBean entries as plain text rows of title and price. It reuses ContentListAdapter's
 * list handling and supplies only getView, which caches the two text views in a holder.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class ColumnBuyListAdapter extends
		ContentListAdapter<ContentBean> {

	public ColumnBuyListAdapter(Context context,
                                ArrayList<ContentBean> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_column_buy, null);
			ColumnBuyViewHolder holder = new ColumnBuyViewHolder(); 
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.price = (TextView) view.findViewById(R.id.price);

			view.setTag(holder);
		}
		ColumnBuyViewHolder holder = (ColumnBuyViewHolder) view.getTag();

		ContentBean content = items.get(position);
		// Entries without an id are left unbound, even if they have a title.
		if (content == null || !CommonUtils.isNotEmpty(content.getId())) {
			return view;
		}
		
		holder.title.setText(content.getTitle());
		// The price from getPrice is shown unformatted, with the unit suffix appended directly.
		holder.price.setText(content.getPrice() + "钢镚");

		return view;
	}

	public class ColumnBuyViewHolder {
		public TextView title;
		public TextView price;
	}

}
