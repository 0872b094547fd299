/*
 * Shows one user's liked items as a list of scores, piano songs or videos, picking the layout,
 * adapter, header and request by the "modelid" extra ("27", "24" or "31"). onCreate reads the
 * extras, builds the views and enters the refreshing state. The refresh goes through
 * requestFavorites, and its answer arrives in dataCallback, which fills the shared contents list,
 * the matching adapter and the share info. Download-status lookups and the first-load scroll
 * baseline come back through the handler. Broadcasts either start a new refresh or patch one
 * item's download state, and a scroll listener fades the top background and swaps the top bar's
 * title and action view as the header scrolls away.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.b_2;
import com.aspsine.swipetoloadlayout.c_2;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.score.ScoreListAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.tv.column.TvColumnAdapter;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;
import com.zenbevia.android.bean.gson.song.list.SonglistBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.FlowLayout;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.action.ActionView;
import com.zenbevia.android.ui.self.action.TvActionView;
import com.zenbevia.android.ui.self.dialog.ShareProfileDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import mapper.ModelIdMapper;

/**
 * [喜欢的曲谱、钢琴曲与视频列表]
 */
public class FavoriteScoresActivity extends ImmesionTransActivity implements c_2, b_2 {

	/**
	 * Self reference, used as the Context inside the anonymous listeners and callbacks.
	 */
	FavoriteScoresActivity activity;

	ListView listView;

	String title, spaceUid, thumb, avatar, modelId, author;
	/**
	 * Pixel sizes read in onCreate before initViews, which needs them for the header layout and
	 * the scroll fade.
	 */
	private int topBarHeight, itemHeight, gapHeight;

	ImageView topBg;
	ImageView thumbView, coverView;
	ImageView bgView;
	TextView titleView, tipView;

	TextView countView;

	ScorelistBean scorelist;
	SonglistBean songList;
	ScoreListAdapter adapter;
	SongAdapter songAdapter;
	TvColumnAdapter tvAdapter;
	/**
	 * Backing list for whichever adapter is attached. All three adapters are built over this
	 * initial empty list, and dataCallback later replaces the field with the parsed list, so
	 * listeners and handlers read the field each time instead of keeping their own reference.
	 */
	ArrayList<ContentBean> contents = new ArrayList<>();

	View headView;
	View thumblayout;

	BackMoreMusicTopbar topbar;
	ActionView actionview, topactionview;
	TvActionView tvactionview, tvtopactionview;

	private boolean isSelf;

	FlowLayout flowLayout;

	private SwipeToLoadLayout swipeLayout;

	private TextView categoryLabel;

	private BlurImageLoader bgBlur;

	private BlurImageLoader topBlur;

	/**
	 * Last rank dialog handed over by an adapter callback, kept so it can be dismissed once a new
	 * list has been created.
	 */
	AlertDialog rankDialog;

	/**
	 * Both are set by bindActionViews after data arrives; the top bar's more button does nothing
	 * while shareUrl is empty.
	 */
	private String shareUrl;

	private String shareTitle;

	/**
	 * Last visible list position, captured once after the first load; -1 means not yet captured,
	 * and while it is -1 onScroll keeps the top background hidden.
	 */
	int savedScrollPosition = -1;

	BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		// List, collection, login and payment events re-enter the refreshing state, the same route
		// onCreate takes for the first load, so the whole list is fetched again; download and
		// delete events only patch one row.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "ADDTO_NEW_SCORELIST":
				case "ADDTO_NEW_SONGLIST": {
					// 新建列表后关闭已弹出的对话框
					Dialog dialog = rankDialog;
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				}
				case "LOGIN_SUCCESS":
				case "DELETE_COLLECT":
				case "USER_EXIST":
				case "MODIFY_SCORE":
				case "ADD_COLLECT":
				case "REMOVE_FROM_SONGLIST":
				case "ORDER_SCORE":
				case "MODIFY_SCORELIST":
				case "REMOVE_FROM_SCORELIST":
				case "PAY_SUCCESS":
				case "UPLOAD_SCORE":
				case "MODIFY_SONGLIST":
					swipeLayout.setRefreshing(true);
					break;
				case "DELETE_LOCAL":
					handleDownloadBroadcast(intent, false);
					break;
				case "DOWNLOAD_SUCCESS":
					handleDownloadBroadcast(intent, true);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Callback for requestFavorites; both outcomes end the refresh and load-more indicators first.
	 */
	private final OkDownloader.DownloadCallback dataCallback = new OkDownloader.DownloadCallback() {

		@Override
		public void onError(Exception e) {
			stopRefreshing();
			CommonUtils.showToast(activity, "获取喜欢数据失败~");
		}

		// Parses the response by page type. The count is reset to 0 first, so it stays 0 when the
		// body has no list.
		@Override
		public void onFinished(String response) throws Exception {
			stopRefreshing();
			countView.setText(String.valueOf(0));
			if(modelId.equals("27")) {
				ScorelistBean list = new Gson().fromJson(response, ScorelistBean.class);
				if(list != null && list.getLists() != null) {
					scorelist = list;
					// The bean's id, thumb, title and uid are overwritten with this page's own
					// values before it reaches the adapter and share views.
					scorelist.setId("0");
					scorelist.setThumb(thumb);
					scorelist.setTitle(title);
					scorelist.setUid(spaceUid);

					bindActionViews(false, scorelist.getUrl(), scorelist.getContent());

					final ArrayList<ContentBean> contents = list.getLists();
					if(contents != null) {
						topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {

							@Override
							public void onDoubleClick() {
								listView.smoothScrollToPosition(0);
							}
						});
						countView.setText(String.valueOf(contents.size()));
						// The field is replaced rather than filled, so the adapter only sees the
						// new list because it is passed to setScorelist below.
						FavoriteScoresActivity.this.contents = contents;
					}

					adapter.setScorelist(scorelist, FavoriteScoresActivity.this.contents);

					// 进行下载状态的查询
					DownloadHelper.queryDownloadedIdsAsync(
							activity, "29", FavoriteScoresActivity.this.contents, 2, handler);
				}
			} else if(modelId.equals("24")) {
				SonglistBean list = new Gson().fromJson(response, SonglistBean.class);
				if(list != null && list.getLists() != null) {
					songList = list;
					songList.setId("0");
					songList.setThumb(thumb);
					songList.setTitle(title);
					songList.setUid(spaceUid);

					bindActionViews(false, songList.getUrl(), songList.getContent());

					final ArrayList<ContentBean> contents = list.getLists();
					if(contents != null) {
						topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {

							@Override
							public void onDoubleClick() {
								listView.smoothScrollToPosition(0);
							}
						});
						countView.setText(String.valueOf(contents.size()));
						FavoriteScoresActivity.this.contents = contents;
					}

					songAdapter.setSonglist(songList, FavoriteScoresActivity.this.contents);

					// 进行下载状态的查询
					DownloadHelper.queryDownloadedIdsAsync(
							activity, "21", FavoriteScoresActivity.this.contents, 3, handler);
				}
			} else if(modelId.equals("31")) {
				SonglistBean list = new Gson().fromJson(response, SonglistBean.class);
				if(list != null && list.getLists() != null) {
					songList = list;
					songList.setId("0");
					songList.setThumb(thumb);
					songList.setTitle(title);
					songList.setUid(spaceUid);

					// Video pages pass true so share info goes to the TV action views; no download
					// query is made for them.
					bindActionViews(true, songList.getUrl(), songList.getContent());

					final ArrayList<ContentBean> contents = list.getLists();
					if(contents != null) {
						topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {

							@Override
							public void onDoubleClick() {
								listView.smoothScrollToPosition(0);
							}
						});
						countView.setText(String.valueOf(contents.size()));
						FavoriteScoresActivity.this.contents = contents;
					}

					tvAdapter.setItems(FavoriteScoresActivity.this.contents);
				}
			}

			// Sent after every response that reaches this point, even when nothing was parsed, so
			// the handler can record the scroll baseline.
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Registers every action that onReceive handles; onDestroy unregisters the receiver.
	 */
	private void registerActions() {
		IntentFilter actions = new IntentFilter();
		actions.addAction("ADDTO_NEW_SCORELIST");
		actions.addAction("MODIFY_SCORELIST");
		actions.addAction("REMOVE_FROM_SCORELIST");
		actions.addAction("UPLOAD_SCORE");
		actions.addAction("MODIFY_SCORE");
		actions.addAction("ORDER_SCORE");

		actions.addAction("ADDTO_NEW_SONGLIST");
		actions.addAction("MODIFY_SONGLIST");
		actions.addAction("REMOVE_FROM_SONGLIST");
		actions.addAction("ADD_COLLECT");
		actions.addAction("DELETE_COLLECT");
		actions.addAction("DELETE_LOCAL");
		actions.addAction("DOWNLOAD_SUCCESS");

		actions.addAction("LOGIN_SUCCESS");
		actions.addAction("PAY_SUCCESS");
		actions.addAction("USER_EXIST");

		registerReceiver(actionReceiver, actions);
	}

	private void stopRefreshing() {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}

	private void bindActionViews(boolean tv, String url, String content) {
		// On your own page the title starts with "我", so replace turns "我喜欢的曲谱" into the author's
		// name followed by "喜欢的曲谱"; other users' titles already begin with the author name.
		shareTitle = title.replace("我", this.author);
		shareUrl = url;

		Logger.logMessage("title:" + title);
		// Only the action views matching the page type were assigned in buildHeader, so the branch
		// must follow the same modelId choice.
		if(tv) {
			tvactionview.setShareInfo(url, thumb, shareTitle, content);
			tvtopactionview.setShareInfo(url, thumb, shareTitle, content);
		} else {
			actionview.setShareInfo(url, thumb, shareTitle, content);
			topactionview.setShareInfo(url, thumb, shareTitle, content);
		}
	}

	/**
	 * Shows the finish toast and clears the refresh and load-more indicators.
	 */
	@Override
	public void c() {
		CommonUtils.showToast(activity, getString(R.string.finish));
		stopRefreshing();
	}

	// 处理下载完成或删除本地文件的broadcast
	private void handleDownloadBroadcast(Intent intent, boolean succeed) {
		// Both extras must be non-empty, and only the pairs 27 with 29 and 24 with 21 match this
		// page, so video pages and other model ids ignore the broadcast.
		String modelid = intent.getStringExtra("modelid");
		final String id = intent.getStringExtra("id");
		if(CommonUtils.isNotEmpty(modelid) && CommonUtils.isNotEmpty(id)) {
			boolean ID_SCORE_LIST = false;
			if(modelId.equals("27") && modelid.equals("29")) {
				ID_SCORE_LIST = true;
			}
			boolean ID_SONG_LIST = false;
			if(modelId.equals("24") && modelid.equals("21")) {
				ID_SONG_LIST = true;
			}
			if(ID_SCORE_LIST || ID_SONG_LIST) {
				for(int i = 0; i < contents.size(); i++) {
					if(contents.get(i).getId().equals(id)) {
						// Status 3 after a finished download and 0 after a local delete; only the
						// first row with that id is updated.
						contents.get(i).setDownload_status(succeed ? 3 : 0);
						if(ID_SCORE_LIST) {
							adapter.notifyDataSetChanged();
						}
						if(ID_SONG_LIST) {
							songAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentExtras must run before initViews, since buildHeader and the adapters switch on
		// modelId and use title.
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_scorelist);

		topBarHeight = (int) getResources().getDimension(R.dimen.p45);

		itemHeight = getResources().getDimensionPixelOffset(R.dimen.p60);
		gapHeight = getResources().getDimensionPixelOffset(R.dimen.p15);

		readIntentExtras();

		initViews();

		// Starts the first load; onCreate makes no request directly.
		swipeLayout.setRefreshing(true);

		registerActions();
	}

	// 读取显示必要的信息
	private void readIntentExtras() {
		// Keys match those written by start, including the "avator" spelling.
		author = getIntent().getStringExtra("author");
		spaceUid = getIntent().getStringExtra("space_uid");
		thumb = getIntent().getStringExtra("thumb");
		avatar = getIntent().getStringExtra("avator");
		modelId = getIntent().getStringExtra("modelid");
		isSelf = getIntent().getBooleanExtra("isSelf", false);

		// Each supported id sets the header title, prefixed by "我" or the author name, and the
		// inherited pageName.
		switch (modelId) {
			case "27":
				title = (isSelf ? "我" : author) + "喜欢的曲谱";
				pageName = "喜欢的曲谱";
				break;
			case "24":
				title = (isSelf ? "我" : author) + "喜欢的钢琴曲";
				pageName = "喜欢的钢琴曲";
				break;
			case "31":
				title = (isSelf ? "我" : author) + "喜欢的视频";
				pageName = "喜欢的视频";
				break;
		}
	}

	/**
	 * Inflates the header for the page type, binds the title, tip, count and category label, blurs
	 * the thumb into the header and top backgrounds, and adds the header to the list. It relies on
	 * initViews having already found listView, topBg and both top action views.
	 */
	private void buildHeader() {
		View head = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
		switch (modelId) {
			case "27":
				head = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
				break;
			case "24":
				head = LayoutInflater.from(this).inflate(R.layout.head_activity_songlist, null);
				break;
			case "31":
				head = LayoutInflater.from(this).inflate(R.layout.head_activity_tvcolumn, null);
				break;
		}
		headView = head.findViewById(R.id.head_head);
		bgView = (ImageView) head.findViewById(R.id.bgview);

		thumblayout = head.findViewById(R.id.thumblayout);
		thumbView = (ImageView) head.findViewById(R.id.thumb);
		titleView = (TextView) head.findViewById(R.id.title);
		tipView = (TextView) head.findViewById(R.id.tip);
		// The tip label is hidden when the mapper has no label for this id; onScroll still copies
		// its text into the top bar.
		String tip = ModelIdMapper.getLabel(modelId);
		if(CommonUtils.isNotEmpty(tip)) {
			tipView.setText(tip);
		} else
			tipView.setVisibility(View.GONE);

		titleView.setText(title);

		View userlayout = head.findViewById(R.id.userlayout);
		userlayout.setVisibility(View.GONE);

		countView = (TextView) head.findViewById(R.id.count);

		categoryLabel = (TextView) head.findViewById(R.id.text);
		String text = "";
		switch (modelId) {
			case "27":
				text = "钢琴谱列表";
				break;
			case "24":
				text = "钢琴曲列表";
				break;
			case "31":
				text = "节目列表";
				break;
		}
		categoryLabel.setText(text);

		// Video headers hold a TvActionView under the same id, so the cast depends on modelId.
		if (modelId.equals("31")) {
			tvactionview = (TvActionView) head.findViewById(R.id.actionview);
			tvactionview.setActivity(activity);

			tvtopactionview.setActivity(activity);
		} else {
			actionview = (ActionView) head.findViewById(R.id.actionview);
			actionview.setActivity(activity);

			topactionview.setActivity(activity);
		}

		bgBlur = new BlurImageLoader(activity, bgView, 15, 5);
		topBlur = new BlurImageLoader(activity, topBg, 15, 5);

		bgBlur.load(thumb);
		topBlur.load(thumb);

		ImageLoader2.load(activity, thumb, thumbView);

		View playalllayout = head.findViewById(R.id.playalllayout);
		// Not every header layout has a play-all row, hence the null check; playback is given the
		// whole liked list.
		if (playalllayout != null) {
			playalllayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contents != null && contents.size() > 0) {
						MusicPlayer.playContentList(
								activity, contents, -1, false, null, null, null, null);
					}
				}
			});
		}

		listView.addHeaderView(head);
	}

	/**
	 * Finds the top bar, top action views and top background before buildHeader, which uses them,
	 * then attaches the one adapter for this page type and sizes the top background and header
	 * thumb.
	 */
	@SuppressLint("WrongViewCast")
	private void initViews() {

		topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
		topbar.setBackListener(activity);
		topbar.setOnMoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing only opens after a response has set shareUrl.
				if (CommonUtils.isNotEmpty(title) && CommonUtils.isNotEmpty(shareUrl)) {
					new ShareProfileDialog(activity, title, new ShareHelper.ShareContent(shareUrl, thumb,
							shareTitle, shareTitle)).show();
				}
			}
		});

		topactionview = (ActionView) findViewById(R.id.topaction);
		tvtopactionview = (TvActionView) findViewById(R.id.tvtopaction);

		topBg = (ImageView) findViewById(R.id.topbg);

		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);

		buildHeader();

		// All three adapters share the contents list; only the one matching modelId is attached
		// below.
		adapter = new ScoreListAdapter(activity,
				scorelist, contents, modelId, new RankView.RankDialogCallback() {
			@Override
			public void onDialogReady(AlertDialog dialog) {
				rankDialog = dialog;
			}
		});
		songAdapter = new SongAdapter(
				activity, modelId, songList, contents, new RankView.RankDialogCallback() {
			@Override
			public void onDialogReady(AlertDialog dialog) {
				rankDialog = dialog;
			}
		});
		tvAdapter = new TvColumnAdapter(activity, contents, spaceUid);
		switch (modelId) {
			case "27":
				listView.setAdapter(adapter);
				break;
			case "24":
				listView.setAdapter(songAdapter);
				break;
			case "31":
				listView.setAdapter(tvAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Position 0 is the header, so position n maps to contents index n-1:
						// position 1 opens contents.get(0), and a position equal to
						// contents.size() opens the last entry.
						if (position != 0) {
							if (contents != null && position <= contents.size()) {
								TvActivity.start(activity, FavoriteScoresActivity.this.contents.get(position - 1).getId());
							}
						}
					}
				});
				break;
		}

		int statusBarHeight = getStatusBarHeight();

		// The top background spans the status bar plus the top bar.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (topBarHeight + statusBarHeight));
		topBg.setLayoutParams(params);
		int width = 0;
		int height = 0;

		switch (modelId) {
			case "27":
				width = getResources().getDimensionPixelOffset(R.dimen.p130);
				height = getResources().getDimensionPixelOffset(R.dimen.p160);
				break;
			case "24":
				width = DisplayUtils.dpToPx(activity, 162.0);
				height = DisplayUtils.dpToPx(activity, 130.0);
				break;
			case "31":
				width = DisplayUtils.dpToPx(activity, 204.0);
				height = DisplayUtils.dpToPx(activity, 136.0);
				break;
		}

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
		// The top margin keeps the thumb below the status bar and top bar, with gapHeight in
		// between.
		params2.setMargins(0, topBarHeight + gapHeight + statusBarHeight, 0, 0);
		params2.gravity = Gravity.CENTER_HORIZONTAL;

		thumblayout.setLayoutParams(params2);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int i, int j, int k) {
				// Holds the last visible position despite its name; it is compared with
				// savedScrollPosition to see how many rows have moved since the first load.
				int listHeight = view.getLastVisiblePosition();

				// 头部在顶栏下方可见部分约占多少行，用于计算顶部背景的透明度
				int visibleHeight = headView.getHeight() - topBarHeight - getStatusBarHeight();
				// Rounds the header's visible height to whole item rows: a 600 px header with a 90
				// px top bar and 60 px status bar leaves 450 px, and with 120 px rows that is 3
				// rows and 90 px left over, more than half a row, so count becomes 4.
				int count = visibleHeight / itemHeight;
				int count2 = visibleHeight - itemHeight * count;
				if (count2 > itemHeight / 2) {
					count += 1;
				}

				if (savedScrollPosition != -1 && listHeight != -1 && savedScrollPosition != listHeight) {
					topBg.setVisibility(View.VISIBLE);
					topbar.setBackgroundResource(R.drawable.translate_01);

					// Alpha grows by 1/count per row moved: with savedScrollPosition 5, last
					// visible 7 and count 4, alpha is 0.5.
					topBg.setAlpha((float) (listHeight - savedScrollPosition) * 1.0f / count);
				} else {
					topbar.setBackgroundResource(R.color.translate);
					topBg.setVisibility(View.GONE);
				}

				int[] location = new int[2];
				titleView.getLocationOnScreen(location);
				// Once the header title reaches the bottom of the top bar, the top bar shows the
				// page title instead of the tip text.
				if (location[1] <= topBarHeight + getStatusBarHeight()) {
					topbar.setTitle(title);
				} else {
					topbar.setTitle(tipView.getText().toString());
				}

				location = new int[2];
				if(modelId.equals("31")) {
					tvactionview.getLocationOnScreen(location);
					// The pinned action view in the top bar appears once the header's action view
					// scrolls up to the top bar's height, and hides again when it moves back down.
					boolean b = location[1] > topbar.getHeight();
					tvtopactionview.setVisibility(b ? View.GONE : View.VISIBLE);
				} else {
					actionview.getLocationOnScreen(location);
					boolean b = location[1] > topbar.getHeight();
					topactionview.setVisibility(b ? View.GONE : View.VISIBLE);
				}
			}
		});

	}

	/**
	 * what 1 comes from dataCallback, while 2 and 3 come from the download-status queries for
	 * scores and songs.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Only the first load sets the baseline, so later refreshes keep the same fade
					// reference.
					if(savedScrollPosition == -1) {
						savedScrollPosition = listView.getLastVisiblePosition();
					}
					break;
				case 2:
					DownloadHelper.refreshAfterQuery(msg, contents, adapter);
					break;
				case 3:
					DownloadHelper.refreshAfterQuery(msg, contents, songAdapter);
					break;
			}
		}
	};


	/**
	 * Launches the page with the extras that readIntentExtras reads; modelid decides which page
	 * type is shown.
	 */
	public static void start(Context context, String modelid, String thumb, String spaceuid, String avator, String author, boolean isSelf) {
		Intent intent = new Intent(context, FavoriteScoresActivity.class);
		intent.putExtra("space_uid", spaceuid);
		intent.putExtra("thumb", thumb);
		intent.putExtra("avator", avator);
		intent.putExtra("author", author);
		intent.putExtra("modelid", modelid);
		intent.putExtra("isSelf", isSelf);
		context.startActivity(intent);
	}

	/**
	 * Reloads the whole liked list; load-more triggers no separate request.
	 */
	@Override
	public void onRefresh() {
		requestFavorites();
	}

	// 请求喜欢列表
	private void requestFavorites() {
		// Each page id asks for a different model id: 27 sends 29, 24 sends 21 and 31 sends 30;
		// any other id sends no request.
		if(modelId.equals("27"))
			SocialApi.getModelDetail(activity, "29", spaceUid, dataCallback);
		else if(modelId.equals("24"))
			SocialApi.getModelDetail(activity, "21", spaceUid, dataCallback);
		else if(modelId.equals("31"))
			SocialApi.getModelDetail(activity, "30", spaceUid, dataCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is ignored.
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {

		}
	}
}
