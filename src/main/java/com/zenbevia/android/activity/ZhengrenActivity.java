/*
 * Shows a musician's detail page. onCreate reads the id from the intent and builds a list whose
 * single header holds the profile, the tab strip and three content sections. It then sets the
 * swipe layout refreshing so that onRefresh runs loadData. loadData parses the response into
 * zhengrenBean, and bindData fills the header, records which sections are empty and reapplies the
 * selected tab through updateTabVisibility, which also toggles a lazily inflated no-content view.
 * A scroll listener tracks the name and tab positions to switch the topbar title and fade the
 * blurred top background. A broadcast receiver reloads the page or dismisses a dialog on account
 * and list events.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenDataBean;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.ui.self.dialog.IntroduceDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.ui.zhengren.ZhengMoreDialog;
import com.zenbevia.android.ui.zhengren.ZhengScoreView;
import com.zenbevia.android.ui.zhengren.ZhengSongView;
import com.zenbevia.android.ui.zhengren.ZhengTvView;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.lzy.okgo.cache.CacheMode;

public class ZhengrenActivity extends ImmesionTransActivity implements
	OnRefreshListener, OnLoadMoreListener {

    /**
     * Self reference used as the Context for toasts, dialogs, loaders and adapters inside the
     * anonymous classes.
     */
    ZhengrenActivity activity;
    String zhengrenId;
    /**
     * Last successfully parsed profile; it stays null until the first load succeeds, so the more
     * menu and the scroll title check it first.
     */
    ZhengrenBean zhengrenBean;
    BackMoreMusicTopbar topbar;
    ImageView topBg;
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    View headerView, noContentView;

    ImageView bgView;
    BlurImageLoader bgBlur, topBlur;
    View thumbLayout;
    ImageView thumbView;
    View introView;
    TextView nameView;
    TextView desView;
    TextView spaceView;
    ChooseTabView tabView;
    ZhengTvView tvView;
    ZhengSongView songView;
    ZhengScoreView scoreView;

    /**
     * Set in bindData, each is true only when all of that section's lists are null or empty;
     * updateTabVisibility reads them to decide on the no-content view.
     */
    boolean videoEmpty, songEmpty, scoreEmpty;
    private String[] tabTitles = new String[]{"首页", "视频", "钢琴曲", "曲谱"};
    /**
     * Index into tabTitles; it starts at 0, the first tab, which shows all three sections.
     */
    int selectedTab;
    /**
     * Stores the chosen tab so a later bindData can reapply it, then updates visibility at once.
     */
    private ChooseTabView.OnTabSelectListener tabListener = new ChooseTabView.OnTabSelectListener() {
	@Override
	public void onTabSelected(int index) {
	    selectedTab = index;

	    updateTabVisibility(selectedTab);
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	activity = this;
	setContentView(R.layout.activity_zhengren);
	// checkArgs calls finish() on a missing id but does not return early, so initViews and the
	// refresh below still run in that case.
	checkArgs();
	initViews();
	// Setting the layout refreshing invokes onRefresh, which starts the first loadData; nothing
	// else in onCreate triggers the initial request.
	swipeLayout.setRefreshing(true);

	registerSystemReceiver();
	pageName = "音乐家";
    }

    private void checkArgs() {
	zhengrenId = getIntent().getStringExtra("zhengrenid");

	if(!CommonUtils.isValidString(zhengrenId)) {
	    CommonUtils.showShortToast(activity, "音乐家数据失效，请退出后重试");
	    finish();
	}
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
	topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
	topbar.setBackListener(activity);
	topbar.setOnMoreListener(
		    new View.OnClickListener() {
			@Override public void onClick(View v) {
			    // The menu needs a title for its dialog and share content, so before a successful
			    // load it only shows a toast.
			    if(zhengrenBean == null || !CommonUtils.isValidString(zhengrenBean.getTitle())) {
				CommonUtils.showShortToast(activity, getString(R.string.nodatacantdo));
				return;
			    }
			   new ZhengMoreDialog(
				activity,
				zhengrenBean.getTitle(),
				zhengrenBean.getContent(),
				new ShareHelper.ShareContent(
					zhengrenBean.getUrl(),
					zhengrenBean.getThumb(),
					zhengrenBean.getTitle(),
					zhengrenBean.getDescription()
				)
			   ).show();
			}
		    }
	);
	// topBg must be found before bindHeader runs, because bindHeader builds topBlur around it.
	topBg = (ImageView) findViewById(R.id.topbg);
	swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
	swipeLayout.setOnRefreshListener(this);
	swipeLayout.setOnLoadMoreListener(this);
	listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
	headerView = LayoutInflater.from(activity).inflate(R.layout.head_zhengren, null);
	// bindHeader assigns thumbLayout, nameView and tabView, which the layout code and the scroll
	// listener below rely on.
	bindHeader(headerView);
	listView.addHeaderView(headerView);
	// The adapter gets a null list and this class never feeds it items, so the visible content is
	// the header.
	listView.setAdapter(new SongAdapter(activity, null));

	// The top background covers the status bar plus a p45 bar, and the thumbnail is placed p10
	// below that same height.
	int statusBarHeight = getStatusBarHeight();
	ViewGroup.MarginLayoutParams  bpLp = new RelativeLayout.LayoutParams(
		ViewGroup.MarginLayoutParams.MATCH_PARENT,
		getResources().getDimensionPixelOffset(R.dimen.p45) + statusBarHeight
	);
	topBg.setLayoutParams(bpLp);

	ViewGroup.MarginLayoutParams tlLp = new RelativeLayout.LayoutParams(
		getResources().getDimensionPixelOffset(R.dimen.p90),
		getResources().getDimensionPixelOffset(R.dimen.p90)
	);
	int m10 = getResources().getDimensionPixelOffset(R.dimen.p10);
	// Example: with p45 = 135px, p10 = 30px and a 72px status bar, the thumbnail's top margin is
	// 135 + 72 + 30 = 237px.
	tlLp.setMargins(m10, getResources().getDimensionPixelOffset(R.dimen.p45) + statusBarHeight + m10, 0, 0);
	thumbLayout.setLayoutParams(tlLp);

	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {

	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int[] pos = new int[2];
		// Compares the name's screen y with the topbar height; the title is only set once a
		// profile with a valid title has loaded.
		nameView.getLocationOnScreen(pos);
		// once the name scrolls under the topbar, the topbar shows the title
		boolean underTopbar = pos[1] <= topbar.getHeight();
		if(!underTopbar) {
		    topbar.setBackgroundResource(R.color.translate);
		    topbar.setTitle("");
		}else {
		    topbar.setBackgroundResource(R.drawable.translate_01);
		    if(zhengrenBean != null && CommonUtils.isValidString(zhengrenBean.getTitle()))
			topbar.setTitle(zhengrenBean.getTitle());
		}

		int[] pos2 = new int[2];
		tabView.getLocationOnScreen(pos2);
		topBg.setVisibility(View.VISIBLE);
		// fade the top background in as the tabs move up toward the topbar
		int tabStartY = getResources().getDimensionPixelOffset(R.dimen.p225);
		// alpha is 0 when the tabs sit at p225 and 1 when they reach the topbar's bottom. For
		// example, with p225 = 675px and a 150px topbar, tabs at y = 412 give (675 - 412) / 525 ≈
		// 0.5. Below p225 the value turns negative, and above the topbar it exceeds 1.
		float alpha = (tabStartY - pos2[1]) * 1.0f / (tabStartY - topbar.getHeight());
		topBg.setAlpha(alpha);
	    }
	});
    }


    /**
     * Looks up every header child once and wires the tab strip; headerView is reassigned here as
     * well.
     */
    private void bindHeader(View v) {
	headerView = v;
	bgView = (ImageView) v.findViewById(R.id.bgview);
	// Both blur loaders later receive the same thumbnail URL: one draws behind the header, the
	// other into the top background.
	bgBlur = new BlurImageLoader(activity, bgView, 15, 5);
	topBlur = new BlurImageLoader(activity, topBg, 15, 5);
	thumbLayout = v.findViewById(R.id.thumblayout);
	thumbView = (ImageView) v.findViewById(R.id.thumb);
	introView = v.findViewById(R.id.to_intro);
	nameView = (TextView) v.findViewById(R.id.name);
	desView = (TextView) v.findViewById(R.id.des);
	spaceView = (TextView) v.findViewById(R.id.to_space);
	tabView = (ChooseTabView) v.findViewById(R.id.choosetab);
	tvView = (ZhengTvView) v.findViewById(R.id.z_tv);
	songView = (ZhengSongView) v.findViewById(R.id.z_song);
	scoreView = (ZhengScoreView) v.findViewById(R.id.z_score);
	tabView.setTabs(tabTitles, tabListener);
    }


    /**
     * Does nothing for an invalid id, so the caller gets no feedback.
     */
    public static void start(Context context, String id){
	if(!CommonUtils.isValidString(id)) return;

	context.startActivity(new Intent(context, ZhengrenActivity.class).putExtra("zhengrenid", id));
    }

    @Override
    public void onRefresh() {
	loadData();
    }

    private void loadData() {
	// Appends a fixed modelid and this musician's id to the user-parameterised data URL.
	String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.dataUrl()) +
		    "&modelid=23" +
		    "&id=" + zhengrenId;
	Logger.logMessage("url:" + url);
	// Uses OkGo's REQUEST_FAILED_READ_CACHE mode, which falls back to the cached response when the
	// network request fails.
	requestWithCache(url, new OkDownloader.DownloadCallback() {
	    @Override
	    public void onFinished(String response) throws Exception {
		// Stopping the indicators first means they are cleared even if the parsing below throws.
		stopRefreshing();
		ZhengrenDataBean dataBean = new Gson().fromJson(response, ZhengrenDataBean.class);
		// Only an error code of "0" with non-null data counts as success; otherwise the server
		// message is shown, or a generic message when there is none.
		if(dataBean != null && "0".equals(dataBean.getError()) && dataBean.getData() != null) {
		    ZhengrenBean bean = dataBean.getData();
		    if(bean != null) {
			zhengrenBean = bean;
			bindData(bean);
		    }
		}else if(dataBean != null && CommonUtils.isValidString(dataBean.getMsg())) {
		    CommonUtils.showShortToast(activity, dataBean.getMsg());
		}else {
		    CommonUtils.showShortToast(activity, "音乐家数据获取失败！");
		}
	    }
	    @Override
	    public void onError(Exception ex) {
		CommonUtils.showShortToast(activity, "获取音乐家数据失败！");
		stopRefreshing();
	    }
		}, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    /**
     * The description and intro click are only set when the content is valid, so an earlier
     * description stays on screen if a reload returns none.
     */
    private void bindData(final ZhengrenBean bean) {
	ImageLoader2.loadWithPlaceholder(activity, bean.getThumb(), thumbView, R.drawable.default_squre, null);
	bgBlur.load(bean.getThumb());
	topBlur.load(bean.getThumb());
	nameView.setText(bean.getTitle());
	if(CommonUtils.isValidString(bean.getContent())) {
	    // The short description is trimmed and has HTML entities replaced, while the intro dialog
	    // receives the raw content.
	    String des = CommonUtils.replaceHtmlEntities(CommonUtils.trimString(bean.getContent()));
	    desView.setText(des);
	    introView.setOnClickListener(new View.OnClickListener() {
		@Override public void onClick(View v) {
		    (new IntroduceDialog(activity)).showIntroduce(bean.getTitle(), bean.getContent());
		}
	    });
	}
	final UserBean user = bean.getUser();
	// A null user yields a null uid, which hides the personal-space link below.
	String uid = user != null ? user.getUid() : null;
	if(CommonUtils.isValidString(uid)) {
	    spaceView.setVisibility(View.VISIBLE);
	    spaceView.setOnClickListener(new View.OnClickListener() {
		@Override public void onClick(View v) {
		    PersonActivity.start(activity, user.getUid());
		}
	    });
	}else {
	    spaceView.setVisibility(View.GONE);
	}

	// Example: list 43 empty, list 31 null and list 30 with one item make videoEmpty false, since
	// all three must be empty.
	videoEmpty = (bean.getLists_43() == null || bean.getLists_43().size() == 0)
		&& (bean.getLists_31() == null || bean.getLists_31().size() == 0)
		&& (bean.getLists_30() == null || bean.getLists_30().size() == 0);
	songEmpty = (bean.getLists_20() == null || bean.getLists_20().size() == 0)
		&& (bean.getLists_21() == null || bean.getLists_21().size() == 0);
	scoreEmpty = (bean.getLists_28() == null || bean.getLists_28().size() == 0)
		&& (bean.getLists_29() == null || bean.getLists_29().size() == 0);
	// Only the video section also receives the uid.
	tvView.bindData(
		zhengrenId,
		uid,
		bean.getLists_43(),
		bean.getLists_31(),
		bean.getLists_30()
	);
	songView.bindData(zhengrenId, bean.getLists_20(), bean.getLists_21());
	scoreView.bindData(zhengrenId, bean.getLists_28(), bean.getLists_29());

	// Reapplies the current tab so the no-content state matches the freshly loaded lists.
	updateTabVisibility(selectedTab);
    }

    /**
     * Tab 0 shows every section, and tabs 1 to 3 show only video, song or score. The no-content
     * view appears when the visible sections are all empty: tab 0 needs all three flags true,
     * while tab 2 needs only songEmpty.
     */
    private void updateTabVisibility(int index) {
	tvView.setVisibility(index == 0 || index == 1 ? View.VISIBLE : View.GONE);
	songView.setVisibility(index == 0 || index == 2 ? View.VISIBLE : View.GONE);
	scoreView.setVisibility(index == 0 || index == 3 ? View.VISIBLE : View.GONE);

	if((index == 0 && videoEmpty && songEmpty && scoreEmpty)
		|| (index == 1 && videoEmpty)
		|| (index == 2 && songEmpty)
		|| (index == 3 && scoreEmpty)) {
	    showNoContent();
	}else {
	    hideNoContent();
	}
    }

    /**
     * There is no paging, so a pull to load more just shows a toast and stops both indicators.
     */
    @Override
    public void onLoadMore() {
	CommonUtils.showShortToast(activity, getString(R.string.finish));
	stopRefreshing();
    }

    private void stopRefreshing() {
	swipeLayout.setRefreshing(false);
	swipeLayout.setLoadingMore(false);
    }

    @Override
    public void showNoContent(){
	// The stub is looked up on each call but only inflated on the first; later calls reuse
	// noContentView.
	ViewStub viewStub = (ViewStub) headerView.findViewById(R.id.nocontent);
	// Fills the screen below the header area: for example, a 1920px screen with p225 = 675px and
	// p44 = 132px gives 1113px.
	int parentHeight = DisplayUtils.getScreenSize(activity)[1] -
		    getResources().getDimensionPixelOffset(R.dimen.p225) -
		    getResources().getDimensionPixelOffset(R.dimen.p44);
	if(noContentView != null)  noContentView.setVisibility(View.VISIBLE);
	else if(viewStub != null) {
	    noContentView = viewStub.inflate();
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    ViewGroup.LayoutParams.MATCH_PARENT,
		    parentHeight
	    );
	    noContentView.setLayoutParams(lp);

	    View nocontentLayout = noContentView.findViewById(R.id.nocontentlayout);
	    if(nocontentLayout != null) {
		// Returning true consumes every touch on the empty-state layout so it does not reach the
		// views beneath.
		nocontentLayout.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
			return true;
		    }
		});
	    }
	}
    }

    @Override
    public void hideNoContent(){
	if(noContentView != null) {
	    noContentView.setVisibility(View.GONE);
	}
    }

    /**
     * Login, pay and user events restart loading through the refresh indicator; the two
     * add-to-new-list actions dismiss the inherited currentDialog.
     */
    BroadcastReceiver receiver = new BroadcastReceiver(){
	@Override
	public void onReceive(Context context, Intent intent){
	    String action = intent.getAction();
	    switch (action) {
		case "USER_EXIST":
		case "LOGIN_SUCCESS":
		case "PAY_SUCCESS":
		    swipeLayout.setRefreshing(true);
		    break;
		case "ADDTO_NEW_SONGLIST":
		case "ADDTO_NEW_SCORELIST":
		    if(currentDialog != null) {
			currentDialog.dismiss();
		    }
		    break;
	    }
	}
    };

    /**
     * Registers the receiver for exactly the five actions handled above.
     */
    public void  registerSystemReceiver() {
	IntentFilter filter = new IntentFilter();
	filter.addAction("ADDTO_NEW_SONGLIST");
	filter.addAction("ADDTO_NEW_SCORELIST");
	filter.addAction("LOGIN_SUCCESS");
	filter.addAction("PAY_SUCCESS");
	filter.addAction("USER_EXIST");
	registerReceiver(receiver, filter);
    }
}
