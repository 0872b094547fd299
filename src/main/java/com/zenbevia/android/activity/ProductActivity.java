/*
 * Shows one product's page: it reads a goods id and an optional price from the launching Intent,
 * builds a header inside a ListView, then fetches the product JSON and binds it into the views.
 * `bindProduct` picks one bottom bar from three: coupon use, renewal, or buy. The choice depends
 * on whether the product has code coupons and whether its overdue date parses to a positive time.
 * Two tab bars share one listener and scroll the list to a section, one inline in the header and
 * one pinned below the top bar; the pinned one shows once the inline one scrolls under the top
 * bar. A broadcast receiver registered in `onCreate` reloads the product on login or coupon
 * events, and closes the page on a matching pay or exchange success.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.tv.column.TvColumnAdapter;
import com.zenbevia.android.adapter.tv.product.GuestAdapter;
import com.zenbevia.android.adapter.tv.product.VideoTagAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.bean.gson.tv.product.ProductDataBean;
import com.zenbevia.android.bean.gson.tv.product.VideoBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;
import com.zenbevia.android.module.product.ui.ClassIntroView;
import com.zenbevia.android.module.zr.ui.ZhengrenColumnView;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.SmoothScrollLayoutManager;
import com.zenbevia.android.ui.coupon.ExchangeCouponDialog;
import com.zenbevia.android.ui.coupon.PriceCouponView;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.ui.self.dialog.ProductMoreDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.db.UserSession;

public class ProductActivity extends ImmesionThemeActivity {
    /**
     * Holds 0 until the first tab selection measures it, then is reused. Because 0 means "not
     * measured", the value is re-measured on each selection for as long as the measurement comes
     * out as 0.
     */
    int tabOffset = 0;
    /**
     * Indices 0, 1 and 2 match the listener's switch cases, which scroll to the guest column, the
     * class intro and the videos tab in that order.
     */
    public String[] tabTitles = new String[]{"栏目嘉宾", "课程介绍", "全部课程"};
    ProductActivity thisActivity;
    ChooseTabView topTabBar;
    BackMoreMusicTopbar topbar;
    String goodIds;
    TextView buyButton;
    NoScrollListView videoList;
    RecyclerView videoTagList;
    GuestAdapter productTagAdapter;
    TvColumnAdapter columnAdapter;
    ZhengrenColumnView zhengrenColumn;
    ClassIntroView classIntro;
    View videosTab;
    ChooseTabView tabBar;
    View useLayout;
    View useButton;
    TextView useTipText;
    /**
     * Comes from the "price" extra and is 0 when the page was opened through `start`.
     * `bindProduct` compares it with the product's parsed price.
     */
    private int price;
    /**
     * True when the product has at least one code coupon. It selects the coupon-use bottom bar and
     * is passed negated to `priceCoupon.setData`.
     */
    private boolean hasCoupons;


    /**
     * Both tab bars use this listener. A selection on either bar sets the other to the same index,
     * only when the indices differ, so the two bars stay matched.
     */
    public ChooseTabView.OnTabSelectListener tabSelectListener = new ChooseTabView.OnTabSelectListener() {

        @Override
        public void onTabSelected(int i) {
            if (topTabBar.getC_index() != i)
                topTabBar.selectTabQuiet(i);
            if (tabBar.getC_index() != i)
                tabBar.selectTabQuiet(i);

            // Scroll target offset: bottom edge of the pinned tab bar, measured once
            if (tabOffset == 0) {
                int[] location = new int[2];
                topTabBar.getLocationOnScreen(location);
                // The offset is the pinned bar's bottom edge in screen coordinates; a bar at y=200
                // with height 48 gives 248.
                tabOffset = location[1] + topTabBar.getHeight();
            }
            switch (i) {
                case 0:
                    int[] location1 = new int[2];
                    zhengrenColumn.getLocationOnScreen(location1);
                    // The scroll distance is the section's current screen y minus `tabOffset`,
                    // which lands the section just under the pinned bar. A section at y=900 with
                    // offset 248 scrolls 652 px over 2000 ms, and a section above the offset gives
                    // a negative distance, which scrolls up.
                    listView.smoothScrollBy(location1[1] - tabOffset, 2000);
                    break;
                case 1:
                    int[] location2 = new int[2];
                    classIntro.getLocationOnScreen(location2);
                    listView.smoothScrollBy(location2[1] - tabOffset, 2000);
                    break;
                case 2:
                    int[] location3 = new int[2];
                    videosTab.getLocationOnScreen(location3);
                    listView.smoothScrollBy(location3[1] - tabOffset, 2000);
                    break;
            }
        }
    };
    TextView tipText;
    TextView buyedTipText;
    CircleImageView avatarView;
    View rebuyLayout;
    ListView listView;
    PriceCouponView priceCoupon;
    ImageView thumbView;
    TextView titleView;
    VideoTagAdapter videoTagAdapter;
    /**
     * Stays null until the first successful load, which is why every click handler checks it
     * first.
     */
    ProductBean product;

    private void readExtras() {
        goodIds = getIntent().getStringExtra("goodids");
        price = getIntent().getIntExtra("price", 0);
    }

    /**
     * `initHeader` must run before `addHeaderView`, because it sizes and wires the header's views.
     * The header is added before `setAdapter`, the order older ListView versions require.
     * `SongAdapter` is given null items.
     */
    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setBackListener(thisActivity);
        listView = findViewById(R.id.listview);
        View headerView = LayoutInflater.from(thisActivity).inflate(R.layout.layout_product_info, null);
        initHeader(headerView);
        listView.addHeaderView(headerView);

        listView.setAdapter(new SongAdapter(thisActivity, null));

        buyButton = findViewById(R.id.buy);
        useLayout = findViewById(R.id.uselayout);
        useButton = findViewById(R.id.use);
        useTipText = findViewById(R.id.usetip);
        topTabBar = findViewById(R.id.top_tab);

        rebuyLayout = findViewById(R.id.rebuylayout);
        tipText = findViewById(R.id.tip);
        buyedTipText = findViewById(R.id.buyedtip);
        avatarView = findViewById(R.id.avatar);

    }

    private void initHeader(View view) {
        int screenWidth = DisplayUtils.getScreenWidth(thisActivity);
        // The header's top area takes a 375:160 ratio of the screen width. With integer division,
        // a width of 1080 gives a height of 460.
        LinearLayout.LayoutParams toplayoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 160 / 375);
        view.findViewById(R.id.toplayout).setLayoutParams(toplayoutParams);
        thumbView = view.findViewById(R.id.thumb);
        titleView = view.findViewById(R.id.title);
        priceCoupon = view.findViewById(R.id.price_coupon);
        videoList = view.findViewById(R.id.videolist);
        videoTagList = view.findViewById(R.id.videotag);
        videoList.setAdapter(columnAdapter = new TvColumnAdapter(thisActivity, null));
        // Opens the item at `position` from the list of the video group chosen by
        // `selectedVideoIndex`. Each index is bounds-checked first, so a stale index or position
        // does nothing.
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (product != null) {
                    ArrayList<VideoBean> videos = product.getVideo_lists();
                    if (videos != null && videos.size() > 0 && selectedVideoIndex < videos.size()) {
                        VideoBean video = videos.get(selectedVideoIndex);
                        if (video != null) {
                            ArrayList<ContentBean> recommends = video.getJiemu_lists();
                            if (recommends != null && position < recommends.size()) {
                                TvActivity.start(thisActivity, recommends.get(position).getId());
                            }
                        }
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new SmoothScrollLayoutManager(thisActivity);
        // Orientation 0 is `LinearLayoutManager.HORIZONTAL`, which makes the group tags one
        // scrolling row.
        layoutManager.setOrientation(0);
        videoTagList.setLayoutManager(layoutManager);
        // A tag click records the group index for the item-click handler and swaps the column
        // adapter to that group's items.
        videoTagList.setAdapter(videoTagAdapter = new VideoTagAdapter(thisActivity, new VideoTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (product != null) {
                    ArrayList<VideoBean> videos = product.getVideo_lists();
                    if (videos != null && videos.size() > 0) {
                        selectedVideoIndex = position;
                        VideoBean video = videos.get(position);
                        columnAdapter.setItems(video.getJiemu_lists());
                    }
                }
            }
        }));

        tabBar = view.findViewById(R.id.tab);
        zhengrenColumn = view.findViewById(R.id.column_zr);
        classIntro = view.findViewById(R.id.class_info);
        videosTab = view.findViewById(R.id.tab_vedios);
    }

    /**
     * The price passed here later decides the last argument of `priceCoupon.setData`: it must be 0
     * or equal to the product's parsed price.
     */
    public static void startWithPrice(Context context, int price, String goodIds) {

        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("goodids", goodIds);
        context.startActivity(intent);
    }

    public static void start(Context context, String goodIds) {

        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("goodids", goodIds);
        context.startActivity(intent);
    }

    /**
     * This is the index into the product's video list whose items the column adapter shows. Tag
     * clicks write it and item clicks read it.
     */
    int selectedVideoIndex = 0;

    /**
     * Sends a user with no auth token to login. Otherwise it starts the yearly purchase only when
     * all of these hold: product loaded, goods id non-empty, a price selected and a year count
     * above 0. If any fails, the click does nothing.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!CommonUtils.isNotEmpty(UserSession.getAuthToken(thisActivity))) {
                LoginActivityV1.start(thisActivity);
                return;
            }
            String selectedPrice = priceCoupon.getcPrice();
            int year = priceCoupon.getcYear();

            if (product != null && CommonUtils.isNotEmpty(goodIds) && CommonUtils.isNotEmpty(selectedPrice) && year > 0) {
                BuyActivity.startYearly(thisActivity, product, null, year);
            }
        }
    };

    private void loadProduct() {
        String url = ApiEndpoints.appendUserParams(thisActivity, ApiEndpoints.goodsUrl()) + "&id=" + goodIds;
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {

            @Override
            public void onFinished(String response) throws Exception {
                ProductDataBean productDataBean = new Gson().fromJson(response, ProductDataBean.class);
                // An error field of "0" means success and the data is bound. Any other response
                // with a message shows that message as a toast, and a response with neither is
                // ignored.
                if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getError()) && productDataBean.getError().equals("0")) {
                    bindProduct(productDataBean.getData());
                } else if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getMsg())) {
                    CommonUtils.showToast(thisActivity, productDataBean.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(thisActivity, "获取商品页信息失败~");
            }
        });
    }

    /**
     * Each registered action is handled in `actionReceiver`; `onDestroy` unregisters it.
     */
    private void registerActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("REFRESH_PRODUCT");
        intentFilter.addAction("ACTION_GET_COUPON");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Runs again on every reload the receiver triggers. It therefore resets each bottom-bar
     * visibility and re-sets its listeners, rather than assuming a fresh layout.
     */
    private void bindProduct(ProductBean productBean) {
        this.product = productBean;
        ImageLoader2.load(thisActivity, productBean.getThumb(), thumbView);
        topbar.setTitle(productBean.getTitle());
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick(v.getId())) {
                    new ProductMoreDialog(thisActivity).showWithShareInfo(new ShareHelper.ShareContent(productBean.getUrl(), productBean.getThumb(), productBean.getTitle(), productBean.getContent()));
                }
            }
        });
        titleView.setText(productBean.getTitle());
        topbar.setTitle(productBean.getTitle());
        // The product counts as bought when its overdue date parses to positive milliseconds.
        boolean isBought = CommonUtils.parseDateMillis(productBean.getOverduedate()) > 0;
        buyButton.setText(CommonUtils.parseDateMillis(productBean.getOverduedate()) > 0 ? "续费" : "立即购买");

        this.hasCoupons = productBean.getCode_coupons() != null && productBean.getCode_coupons().size() > 0;


        // All bottom areas start hidden. Then exactly one branch shows one: coupons show the use
        // layout, otherwise a bought product shows renewal, and otherwise the buy button shows.
        buyButton.setVisibility(View.GONE);

        rebuyLayout.setVisibility(View.GONE);
        useLayout.setVisibility(View.GONE);
        if (hasCoupons) {
            useLayout.setVisibility(View.VISIBLE);
            // The click handler captures the coupon count. With more than one coupon it opens the
            // cards list with 1. With exactly one it opens the exchange dialog using that coupon's
            // code and day length, but only if the code is non-empty.
            final int size = productBean.getCode_coupons().size();
            useTipText.setText("你有" + size + "张激活券可用");
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isLoggedIn()) {
                        if (size > 1) {
                            MyCardsActivity.launch(thisActivity, 1);
                            return;

                        }
                        ExchangeGoodsBean exchangeCouponBean = productBean.getCode_coupons().get(0);
                        if (exchangeCouponBean != null && CommonUtils.isNotEmpty(exchangeCouponBean.getCode()))
                            new ExchangeCouponDialog(thisActivity, product.getTitle(), exchangeCouponBean.getDay_length(), null, false, null, exchangeCouponBean.getCode(), product.getTypeid(), product.getId()).show();

                    }

                }
            });
            buyedTipText.setVisibility(View.GONE);
            // The expiry tip in the coupon layout shows only for a bought product with non-empty
            // expiry text.
            if (isBought && CommonUtils.isNotEmpty(productBean.getOverduedate_txt())) {
                buyedTipText.setText("您的会员将于" + productBean.getOverduedate_txt() + "到期");
                buyedTipText.setVisibility(View.VISIBLE);
            }
        } else if (isBought) {
            findViewById(R.id.rebuy).setOnClickListener(buyClickListener);
            rebuyLayout.setVisibility(View.VISIBLE);
            tipText.setText("您的会员将于" + productBean.getOverduedate_txt() + "到期");
            ImageLoader2.load(thisActivity, MyApp.accountInfo.getAvatar(), avatarView);
        } else {
            buyButton.setOnClickListener(buyClickListener);
            buyButton.setVisibility(View.VISIBLE);
        }
        // The last argument is true when no price extra was given (0) or it equals the parsed
        // product price. A page opened with `start` always passes true.
        priceCoupon.setData(productBean.getPrice(), productBean.getPrice2(), productBean.getCoupons(), productBean.getId(), productBean.getTypeid(), !hasCoupons, this.price == 0 || price == CommonUtils.parsePrice(productBean.getPrice()));
        ArrayList<ZhengrenBean> guests = productBean.getGuests();
        zhengrenColumn.setData(guests);
        ArrayList<VideoBean> videos = productBean.getVideo_lists();
        videoTagAdapter.setVideos(videos);
        videoTagAdapter.setSelectedIndex(0);
        // Group 0 is shown first, matching the tag adapter's selected index of 0.
        if (videos != null && videos.size() > 0) {
            columnAdapter.setItems(videos.get(0).getJiemu_lists());
        }
        // The tag row appears only with two or more video groups. A single group shows its items
        // directly in the column.
        videoTagList.setVisibility(videos != null && videos.size() > 1 ? View.VISIBLE : View.GONE);

        classIntro.setData(productBean.getContent(),productBean.getBanner());

        // Both bars get the same titles and listener, so indices line up with the switch in
        // `tabSelectListener`.
        tabBar.setTabsWithNotify(tabTitles, tabSelectListener, false);
        topTabBar.setTabsWithNotify(tabTitles, tabSelectListener, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Show the pinned tab bar once the inline one scrolls under the top bar
                int[] location = new int[2];
                tabBar.getLocationOnScreen(location);
                // If the top bar is 120 px tall, an inline bar at y=300 hides the pinned bar, and
                // one at y=100 shows it.
                boolean showTab = location[1] > topbar.getHeight();
                topTabBar.setVisibility(showTab ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Extras are read before `loadProduct` because the URL needs `goodIds`. Views are initialised
     * before it too, because `bindProduct` writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        setContentView(R.layout.activity_product);
        this.pageName = "商品页";
        readExtras();
        initViews();
        loadProduct();
        registerActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so `onDestroy` finishes.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Login, existing-user and coupon events reload and rebind the product. Pay or exchange
     * success closes the page only for this product, and `REFRESH_PRODUCT` closes it
     * unconditionally.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "ACTION_GET_COUPON":
                    loadProduct();
                    break;
                case "ACTION_EXCHANGE_SUCCESS":
                case "PAY_SUCCESS":
                    String id = intent.getStringExtra("goodsid");
                    // The "goodsid" extra must equal this product's id. Success broadcasts for
                    // other products leave the page open.
                    if (product != null && product.getId() != null && product.getId().equals(id)) {
                        finish();
                    }
                    break;
                case "REFRESH_PRODUCT":
                    finish();
            }
        }
    };

}
