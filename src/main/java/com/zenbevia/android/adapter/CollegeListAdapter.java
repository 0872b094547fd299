/*
 * Displays ContentBean records in rows with a square thumbnail, a title and the record's content
 * text. Each newly inflated row sizes its thumbnail once from the screen width and caches its
 * views in a CollegeViewHolder, and recycled rows reuse both. It holds an Activity directly, so
 * setItems can post the list swap and refresh to the UI thread without a cast. getCount and
 * getItem treat a null list as empty.
 */
package com.zenbevia.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class CollegeListAdapter extends BaseAdapter {

	Activity activity;

	ArrayList<ContentBean> items;

	String source;

	public CollegeListAdapter(Activity activity,
			ArrayList<ContentBean> items, String source) {
		this.activity = activity;
		this.items = items;
		this.source = source;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return items != null ? items.get(arg0) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_college,
					null);

			CollegeViewHolder holder = new CollegeViewHolder(); 
			  holder.thumb = (ImageView) view.findViewById(R.id.thumb);				
			  // The thumbnail side is half the screen width left after three p10 gaps. With a 1080
			  // px screen and p10 of 30 px, that is (1080 - 90) / 2 = 495, giving a 495 x 495
			  // image. Integer division drops any odd pixel, and the LinearLayout params require
			  // the thumb's parent to be a LinearLayout.
			  int width = (DisplayUtils.getScreenWidth(activity) -
			  activity.getResources().getDimensionPixelOffset(R.dimen.p10) * 3) /
			  2; LinearLayout.LayoutParams params = new
			  LinearLayout.LayoutParams( width,width); 
			  holder.thumb.setLayoutParams(params);
			  
			holder.title = (TextView) view.findViewById(R.id.title);	
			holder.intro = (TextView) view.findViewById(R.id.intro);			
			view.setTag(holder);
		}

		CollegeViewHolder holder = (CollegeViewHolder) view.getTag();
		
		// A null entry or an empty title returns the row without binding it.
		ContentBean content = items.get(position);
		if(content == null || !CommonUtils.isNotEmpty(content.getTitle())){
			return view;
		}
		
		ImageLoader2.load(activity, content.getThumb(), holder.thumb);
		holder.title.setText(content.getTitle());
		// The intro line is filled from getContent, not getDescription.
		holder.intro.setText(content.getContent());
						
		return view;
	}

	public class CollegeViewHolder {
		public ImageView thumb;
		public TextView title;
		public TextView intro;
	}

	/**
	 * The list reference is replaced and the adapter refreshed in one UI-thread runnable.
	 */
	public void setItems(final ArrayList<ContentBean> items) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CollegeListAdapter.this.items = items;
				notifyDataSetChanged();
			}
		});
	}
}
