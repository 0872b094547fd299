/*
 * Renders a list of message beans in two row layouts: follow notifications with an avatar and a
 * follow toggle, and every other action with an icon, label and unread count. getView inflates a
 * layout and its holder once per fresh view, picks the layout through getItemViewType, then fills
 * the holder from the bean. When a follow row's sender isn't marked as followed, the row asks the
 * server for the current state and binds the toggle only once the answer arrives. bindFollowClick
 * then sends follow or unfollow requests, updates the bean's flag, broadcasts the change and
 * redraws the list. The context must be a BaseActivity, since every server call and the login
 * redirect cast it.
 */
package com.zenbevia.android.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.MessageActions;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.message.MessageBean;
import com.zenbevia.android.bean.gson.message.MessageContentBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import app.db.UserSession;

import java.util.ArrayList;

public class FollowMessageAdapter extends MessageBaseAdapter {
	ItemActionListener listener;

	public FollowMessageAdapter(Context _context, ArrayList infos, ItemActionListener _listener) {
		super(_context, infos);
		listener = _listener;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows whose action2 is "follow" use type 1, the follow layout; all others, including a
		// null action2, use type 0. The size check keeps an empty list from reaching items.get.
		if (items != null && items.size() > 0 && "follow".equals(((MessageBean) items.get(position)).getAction2())) {
			return 1;
		} else {
			return 0;
		}
	}


	/**
	 * Two types let the list recycle each layout only into rows of the same type, so the holder
	 * cast after getTag matches.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;//有多少种类型的item(布局)
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Holders are built only when a fresh view is inflated; recycled views already carry their
		// holder in the tag.
		if (view == null) {
			if (getItemViewType(position) == 0) {
				view = LayoutInflater.from(context).inflate(R.layout.item_message_action2, null);
				ActionHolder action = new ActionHolder();

				action.thumb = (ImageView) view.findViewById(R.id.thumb);
				action.unread = (TextView) view.findViewById(R.id.unread);
				action.subtitle = (TextView) view.findViewById(R.id.sub);
				action.content = (TextView) view.findViewById(R.id.content);
				action.date = (TextView) view.findViewById(R.id.date);

				view.setTag(action);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.item_message_follow, null);
				FollowHolder viewHolder2 = new FollowHolder();

				viewHolder2.thumb = (CircleImageView) view.findViewById(R.id.thumb);
				viewHolder2.isNew = view.findViewById(R.id.isNew);
				viewHolder2.content = (TextView) view.findViewById(R.id.content);
				viewHolder2.follow = (TextView) view.findViewById(R.id.follow);
				viewHolder2.date = (TextView) view.findViewById(R.id.date);

				view.setTag(viewHolder2);
			}
		}

		final MessageBean bean = (MessageBean) items.get(position);

		// A bean that is null or has no message id leaves the row unfilled.
		if (bean != null && bean.getMessageid() != null) {
			MessageContentBean content = bean.getContent();

			if (getItemViewType(position) == 0) {
				ActionHolder viewHolder1 = (ActionHolder) view.getTag();

				//设置图标
				viewHolder1.thumb.setImageResource(MessageActions.getIconRes(bean.getAction2()));
				//设置标签
				viewHolder1.subtitle.setText(MessageActions.getLabel(bean.getAction2()));
				//设置未读标志
				if (CommonUtils.toInt(bean.getUnread()) > 0) {//如果有未读
					// The raw unread string is shown only when it converts to a number above zero;
					// otherwise the badge is hidden.
					viewHolder1.unread.setText(bean.getUnread());
					viewHolder1.unread.setVisibility(View.VISIBLE);
				} else {
					viewHolder1.unread.setVisibility(View.GONE);
				}

				String username = "";
				String title = "";

				if (content != null) {
					if (content.getLogin_user() != null) {
						username = content.getLogin_user().getUsername();//学员名称
					}
					if (CommonUtils.isNotEmpty(content.getTitle())) {
						title = content.getTitle();
					}
				}
				String subtitle = bean.getSubject();//动作描述
				// Example: username "Ann" and subject " liked" give "Ann liked《T》"; the colored
				// range runs from 9 to 12, covering only the bracketed title.
				String allcontent = username + subtitle + "《" + title + "》";
				if (CommonUtils.isNotEmpty(title)) {
					//设置文本,并将标题文本颜色设置成黑色
					TextStyleUtils.setTextWithColorRange(viewHolder1.content, allcontent, (username + subtitle).length(), allcontent.length(), Color.parseColor("#333333"));
				} else {
					// Without a title the brackets are dropped and no color range is applied.
					viewHolder1.content.setText(username + subtitle);
				}

				viewHolder1.date.setText(bean.getMessage_time());
			} else {
				FollowHolder viewHolder2 = (FollowHolder) view.getTag();
				// The bean is stored on the follow button so an async follow-state reply can tell
				// whether this recycled row still shows the same message.
				viewHolder2.follow.setTag(bean);

				//content可能为空
				if (content != null && content.getLogin_user() != null) {
					final PersonBean personBean = content.getLogin_user();

					// The default avatar drawable stands in while the image loads or when it can't
					// be loaded.
					ImageLoader2.loadWithPlaceholder(context, personBean.getAvatar(), viewHolder2.thumb, R.drawable.default_avatar, null);

					// Status "1" marks the message as new.
					if ("1".equals(bean.getStatus())) {
						viewHolder2.isNew.setVisibility(View.VISIBLE);
					} else {
						viewHolder2.isNew.setVisibility(View.GONE);
					}

					//设置文本样式
					String content2 = personBean.getUsername() + " " + bean.getSubject();
					if (CommonUtils.isNotEmpty(personBean.getUsername())) {
						// The range starts after the username, so the name keeps the default color
						// while the space and subject are drawn in #999999.
						TextStyleUtils.setTextWithColorRange(viewHolder2.content, content2, personBean.getUsername().length(), content2.length(), Color.parseColor("#999999"));
					} else {
						viewHolder2.content.setText(content2);
					}
					viewHolder2.date.setText(bean.getMessage_time());

					//未关注时重新查询关注状态
					if (personBean.isFollow()) {
						// A sender already flagged as followed is shown as followed at once, with
						// no server check.
						viewHolder2.follow.setSelected(true);
						viewHolder2.follow.setText("已关注");
						bindFollowClick(viewHolder2.follow, bean);
					} else {
						// While the state is unknown the button is blank and has no click handler,
						// so a click can't toggle from a stale state.
						viewHolder2.follow.setOnClickListener(null);
						viewHolder2.follow.setSelected(false);
						viewHolder2.follow.setText("");
						SocialApi.checkFollow((BaseActivity) context, personBean.getUid(), new DownloadCallback() {
							@Override
							public void onFinished(String data) throws Exception {
								// The reply must be a bracketed list with exactly one element:
								// "[1]" becomes "1" and means followed, a single other value such
								// as "[0]" means not followed, and any other shape is ignored.
								if (CommonUtils.isNotEmpty(data) && data.startsWith("[") && data.endsWith("]")) {
									data = data.substring(1, data.length() - 1);
									String[] result = data.split(",");
									if (result.length == 1) {
										boolean isFollow = result[0].equals("1");
										// The flag is saved on the bean even if the row has since
										// been reused, so a later bind shows it without another
										// check.
										bean.getContent().getLogin_user().setFollow(isFollow);
										// Only update the button if this view still belongs to the
										// same bean.
										if (viewHolder2.follow.getTag() == bean) {
											viewHolder2.follow.setSelected(isFollow);
											viewHolder2.follow.setText(isFollow ? "已关注" : "+关注");
											bindFollowClick(viewHolder2.follow, bean);
										}
									}
								}
							}

							@Override
							public void onError(Exception e) {
								// On failure the button stays blank and without a click handler.
								Logger.logMessage("获取关注状态失败:" + personBean.getUid());
							}
						});
					}
				}
			}
		}
		return view;
	}

	/**
	 * Installs a click handler that toggles the follow state of the bean's sender: without an auth
	 * token it opens login instead; otherwise it disables the view, sends unfollow or follow
	 * depending on the current flag, and re-enables the view in each callback.
	 */
	private void bindFollowClick(final View follow, final MessageBean bean) {
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isNotEmpty(UserSession.getAuthToken(context))) {
					final View clickedView = v;
					// Clicks are blocked until the request finishes, so repeated taps can't send
					// duplicate requests.
					clickedView.setClickable(false);
					if (bean.getContent().getLogin_user().isFollow()) {
						SocialApi.unfollowUser((BaseActivity) context, bean.getContent().getLogin_user().getUid(), new DownloadCallback() {
							@Override
							public void onFinished(String data) throws Exception {
								clickedView.setClickable(true);
								ResultBean result = new Gson().fromJson(data, ResultBean.class);
								// Success is judged by a non-empty fans field in the JSON reply; a
								// reply carrying only msg is logged and the state is left
								// unchanged.
								if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
									// The broadcast carries the sender's uid so receivers can
									// update their own follow state.
									Intent intent = new Intent("DELETE_FOLLOW");
									intent.putExtra("uid", bean.getContent().getLogin_user().getUid());
									context.sendBroadcast(intent);

									//直接修改结果
									bean.getContent().getLogin_user().setFollow(false);
									// Redrawing rebinds the row from the flipped flag, which
									// updates the button label and selection.
									notifyDataSetChanged();
								} else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
									Logger.logMessage(result.getMsg());
								}
							}

							@Override
							public void onError(Exception e) {
								clickedView.setClickable(true);
								// An error whose message contains the cancel string resource is
								// taken as a user cancel and isn't logged.
								if (e.getMessage() != null && e.getMessage().contains(context.getResources().getString(R.string.cancle))) {
									return;
								}
								Logger.logMessage("取消关注失败~");
							}
						});
					} else {
						SocialApi.followUser((BaseActivity) context, bean.getContent().getLogin_user().getUid(), new DownloadCallback() {
							@Override
							public void onFinished(String data) throws Exception {
								clickedView.setClickable(true);
								ResultBean result = new Gson().fromJson(data, ResultBean.class);
								// Same success rule as unfollow: a non-empty fans field flips the
								// flag to true and broadcasts ADD_FOLLOW.
								if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
									Intent intent = new Intent("ADD_FOLLOW");
									intent.putExtra("uid", bean.getContent().getLogin_user().getUid());
									context.sendBroadcast(intent);

									//直接修改结果
									bean.getContent().getLogin_user().setFollow(true);
									notifyDataSetChanged();
								} else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
									Logger.logMessage(result.getMsg());
								}
							}

							@Override
							public void onError(Exception e) {
								clickedView.setClickable(true);
								Logger.logMessage("关注失败~");
							}
						});
					}
				} else {
					LoginActivityV1.start((BaseActivity) context);
				}
			}
		});
	}

	/**
	 * Views of the action row layout, kept in the row's tag.
	 */
	public class ActionHolder {
		public ImageView thumb;
		public TextView unread;
		public TextView subtitle;
		public TextView content;
		public TextView date;
	}

	/**
	 * Views of the follow row layout; follow also carries the bound bean as its own tag.
	 */
	public class FollowHolder {
		public CircleImageView thumb;
		public View isNew;
		public TextView follow;
		public TextView content;
		public TextView date;
	}

}
