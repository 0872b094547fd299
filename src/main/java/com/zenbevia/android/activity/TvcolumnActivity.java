/*
 * Shows one video column as a list: a header with thumbnail, blurred backgrounds, tags, author,
 * coupon, purchase and sort controls, followed by the column's videos. onCreate reads the intent
 * extras, builds the views, then sets the swipe layout to refreshing; onRefresh calls loadData,
 * which fetches the column, binds the header and list, and then requests the subscribe state. The
 * fields tvData and contents are filled by that fetch callback and read by the click handlers, the
 * sort toggle and the scroll listener. The scroll listener measures progress against
 * lastVisiblePos, which the handler records after the first successful load. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, closes the page, updates the subscribe
 * views or starts a reload.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.zenbevia.android.adapter.tv.column.TvColumnAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.bean.gson.tv.column.TvDataBean;
import com.zenbevia.android.bean.gson.tv.column.TvlistBean;
import com.zenbevia.android.data.ListApi;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.statistics.StatisticsReporter;
import com.zenbevia.android.ui.FlowLayout;
import com.zenbevia.android.ui.FlowLayout.FlowLayoutParams;
import com.zenbevia.android.ui.coupon.CouponGetView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.action.TvActionView;
import com.zenbevia.android.ui.self.dialog.ShareAlbumDialog;
import com.zenbevia.android.ui.self.dialog.IntroduceDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.ui.self.topbar.BaseTopbar.OnDoubleClickListener;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import app.db.UserSession;
import mapper.ModelIdMapper;

/*
 * 电视专栏页面
 */
public class TvcolumnActivity extends ImmesionTransActivity implements c_2, b_2{
    //顶层布局
    private SwipeToLoadLayout swipeLayout;
    /**
     * The ListView sits inside swipeLayout and gets the inflated header as its position 0, so
     * adapter rows start at list position 1.
     */
    private ListView listView;

    /**
     * Strip behind the top bar. It is sized to title bar plus status bar height, fades in while
     * scrolling, and receives a blurred copy of the thumbnail through thumbBlur.
     */
    ImageView topBg;//顶部背景布局
    //标题
    BackMoreMusicTopbar topbar;
    /**
     * Second subscribe bar pinned at the top. It is bound to the same data as actionView and shown
     * only once actionView has scrolled up to the top bar.
     */
    TvActionView topAction;
    ImageView bgView;
    //顶部
    View headHead;
    View thumbLayout;
    ImageView thumb;
    TextView titleView;
    TextView tipView;
    FlowLayout tagLayout;
    CouponGetView couponView;

    //订阅
    TvActionView actionView;

    //用户信息
    TextView countView;
    View userLayout;
    ImageView avatar;
    TextView userName;
    VipView vipView;

    //会员课标签
    TextView chargeTip;
    //课程介绍模块
    View introLayout;
    View introButton;
    TextView introText;
    //购买按钮
    View buySmall;
    /**
     * Built in initViews on the initial empty contents list and handed the server list later
     * through setItems.
     */
    TvColumnAdapter adapter;

    private TextView orderText;
    private View orderLayout;//正反序布局

    //传递进来的参数
    String contentId;
    //专栏名
    String title;
    //页面信息
    TvlistBean tvData;
    //专栏视频列表
    ArrayList<ContentBean> contents= new ArrayList<>();

    /**
     * Created in bindHeaderViews and used by the fetch callback. Its only handled message, what ==
     * 1, records lastVisiblePos once.
     */
    private Handler handler;//处理滑动

    private int itemHeight;//列表item的高度

    /**
     * Read from a dimension resource in onCreate before initViews, which needs it to size topBg
     * and offset the thumbnail.
     */
    private int titleBarHeight;//标题栏的高度

    TvcolumnActivity self;

    private BlurImageLoader bgBlur;
    private BlurImageLoader thumbBlur;

    /**
     * When true, tapping a video returns its id to the caller instead of opening it. Only
     * startForResult can set it; start76 leaves it false.
     */
    private boolean isResult=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_tvcolumn);
        //标题栏的高度
        titleBarHeight = (int) getResources().getDimension(R.dimen.p45);
        // This runs before initViews because bindHeaderViews writes title into titleView and the
        // scroll listener reuses title.
        loadIntentExtras();
        // Loading is not started by a direct loadData call. Setting the swipe layout to refreshing
        // is what leads to onRefresh, which calls loadData. The receiver uses the same route to
        // reload.
        initViews();
        //获取数据
        swipeLayout.setRefreshing(true);

        registerActionReceiver();
    }

    private void loadIntentExtras() {
        title = getIntent().getStringExtra("title");
        contentId = getIntent().getStringExtra("id");
        // The default is false, so launches that omit the extra open videos normally.
        isResult = getIntent().getBooleanExtra("isResult", false);
        StatisticsReporter.reportStatistics(self, "31",
                contentId);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.p60);
        pageName="视频栏目页";
    }

    private void bindHeaderViews(View headerView) {
        // Message what == 1 is sent at the end of every successful fetch, but lastVisiblePos is
        // set only while it is still -1. The baseline is therefore the last visible list position
        // after the first load, and later reloads do not move it.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1){
                    if(lastVisiblePos == -1){
                        lastVisiblePos = listView.getLastVisiblePosition();
                    }
                }
            }
        };

        headHead = headerView.findViewById(R.id.head_head);
        bgView=(ImageView) headerView.findViewById(R.id.bgview);

        thumbLayout=headerView.findViewById(R.id.thumblayout);
        thumb=(ImageView) headerView.findViewById(R.id.thumb);
        titleView=(TextView) headerView.findViewById(R.id.title);
        tipView=(TextView) headerView.findViewById(R.id.tip);
        tipView.setText(ModelIdMapper.getLabel("31"));

        titleView.setText(title);

        tagLayout=(FlowLayout) headerView.findViewById(R.id.taglayout);

        userLayout=headerView.findViewById(R.id.userlayout);
        avatar=(ImageView) headerView.findViewById(R.id.avator);
        userName=(TextView) headerView.findViewById(R.id.username);
        vipView = (VipView) headerView.findViewById(R.id.vip);
        chargeTip = (TextView) headerView.findViewById(R.id.chargetip);
        couponView = (CouponGetView) headerView.findViewById(R.id.getcoupon);
        actionView = (TvActionView) headerView.findViewById(R.id.actionview);
        countView =(TextView) headerView.findViewById(R.id.count);

        //模糊背景处理
        bgBlur = new BlurImageLoader(self, bgView, 15, 5);
        // This depends on initViews assigning topBg before it calls bindHeaderViews; otherwise
        // this loader would be built with a null target.
        thumbBlur = new BlurImageLoader(self, topBg, 15, 5);

        //课程介绍
        introLayout = headerView.findViewById(R.id.introlayout);
        introText = (TextView) headerView.findViewById(R.id.intro);
        introButton = headerView.findViewById(R.id.tointro);
        introButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvData!=null){
                    new IntroduceDialog(self).showIntroduce(tvData.getTitle(), tvData.getContent());
                }
            }
        });

        //小购买按钮
        buySmall = headerView.findViewById(R.id.buy_small);
        buySmall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product page only when data has loaded. The small buy button itself is
                // shown only when course_type is 2.
                if(tvData!=null)
                ProductNewActivity.start(self,tvData.getGoodsid(),tvData.getGoods_typeid());

            }
        });

        orderLayout = headerView.findViewById(R.id.orderlayout);
        orderText = (TextView) headerView.findViewById(R.id.ordertext);
        orderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSortOrder();
            }
        });
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        //标题栏
        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(self);
        topbar.setOnMoreListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sharing needs loaded data with a non-empty uid. Without them the page shows a
                // toast, so the dialog is never built from null fields.
                if(tvData!=null&& CommonUtils.isNotEmpty(tvData.getUid())){
                    new ShareAlbumDialog(self,"31",tvData.getUrl(),
                            tvData.getId(),tvData.getUid(),tvData.getTitle(), tvData.getThumb(),tvData.getContent(),
                            tvData.getTags(), tvData.getIs_original(), tvData.getLists()).show();
                }else{
                    CommonUtils.showToast(self, getString(R.string.nodatacantdo));
                }
            }
        });
        topAction = (TvActionView) findViewById(R.id.topaction);

        topBg = (ImageView) findViewById(R.id.topbg);

        //内容布局
        /** 刷新 加载布局*/
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        //下拉刷新布局
        swipeLayout.setOnRefreshListener(this);
        //上拉加载更多布局
        swipeLayout.setOnLoadMoreListener(this);

        // 设置列表数据
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        // The header is inflated without a parent and added with addHeaderView. That addition
        // shifts every adapter row down by one list position.
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_activity_tvcolumn, null);

        bindHeaderViews(headerView);

        //加头布局
        listView.addHeaderView(headerView);
        adapter=new TvColumnAdapter(self, contents);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Position 0 is the header, so only positions 1 to contents.size() map to a video.
                // For example, position 3 reads contents.get(2).
                if(position>0&&contents!=null&&position<=contents.size()){
                    if(isResult){
                        Intent data = new Intent();
                        data.putExtra("VideoId", contents.get(position-1).getId());
                        // Result code 200 matches the request code used by startForResult. The
                        // caller reads the video id from the "VideoId" extra.
                        setResult(200, data);
                        finish();
                    }else{
                        TvActivity.start(self, contents.get(position-1).getId());
                    }
                }
            }
        });

        int height = getStatusBarHeight();//状态栏的高度
        //顶部模糊布局
        RelativeLayout.LayoutParams bgparams =new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, titleBarHeight+height);
        topBg.setLayoutParams(bgparams);

        //顶部图片
        LinearLayout.LayoutParams thumbParams =new LinearLayout.LayoutParams(DisplayUtils.dpToPx(self,204.0), DisplayUtils.dpToPx(self, 136.0));
        // The top margin equals the translucent bar's height, title bar plus status bar, so the
        // 204 by 136 dp thumbnail starts just below it.
        thumbParams.setMargins(0, titleBarHeight+height, 0, 0);
        thumbParams.gravity = Gravity.CENTER_HORIZONTAL;
        thumbLayout.setLayoutParams(thumbParams);

        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisibleItem = view.getLastVisiblePosition();
                //判断是否已滚动离开初始位置
                if(lastVisibleItem > lastVisiblePos && lastVisiblePos!=-1){
                    //顶部标题背景出现
                    topbar.setBackgroundResource(R.drawable.translate_01);
                    // The header height that can scroll, minus the bars and an extra p35, is
                    // converted to list rows. With scrollHeight 280 and itemHeight 60, rows = 4
                    // and the remainder is 40, which is more than 30, so rows becomes 5. The title
                    // switches once the last visible row is at least 5 past the baseline.
                    int scrollHeight = headHead.getHeight() + couponView.getHeight()-titleBarHeight - getStatusBarHeight() - getResources().getDimensionPixelOffset(R.dimen.p35);//顶部滚动的距离
                    int rows = scrollHeight/itemHeight;
                    if(scrollHeight - rows*itemHeight >itemHeight/2){
                        //多于半行也算一行
                        rows ++;
                    }
                    if(lastVisibleItem >= lastVisiblePos+rows){
                        //超过模糊部分
                        topbar.setTitle(title);
                    }else{
                        topbar.setTitle(tipView.getText().toString());
                    }
                }else{
                    topbar.setBackgroundResource(R.color.translate);
                    topbar.setTitle(tipView.getText().toString());
                }


                // This is the same rows calculation without the p35 allowance, so it can give more
                // rows than the title calculation above. It is used as the divisor for the fade.
                int scrollHeight = headHead.getHeight() + couponView.getHeight()-titleBarHeight - getStatusBarHeight();//顶部滚动的距离
                int rows = scrollHeight/itemHeight;
                if(scrollHeight - rows*itemHeight >itemHeight/2){
                    //多于半行也算一行
                    rows ++;
                }
                //模糊背景渐渐出现
                if(lastVisiblePos!=-1&&lastVisibleItem!=-1){
                    topBg.setVisibility(View.VISIBLE);
                    // The alpha is the fraction of those rows scrolled past the baseline. For
                    // example, 2 rows past with rows = 5 gives 0.4.
                    float addAlapha = 1.0f * (lastVisibleItem - lastVisiblePos)/rows;
                    topBg.setAlpha(addAlapha);
                }

                //是否显示顶部订阅状态条
                int[] location = new int[2];
                actionView.getLocationOnScreen(location);
                boolean isOut = true;//是否不显示
                // getLocationOnScreen fills location[1] with actionView's top y. While that y is
                // below the top bar's height, the pinned copy stays hidden; once it reaches the
                // bar, topAction shows instead.
                if(location[1] > topbar.getHeight()){//订阅条仍在标题栏下方
                    isOut =true;
                }else{
                    isOut= false;
                }
                topAction.setVisibility(isOut?View.GONE:View.VISIBLE);
            }
        });
    }

    /**
     * 启动
     * @param ctx
     * @param title
     * @param id
     */
    public static void start76(Context ctx, String title, String id){
        Intent intent = new Intent(ctx, TvcolumnActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        ctx.startActivity(intent);
    }

    /**
     * Launches with request code 200. When isResult is true, tapping a video finishes the page
     * with result code 200 and a "VideoId" extra.
     */
    public static void startForResult(BaseActivity base , String title , String id, boolean isResult){
        Intent intent=new Intent(base,TvcolumnActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("isResult", isResult);
        base.startActivityForResult(intent, 200);
    }

    /*
     * 获取页面信息
     */
    private void loadData() {
        // Both callbacks stop the refresh spinner first, so a failed or empty response still ends
        // the loading state.
        ListApi.fetchListWithCache(self,"31",contentId,
                new DownloadCallback() {

                    @Override
                    public void onError(Exception e) {
                        stopRefreshing();
                        CommonUtils.showToast(self, "获取视频专栏数据失败~");
                    }

                    @Override
                    public void onFinished(String result) throws Exception {
                        stopRefreshing();
                        Gson gson = new Gson();
                        TvDataBean data = gson.fromJson(result, TvDataBean.class);
                        // Data is applied only when the error field equals "0". Any other value
                        // shows the server message, if there is one, and leaves the current page
                        // untouched.
                        if(data!=null&&CommonUtils.isNotEmpty(data.getError())&&data.getError().equals("0")){
                            final TvlistBean d = data.getData();
                            if(d!=null){
                                tvData = d;

                                //顶部信息
                                bindTvInfo();

                                //底部信息
                                actionView.bindTvItem(self, tvData);

                                topAction.bindTvItem(self, tvData);

                                //优惠券
                                if(d.getGoods()!=null){
                                    boolean enCoupon = false;
                                    // A non-empty code_coupons list hides the coupon view.
                                    // Otherwise the coupons are shown, flagged as usable only when
                                    // goodsid is above 0 and bought is 0. A column with no goods
                                    // always hides the view.
                                    if(d.getCode_coupons() != null && d.getCode_coupons().size() > 0){
                                        enCoupon = true;
                                    }
                                    if(enCoupon){
                                        couponView.setVisibility(View.GONE);
                                    }else{
                                        couponView.showCoupons(d.getCoupons(), CommonUtils.toInt(d.getGoodsid())>0&&CommonUtils.toInt(d.getBought())==0, d.getGoodsid(), tvData.getGoods().getPrice(),d.getGoods().getTypeid());
                                    }
                                }else{
                                    //免费专栏屏蔽优惠券
                                    couponView.setVisibility(View.GONE);
                                }

                                //顶部图片
                                ImageLoader2.load(self, d.getThumb(), thumb);
                                //标题
                                title = d.getTitle();
                                titleView.setText(title);
                                if (CommonUtils.isNotEmpty(d.getThumb())) {
                                    bgBlur.load(d.getThumb());
                                    thumbBlur.load(d.getThumb());
                                }
                                //标签
                                ArrayList<TagBean> tags = d.getTags();
                                if (tags != null && tags.size() > 0) {
                                    bindTags(tags);
                                }

                                final PersonBean user = d.getUser();
                                if (user != null) {
                                    //用户头像
                                    ImageLoader2.load(self, user.getAvatar(), avatar);
                                    //作者姓名
                                    userName.setText(user.getUsername());
                                    vipView.updateVip(user.getModelid());

                                    if (null != userLayout) {
                                        userLayout.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PersonActivity.start(self, user.getUid());
                                            }
                                        });
                                    }
                                }

                                countView.setText(tvData.getJiemus());

                                final ArrayList<ContentBean> c  = d.getLists();
                                //视频列表
                                if(c!=null){
                                    //双击标题栏回到顶部
                                    topbar.setDoubleClickListener(new OnDoubleClickListener() {
                                        @Override
                                        public void onDoubleClick() {
                                            listView.smoothScrollToPosition(0);
                                        }
                                    });
                                    // The field is reassigned to the server list and then passed
                                    // to setItems. That call matters because the adapter still
                                    // holds the earlier list, and reassigning the field does not
                                    // update it.
                                    contents = c;
                                    orderLayout.setVisibility(View.VISIBLE);
                                    // A sort_type of 1 shows "正序"; any other value, including a
                                    // missing or non-numeric one after toInt, shows "倒序".
                                    orderText.setText((CommonUtils.toInt(tvData.getSort_type())==1)?"正序":"倒序");
                                }else{
                                    orderLayout.setVisibility(View.GONE);
                                }
                                // When the server sends no list, contents keeps its previous
                                // items, and those are what get rebound here.
                                adapter.setItems(contents);
                                //购买按钮
                                if(CommonUtils.toInt(d.getCourse_type())==2){
                                    buySmall.setVisibility(View.VISIBLE);
                                }else{
                                    buySmall.setVisibility(View.GONE);
                                }
                            }
                            // This is sent after binding, and also when data is null but error is
                            // "0". It lets the handler record the scroll baseline once.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }else{
                            if(data!=null&&CommonUtils.isNotEmpty(data.getMsg())){
                                CommonUtils.showToast(self, data.getMsg());
                            }
                        }
                    }
                });
        //订阅状态
        loadSubscribeState();
    }

    private void toggleSortOrder(){
        if(tvData!=null){
            // The list is reversed in place instead of being reloaded, and sort_type flips between
            // "1" and "0" so the label matches. Two taps restore the original order. Nothing
            // happens before data has loaded.
            Collections.reverse(contents);
            tvData.setSort_type((CommonUtils.toInt(tvData.getSort_type())==1)?"0":"1");
            orderText.setText((CommonUtils.toInt(tvData.getSort_type())==1)?"正序":"倒序");
            adapter.setItems(contents);
        }
    }

    /**
     * Every action registered here has a case in receiver. The receiver is registered in onCreate,
     * so it stays active until onDestroy.
     */
    private void registerActionReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELETE_ALBUM");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("DELETE_COLLECT");
        filter.addAction("ADD_COLLECT");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(receiver, filter);
    }


    /**
     * Both states are cleared, so this one call ends either a pull-to-refresh or a load-more
     * spinner.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void bindTvInfo() {
        // The tip is shown only for paid content that has not been bought: goodsid above 0 and
        // bought equal to 0. Its text depends on whether goods_typeid equals a fixed id.
        int showingTip = CommonUtils.toInt(tvData.getGoodsid())>0&&CommonUtils.toInt(tvData.getBought())==0?1:0;
        chargeTip.setText(("167".equals(tvData.getGoods_typeid())?"会员课":"精品课"));
        chargeTip.setVisibility(showingTip!=0?View.VISIBLE:View.GONE);

        introText.setText(tvData.getContent());
    }

    private void bindTags(ArrayList<TagBean> tags) {
        // Old tag views are removed first so a reload does not add duplicates. Each tag becomes a
        // padded 12sp TextView with a p5 right margin.
        tagLayout.removeAllViews();
        for (TagBean tag : tags) {
            TextView tipView = new TextView(self);
            tipView.setText(tag.getName());
            tipView.setBackgroundResource(R.drawable.bg_white_un60);
            tipView.setIncludeFontPadding(false);
            tipView.setGravity(Gravity.CENTER);
            tipView.setTextColor(0xccffffff);
            tipView.setTextSize(12);
            int hpad = DisplayUtils.dpToPx(self, 4.0);
            int vpad = DisplayUtils.dpToPx(self, 3.0);
            tipView.setPadding(hpad, vpad, hpad, vpad);
            FlowLayoutParams params = new FlowLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = getResources().getDimensionPixelOffset(
                    R.dimen.p5);
            tagLayout.addChildWithParams(tipView, params);
        }
    }

    private void loadSubscribeState() {
        UserBean user = UserSession.loadCurrentUser(self);
        // The request is skipped for users who are not logged in or have no uid, so the subscribe
        // views keep their default state.
        if(user!=null&&CommonUtils.isNotEmpty(user.getUid())){
            SocialApi.getCollectStatus(self, contentId, "31", new DownloadCallback() {

                @Override
                public void onFinished(String result) throws Exception {
                    JSONArray statuses = new JSONArray(result);
                    // The response is a JSON array whose first element equals 1 when subscribed.
                    // Both subscribe bars receive the same value.
                    actionView.setSubscribed(statuses.getInt(0)==1);
                    topAction.setSubscribed(statuses.getInt(0)==1);
                }

                @Override
                public void onError(Exception e) {
                    CommonUtils.showToast(self, "获取订阅状态失败~");
                }
            });
        }
    }

    /**
     * -1 means no baseline yet. The handler sets it once after the first successful load, and the
     * scroll listener measures title and fade progress from it.
     */
    int lastVisiblePos = -1;//上次拉动之后的最底部列表

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "DELETE_ALBUM":
                    String id = intent.getStringExtra("id");
                    String type = intent.getStringExtra("modelid");
                    // The page closes only when the broadcast's id matches contentId and its
                    // modelid matches this page's type.
                    if (contentId.equals(id) && "31"
                            .equals(type)) {
                        finish();
                    }
                    break;
                case "DELETE_COLLECT":
                    String colid2 = intent.getStringExtra("id");
                    String coltype2 = intent.getStringExtra("modelid");
                    // Subscribe broadcasts for other content are ignored. A matching one updates
                    // both bars without a network call.
                    if (contentId.equals(colid2)
                            && "31".equals(coltype2)) {
                        actionView.setSubscribed(false);
                        topAction.setSubscribed(false);
                    }
                    break;
                case "ADD_COLLECT":
                    String colid = intent.getStringExtra("id");
                    String coltype = intent.getStringExtra("modelid");
                    if (contentId.equals(colid)
                            && "31".equals(coltype)) {
                        actionView.setSubscribed(true);
                        topAction.setSubscribed(true);
                    }
                    break;
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "PAY_SUCCESS":
                case "ACTION_GET_COUPON":
                case "ACTION_EXCHANGE_SUCCESS":
                    // Account, payment, coupon and exchange events reload the whole page through
                    // the refresh route, so purchase state, coupons and the subscribe state are
                    // fetched again.
                    swipeLayout.setRefreshing(true);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void c() {
        CommonUtils.showToast(self, getString(R.string.finish));
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // Every refresh, including those started from onCreate and the receiver, reloads the page
        // data and then the subscribe state.
        loadData();
    }
}
