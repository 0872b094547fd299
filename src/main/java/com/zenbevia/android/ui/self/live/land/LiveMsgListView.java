/*
 * Shows a live room's chat as a list that swaps between two message stores: live chat and paged
 * history. setup must run first: it builds the adapter, then setState resets the cursors and calls
 * setModel, which picks the list the adapter shows. Swipe refresh and load-more call onRefresh and
 * onLoadMore, which request pages from ChatHistoryApi from the current cursor. Those results, and
 * messages added from outside, all go through updateList, which rebinds the adapter, positions the
 * list and moves the cursor.
 */
package com.zenbevia.android.ui.self.live.land;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.live.LiveMessageAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.message.CustomMessageBean;
import com.zenbevia.android.bean.gson.live.message.CustomMessageInfo;
import com.zenbevia.android.module.live.ChatHistoryApi;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

/**
 * state is parsed from the string given to setup: 0 and 2 read history in ascending order, 1 in
 * descending order. mode chooses whether liveMessages or historyMessages is bound to the adapter.
 */
public class LiveMsgListView extends RelativeLayout implements OnRefreshListener, OnLoadMoreListener {
	SwipeToLoadLayout swipeLayout;
	ListView listView;
	LiveMessageAdapter adapter;
	ArrayList<CustomMessageInfo> liveMessages = new ArrayList<>();
	ArrayList<CustomMessageInfo> historyMessages = new ArrayList<>();
	View unstartView;
	/**
	 * Holds 0, 1 or 2 once setState has run; getOrderType and updateList branch on it, and any
	 * other value gives no order type, so no page is fetched.
	 */
	int state;
	private String mode;
	private String liveId;
	private String userId;
	private String chatId;
	/**
	 * A cursor of "0" means no anchor message yet, so the next request starts from the beginning
	 * and updateList scrolls to the bottom. Otherwise a cursor holds the id of a message already
	 * in the list.
	 */
	private String historyCursor = "0", liveCursor = "0";
	/**
	 * Paging gate: a request is made only while this is exactly 10. A success stores the returned
	 * page size here, so a short page (for example 4) stops further loads, and an empty page sets
	 * 0.
	 */
	int pageSize = 10;
	public static final String MODE_LIVE = "0";
	public static final String MODE_HISTORY = "2";

	@SuppressLint("WrongViewCast")
	public LiveMsgListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// Refresh and load-more stay disabled until setState enables them for the given state.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_swip_list_small, null);
		swipeLayout = view.findViewById(R.id.swip_to_load);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		swipeLayout.setRefreshEnabled(false);
		swipeLayout.setLoadMoreEnabled(false);
		listView = view.findViewById(R.id.swipe_target);
		int leftPadding = getResources().getDimensionPixelOffset(R.dimen.p5);
		int topPadding = getResources().getDimensionPixelOffset(R.dimen.p2);
		listView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
		listView.setDivider(null);
		addView(view);
		setBackgroundResource(R.color.translate);


		// Placeholder centred over the list; updateList shows it only in state 0 when history
		// comes back empty.
		unstartView = LayoutInflater.from(context).inflate(R.layout.layout_live_unstart, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_IN_PARENT);
		addView(unstartView, layoutParams);
		unstartView.setVisibility(View.GONE);
	}

	/**
	 * Linear search by id. Returns -1 for a null or empty list, an empty id, or no match, so a
	 * cursor of "0" usually gives -1.
	 */
	private int indexOfMessage(ArrayList<CustomMessageInfo> messages, String id) {
		if (messages != null && messages.size() > 0 && CommonUtils.isNotEmpty(id)) {
			for (int i = 0; i < messages.size(); i++) {
				if (id.equals(messages.get(i).getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * position tells the caller's case: 0 after a refresh prepends older messages, 1 after
	 * load-more or a mode switch, 2 when one new message was appended. The switch on mode throws
	 * if setup has not yet set it.
	 */
	private void updateList(int position) {

		switch (mode) {
			case MODE_LIVE: {
				if (position == 0) {
					// The index is looked up before the cursor moves. After a prepend, selecting
					// the item just above the old top keeps the reader near where they were: if
					// the old top is now at index 10, index 9 is selected.
					int messagePosition = indexOfMessage(liveMessages, liveCursor);
					adapter.setItems(liveMessages);
					if (liveCursor.equals("0")) {
						scrollToBottom();
					} else {
						if (messagePosition > 0)
							listView.setSelection(messagePosition - 1);
					}
					// The first message becomes the new cursor, so the next refresh asks for
					// messages older than it.
					if (liveMessages.size() > 0) {
						if (CommonUtils.isNotEmpty(liveMessages.get(0).getId()))
							liveCursor = liveMessages.get(0).getId();
					}
				} else {
					adapter.setItems(liveMessages);
					scrollToBottom();
				}
				break;
			}
			case MODE_HISTORY: {
				if (position == 2) {//send new message
					adapter.setItems(historyMessages);
					scrollToBottom();
				} else {
					// Ascending states (0, 2) page forward. With 20 messages and the cursor at
					// index 9, it scrolls smoothly to 10 (10 < 19), then the cursor becomes the id
					// at index 19. With the cursor not found (-1), it scrolls to 0 only if there
					// are at least two messages.
					int messagePosition = indexOfMessage(historyMessages, historyCursor);
					adapter.setItems(historyMessages);
					switch (state) {
						case 0:
						case 2: {
							if (messagePosition + 1 < historyMessages.size() - 1)
								listView.smoothScrollToPosition(messagePosition + 1);
							if (historyMessages.size() > 0) {
								if (CommonUtils.isNotEmpty(historyMessages.get(historyMessages.size() - 1).getId()))
									historyCursor = historyMessages.get(historyMessages.size() - 1).getId();
							}
							unstartView.setVisibility(state==0&&historyMessages.size()==0?View.VISIBLE:View.GONE);
							break;
						}
						// Descending state 1 pages backwards like live mode: the anchor is the
						// first message, and position 1 only jumps to the newest entry.
						case 1: {
							if (position == 0) {
								if (historyCursor.equals("0")) {
									scrollToBottom();
								} else {
									if (messagePosition > 0)
										listView.setSelection(messagePosition - 1);
								}
								if (historyMessages.size() > 0) {
									if (CommonUtils.isNotEmpty(historyMessages.get(0).getId()))
										historyCursor = historyMessages.get(0).getId();
								}
							} else if (position == 1) {
								scrollToBottom();
								if (historyMessages.size() > 0) {
									if (CommonUtils.isNotEmpty(historyMessages.get(0).getId()))
										historyCursor = historyMessages.get(0).getId();
								}
							}
							break;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Picks the cursor for the current mode. "0" stays for any other mode value.
	 */
	private String getMid() {
		String mid = "0";
		switch (mode) {
			case MODE_LIVE: {
				mid = liveCursor;
				break;
			}
			case MODE_HISTORY: {
				mid = historyCursor;
				break;
			}
		}
		return mid;
	}

	/**
	 * AbsListView only re-lays-out when the flag value changes, so it is cleared and set again to
	 * force the list to pin to its last item even when it already stacks from the bottom.
	 */
	private void scrollToBottom() {
		if (listView.isStackFromBottom()) {
			listView.setStackFromBottom(false);
		}
		listView.setStackFromBottom(true);
	}

	/**
	 * The adapter starts on liveMessages, and updateList later swaps in whichever list matches
	 * mode.
	 */
	private void setupAdapter(String userId, String chatId, String liveId) {
		this.userId = userId;
		this.chatId = chatId;
		this.liveId = liveId;
		adapter = new LiveMessageAdapter(getContext(), liveMessages, userId, liveId);
		adapter.setStyle("STYLE_TRANSBLACK");
		listView.setAdapter(adapter);
	}

	private void stopRefreshing() {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}

	/**
	 * Builds a new list with the fetched page ahead of the existing history, keeping both orders.
	 * It still calls updateList when the page is null or empty.
	 */
	private synchronized void prependHistory(ArrayList<CustomMessageInfo> messages, int position) {
		if (messages != null && messages.size() > 0) {
			ArrayList<CustomMessageInfo> newMessages = new ArrayList<>();
			for (CustomMessageInfo info : messages) {
				newMessages.add(info);
			}
			newMessages.addAll(historyMessages);
			historyMessages = newMessages;
		}
		updateList(position);
	}

	private synchronized void prependLive(ArrayList<CustomMessageInfo> messages) {
		if (messages != null && messages.size() > 0) {
			ArrayList<CustomMessageInfo> newMessages = new ArrayList<>();
			for (CustomMessageInfo info : messages) {
				newMessages.add(info);
			}
			newMessages.addAll(liveMessages);
			liveMessages = newMessages;
		}
		updateList(0);
	}

	/**
	 * Each known state clears history and both cursors and restores the page gate to 10 before
	 * setModel rebinds. Only state 1 disables load-more and uses live mode. An unparsed or unknown
	 * value changes nothing.
	 */
	private void setState(String state) {
		this.state = CommonUtils.parseInt(state);
		switch (this.state) {
			case 0: {
				pageSize = 10;
				unstartView.setVisibility(View.GONE);
				swipeLayout.setVisibility(View.VISIBLE);
				swipeLayout.setRefreshEnabled(true);
				swipeLayout.setLoadMoreEnabled(true);
				historyMessages = new ArrayList<>();
				liveCursor = "0";
				historyCursor = "0";
				setModel(MODE_HISTORY);
				break;
			}
			case 1: {
				pageSize = 10;
				unstartView.setVisibility(View.GONE);
				swipeLayout.setVisibility(View.VISIBLE);
				swipeLayout.setRefreshEnabled(true);
				swipeLayout.setLoadMoreEnabled(false);
				historyMessages = new ArrayList<>();
				liveCursor = "0";
				historyCursor = "0";
				setModel(MODE_LIVE);
				break;
			}
			case 2: {
				pageSize = 10;
				unstartView.setVisibility(View.GONE);
				swipeLayout.setVisibility(View.VISIBLE);
				swipeLayout.setRefreshEnabled(true);
				swipeLayout.setLoadMoreEnabled(true);
				historyMessages = new ArrayList<>();
				liveCursor = "0";
				historyCursor = "0";
				setModel(MODE_HISTORY);
				break;
			}
		}
	}

	@Override
	public void onLoadMore() {
		String orderType = getOrderType();
		String mid = getMid();
		// The else branch catches an exhausted stream (pageSize below 10) and tells the user with
		// a toast instead of requesting again.
		if (CommonUtils.isNotEmpty(orderType) && pageSize == 10) {
			ChatHistoryApi.fetchHistoryPage((BaseActivity) getContext(), liveId, mid, orderType, mode, new ChatHistoryApi.HistoryCallback() {
				@Override
				public void onSuccess(ArrayList<CustomMessageInfo> messages) {
					stopRefreshing();
					if (messages != null && messages.size() > 0) {
						// Pages are appended at the end only in history mode. A live-mode page
						// updates only the page gate. The callback reads mode when it runs, not
						// when the request was made.
						pageSize = messages.size();
						switch (mode) {
							case MODE_HISTORY: {
								for (CustomMessageInfo message : messages) {
									historyMessages.add(message);
								}
								updateList(1);
								break;
							}
						}

					} else {
						pageSize = 0;
						updateList(1);
					}
				}

				@Override
				public void onFailure() {
					stopRefreshing();
				}
			});
		} else if (pageSize < 10) {
			stopRefreshing();
			CommonUtils.showToast(getContext(), getResources().getString(R.string.finish));
		}
	}

	/**
	 * Every message goes to the live list. It is added to history only when chatId equals userId.
	 * updateList(2) then rebinds and scrolls to the newest item.
	 */
	public void addMessage(CustomMessageBean messageBean) {
		if (chatId.equals(userId))
			historyMessages.add(new CustomMessageInfo(messageBean.getMsg(), chatId, messageBean.getAvatar(), messageBean.getNickName()));
		liveMessages.add(new CustomMessageInfo(messageBean.getMsg(), chatId, messageBean.getAvatar(), messageBean.getNickName()));
		updateList(2);
	}

	/**
	 * Returns false, adding nothing, when the JSON yields no bean or empty text. History gets the
	 * message only when the sender is this view's user.
	 */
	public boolean addMessageFromJson(String userId, String json) {
		CustomMessageBean messageBean = new Gson().fromJson(json, CustomMessageBean.class);
		if (messageBean != null && CommonUtils.isNotEmpty(messageBean.getMsg())) {
			if (userId.equals(this.userId))
				historyMessages.add(new CustomMessageInfo(messageBean.getMsg(), userId, messageBean.getAvatar(), messageBean.getNickName()));
			liveMessages.add(new CustomMessageInfo(messageBean.getMsg(), userId, messageBean.getAvatar(), messageBean.getNickName()));
			updateList(2);
			return true;
		}
		return false;
	}

	/**
	 * The adapter is created before setState, because setState reaches updateList through
	 * setModel, and updateList uses the adapter.
	 */
	public void setup(String state, String userId, String chatId, String liveId) {
		setupAdapter(userId, chatId, liveId);
		setState(state);
	}

	public void showLive() {
		setState("2");
	}

	private String getOrderType() {
		String orderType = null;
		switch (state) {
			case 0:
			case 2: {
				orderType = "asc";
				break;
			}
			case 1: {
				orderType = "desc";
				break;
			}
		}
		return orderType;
	}

	@Override
	public void onRefresh() {
		// Ascending states restart history from scratch on each pull. State 1 keeps its cursor, so
		// each pull fetches the next older page.
		if (state == 0 || state == 2) {
			historyCursor = "0";
			historyMessages = new ArrayList<>();
			pageSize = 10;
		}
		String orderType = getOrderType();
		// The mode is captured so that the response is handled for the mode it was requested in,
		// even if setModel changes it meanwhile.
		String currentMode = mode;
		String mid = getMid();
		if (CommonUtils.isNotEmpty(orderType) && pageSize == 10) {
			ChatHistoryApi.fetchHistoryPage((BaseActivity) getContext(), liveId, mid, orderType, currentMode, new ChatHistoryApi.HistoryCallback() {
				@Override
				public void onSuccess(ArrayList<CustomMessageInfo> messages) {
					stopRefreshing();
					if (messages != null && messages.size() > 0) {
						pageSize = messages.size();
						switch (currentMode) {
							case MODE_HISTORY: {
								// Only history mode uses the page. Position 0 keeps the old top
								// message in view after the prepend.
								prependHistory(messages, 0);
								break;
							}
						}
					} else {
						pageSize = 0;
						updateList(0);
					}
				}

				@Override
				public void onFailure() {
					stopRefreshing();
				}
			});
		} else if (pageSize < 10) {
			stopRefreshing();
			CommonUtils.showToast(getContext(), getResources().getString(R.string.finish));
		}
	}

	/**
	 * Rebinds immediately with position 1, then clears any spinner. Refresh is enabled only in
	 * history mode. When history is empty, it puts the layout into its refreshing state.
	 */
	public void setModel(String mode) {
		this.mode = mode;
		pageSize = 10;
		updateList(1);
		stopRefreshing();
		swipeLayout.setRefreshEnabled(mode.equals(MODE_HISTORY));
		if (mode.equals(MODE_HISTORY) && (historyMessages == null || historyMessages.size() == 0)) {
			swipeLayout.setRefreshing(true);
		}
	}


}
