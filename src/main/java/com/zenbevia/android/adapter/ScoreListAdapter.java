/*
 * Renders ContentBean entries as rows with a title, difficulty stars, tone and artist, each row
 * showing a drag icon. On top of ContentListAdapter it adds addItem and removeItem, which edit the
 * shared list in place and refresh it. getView hides optional fields that are empty, so rows
 * collapse instead of showing blanks.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.StarView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class ScoreListAdapter extends ContentListAdapter<ContentBean> {

	/**
	 * Edits the list directly, so items must be non-null and index must lie between 0 and the size
	 * inclusive, as ArrayList.add requires. Unlike setItems, this runs on the caller's thread.
	 */
	public void addItem(ContentBean content, int index) {
		items.add(index, content);
		notifyDataSetChanged();
	}

	/**
	 * index must be below the size, and ArrayList.remove shifts every later row up by one.
	 */
	public void removeItem(int index) {
		items.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_score,
					null);
			ScoreViewHolder holder = new ScoreViewHolder();
			holder.index = (TextView) view.findViewById(R.id.index);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.artist = (TextView) view.findViewById(R.id.artist);
			holder.tone = (TextView) view.findViewById(R.id.tone);
			holder.hardUnknow = (TextView) view.findViewById(R.id.hardunknow);
			holder.star = (StarView) view.findViewById(R.id.star);
			holder.dragIcon = (ImageView) view.findViewById(R.id.todo);
			view.setTag(holder);
		}
		ScoreViewHolder holder = (ScoreViewHolder) view.getTag();

		ContentBean content = items.get(position);

		if (content == null || !CommonUtils.isNotEmpty(content.getTitle())) {
			return view;
		}

		holder.title.setText(content.getTitle());
		// The index column is always hidden in these rows.
		holder.index.setVisibility(View.GONE);

		// Difficulty comes from getNandu as a number and is passed to the star view. A value of 0
		// hides the stars and shows the hardUnknow view instead, and any other value shows the
		// stars and hides that view.
		int starCount = CommonUtils.toInt(content.getNandu());
		holder.star.setStar(starCount);
		if (starCount == 0) {
			holder.star.setVisibility(View.GONE);
			holder.hardUnknow.setVisibility(View.VISIBLE);
		} else {
			holder.star.setVisibility(View.VISIBLE);
			holder.hardUnknow.setVisibility(View.GONE);
		}

		// Tone and artist are each set, then hidden when empty, so a recycled row does not keep an
		// earlier label visible.
		holder.tone.setText(content.getDiaoshi());
		holder.tone.setVisibility(CommonUtils
				.isNotEmpty(content.getDiaoshi()) ? View.VISIBLE : View.GONE);

		holder.artist.setText(content.getZhengren());
		holder.artist.setVisibility(CommonUtils.isNotEmpty(content
				.getZhengren()) ? View.VISIBLE : View.GONE);

		// The drag icon is shown and its image reset on every bind.
		holder.dragIcon.setVisibility(View.VISIBLE);
		holder.dragIcon.setImageResource(R.drawable.icon_drag);

		return view;
	}

	public class ScoreViewHolder {
		public TextView index;
		public TextView title;
		public TextView artist;
		public TextView tone;
		public TextView hardUnknow;
		public StarView star;
		public ImageView dragIcon;
	}

	public ScoreListAdapter(Context context, ArrayList<ContentBean> items) {
		super(context, items);
	}

}
