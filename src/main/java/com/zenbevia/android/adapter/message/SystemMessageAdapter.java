/*
 * Renders system messages in two row layouts: purchase, coupon and answered-question actions get
 * an icon, label and unread badge, and other messages get a thumbnail reminder row.
 * getItemViewType chooses the layout from action2; getView inflates a layout and holder once per
 * fresh view, then builds a sentence from the bean and its content, coloring part of it through
 * TextStyleUtils. For answered questions, findWrapIndex measures the title against the screen
 * width so it is cut to fit before the fixed suffix. Reminder rows measure their sentence too,
 * choosing a taller or shorter row height. The context must be an Activity for the screen width
 * lookup.
 */
package com.zenbevia.android.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import api.MessageActions;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.message.MessageBean;
import com.zenbevia.android.bean.gson.message.MessageContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class SystemMessageAdapter extends MessageBaseAdapter {
	ItemActionListener listener;

	public SystemMessageAdapter(Context _context, ArrayList _infos, ItemActionListener _listener) {
		super(_context, _infos);
		listener = _listener;
	}

	/**
	 * Returns the index of the first character of content that would push the measured width past
	 * the space left beside the subtitle, or content's length if all of it fits; widths are summed
	 * one character at a time with the title view's paint.
	 */
	private int findWrapIndex(TextView title, String subtitle, String content) {
		float totalWidth = 0;
		//可用宽度：屏幕宽度减去两侧12dp、40dp、10dp、12dp的边距，再减去后缀文字的宽度
		float maxWidth = DisplayUtils.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelOffset(R.dimen.p12) - context.getResources().getDimensionPixelOffset(R.dimen.p40)
				- context.getResources().getDimensionPixelOffset(R.dimen.p10) - context.getResources().getDimensionPixelOffset(R.dimen.p12) - title.getPaint().measureText(subtitle);
		for (int i = 0; i < content.length(); i++) {
			float childWidth = title.getPaint().measureText(String.valueOf(content.charAt(i)));
			totalWidth += childWidth;
			// Example: with 100px available and 12px per character, the ninth character (index 8)
			// brings the total to 108px, so 8 is returned.
			if (totalWidth > maxWidth) {
				return i;
			}
		}
		return content.length();
	}

	@Override
	public int getItemViewType(int position) {
		if (items != null && items.size() > 0) {
			String action2 = ((MessageBean) items.get(position)).getAction2();
			// These three actions use type 0, the action layout; any other action, and an empty
			// list, use type 1.
			if ("buy".equals(action2) || "coupon".equals(action2) || "wenda_answer".equals(action2)) {
				return 0;
			} else
				return 1;
		} else {
			return 1;
		}
	}

	/**
	 * Must match the two values getItemViewType returns, so recycled views keep the right holder.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;//有多少种类型的item(布局)
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Holders are built only when a fresh view is inflated; recycled views already carry
		// theirs in the tag.
		if (view == null) {
			if (getItemViewType(position) == 0) {
				view = LayoutInflater.from(context).inflate(R.layout.item_message_action2, null);
				SystemActionHolder action = new SystemActionHolder();

				action.thumb = (ImageView) view.findViewById(R.id.thumb);
				action.unread = (TextView) view.findViewById(R.id.unread);
				action.subtitle = (TextView) view.findViewById(R.id.sub);
				action.content = (TextView) view.findViewById(R.id.content);
				action.date = (TextView) view.findViewById(R.id.date);

				view.setTag(action);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.item_message_syssub, null);
				SystemHolder system = new SystemHolder();

				system.thumb = (ImageView) view.findViewById(R.id.thumb);
				system.isNew = view.findViewById(R.id.isNew);
				system.content = (TextView) view.findViewById(R.id.content);
				system.date = (TextView) view.findViewById(R.id.date);
				system.mainLayout = view.findViewById(R.id.mainlayout);

				view.setTag(system);
			}
		}

		final MessageBean bean = (MessageBean) items.get(position);

		// A bean that is null or has no message id leaves the row unfilled.
		if (bean != null && bean.getMessageid() != null) {
			MessageContentBean content = bean.getContent();

			if (getItemViewType(position) == 0) {
				SystemActionHolder viewHolder1 = (SystemActionHolder) view.getTag();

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
				String _9bContent = "", _9bTitle = "";
				int start = 0;
				// start marks where the colored range begins; it stays 0 when the whole text
				// should be colored.
				switch (bean.getAction2()) {
					case "wenda_answer":
						String contentTitle = content.getTitle();
						if (CommonUtils.isNotEmpty(contentTitle)) {
							int index = findWrapIndex(viewHolder1.content, " 已经被解决了", contentTitle);
							// min guards against an index beyond the title's length.
							int min = Math.min(contentTitle.length(), index);
							_9bTitle = contentTitle.substring(0, min);
							// When the title was cut, its last kept character is replaced by
							// "...". Example: a 20-character title cut at index 12 keeps 11
							// characters plus "...".
							if (min < contentTitle.length()) {
								_9bTitle = _9bTitle.substring(0, _9bTitle.length() - 1) + "...";
							}
						}
						_9bContent = _9bTitle + " 已经被解决了";
						// The suffix " 已经被解决了" is 7 characters long, so only the suffix is colored
						// and the title keeps the default color.
						start = _9bContent.length() - 7;
						break;
					case "coupon":
						// Coupon text is the subject alone, colored from index 0.
						_9bContent = bean.getSubject();
						break;
					case "buy":
						// The typeid picks the title part: a price with the coin unit, the live
						// class title in brackets, or the content title in brackets.
						if ("155".equals(content.getTypeid())) {
							_9bTitle = content.getPrice() + "钢镚";
						} else if ("161".equals(content.getTypeid())) {
							LiveClassDataBean liveClassDataBean = content.getLive();
							if (liveClassDataBean != null) {
								_9bTitle = "《" + liveClassDataBean.getTitle() + "》";
							}
						} else {
							_9bTitle = "《" + content.getTitle() + "》";
						}
						_9bContent = bean.getSubject() + _9bTitle;
						// Coloring starts after the subject, so only the title or price part is
						// colored.
						start = bean.getSubject().length();
				}
				// An empty result leaves the content view unchanged.
				if (CommonUtils.isNotEmpty(_9bContent)) {
					//设置文本样式
					TextStyleUtils.setTextWithColorRange(viewHolder1.content, _9bContent, start, _9bContent.length(), Color.parseColor("#333333"));
				}

				viewHolder1.date.setText(bean.getMessage_time());
			} else {
				SystemHolder viewHolder2 = (SystemHolder) view.getTag();

				if (content != null) {
					// Status "1" shows the new marker.
					if ("1".equals(bean.getStatus())) {
						viewHolder2.isNew.setVisibility(View.VISIBLE);
					} else {
						viewHolder2.isNew.setVisibility(View.GONE);
					}

					//固定前缀“你购买的精品课”/“你预约的直播课”的长度
					int contentTitleIndex = 7;
					// The reminder kind comes from action, not from action2, which chose the
					// layout.
					String action = bean.getAction();//提醒操作名
					//设置文本样式
					String _9_2Title = "";
					switch (action) {
						case "video_expire":
							_9_2Title = "你购买的精品课《" + content.getTitle() + "》3天后即将到期";
							ImageLoader2.loadWithPlaceholder(context, content.getThumb(), viewHolder2.thumb, R.drawable.default_squre, null);
							break;
						case "live":
							//15分钟直播提醒
							LiveClassDataBean liveClassDataBean = content.getLive();
							String title = content.getTitle();
							String thumb = content.getThumb();
							// The live bean's title and thumbnail replace the content's only when
							// they are non-empty.
							if (liveClassDataBean != null) {
								if (CommonUtils.isNotEmpty(liveClassDataBean.getTitle()))
									title = liveClassDataBean.getTitle();
								if (CommonUtils.isNotEmpty(liveClassDataBean.getThumb()))
									thumb = liveClassDataBean.getThumb();
							}
							_9_2Title = "你预约的直播课《" + title + "》" + 15 + "分钟后即将开始";
							ImageLoader2.loadWithPlaceholder(context, thumb, viewHolder2.thumb, R.drawable.default_squre, null);
							break;
						case "content_update":
							_9_2Title = bean.getSubject() + "《" + content.getTitle() + "》更新";

							// The issue number and title are appended only when both are
							// non-empty.
							if (CommonUtils.isNotEmpty(content.getUpdate_num())) {
								if (CommonUtils.isNotEmpty(content.getUpdate_title())) {
									//追加更新期数及标题
									_9_2Title += "到" + content.getUpdate_num() + "期：" + content.getUpdate_title();
								}
							}
							ImageLoader2.loadWithPlaceholder(context, content.getThumb(), viewHolder2.thumb, R.drawable.default_squre, null);
							// Coloring starts after the subject here, since this sentence has no
							// fixed prefix.
							contentTitleIndex = bean.getSubject().length();
							break;
						default:
							// Unknown actions leave _9_2Title empty, so the text and thumbnail are
							// cleared and the row is sized for one line.
							contentTitleIndex = 0;
							viewHolder2.content.setText("");
							viewHolder2.thumb.setImageDrawable(null);
							break;
					}
					if (CommonUtils.isNotEmpty(_9_2Title)) {
						TextStyleUtils.setTextWithColorRange(viewHolder2.content, _9_2Title, contentTitleIndex, _9_2Title.length(), Color.parseColor("#333333"));
					}
					viewHolder2.date.setText(bean.getMessage_time());

					//如果标题内容的长度超过指定范围，则设置为两行显示
					int titleTextWidth = (int) viewHolder2.content.getPaint().measureText(_9_2Title);
					// Available width is the screen width minus the same four paddings used in
					// findWrapIndex, with no suffix width taken off.
					int windowTextWidth = DisplayUtils.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelOffset(R.dimen.p12) - context.getResources().getDimensionPixelOffset(R.dimen.p40)
							- context.getResources().getDimensionPixelOffset(R.dimen.p10) - context.getResources().getDimensionPixelOffset(R.dimen.p12);
					// Example: a 700px sentence against 640px available gets the taller p90
					// height; a 500px sentence gets p65.
					if (titleTextWidth > windowTextWidth) {
						//设置成两行
						viewHolder2.mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.p90)));
					} else {
						//设置成一行
						viewHolder2.mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.p65)));
					}
				}
			}
		}
		return view;
	}

	/**
	 * Views of the action row layout, kept in the row's tag.
	 */
	public class SystemActionHolder {
		public ImageView thumb;
		public TextView unread;
		public TextView subtitle;
		public TextView content;
		public TextView date;
	}

	/**
	 * Views of the reminder row layout; mainLayout is resized per row to fit one or two lines.
	 */
	public class SystemHolder {
		public View mainLayout;
		public ImageView thumb;
		public View isNew;
		public TextView content;
		public TextView date;
	}

}
