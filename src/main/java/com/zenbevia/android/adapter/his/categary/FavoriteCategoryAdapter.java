/*
 * Binds favorite categories into list rows, reusing each row view through a holder kept in its
 * tag. The categoryModelId given at construction decides the suffix after each formatted count.
 * For favorite rows whose modelid equals it, it also decides which screen a tap opens. Other
 * favorite rows open CollectAlbumActivity, favorite_status rows open FavoriteStatusActivity, and
 * any other action gets no click.
 */
package com.zenbevia.android.adapter.his.categary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.CollectAlbumActivity;
import com.zenbevia.android.activity.FavoriteScoresActivity;
import com.zenbevia.android.activity.FavoriteStatusActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.mine.CategoryBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class FavoriteCategoryAdapter extends CategoryAdapter {

	/**
	 * Model id this adapter is built for; it is compared with each row's modelid and drives both
	 * switches, and switching on a null String throws, so it has to be set.
	 */
	String categoryModelId;

	public FavoriteCategoryAdapter(Context context, ArrayList items, String categoryModelId, String primaryId, String secondaryId, String tertiaryId) {
		super(context, items, primaryId, secondaryId, tertiaryId);
		this.categoryModelId = categoryModelId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and given a holder; a recycled convertView already carries
		// its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_scorelist_small, null);
			FavoriteItemHolder holder = new FavoriteItemHolder();
			holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		}
		FavoriteItemHolder holder = (FavoriteItemHolder) convertView.getTag();
		final CategoryBean category = items.get(position);

		if (category != null) {
			ImageLoader2.load(context, category.getIcon(), holder.thumbView);
			holder.titleView.setText(category.getTitle());
			String countText = "";
			boolean isShowText = false;
			// A suffix appears only when the row's modelid equals categoryModelId and that id is
			// 21 or 29. For example, a row with num 1500 under model 21 shows formatNumber(1500)
			// followed by the case-21 suffix, while model 1 or any other id shows the number
			// alone.
			if (category.getModelid() != null && category.getModelid().equals(categoryModelId)) isShowText = true;
			switch (categoryModelId) {
				case "1":
					countText = "";
					break;
				case "21":
					countText = isShowText ? "首曲" : "";
					break;
				case "29":
					countText = isShowText ? "首谱" : "";
					break;
				default:
					countText = "";
					break;
			}
			holder.countView.setText(CommonUtils.formatNumber(category.getNum()) + countText);
			// getAction, and in the favorite branch getModelid, are dereferenced directly, so each
			// row needs both set.
			if (category.getAction().equals("favorite")) {
				if (category.getModelid().equals(categoryModelId)) {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Model 1 opens CollectAlbumActivity.startWithAuthor, while 21 and 29
							// open FavoriteScoresActivity with a fixed code each and the row's
							// icon; any other id does nothing on tap.
							switch (categoryModelId) {
								case "1":
									CollectAlbumActivity.startWithAuthor((BaseActivity) context, category.getModelid(), primaryId, tertiaryId);
									break;
								case "21":
									FavoriteScoresActivity.start(context, "24", category.getIcon(), primaryId, secondaryId, tertiaryId, false);
									break;
								case "29":
									FavoriteScoresActivity.start(context, "27", category.getIcon(), primaryId, secondaryId, tertiaryId, false);
									break;
							}
						}
					});
				} else {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							CollectAlbumActivity.startWithAuthor((BaseActivity) context, category.getModelid(), primaryId, tertiaryId);
						}
					});
				}
			} else if (category.getAction().equals("favorite_status")) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FavoriteStatusActivity.start16((BaseActivity) context, primaryId, tertiaryId);
					}
				});
			} else {
				// Clearing the listener keeps a recycled row from carrying over the previous row's
				// click action.
				convertView.setOnClickListener(null);
			}
		}
		return convertView;
	}

	public class FavoriteItemHolder {
		public TextView titleView, countView;
		public ImageView thumbView;
	}
}
