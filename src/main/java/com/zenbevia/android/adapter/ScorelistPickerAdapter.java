/*
 * Backs a picker inside AddToScoreListDialog. Row 0 is a fixed create entry, and rows from 1
 * onward show ContentBean lists, so each later position maps to items at position minus one. The
 * type string "29" or "21" picks the labels and the codes passed on. With a parentId, tapping a
 * list adds it through PlaylistApi.addToPlaylist, with the dialog in its loading state until the
 * callback. Without a parentId, a type "29" tap hands a ScorelistBean to the listener. The first
 * constructor sets parentId and dismissOnSelect, and the second sets a listener and leaves
 * parentId null.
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
import com.zenbevia.android.activity.CreateScorelistActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;
import com.zenbevia.android.data.PlaylistApi;
import com.zenbevia.android.ui.self.dialog.score.AddToScoreListDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class ScorelistPickerAdapter extends BaseAdapter {

	Context context;

	ArrayList<ContentBean> items;

	AddToScoreListDialog dialog;

	AddToScoreListDialog.OnScoreListListener listener;

	String type;

	String parentId;

	/**
	 * This flag is consulted only when the create row starts a creation with a parentId; the other
	 * create path always dismisses.
	 */
	boolean dismissOnSelect = false;

	public ScorelistPickerAdapter(Context context, String type,
			AddToScoreListDialog dialog, ArrayList<ContentBean> items,
			String parentId, boolean dismissOnSelect) {
		this.context = context;
		this.items = items;
		this.parentId = parentId;
		this.dialog = dialog;
		this.dismissOnSelect = dismissOnSelect;
		this.type = type;
	}

	public ScorelistPickerAdapter(Context context, String type,
			AddToScoreListDialog dialog, ArrayList<ContentBean> items,
			AddToScoreListDialog.OnScoreListListener listener) {
		this.context = context;
		this.items = items;
		this.dialog = dialog;
		this.listener = listener;
		this.type = type;
	}

	@Override
	public int getCount() {
		// One extra slot is kept for the create row, and a null list still yields that single row.
		// With 3 lists the count is 4.
		return items != null ? items.size() + 1 : 1;
	}

	@Override
	public Object getItem(int arg0) {
		// Position 0 is the create row and has no item; position 2 returns items.get(1).
		if (arg0 == 0 || items == null) {
			return null;
		}
		return items.get(arg0 - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_scorelist_small, null);
			ScorelistViewHolder holder = new ScorelistViewHolder();
			holder.thumb = (ImageView) view.findViewById(R.id.thumb);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.count = (TextView) view.findViewById(R.id.count);
			holder.background = view.findViewById(R.id.backgroud);
			view.setTag(holder);
		}

		ScorelistViewHolder holder = (ScorelistViewHolder) view.getTag();

		// Both row kinds share one layout and holder, so each branch sets its own padding, count
		// visibility and click listener to replace whatever a recycled view still carries.
		if (position == 0) {
			// 创建收藏按钮

			holder.background.setPadding(0, 0, 0, 0);

			holder.thumb.setImageResource(R.drawable.icon_plus_purple);

			// type must be non-null, since equals is called on it here and in the click handlers.
			// Any other type leaves the label suffix empty.
			String typeName = "";
			if (type.equals("29")) {
				typeName = CommonUtils.isNotEmpty(parentId) ? "谱集" : "专栏";
			} else if (type.equals("21")) {
				typeName = CommonUtils.isNotEmpty(parentId) ? "曲集" : "电台";
			}

			holder.title.setText("创建" + typeName);
			holder.count.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With a non-empty parentId, creation starts with code "27" or "24" plus that
					// id and dismisses only if dismissOnSelect is set. Otherwise the chooser
					// starts with "28" or "20" and the dialog is always dismissed.
					if (type.equals("29")) {
						// 创建新的谱集/专栏
						if (CommonUtils.isNotEmpty(parentId)) {
							// 从已有的专栏中创建新的谱集
							CreateScorelistActivity.startCreateWithId(
									(BaseActivity) context,
									"27",
									parentId);
							if (dismissOnSelect) {
								dialog.dismiss();
							}
						} else {
							CreateScorelistActivity.startChoose(
									(BaseActivity) context,
									"28");
							// 收起dialog
							dialog.dismiss();
						}

					} else if (type.equals("21")) {
						// 创建新的曲集/电台
						if (CommonUtils.isNotEmpty(parentId)) {

							// 从已有的电台中创建新的曲集
							CreateScorelistActivity.startCreateWithId(
									(BaseActivity) context,
									"24",
									parentId);
							if (dismissOnSelect) {
								dialog.dismiss();
							}
						} else {
							CreateScorelistActivity.startChoose(
									(BaseActivity) context,
									"20");

							// 收起dialog
							dialog.dismiss();
						}
					}
				}
			});
			return view;
		}else {
			// Shift by one past the create row, matching getItem.
			ContentBean content = items.get(position - 1);
			if(content == null || !CommonUtils.isNotEmpty(content.getTitle())){
				return view;
			}
			// Padding is restored to 2 on each side after the create row clears it to 0.
			holder.background.setPadding(2, 2, 2, 2);

			ImageLoader2.load(context, content.getThumb(), holder.thumb);
			holder.title.setText(content.getTitle());

			holder.count.setVisibility(View.VISIBLE);

			// The count suffix follows type; other types leave the count text unchanged.
			if(type.equals("29")){
				holder.count.setText(content.getQupus() + "首谱");
			} else if(type.equals("21")){
				holder.count.setText(content.getZhengqus() + "首曲");
			}

			// The listener captures content, so a click acts on the list this row was last bound
			// to.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type.equals("29")) {
						// 收藏进相应的谱集/专栏
						if (parentId != null) {
							dialog.showLoading();
							// Sends the chosen list's id and title with code "27" and parentId.
							// The dialog is dismissed when the request finishes, and on error it
							// only leaves its loading state and stays open.
							PlaylistApi.addToPlaylist(
									(BaseActivity) context,
									"27",
									parentId,
									content.getId(),
									content.getTitle(),
									new OkDownloader.DownloadCallback() {

										@Override
										public void onFinished(
												String response)
												throws Exception {
											dialog.hideLoading();

											if (dialog != null) {
												dialog.dismiss();
											}
										}

										@Override
										public void onError(Exception e) {
											dialog.hideLoading();
										}
									});

						} else if (listener != null) {
							// Without a parentId, the selection is returned as a new ScorelistBean
							// of id, title and thumb, and the dialog closes.
							ScorelistBean scorelist = new ScorelistBean(
									content.getId(), content.getTitle(),
									content.getThumb());
							listener.onSelected(scorelist);
							dialog.dismiss();
						}

					} else if (type.equals("21")) {
						// 收藏进相应的曲集/电台
						if (parentId != null) {

							dialog.showLoading();
							// Sends the same request as the type "29" branch, with code "24".
							PlaylistApi.addToPlaylist(
									(BaseActivity) context,
									"24",
									parentId,
									content.getId(),
									content.getTitle(),
									new OkDownloader.DownloadCallback() {

										@Override
										public void onFinished(
												String response)
												throws Exception {
											dialog.hideLoading();

											if (dialog != null) {
												dialog.dismiss();
											}
										}

										@Override
										public void onError(Exception e) {
											dialog.hideLoading();
										}
									});
						} else if (listener != null) {
						}
					}
				}

			});
			return view;
		}
	}

	public class ScorelistViewHolder {
		public ImageView thumb;
		public TextView title;
		public TextView count;
		public View background;
	}

	/**
	 * Needs an Activity context for runOnUiThread. After the swap, the create row stays at
	 * position 0 and the new lists start at 1.
	 */
	public void setItems(final ArrayList<ContentBean> items) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ScorelistPickerAdapter.this.items = items;
				notifyDataSetChanged();
			}
		});
	}
}
