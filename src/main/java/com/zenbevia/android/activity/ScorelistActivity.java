/*
 * Shows a score-list detail screen: it reads the list identifiers from the launching intent,
 * builds a header and a list adapter, then loads the list over the network whenever the swipe
 * layout enters its refreshing state, filling the header, tags, owner info and entries from the
 * parsed response. A broadcast receiver registered in onCreate reacts to app-wide actions by
 * triggering a reload, flipping the subscribe buttons, closing the screen or patching the download
 * status of one entry. A handler brings asynchronous results back to the UI thread: message 2
 * applies queried download states to contentList and the adapter, and message 1 records the
 * baseline list position that the scroll listener uses to fade in the top bar background. onCreate
 * reads dimensions and intent arguments before building views, because the header and layout code
 * depend on them.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.score.ScoreListAdapter;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.bean.gson.score.list.ScoreDataBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;
import com.zenbevia.android.data.ListApi;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.module.statistics.StatisticsReporter;
import com.zenbevia.android.ui.FlowLayout;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.action.ActionView;
import com.zenbevia.android.ui.self.dialog.ShareAlbumDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import org.json.JSONArray;

import app.db.UserSession;
import mapper.ModelIdMapper;

public class ScorelistActivity extends ImmesionTransActivity implements OnRefreshListener, OnLoadMoreListener {

	/**
	 * Receives what 2 from the download-state query started after a successful load, and what 1
	 * sent right after any response whose error field is "0".
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				DownloadHelper.refreshAfterQuery(msg, contentList, adapter);
				break;
			case 1:
				// The baseline is captured only once; later reloads leave it as it is, so the fade
				// keeps measuring from the first loaded layout.
				if (lastVisiblePosition == -1) {
					lastVisiblePosition = listView.getLastVisiblePosition();
				}
			}
		}
	};

	/**
	 * Set to this in onCreate before anything else runs; the anonymous callbacks all use it
	 * instead of an outer-class reference.
	 */
	ScorelistActivity context;
	AlertDialog rankDialog;
	String modelId; // 模板ID
	String listId; // 专题ID
	String title;
	ScorelistBean scorelist;
	ListView listView;
	ImageView topBg;
	BackMoreMusicTopbar topBar;
	View headView;
	ImageView bgView;
	View thumbLayout;
	ImageView thumbView;
	ImageView avatarView;
	TextView titleView;
	TextView tipView;
	TextView usernameView;
	TextView countView;
	FlowLayout tagLayout;
	ActionView actionView;
	ActionView topActionView;
	VipView vipView;
	View userLayout;

	// 标题栏高度
	private int topBarHeight;
	// 缩略图与顶部间距
	private int thumbMargin;
	// 歌单列表条目高度
	private int itemHeight;
	// 当前可见列表最后一条可见position
	int lastVisiblePosition = -1;

	// 手势下拉刷新视图
	private SwipeToLoadLayout swipeLayout;
	// 毛玻璃模糊背景
	private BlurImageLoader blurBgView;
	/**
	 * Each blur loader is bound to one ImageView in initHeader and fed the list thumbnail after
	 * each successful load.
	 */
	private BlurImageLoader blurTopBg;

	ScoreListAdapter adapter;
	/**
	 * Starts empty and is replaced wholesale by the list from the response, not appended to; the
	 * adapter receives the new reference through setScorelist.
	 */
	ArrayList<ContentBean> contentList = new ArrayList<ContentBean>();

	/**
	 * @param context
	 * @param modelId
	 *            专题模板ID
	 * @param title
	 *            专题标题
	 * @param listId
	 *            专题ID
	 */
	public static void start(Context context, String modelId, String title, String listId) {
		// The extra keys "modelid", "title" and "id" must match the ones readIntentArgs reads
		// back.
		Intent intent = new Intent(context, ScorelistActivity.class);
		intent.putExtra("modelid", modelId);
		intent.putExtra("title", title);
		intent.putExtra("id", listId);
		context.startActivity(intent);
	}

	/**
	 * Only onRefresh calls this, so every reload goes through the swipe layout's refreshing state.
	 * The collect-state request at the end is fired as soon as the list request is issued, so the
	 * two run independently and may finish in either order.
	 */
	private void loadScoreList() {
		ListApi.fetchListWithCache(context, modelId, listId, new OkDownloader.DownloadCallback() {

			@Override
			public void onError(Exception e) {
				stopRefreshing();
				CommonUtils.showToast(context, "获取谱集数据失败~");
			}

			@Override
			public void onFinished(String text) throws Exception {
				stopRefreshing();
				// Resetting the count first means a successful response with no entries shows 0
				// rather than the previous count.
				countView.setText(String.valueOf(0));
				ScoreDataBean scoreListBean = new Gson().fromJson(text, ScoreDataBean.class);
				// Only an error field exactly equal to "0" counts as success; any other value
				// shows the server message if there is one, and otherwise only the refresh
				// indicator is stopped.
				if (scoreListBean != null && CommonUtils.isNotEmpty(scoreListBean.getError()) && scoreListBean.getError().equals("0")) {
					ScorelistBean data = scoreListBean.getData();
					if (data != null) {
						scorelist = data;
						actionView.setShareInfo(scorelist.getUrl(), scorelist.getThumb(), scorelist.getTitle(), scorelist.getContent());
						topActionView.setShareInfo(scorelist.getUrl(), scorelist.getThumb(), scorelist.getTitle(), scorelist.getContent());
						ImageLoader2.loadWithPlaceholder(context, scorelist.getThumb(), thumbView, R.drawable.default_squre, null);
						title = scorelist.getTitle();
						titleView.setText(title);
						// The blurred backgrounds are loaded only when a thumbnail URL is present;
						// otherwise the previous blur stays.
						if (CommonUtils.isNotEmpty(scorelist.getThumb())) {
							blurBgView.load(scorelist.getThumb());
							blurTopBg.load(scorelist.getThumb());
						}
						// 标签
						ArrayList<TagBean> tagBeans = scorelist.getTags();
						// A missing or empty tag list skips showTags, so tags from an earlier load
						// remain on screen.
						if (null != tagBeans && tagBeans.size() > 0) {
							showTags(tagBeans);
						}
						// 用户
						final PersonBean user = scorelist.getUser();
						if (null != user) {
							ImageLoader2.loadWithPlaceholder(context, user.getAvatar(), avatarView, R.drawable.default_avatar, null);
							usernameView.setText(user.getUsername());
							vipView.updateVip(user.getModelid());
							// userLayout is looked up by id in the inflated header; the check
							// keeps a layout without that view from crashing here.
							if (null != userLayout) {
								userLayout.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										PersonActivity.start(context, user.getUid());
									}
								});
							}
						}
						// 歌单媒体列表
						ArrayList<ContentBean> lists = scorelist.getLists();
						if (lists != null) {
							// The double-tap-to-top listener is installed only when the response
							// carries a list, since scrolling to position 0 only matters once
							// there are entries.
							topBar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {

								@Override
								public void onDoubleClick() {
									listView.smoothScrollToPosition(0);
								}
							});
							// When lists is null, contentList keeps whatever it held before, so
							// the count and adapter below show the previous entries.
							contentList = lists;
						}

						if (null != contentList && contentList.size() > 0) {
							countView.setText(String.valueOf(contentList.size()));
						}
						// Hands both the list metadata and the entries to the adapter. The
						// download query that follows reports back through the handler as message
						// 2, which then updates these same entries.
						adapter.setScorelist(scorelist, contentList);

						// 查询下载状态
						DownloadHelper.queryDownloadedIdsAsync(context, "29", contentList, 2, handler);

					}
					// Sent whenever the error field is "0", even when data is null, so the scroll
					// baseline can be captured after the first successful response.
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				} else if (scoreListBean != null && CommonUtils.isNotEmpty(scoreListBean.getMsg())) {
					CommonUtils.showToast(context, scoreListBean.getMsg());
				}
			}
		});
		// 查询收藏状态
		refreshCollectState();
	}

	/**
	 * Called last in onCreate because several branches of the receiver touch views that initViews
	 * assigns.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ADDTO_NEW_SCORELIST");
		filter.addAction("MODIFY_SCORELIST");
		filter.addAction("MODIFY_COLUMN");
		filter.addAction("REMOVE_FROM_SCORELIST");
		filter.addAction("UPLOAD_SCORE");
		filter.addAction("MODIFY_SCORE");
		filter.addAction("ORDER_SCORE");
		filter.addAction("DELETE_ALBUM");
		filter.addAction("LOGIN_SUCCESS");
		filter.addAction("USER_EXIST");
		filter.addAction("DELETE_COLLECT");
		filter.addAction("ADD_COLLECT");
		filter.addAction("DELETE_LOCAL");
		filter.addAction("DOWNLOAD_SUCCESS");
		registerReceiver(receiver, filter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "ADDTO_NEW_SCORELIST":
				if (rankDialog != null) {
					rankDialog.dismiss();
				}
				break;
			case "MODIFY_SCORELIST":
			case "MODIFY_COLUMN":
			case "REMOVE_FROM_SCORELIST":
			case "UPLOAD_SCORE":
			case "MODIFY_SCORE":
			case "ORDER_SCORE":
				// Any change to list contents only sets the refreshing state; the swipe layout
				// then calls onRefresh, which reloads the whole list.
				swipeLayout.setRefreshing(true);
				break;
			case "LOGIN_SUCCESS":
				refreshCollectState();
				break;
			case "USER_EXIST":
				actionView.setSubscribed(false);
				topActionView.setSubscribed(false);
				break;
			case "DELETE_ALBUM":
				String deleteId = intent.getStringExtra("id");
				String deleteModelId = intent.getStringExtra("modelid");
				// Both the id and the modelid extra must match. modelId here is the value after
				// readIntentArgs has normalized it, so a broadcast carrying the raw intent value
				// may not match.
				if (listId.equals(deleteId) && modelId.equals(deleteModelId)) {
					// 当前专辑被删除
					finish();
				}
				break;
			case "ADD_COLLECT":
				String cid = intent.getStringExtra("id");
				String cmodelId = intent.getStringExtra("modelid");
				if (listId.equals(cid) && modelId.equals(cmodelId)) {
					actionView.setSubscribed(true);
					topActionView.setSubscribed(true);
				}
				break;
			case "DELETE_COLLECT":
				String dId = intent.getStringExtra("id");
				String dModelId = intent.getStringExtra("modelid");
				if (listId.equals(dId) && modelId.equals(dModelId)) {
					actionView.setSubscribed(false);
					topActionView.setSubscribed(false);
				}
				break;
			case "DELETE_LOCAL":
				updateDownloadStatus(intent, false);
				break;
			case "DOWNLOAD_SUCCESS":
				updateDownloadStatus(intent, true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears both the pull-to-refresh and load-more indicators, because either gesture can have
	 * started the request that just ended.
	 */
	private void stopRefreshing() {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}

	/**
	 * Applies a single download change without reloading. For example, with modelId "28" and a
	 * broadcast carrying modelid "29" and id "x", the first entry whose id is "x" gets status 3 on
	 * success or 0 on local delete, and the adapter is redrawn. Broadcasts missing either extra
	 * are ignored.
	 */
	private void updateDownloadStatus(Intent intent, boolean isDownloaded) {
		String did = intent.getStringExtra("modelid");
		String fid = intent.getStringExtra("id");
		if (!CommonUtils.isNotEmpty(did) || !CommonUtils.isNotEmpty(fid)) {
			return;
		}
		// Only screens whose modelId is "27" or "28" react, and only to broadcasts whose modelid
		// is "29", the same value used for the download query after loading.
		boolean isSelf = modelId.equals("27") || modelId.equals("28");
		boolean isThis = did.equals("29");
		boolean isTrue = isSelf && isThis;
		if (isTrue) {
			for (int i = 0; i < contentList.size(); i++) {
				ContentBean contentBean = contentList.get(i);
				if (contentBean.getId().equals(fid)) {
					contentBean.setDownload_status(isDownloaded ? 3 : 0);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * removeAllViews runs first so that repeated loads replace the tags instead of adding
	 * duplicates.
	 */
	private void showTags(ArrayList<TagBean> tagBeans) {
		tagLayout.removeAllViews();
		for (TagBean tagBean : tagBeans) {
			TextView tagView = new TextView(context);
			tagView.setText(tagBean.getName());
			tagView.setBackgroundResource(R.drawable.bg_white_un60);
			tagView.setIncludeFontPadding(false);
			tagView.setGravity(Gravity.CENTER);
			tagView.setTextColor(0xccffffff);
			tagView.setTextSize(12f);
			int padding = DisplayUtils.dpToPx(context, 4);
			int padding2 = DisplayUtils.dpToPx(context, 3);
			// 4dp of horizontal and 3dp of vertical padding, converted to pixels for the current
			// screen density.
			tagView.setPadding(padding, padding2, padding, padding2);
			FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.p5);
			tagLayout.addChildWithParams(tagView, params);
		}
	}

	/**
	 * Skipped entirely when no user is stored or the uid is empty, so logged-out users keep the
	 * default button state. The error toast's wording depends on whether modelId is "27".
	 */
	private void refreshCollectState() {
		final UserBean user = UserSession.loadCurrentUser(context);
		if (null != user && CommonUtils.isNotEmpty(user.getUid())) {
			SocialApi.getCollectStatus(context, listId, modelId, new OkDownloader.DownloadCallback() {

				@Override
				public void onError(Exception e) {
					CommonUtils.showToast(context, "获取" + (modelId.equals("27") ? "收藏" : "订阅") + "状态失败~");
				}

				@Override
				public void onFinished(String text) throws Exception {
					// The response is expected to be a JSON array whose first element is 1 when
					// subscribed; any other number clears both buttons.
					JSONArray jrr = new JSONArray(text);
					actionView.setSubscribed(jrr.getInt(0) == 1);
					topActionView.setSubscribed(jrr.getInt(0) == 1);
				}
			});
		}
	}

	/**
	 * Statistics are reported with the raw modelid extra before normalization. Any value other
	 * than "28", including null, is replaced by "27", so later code never sees a null modelId.
	 */
	private void readIntentArgs() {
		title = getIntent().getStringExtra("title");
		modelId = getIntent().getStringExtra("modelid");
		listId = getIntent().getStringExtra("id");
		StatisticsReporter.reportStatistics(context, modelId, listId);
		if (modelId != null && modelId.equals("28")) {
			pageName = "曲谱专栏详情页";
		} else {
			modelId = "27";
			pageName = "谱单详情页";
		}
	}

	/**
	 * Relies on initViews having already assigned topActionView and topBg, which are bound and
	 * wrapped here.
	 */
	private void initHeader(View viewHeader) {
		headView = viewHeader.findViewById(R.id.head_head);
		bgView = (ImageView) viewHeader.findViewById(R.id.bgview);
		thumbLayout = viewHeader.findViewById(R.id.thumblayout);
		thumbView = (ImageView) viewHeader.findViewById(R.id.thumb);
		titleView = (TextView) viewHeader.findViewById(R.id.title);
		tipView = (TextView) viewHeader.findViewById(R.id.tip);
		String tip = ModelIdMapper.getLabel(modelId);
		if (CommonUtils.isNotEmpty(tip)) {
			tipView.setText(tip);
		} else {
			// INVISIBLE rather than GONE keeps the tip's space in the header layout. The scroll
			// listener still reads its text for the top bar title.
			tipView.setVisibility(View.INVISIBLE);
		}
		titleView.setText(title);
		tagLayout = (FlowLayout) viewHeader.findViewById(R.id.taglayout);
		userLayout = viewHeader.findViewById(R.id.userlayout);
		avatarView = (ImageView) viewHeader.findViewById(R.id.avator);
		usernameView = (TextView) viewHeader.findViewById(R.id.username);
		vipView = (VipView) viewHeader.findViewById(R.id.vip);
		actionView = (ActionView) viewHeader.findViewById(R.id.actionview);
		actionView.bind(context, listId, modelId, title);
		topActionView.bind(context, listId, modelId, title);
		countView = (TextView) viewHeader.findViewById(R.id.count);

		blurBgView = new BlurImageLoader(context, bgView, 15, 5);
		blurTopBg = new BlurImageLoader(context, topBg, 15, 5);
	}

	/**
	 * Lookup order matters: topActionView and topBg must be found before initHeader, and the
	 * header must be added before setAdapter.
	 */
	@SuppressLint("WrongViewCast")
	private void initViews() {
		topBar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
		topBar.setBackListener(context);
		topBar.setOnMoreListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sharing needs a loaded list with an owner uid; before the first successful load
				// the user only gets a toast.
				if (null != scorelist && CommonUtils.isNotEmpty(scorelist.getUid())) {
					ShareAlbumDialog shareDialog = new ShareAlbumDialog(context, modelId, scorelist.getUrl(), scorelist.getId(), scorelist.getUid(), scorelist.getTitle(), scorelist.getThumb(),
							scorelist.getContent(), scorelist.getTags(), scorelist.getIs_original(), scorelist.getLists());
					shareDialog.show();

				} else {
					CommonUtils.showToast(context, getString(R.string.nodatacantdo));
				}

			}
		});
		topActionView = (ActionView) findViewById(R.id.topaction);
		topBg = (ImageView) findViewById(R.id.topbg);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		listView = (ListView) findViewById(R.id.swipe_target);
		// The list is looked up inside the swipe layout, which overrides the activity-wide lookup
		// just above it.
		listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
		View viewHeader = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
		initHeader(viewHeader);
		listView.addHeaderView(viewHeader);

		// The adapter starts with a null scorelist and the empty contentList; real data arrives
		// later through setScorelist. The rank callback keeps the dialog so that an
		// ADDTO_NEW_SCORELIST broadcast can dismiss it.
		adapter = new ScoreListAdapter(context, scorelist, contentList, modelId, new RankView.RankDialogCallback() {

			@Override
			public void onDialogReady(AlertDialog dialog) {
				rankDialog = dialog;
			}
		});
		listView.setAdapter(adapter);
		// 状态栏高度
		int statusHeight = getStatusBarHeight();
		// 设置标题栏背景位置
		RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topBarHeight + statusHeight);
		// The background behind the top bar is as tall as the bar plus the status bar, so it also
		// covers the status area under the immersive layout.
		topBg.setLayoutParams(topBarParams);
		// 设置缩略图位置
		LinearLayout.LayoutParams thumbLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.p130), getResources().getDimensionPixelOffset(R.dimen.p160));
		// The thumbnail is pushed down by status bar, top bar and thumbMargin so it starts below
		// the overlaid bar.
		thumbLayoutParams.setMargins(0, topBarHeight + statusHeight + thumbMargin, 0, 0);
		thumbLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		thumbLayout.setLayoutParams(thumbLayoutParams);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastVisiblePositionNew = view.getLastVisiblePosition();
				// Estimates how many list rows fit in the part of the header that can scroll under
				// the bar. Example: header 400px, bar 90px, status bar 60px gives 250px; with
				// 120px rows that is 2 rows with 10px left, and 10 is not more than 60, so
				// itemCount stays 2. With 70px left it would round up to 3.
				int canScrollHeight = headView.getHeight() - topBarHeight - getStatusBarHeight();
				int itemCount = canScrollHeight / itemHeight;
				if ((canScrollHeight - itemHeight * itemCount) > itemHeight / 2) {
					itemCount++;
				}
				// 滑动渐变
				if (lastVisiblePosition != -1 && lastVisiblePositionNew != -1 && lastVisiblePosition != lastVisiblePositionNew) {
					topBg.setVisibility(View.VISIBLE);
					topBar.setBackgroundResource(R.drawable.translate_01);
					topBg.setAlpha((lastVisiblePositionNew - lastVisiblePosition) * 1f / itemCount);
				} else {
					topBar.setBackgroundResource(R.color.translate);
					topBg.setVisibility(View.GONE);
				}
				// 更新标题栏
				int[] titleXy = new int[2];
				titleView.getLocationOnScreen(titleXy);
				// The list title replaces the tip in the bar once the header title's top reaches
				// the bottom of the bar.
				if (titleXy[1] <= topBarHeight + getStatusBarHeight()) {
					topBar.setTitle(title);
				} else {
					topBar.setTitle(tipView.getText().toString());
				}
				// 显示或隐藏顶部关注按钮
				int[] actionXY = new int[2];
				actionView.getLocationOnScreen(actionXY);
				// The top action button appears once the header's action view has scrolled to or
				// above the bar's height, so exactly one of the two is visible.
				boolean canvisible = actionXY[1] > topBar.getHeight();
				topActionView.setVisibility(canvisible ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * There are no further pages to fetch; load-more just says so and clears the indicator.
	 */
	@Override
	public void onLoadMore() {
		CommonUtils.showToast(context, getString(R.string.finish));
		stopRefreshing();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_scorelist);
		topBarHeight = (int) getResources().getDimension(R.dimen.p45);
		thumbMargin = getResources().getDimensionPixelOffset(R.dimen.p15);
		itemHeight = getResources().getDimensionPixelOffset(R.dimen.p60);
		readIntentArgs();
		initViews();
		// Starting in the refreshing state makes the swipe layout call onRefresh, which performs
		// the first load.
		swipeLayout.setRefreshing(true);
		registerActionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering throws if the receiver was never registered; that case is ignored so
			// onDestroy always completes.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			// 接收器未注册时忽略
		}
	}

	@Override
	public void onRefresh() {
		loadScoreList();
	}

}
