/*
 * Renders ContentBean entries as rows with a thumbnail, title, episode count, expiry line and VIP
 * tag, and opens the entry's column page on tap. It inherits the list, count and setItems handling
 * from ContentListAdapter. It supplies only getView, which inflates each row once and caches its
 * views in a BoughtViewHolder.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class BoughtListAdapter extends
		ContentListAdapter<ContentBean> {

	public BoughtListAdapter(Context context,
                             ArrayList<ContentBean> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_buyed, null);
			BoughtViewHolder holder = new BoughtViewHolder(); 
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.count = (TextView) view.findViewById(R.id.count);
			holder.thumb = (ImageView) view.findViewById(R.id.thumb) ;
			holder.description = (TextView) view.findViewById(R.id.des);
			holder.vipTag = (TvVipTapView) view.findViewById(R.id.tv_vip);
			view.setTag(holder);
		}
		BoughtViewHolder holder = (BoughtViewHolder) view.getTag();

		final ContentBean item = items.get(position);
		// Entries are skipped when the id is empty rather than the title, and the id is also what
		// the click handler below passes on.
		if (item == null || !CommonUtils.isNotEmpty(item.getId())) {
			return view;
		}
		// thumb
		ImageLoader2.load(
				context,
				item.getThumb(),
				holder.thumb);

		holder.title.setText(item.getTitle());

		// count
		holder.count.setText(CommonUtils.toInt(item.getJiemus()) + "期");		
		// An overdue flag of "1" takes precedence. Otherwise goods_typeid "154" gets the fixed
		// never-expiring text, and every other type puts getOverduedate into the until-date
		// sentence.
		if ("1".equals(item.getOverdue())) {
			holder.description.setText("已到期");
		} else {
			
			if("154".equals(item.getGoods_typeid())){
				holder.description.setText("永久有效");
			}else{
				holder.description.setText("至" + item.getOverduedate() + "到期");	
			}		
			
		}

		// The VIP tag receives both the goods type and the bought value and decides its own look.
		holder.vipTag.setVipType(item.getGoods_typeid(),item.getBought());

		// A new listener is set on every bind, so a recycled row opens the entry it currently
		// shows, using that entry's title and id.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TvcolumnActivity.start76(context, item.getTitle(), item.getId());
			}
		});

		return view;
	}

	public static class BoughtViewHolder {
		public TextView title;
		public TextView count;
		public TextView description;
		public ImageView thumb;
		/**
		 * Although this field is private, the enclosing adapter can still assign it, because Java
		 * gives outer classes access to a nested class's private members.
		 */
		private TvVipTapView vipTag;
	}

}
