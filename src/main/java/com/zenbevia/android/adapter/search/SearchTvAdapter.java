/*
 * Binds search results of type ContentBean into list rows with a thumbnail, a title, a VIP badge
 * and an action button that opens ProgramDoDialog for the item. Under the title sit an optional
 * column row, taken from the item's parent, and an optional zhengren row. Each is shown, hidden or
 * shortened depending on which of the two exist, so that both fit on one line. The click listeners
 * on both rows are reset on every bind, and a row opens TvcolumnActivity or ZhengrenActivity only
 * when the matching id parses to a positive number. The context must be an Activity, and a
 * BaseActivity for the action button, because getView casts it.
 */
package com.zenbevia.android.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.activity.ZhengrenActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.self.dialog.tv.ProgramDoDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class SearchTvAdapter extends ContentListAdapter<ContentBean>
{
	public SearchTvAdapter(Context context, ArrayList<ContentBean> items)
	{
		super(context, items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group)
	{
		SearchTvViewHolder holder;

		// Child views are looked up only when a new row is inflated; a recycled row gets its
		// cached holder back from the view tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_search, null);

			holder = new SearchTvViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.zrName = (TextView) convertView.findViewById(R.id.zrname);
			holder.columnName = (TextView) convertView.findViewById(R.id.columnname);
			holder.zrLayout = convertView.findViewById(R.id.zrlayout);
			holder.columnLayout = convertView.findViewById(R.id.columnlayout);
			holder.thumb = (SelectableRoundedImageView) convertView.findViewById(R.id.thumb);
			holder.todo = (ImageView) convertView.findViewById(R.id.todo);
			holder.arrow = convertView.findViewById(R.id.arrow);
			holder.tvVip = (TvVipTapView) convertView.findViewById(R.id.tv_vip);

			convertView.setTag(holder);
		}else
			holder = (SearchTvViewHolder) convertView.getTag();

		final ContentBean content = items.get(position);

		// Only items with a non-empty id are bound to the row.
		if (content != null && CommonUtils.isNotEmpty(content.getId()))
		{
			holder.tvVip.setVipInfo(content.getVip_flag(),content.getGoods_typeid());
			ImageLoader2.load(context, content.getThumb(), holder.thumb);
			holder.title.setText(content.getTitle());

			holder.todo.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The context must be a BaseActivity, or the cast fails when the button is
					// tapped; 0 is passed as the dialog's second argument.
					new ProgramDoDialog((BaseActivity) context, 0).showContent(content);
				}
			});

			final ContentBean parent = content.getParent();  //所属专栏可能为空

			boolean hasParent = parent != null && CommonUtils.isNotEmpty(parent.getTitle());

			boolean hasZhengren = CommonUtils.isNotEmpty(content.getZhengren());

			if (hasParent)
			{
				holder.columnLayout.setVisibility(View.VISIBLE);

				if (hasZhengren)
				{
					holder.zrLayout.setVisibility(View.VISIBLE);

					// Reset to wrap_content because a recycled row may still carry the fixed pixel
					// width set in the branch where there is no zhengren.
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					holder.columnName.setLayoutParams(params);

					LinearLayout.LayoutParams zrParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					zrParams.setMargins(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.p2), 0);
					holder.zrName.setLayoutParams(zrParams);

					// The column and zhengren text share a budget of 8 characters on one line.
					// When both are long, each is cut to its own limit of 5 or 3 characters and
					// given an ellipsis.
					int columnMax = 5;
					int zhengrenMax = 3;

					if (parent.getTitle().length() > columnMax) //专栏超过5个字
					{
						if (content.getZhengren().length() > zhengrenMax)  //正人超过3个字
						{
							String zhengrenName = content.getZhengren().substring(0, zhengrenMax) + "...";
							holder.zrName.setText(zhengrenName);
							String columnStr = parent.getTitle().substring(0, columnMax) + "...";
							holder.columnName.setText(columnStr);
						}else
						{
							String zhengrenName = content.getZhengren();
							holder.zrName.setText(zhengrenName);
							String columnStr = parent.getTitle();
							// The column title gets what the shorter zhengren leaves of the 8. For
							// example, zhengren "ABC" and a 10-character title give min(5, 10) = 5
							// characters plus "...". A 1-character zhengren and a 6-character
							// title give min(7, 6) = 6, with no ellipsis.
							int maxColumnCount = Math.min((8 - zhengrenName.length()), columnStr.length());

							columnStr = columnStr.substring(0, maxColumnCount) + (maxColumnCount == columnStr.length() ? "" : "...");
							holder.columnName.setText(columnStr);
						}
					}else  //专栏不超过5个字
					{
						if (content.getZhengren().length() > zhengrenMax)
						{
							String columnTitle = parent.getTitle();
							holder.columnName.setText(columnTitle);
							String zhengrenName = content.getZhengren();
							// Here the column title has at most 5 characters, so at least 3
							// remain. A 3-character title and a 7-character zhengren give min(5,
							// 7) = 5 characters plus "...".
							int maxZhengrenCount = Math.min((8 - columnTitle.length()), zhengrenName.length());

							zhengrenName = zhengrenName.substring(0, maxZhengrenCount) + (maxZhengrenCount == zhengrenName.length() ? "" : "...");
							holder.zrName.setText(zhengrenName);
						}else
						{
							String zhengrenName = content.getZhengren();
							holder.zrName.setText(zhengrenName);
							String columnStr = parent.getTitle();
							holder.columnName.setText(columnStr);
						}
					}
				}else
				{
					holder.zrLayout.setVisibility(View.GONE);

					// The room for the column name is the screen width, less the row's fixed
					// dimension offsets and 64dp, then less the measured width of the surrounding
					// label text.
					int maxWidth = DisplayUtils.getScreenWidth((Activity) context) - (context.getResources().getDimensionPixelOffset(R.dimen.p12) + DisplayUtils.dpToPx(context, 64.0) + context.getResources().getDimensionPixelOffset(R.dimen.p10) + context.getResources().getDimensionPixelOffset(R.dimen.p38));
					maxWidth -= (int) (holder.columnName.getPaint().measureText("所属专栏:《》"));

					float columnTitleWidth = holder.columnName.getPaint().measureText(parent.getTitle());
					// The view gets the smaller of the title's measured width and that room. For
					// example, 560px of room and a title measuring 700px give 560px, so a long
					// title is cut by pixel width rather than by character count.
					float min = Math.min(columnTitleWidth, maxWidth);

					LayoutParams params = new LayoutParams((int) min, LayoutParams.WRAP_CONTENT);
					holder.columnName.setLayoutParams(params);

					String columnTitle = parent.getTitle();
					holder.columnName.setText(columnTitle);
				}
			}else //无所属专栏
			{
				holder.columnLayout.setVisibility(View.GONE);

				if (hasZhengren)
				{
					holder.zrLayout.setVisibility(View.VISIBLE);

					// Same width budget as in the column case, with p2 added to allow for the
					// right margin that is set on zrName below.
					int maxWidth = DisplayUtils.getScreenWidth((Activity) context) - (context.getResources().getDimensionPixelOffset(R.dimen.p12) + DisplayUtils.dpToPx(context, 64.0) + context.getResources().getDimensionPixelOffset(R.dimen.p10) + context.getResources().getDimensionPixelOffset(R.dimen.p38) + context.getResources().getDimensionPixelOffset(R.dimen.p2));
					maxWidth -= (int) (holder.zrName.getPaint().measureText("艺术家：>"));

					float zhengrenWidth = holder.zrName.getPaint().measureText(content.getZhengren());
					float min = Math.min(zhengrenWidth, maxWidth);

					LayoutParams params = new LinearLayout.LayoutParams((int) min, LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.p2), 0);
					holder.zrName.setLayoutParams(params);
					holder.zrName.setText(content.getZhengren());
				}else
					holder.zrLayout.setVisibility(View.GONE);
			}

			// Listeners are set or cleared on each bind, so a recycled row never keeps the
			// previous item's click target. The column opens only when parseLong of the parent id
			// is above zero.
			if (hasParent && CommonUtils.parseLong(parent.getId()) > 0L)
				holder.columnLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						TvcolumnActivity.start76(context, parent.getTitle(), parent.getId());
					}
				});
			else
				holder.columnLayout.setOnClickListener(null);

			// The arrow is shown only when the zhengren row gets a click listener, so the two stay
			// in step.
			if (hasZhengren && CommonUtils.parseLong(content.getZhengrenid()) > 0L)
			{
				holder.arrow.setVisibility(View.VISIBLE);
				holder.zrLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ZhengrenActivity.start(context, content.getZhengrenid());
					}
				});
			}else
			{
				holder.arrow.setVisibility(View.GONE);
				holder.zrLayout.setOnClickListener(null);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views on the convertView tag, so recycled rows skip findViewById.
	 */
	public class SearchTvViewHolder
	{
		public TextView title;
		public TextView zrName;
		public TextView columnName;
		public SelectableRoundedImageView thumb;
		public ImageView todo;
		public TvVipTapView tvVip;
		public View zrLayout, columnLayout, arrow;
	}
}
