/*
 * Binds a list of ContentBean records to rows showing a thumbnail, title and description. The
 * albumLayout flag picks one of two row layouts when a row is first inflated. Each row caches its
 * three views in an AlbumViewHolder tag, so recycled rows skip the lookups. setItems swaps the
 * backing list on the UI thread and triggers a redraw, and getCount and getItem treat a null list
 * as empty.
 */
package com.zenbevia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {

	Context context;

	ArrayList<ContentBean> items;

	String key;

	boolean albumLayout;

	public AlbumListAdapter(Context context, ArrayList<ContentBean> items,
			String key, boolean albumLayout) {
		this.context = context;
		this.items = items;
		this.key = key;
		this.albumLayout = albumLayout;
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

		// Holders are made only for fresh views. A recycled view already carries its holder, and
		// since albumLayout is set only in the constructor, it also has the same layout.
		if (view == null) {
			if (albumLayout) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_album2line, null);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_album2line_song, null);
			}

			// Both layouts must provide thumb, title and intro ids, because the same holder fields
			// are filled from either one.
			AlbumViewHolder holder = new AlbumViewHolder();
			holder.thumb = (ImageView) view.findViewById(R.id.thumb);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.intro = (TextView) view.findViewById(R.id.intro);
			view.setTag(holder);
		}

		AlbumViewHolder holder = (AlbumViewHolder) view.getTag();

		// A null entry or an empty title returns the view without binding it, so the row is not
		// filled from that entry.
		ContentBean content = items.get(position);
		if (content == null || !CommonUtils.isNotEmpty(content.getTitle())) {
			return view;
		}

		ImageLoader2.load(context, content.getThumb(), holder.thumb);
		holder.title.setText(content.getTitle());
		holder.intro.setText(content.getDescription());

		return view;
	}

	public class AlbumViewHolder {
		public ImageView thumb;
		public TextView title;
		public TextView intro;
	}

	/**
	 * The cast requires the context to be an Activity. The field swap and notifyDataSetChanged run
	 * together on the UI thread, where the list view also reads the adapter.
	 */
	public void setItems(final ArrayList<ContentBean> items) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlbumListAdapter.this.items = items;
				notifyDataSetChanged();
			}
		});
	}
}
