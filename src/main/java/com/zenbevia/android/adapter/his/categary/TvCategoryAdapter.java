/*
 * Binds category rows into list items through a holder kept in each row's tag, treating modelid 30
 * specially. Those rows get a suffix after the formatted count, and when their action is favorite
 * a tap opens FavoriteScoresActivity with a fixed code and the row's icon. Other favorite rows
 * open CollectAlbumActivity with the row's modelid and the stored ids.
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
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.mine.CategoryBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class TvCategoryAdapter extends CategoryAdapter {


	public TvCategoryAdapter(Context context, ArrayList items, String primaryId, String secondaryId, String tertiaryId) {
		super(context, items, primaryId, secondaryId, tertiaryId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and tags a holder only for a new row; recycled rows reuse theirs.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_small, null);
			TvItemHolder holder = new TvItemHolder();
			holder.thumbView = convertView.findViewById(R.id.thumb);
			holder.titleView = convertView.findViewById(R.id.title);
			holder.countView = convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		}
		TvItemHolder holder = (TvItemHolder) convertView.getTag();
		final CategoryBean category = items.get(position);

		if (category != null) {
			ImageLoader2.load(context, category.getIcon(), holder.thumbView);
			holder.titleView.setText(category.getTitle());
			boolean isShowText = false;
			// Only modelid 30 adds the suffix; a null or different modelid shows the bare
			// formatted count, for example formatNumber(42) with nothing after it.
			isShowText = category.getModelid() != null && category.getModelid().equals("30");
			holder.countView.setText(isShowText ? CommonUtils.formatNumber(category.getNum()) + "个节目" : CommonUtils.formatNumber(category.getNum()));
			// getAction and getModelid are dereferenced here without a null check, so favorite
			// rows need both set.
			if (category.getAction().equals("favorite")) {
				// The modelid-30 branch opens the scores screen and passes all three stored ids;
				// the other branch passes only the primary and tertiary ids.
				if (category.getModelid().equals("30")) {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							FavoriteScoresActivity.start(context, "31", category.getIcon(), primaryId, secondaryId, tertiaryId, false);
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
			}
		}
		return convertView;
	}

	public class TvItemHolder {
		public TextView titleView, countView;
		public ImageView thumbView;
	}
}
