/*
 * Shows a product page: it reads a goods id from the launching intent, fetches the product from
 * the data endpoint and binds it into a list header. The header switches between course mode
 * (course_type 2) and single-product mode. In course mode, sub-items are split into selectable
 * buyable items, whose running total updateSelection keeps, and exchange items. In product mode,
 * the price, the program list and either an activation-coupon button or a coupon list are shown.
 * onCreate must build the views before loading data, because the response callback writes straight
 * into them. A receiver registered in onCreate and dropped in onDestroy reloads the data after
 * login, coupon, payment or exchange broadcasts.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.db.UserSession;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ExchangeGoodsAdapter;
import com.zenbevia.android.adapter.coupon.UnbuyColumnAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.tv.column.TvColumnAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.bean.gson.tv.product.ProductDataBean;
import com.zenbevia.android.moudle.share.ShareHelper.ShareContent;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.coupon.CouponGetView;
import com.zenbevia.android.ui.coupon.ExchangeCouponDialog;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.ui.self.dialog.ProductMoreDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

//商品页
public class ProductNewActivity extends ImmesionThemeActivity {

    /**
     * Set to this activity in onCreate before any view is built, so the anonymous listeners below
     * can pass it as a Context.
     */
    private ProductNewActivity context;
    private BackMoreMusicTopbar topbar;
    private ListView listView;

    /**
     * Comes from the "goodsid" extra that start() writes; it is used in the request URL, to
     * preselect a course item and to match payment broadcasts.
     */
    private String goodsId;
    /**
     * Stays false until bindProduct runs, so a buy tap before data arrives takes the
     * single-product branch, which is guarded by the product null check.
     */
    private boolean isCourse=false;

    /**
     * Null until the first successful response; the more-menu, buy and program-list handlers all
     * check it before use.
     */
    ProductBean product;
    /**
     * In product mode this is the product price; in course mode it is the formatted sum of the
     * chosen buyable items, written by updateSelection.
     */
    String totalPrice;

    View bigLayout;
    View smallLayout;
    View topLayout;
    View stopLayout;

    ImageView thumbView;
    TextView titleView;
    TextView introView;

    TextView fitPeopleView;
    TextView targetView;
    TextView teacherView;

    NoScrollListView videoListView;
    TvColumnAdapter videoAdapter;

    View unbuyLayout;
    NoScrollListView unbuyListView;
    com.zenbevia.android.adapter.coupon.UnbuyColumnAdapter unbuyAdapter;

    View exchangeLayout;
    NoScrollListView exchangeListView;
    ExchangeGoodsAdapter exchangeAdapter;

    /**
     * Rebuilt by splitItems on every course-mode bind; positions in buyableItems match rows in
     * unbuyListView because the same list is handed to unbuyAdapter.
     */
    ArrayList<ContentBean> buyableItems;
    ArrayList<ContentBean> exchangeItems;
    ArrayList<ContentBean> sectionList;

    private ChooseTabView chooseTab;

    private View videosLayout;
    private View introLayout;

    private TextView subTitleView;
    private TextView subContentView;

    private TextView priceView;
    private TextView prePriceView;

    private TextView buyButton;
    private View priceLayout;

    private View useLayout;
    private View useButton;
    private TextView useTipView;

    private CouponGetView couponGetView;

    /**
     * A typeId of "167" is sent to ProductActivity instead; every other type opens this page with
     * the id under the key readGoodsId expects.
     */
    public static void start(Context tocontext,String goodsId,String typeId) {
        if ("167".equals(typeId)) {
            ProductActivity.start(tocontext,goodsId);
        } else {
            Intent intent = new Intent(tocontext, ProductNewActivity.class);
            intent.putExtra("goodsid", goodsId);
            tocontext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        setContentView(R.layout.activity_product_new);
        pageName = "商品页";
        // The id must be read before loadProductData builds its URL, and the views must exist
        // before the response can call bindProduct.
        readGoodsId();
        initTopbarAndList();
        loadProductData();
        registerActionReceiver();
    }


    private void initTopbarAndList() {
        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(context);
        topbar.setOnMoreListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // isFastClick is keyed by the view id to drop rapid repeat taps; before data
                // loads, product is null and the menu does nothing.
                if (!CommonUtils.isFastClick(view.getId()) && product != null) {
                    ProductMoreDialog dialog = new ProductMoreDialog(context);
                    dialog.showWithShareInfo(
                            new ShareContent(product.getUrl(), product.getThumb(), product.getTitle(),product.getContent()));
                }
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        // The page content lives in this header; it is added before setAdapter because older
        // ListView versions reject headers added after an adapter is set.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_product_info_new, null);
        initHeaderViews(headerView);
        listView.addHeaderView(headerView);
        listView.setAdapter(new SongAdapter(context,null));

        buyButton=(TextView)findViewById(R.id.buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty auth token means the user is not signed in, so the tap goes to login
                // instead of purchase.
                if(CommonUtils.isNotEmpty(UserSession.getAuthToken(context))){
                    if(isCourse){//课程
                        // selectedCount comes from the last updateSelection call; the chosen beans
                        // are collected from the full product list by their choose flag.
                        if(selectedCount>0){
                             ArrayList<ContentBean> chooselist =new ArrayList<>();
                            for(ContentBean bean:product.getLists()){
                                if(bean.isChoose())
                                    chooselist.add(bean);
                            }
                            BuyActivity.startColumns(context,chooselist,null,product.getCourseid(),product.getTitle());
                        }
                        else {
                            CommonUtils.showToast(context,"请选购课程~");
                        }
                    }
                    else if (product != null) {
                        // With a non-empty goodsId, goods_typeid is copied into typeid before the
                        // product is passed to BuyActivity.
                        if(CommonUtils.isNotEmpty(goodsId))
                            product.setTypeid(product.getGoods_typeid());
                        BuyActivity.startBuy(context,product,null);
                    }
                }
                else
                    LoginActivityV1.start(context);
            }
        });

        useLayout = findViewById(R.id.uselayout);
        useButton = findViewById(R.id.use);
        useTipView = (TextView) findViewById(R.id.usetip);
    }

    private void initHeaderViews(View headerView){
        stopLayout = headerView.findViewById(R.id.stoplayout);
        topLayout = headerView.findViewById(R.id.toplayout);
        thumbView = (ImageView) headerView.findViewById(R.id.thumb);
        int width = DisplayUtils.getScreenWidth(context);
        // The top area keeps a 375:237 ratio to screen width. For example, a 1080 px wide screen
        // gives 1080*237/375 = 682 px after integer division.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width * 237 / 375);
        topLayout.setLayoutParams(layoutParams);
        titleView = (TextView) headerView.findViewById(R.id.title);
        introView = (TextView) headerView.findViewById(R.id.intro);
        fitPeopleView = (TextView) headerView.findViewById(R.id.fit_people);
        targetView = (TextView) headerView.findViewById(R.id.target);
        teacherView = (TextView) headerView.findViewById(R.id.teacher);
        videoListView = (NoScrollListView) headerView.findViewById(R.id.videolist);
        videoListView.setAdapter(videoAdapter = new TvColumnAdapter(context,null));
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list has no header rows, so position indexes sectionList directly; the bound
                // check covers a click arriving before the adapter data and sectionList agree.
                if(product !=null && sectionList != null && sectionList.size() >0){
                    if (position < sectionList.size())
                        TvActivity.start(context, sectionList.get(position).getId());
                }
            }
        });


        bigLayout = headerView.findViewById(R.id.biglayout);
        smallLayout = headerView.findViewById(R.id.smalllayout);
        unbuyLayout = headerView.findViewById(R.id.unbuylayout);
        unbuyListView = (NoScrollListView) headerView.findViewById(R.id.unbuylist);
        unbuyListView.setAdapter(unbuyAdapter = new UnbuyColumnAdapter(context, null, new UnbuyColumnAdapter.OnChooseListener() {
            @Override
            public void onChooseChanged(int position, boolean choose) {
                // position indexes buyableItems, the same list given to this adapter. Changing the
                // flag and then recomputing keeps selectedCount and totalPrice in step with the
                // checkboxes.
                if (buyableItems != null && buyableItems.size() > position) {
                    buyableItems.get(position).setChoose(choose);
                    updateSelection();
                }
            }
        }));

        exchangeLayout = headerView.findViewById(R.id.exchangelayout);
        exchangeListView = (NoScrollListView) headerView.findViewById(R.id.exchangelist);
        exchangeListView.setAdapter(exchangeAdapter = new ExchangeGoodsAdapter(context,null));


        videosLayout = headerView.findViewById(R.id.videoslayout);
        introLayout = headerView.findViewById(R.id.introlayout);

        chooseTab = (ChooseTabView) headerView.findViewById(R.id.choosetab);
        // Tab 0 shows the program list and tab 1 the course intro; the two layouts are never
        // visible together.
        chooseTab.setTabs(new String[]{"节目列表", "课程介绍"}, new ChooseTabView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int idx) {
                videosLayout.setVisibility(idx == 0 ? View.VISIBLE : View.GONE);
                introLayout.setVisibility(idx == 1 ? View.VISIBLE : View.GONE);
            }
        });

        subTitleView = (TextView) headerView.findViewById(R.id.s_title);
        subContentView = (TextView) headerView.findViewById(R.id.s_content);
        couponGetView = (CouponGetView) headerView.findViewById(R.id.getcoupon);

        priceLayout = headerView.findViewById(R.id.pricelayout);
        priceView = (TextView) headerView.findViewById(R.id.price);
        prePriceView = (TextView) headerView.findViewById(R.id.preprice);
    }

    /**
     * Binds a response into the header. It can run again on each reload, so every branch sets
     * visibility both ways instead of relying on the layout defaults.
     */
    private void bindProduct(ProductBean productBean){
        //赋值给属性
        this.product = productBean;
        //初始化
        ImageLoader2.load(context,productBean.getThumb(),thumbView);
        topbar.setTitle(productBean.getTitle());

        titleView.setText(productBean.getTitle());
        subTitleView.setText(productBean.getTitle());
        subContentView.setText(productBean.getDescription());
        topbar.setTitle(productBean.getTitle());

        // The text is set in both branches, so a later reload with an empty description clears any
        // earlier text.
        if(CommonUtils.isNotEmpty(productBean.getDescription())){
            introView.setVisibility(View.VISIBLE);
            introView.setText(productBean.getDescription());
        }else{
            introView.setVisibility(View.GONE);
            introView.setText(productBean.getDescription());
        }

        fitPeopleView.setText(productBean.getFit_people());
        targetView.setText(productBean.getTarget());
        teacherView.setText(productBean.getTeacher());

        // Course mode is chosen when course_type parses to 2. Outside course mode, totalPrice is
        // the product price; in course mode the earlier value is kept until updateSelection
        // recomputes it below.
        isCourse = CommonUtils.toInt(productBean.getCourse_type()) == 2;
        totalPrice= !isCourse ? productBean.getPrice() : totalPrice;

        // Course mode shows the small and stop layouts and hides the big and top ones; product
        // mode shows the opposite pair.
        smallLayout.setVisibility(isCourse?View.VISIBLE:View.GONE);
        bigLayout.setVisibility(isCourse?View.GONE:View.VISIBLE);
        stopLayout.setVisibility(isCourse ? View.VISIBLE : View.GONE);
        topLayout.setVisibility(isCourse ? View.GONE : View.VISIBLE);
        if (isCourse) {
            // 课程显示
            introView.setVisibility(View.GONE);
            buyButton.setText("去结算");
            priceLayout.setVisibility(View.GONE);
            // A null coupon list counts as zero. Note that totalPrice here is the value left by
            // the previous selection, because updateSelection only runs further down.
            int couponCount = productBean.getCoupons() == null ? 0 : productBean.getCoupons().size();
            couponGetView.showCount(couponCount, goodsId, totalPrice,productBean.getCourseid());

            // Course mode iterates getLists() directly, so that list has to be non-null in a
            // course response.
            splitItems(productBean.getLists());
            if(buyableItems!=null&&buyableItems.size()>0){
                unbuyLayout.setVisibility(View.VISIBLE);
                for(ContentBean bean:buyableItems){
                    // The item whose goodsid matches this page is preselected. If it was already
                    // bought ("1"), the button shows a notice and stops accepting clicks, and
                    // updateSelection can undo this once other items are chosen.
                    if(bean.getGoodsid().equals(goodsId)){
                        if("1".equals(bean.getBought())){
                            buyButton.setText("你已经购买过这节课程");
                            buyButton.setClickable(false);
                        }
                        else
                            bean.setChoose(true);
                    }
                }
                unbuyAdapter.setItems(buyableItems);
                // updateSelection needs buyableItems to be set and non-empty, which this branch
                // guarantees.
                updateSelection();
            }
            else {
                unbuyLayout.setVisibility(View.GONE);
            }
            if(exchangeItems!=null&&exchangeItems.size()>0){
                exchangeLayout.setVisibility(View.VISIBLE);
                exchangeAdapter.setItems(exchangeItems);
            }
            else {
                exchangeLayout.setVisibility(View.GONE);
            }
        } else {
            introView.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);
            priceView.setText("¥" + CommonUtils.formatPrice(productBean.getPrice()));
            // The crossed-out price shows only when price2 is present and numerically higher. For
            // example, price "99" and price2 "129" show "原价¥" followed by the formatted 129; if
            // price2 is "99" or lower it is hidden.
            if (CommonUtils.isNotEmpty(productBean.getPrice2()) 
                    && CommonUtils.parseDouble(productBean.getPrice2()) > CommonUtils.parseDouble(productBean.getPrice())) {
                prePriceView.setText("原价¥" + CommonUtils.formatPrice(productBean.getPrice2()));
                prePriceView.setVisibility(View.VISIBLE);
            } else {
                prePriceView.setVisibility(View.GONE);
            }

            sectionList = productBean.getJiemu_lists() ;
            videoAdapter.setItems(productBean.getJiemu_lists());
            // A non-empty code_coupons list replaces the buy button with the activation-coupon
            // row.
            boolean hasCode = productBean.getCode_coupons() != null && productBean.getCode_coupons().size() > 0;
            if (hasCode) {
                useLayout.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
                useTipView.setText("你有激活券可用");
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isFastClick()) return;
                        ArrayList<ExchangeGoodsBean> codeCoupons = productBean.getCode_coupons();
                        // Only the first code coupon is offered; the list is non-empty because the
                        // row is shown only when hasCode was true for this same productBean.
                        ExchangeGoodsBean codeCoupon = codeCoupons.get(0);
                        if (codeCoupon != null && CommonUtils.isNotEmpty(codeCoupon.getCode())) {
                            // Each live field falls back to null, or false for the video flag,
                            // when the product has no live object.
                            ExchangeCouponDialog dialog = new ExchangeCouponDialog(context,
                                    product.getTitle(), null,
                                    product.getLive() != null ? product.getLive().getState() : null,
                                    product.getLive() != null ? CommonUtils.isNotEmpty(product.getLive().getVideoid()) : false,
                                    product.getLive() != null ? product.getLive().getStart_time() : null,
                                    codeCoupon.getCode(),product.getGoods_typeid(),product.getGoodsid());
                            dialog.show();
                        }
                    }
                });
            } else {
                buyButton.setVisibility(View.VISIBLE);
                useLayout.setVisibility(View.GONE);
                // Without activation coupons, the buy button returns and the coupon strip is
                // filled with the product's coupons and current price.
                couponGetView.showCoupons(productBean.getCoupons(), true, goodsId, totalPrice, "154");
            }
        }
    }

    private void readGoodsId() {
        goodsId = getIntent().getStringExtra("goodsid");
        Logger.logMessage("goodsid：" + goodsId);
    }

    /**
     * Read by the buy button to decide between checkout and the "choose a course" toast.
     */
    private int selectedCount = 0;
    /**
     * Sums the prices of chosen buyable items. For example, chosen prices "10" and "20" give price
     * 30.0, selectedCount 2, and totalPrice = formatPrice("30.0").
     */
    private void updateSelection(){
        double price=0;
        selectedCount = 0;
        for(ContentBean bean: buyableItems){
            if(bean.isChoose()){
                price=price+CommonUtils.parseDouble(bean.getPrice());
                ++selectedCount;
            }
        }
        // Matches the exact text set in bindProduct, so changing either string breaks this
        // restore. It re-enables checkout when other items are chosen alongside an already bought
        // one.
        if(buyButton.getText().equals("你已经购买过这节课程")&&selectedCount>0){ // 情况特殊
            buyButton.setText("去结算");
            buyButton.setClickable(true);
        }
        totalPrice=CommonUtils.formatPrice(String.valueOf(price));
    }


    /**
     * The URL is built from the data endpoint, the user parameters, modelid=37 and the goods id;
     * the app version is appended only when it is known, then merge=1.
     */
    private void loadProductData() {
        String url1 = ApiEndpoints.dataUrl();
        url1 = ApiEndpoints.appendUserParams(context, url1);
        url1 += "&modelid=37&id=" + goodsId;

        String versionAndroid = CommonUtils.getVersionName(context);
        if (CommonUtils.isNotEmpty(versionAndroid)) {
            url1 += "&version_android=" + versionAndroid;
        }
        url1 += "&merge=1";
        Logger.logMessage("url:" + url1);
        // With okgo's REQUEST_FAILED_READ_CACHE, the network is tried first and the cached
        // response is used only if that request fails.
        requestWithCache(url1, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                ProductDataBean productData = new Gson().fromJson(result, ProductDataBean.class);
                // An error field of "0" marks success and is bound. Any other response shows its
                // msg if one is present, and otherwise is ignored without feedback.
                if (productData != null && CommonUtils.isNotEmpty(productData.getError())
                        && productData.getError().equals("0")) {
                    bindProduct(productData.getData());
                } else if (productData != null && CommonUtils.isNotEmpty(productData.getMsg())) {
                    CommonUtils.showToast(context, productData.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(context, "获取商品页信息失败~");
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    /**
     * Puts an item into exchangeItems when it is not bought and carries at least one code coupon;
     * everything else, bought items included, goes into buyableItems. For example, an unbought
     * item with one coupon is an exchange item, while a bought item with coupons stays buyable.
     */
    private void splitItems(ArrayList<ContentBean> items){
        buyableItems = new ArrayList<>();
        exchangeItems = new ArrayList<>();
        for (ContentBean item : items) {
            boolean hasCode = !"1".equals(item.getBought()) && item.getCode_coupons() != null && item.getCode_coupons().size() > 0;
            if (hasCode) {
                exchangeItems.add(item);
            } else {
                buyableItems.add(item);
            }
        }
    }

    /**
     * Login, existing-user and coupon events only refresh the page; payment and exchange events
     * also check the goods id in the broadcast.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "ACTION_GET_COUPON":
                    loadProductData();
                    break;
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    String id = intent.getStringExtra("goodsid");
                    Logger.logMessage("goodsid:" + goodsId + "===" + id);
                    // In course mode the page reloads; in product mode it closes when the
                    // broadcast goods id matches this page. The reload after the branch runs in
                    // every case, including after finish().
                    if (isCourse) {
                        loadProductData();
                    } else if (goodsId.equals(id)) {
                        finish();
                    }
                    loadProductData();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        // Registered at runtime with no permission or flags, so it lives only as long as this
        // activity and must be removed in onDestroy.
        registerReceiver(actionReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; that exception is caught
        // and ignored so teardown carries on.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }
}
