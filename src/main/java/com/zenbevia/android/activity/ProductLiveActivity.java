/*
 * Shows the sales page for one live class, fetched by the product id passed in the "id" extra, and
 * routes the user to enroll, pay, exchange a code coupon, share or enter the class. onCreate binds
 * views, requests the product through requestCached, and registers a broadcast receiver;
 * bindProduct then fills the list header and wires the bottom buy button from the returned
 * ProductBean. The receiver reacts to login, coupon, payment and network broadcasts, either by
 * reloading through loadProduct or by finishing the page. A preview video, when present, shares
 * the header space and drives a fullscreen mode through fullscreenListener, while a wake lock is
 * held between onResume and onPause.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.expand.ExpandBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.bean.gson.tv.product.ProductDataBean;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.moudle.pay.PayManager;
import com.zenbevia.android.moudle.share.ShareHelper;
import app.db.UserSession;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.coupon.CouponGetView;
import com.zenbevia.android.ui.coupon.ExchangeCouponDialog;
import com.zenbevia.android.ui.coupon.PreVedioView;
import com.zenbevia.android.ui.coupon.TimeLimitView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.dialog.ProductMoreDialog;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class ProductLiveActivity extends ImmesionThemeActivity {
    /**
     * Set to this in onCreate before any view setup, and used as the Context by every listener and
     * callback, so it is null until onCreate has run.
     */
    ProductLiveActivity activityContext;

    BackMoreMusicTopbar topbar;

    private View actionLayout;

    //headerview
    ImageView thumb;
    TextView title;
    TextView fitPeople;
    TextView teacher;
    ImageView banner;
    ImageView avatar;
    TextView username;

    ImageView liveAvatar;
    TextView liveUsername;
    VipView vipView;
    TextView boughtCount;

    private TextView expandText;
    private View expandLayout;

    TextView originalPriceText;
    TextView priceText;
    private TvVipTapView tvVipTabView;

    TimeLimitView timeLimitView;
    View hadLayout;
    CouponGetView couponGetView;
    TextView desc;
    TextView target;
    ListView listView;

    TextView buyButton;

    /**
     * True only when the price string is exactly "0"; it picks balance pay over the buy screen
     * and, with hasCoupons false, opens the share page after a matching payment broadcast.
     */
    private boolean isFree = false;
    /**
     * True when the product carries at least one code coupon; the button then exchanges a coupon
     * instead of starting a purchase.
     */
    private boolean hasCoupons = false;

    PreVedioView previewVideo;
    View previewInfoLayout;
    View normalLayout;
    TextView liveCount;
    TextView liveTitle;
    View otherLayout;
    View unTopLayout;
    View topLayout;
    View personLayout;

    //use coupon
    private TextView couponPriceText;

    /**
     * Read from the "id" intent extra and appended to the request URL; it is also the goods id
     * given to balance payment.
     */
    String productId;
    boolean hasVideo;
    /**
     * Only assigned once bindProduct passes the already-bought check, so it stays null for an
     * owned course and the click handlers test it before use.
     */
    ProductBean product;

    /**
     * Created in onCreate, acquired in each onResume and released in each onPause, so acquire and
     * release stay paired across the lifecycle.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set when the promotion button is tapped while logged out; the reload that LOGIN_SUCCESS
     * triggers finds it in bindProduct, clears it and opens the share flow.
     */
    private boolean promotionPending = false;

    /**
     * Requests the product through the cached loader and hands the parsed data to bindProduct; it
     * is called at creation and again after login or coupon broadcasts, so bindProduct runs once
     * per call that succeeds.
     */
    private void loadProduct() {
        // Example: for id 42 the URL is the user-parameterised live goods URL followed by
        // "&id=42".
        String url = ApiEndpoints.appendUserParams(activityContext, ApiEndpoints.liveGoodsUrl()) + "&id=" + productId;
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String downloadedFileUrl) throws Exception {
                Gson gson = new Gson();
                ProductDataBean productDataBean = gson.fromJson(downloadedFileUrl, ProductDataBean.class);
                // Success means the error field is exactly "0"; any other code shows the server
                // message, and nothing is shown when neither field is present.
                if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getError()) && productDataBean.getError().equals("0")) {
                    bindProduct(productDataBean.getData());
                } else if(productDataBean!=null && CommonUtils.isNotEmpty(productDataBean.getMsg())){
                        CommonUtils.showToast(activityContext, productDataBean.getMsg());
                }
            }

            @Override
            public void onError(Exception ex) {
                CommonUtils.showToast(activityContext, "获取直播课商品页信息失败~");
            }
        });
    }

    /**
     * Listens for custom string actions plus the system connectivity change; the receiver is
     * unregistered in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("ACTION_GET_COUPON");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("UPDATE_NETLIMIT");
        intentFilter.addAction("CHANGE_TO_PLAY");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Fills the header and the bottom bar from the product; it may instead leave the page for the
     * share or live screens depending on purchase state and promotionPending.
     */
    private void bindProduct(ProductBean product) {

        boolean isBuy = false;
        if (CommonUtils.isNotEmpty(product.getIsbuy()) && product.getIsbuy().equals("1")) {
            isBuy = true;
        }

        // A pending promotion tap wins over everything else: an owned course goes to share-or-live
        // and this page closes, otherwise the share page opens and the page still binds
        // underneath.
        if (promotionPending) {
            promotionPending = false;
            if (isBuy) {
                SharePicActivity.startShareOrLive(activityContext, product);
                finish();
            } else {
                SharePicActivity.startShare(activityContext, product);
            }
        } else {
            // An owned course with no pending promotion jumps straight into the live class and
            // returns before this.product is stored, so the page keeps no product.
            if (isBuy) {
                //已购买
                ContentBean liveBean = product.getLive();
                LiveEnterHelper.enterLiveClass(activityContext, liveBean.getId(), liveBean.getTeacher_uid(), liveBean.getState(), liveBean.getMode());
                return;
            }
        }

        this.product = product;

        //init view
        hasVideo = CommonUtils.isNotEmpty(product.getVideo());

        previewInfoLayout.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        boughtCount.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        title.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        normalLayout.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        previewVideo.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        if (hasVideo) {
            previewVideo.setupVideo(activityContext, product.getTitle(), product.getThumb(), product.getVideo(), fullscreenListener);
            personLayout.setVisibility(View.GONE);

            // A negative screenBrightness tells the window to follow the system brightness instead
            // of an override.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = -1;
            getWindow().setAttributes(layoutParams);
        } else {
            ImageLoader2.load(activityContext, product.getThumb(), thumb);
            personLayout.setVisibility(View.VISIBLE);
        }


        topbar.setTitle(product.getTitle());
        if (hasVideo) {
            liveTitle.setText(product.getTitle());
        } else {
            title.setText(product.getTitle());
        }

        topbar.setTitle(product.getTitle());

        fitPeople.setText(product.getFit_people());
        target.setText(product.getTarget());
        teacher.setText(product.getTeacher());

        String price = product.getPrice();
        String originalPrice = product.getPrice2();
        String priceType = product.getPrice_type();

        // Only price types "2" and "3" set a tab on the VIP view; any other value, or null, leaves
        // it untouched.
        if (priceType != null) {
            switch (priceType) {
                case "2":
                    tvVipTabView.setTap(6);
                    break;
                case "3":
                    tvVipTabView.setTap(7);
                    break;
            }
        }

        // The free check is a string comparison, so "0" is free while "0.00" is not.
        isFree = "0".equals(price);
        originalPriceText.setVisibility(View.GONE);
        // When price and price2 match, only the price is shown; otherwise the struck-through
        // original price appears only if it is numerically higher, e.g. price "30" with price2
        // "50" shows both, while "50" with "30" shows only 50.
        if (price.equals(originalPrice)) {
            //is free course
            if ("0".equals(price)) {
                priceText.setText("免费");
            } else {
                priceText.setText(price + " 钢镚");
            }
        } else {
            priceText.setText(price + " 钢镚");
            if (CommonUtils.parseDouble(originalPrice) > CommonUtils.parseDouble(price)) {
                //现价 need show originalprice
                originalPriceText.setText("原价 " + originalPrice + " 钢镚");
                originalPriceText.setVisibility(View.VISIBLE);
            }
        }
        if (CommonUtils.isNotEmpty(product.getBanner())) {
            ImageLoader2.load(activityContext, product.getBanner(), banner);
        }
        // The live threshold is added to the bought total before concatenation, because the two
        // int operands are summed first: total "120" with threshold "30" gives "150" followed by
        // the suffix.
        int threshold = 0;
        if (product.getLive() != null) {
            threshold = CommonUtils.parseInt(product.getLive().getThreshold());
        }

        (hasVideo ? liveCount : boughtCount).setText(CommonUtils.parseInt(product.getBought_total()) + threshold + "人预约");

        // Only filled for state "0", so the start time is appended to the teacher line only before
        // the class starts.
        String playTime = "";
        //live info
        ContentBean liveBean = product.getLive();
        if (liveBean != null) {
            PersonBean teacher = liveBean.getTeacher();
            String info = "";
            // Both the video and non-video avatar and name views get the same image and click
            // handler, since either set may be visible depending on hasVideo.
            if (teacher != null) {
                ImageLoader2.loadWithPlaceholder(activityContext, liveBean.getTeacher().getAvatar(), avatar, R.drawable.default_avatar, null);
                ImageLoader2.loadWithPlaceholder(activityContext, liveBean.getTeacher().getAvatar(), liveAvatar, R.drawable.default_avatar, null);
                info = "主讲人:  " + liveBean.getTeacher().getUsername() + "";
                avatar.setOnClickListener(teacherClickListener);
                liveAvatar.setOnClickListener(teacherClickListener);
                liveUsername.setOnClickListener(teacherClickListener);
                username.setOnClickListener(teacherClickListener);
            }
            // State "0" shows the countdown, "1" hides both the countdown and the finished layout,
            // "2" shows the finished layout; any other state leaves both views as they were.
            switch (liveBean.getState()) {
                case "0":
                    //time limit
                    timeLimitView.setVisibility(View.VISIBLE);
                    timeLimitView.setData(liveBean.getStart_timestamp());
                    hadLayout.setVisibility(View.GONE);
                    playTime = "   开播时间:  " + liveBean.getStart_time();
                    break;
                case "1":
                    timeLimitView.setVisibility(View.GONE);
                    hadLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    timeLimitView.setVisibility(View.GONE);
                    hadLayout.setVisibility(View.VISIBLE);
                    break;
            }

            // The teacher line and the start time are joined, then the teacher name alone is
            // shortened to fit the width before being set on both name views.
            String text = info + playTime;
            String teacherName = liveBean.getTeacher() != null ? liveBean.getTeacher().getUsername() : null;
            text = ellipsizeName(liveUsername, text, teacherName);
            liveUsername.setText(text);
            username.setText(text);
        }

        //check has coupon
        hasCoupons = product.getCode_coupons() != null && product.getCode_coupons().size() > 0;
        if (hasCoupons) {
            couponPriceText.setVisibility(View.VISIBLE);
            int size = product.getCode_coupons().size();
            couponPriceText.setText(size + "张激活券可用");
            buyButton.setText("立即兑换");
            buyButton.setBackgroundResource(R.drawable.bg_corner_p);
            // Guarded against fast double taps, and only the first code coupon is ever exchanged;
            // a null first entry or empty code does nothing.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    ArrayList<ExchangeGoodsBean> coupons = product.getCode_coupons();
                    //for example just exchange first one
                    ExchangeGoodsBean goodsBean = coupons.get(0);
                    if (goodsBean == null) return;
                    String code = goodsBean.getCode();
                    if (CommonUtils.isNotEmpty(code)) {
                        ProductBean current = ProductLiveActivity.this.product;
                        // The dialog reads the stored product, not the parameter, and passes null
                        // for state and start time when there is no live data.
                        SafeAlertDialog dialog = new ExchangeCouponDialog(activityContext, current.getTitle(), null,
                                current.getLive() != null ? current.getLive().getState() : null,
                                current.getLive() != null && CommonUtils.isNotEmpty(current.getLive().getVideoid()),
                                current.getLive() != null ? current.getLive().getStart_time() : null,
                                code,
                                current.getTypeid(),
                                current.getId());

                        dialog.show();
                    }
                }
            });
        } else {
            //初始化优惠券
            couponGetView.showCoupons(product.getCoupons(), true,
                    product.getId(), product.getPrice(), "161");
            //if have coupon can be used, show price
            boolean showPriceAfterCouponUsed = false;
            //如果有优惠券 计算券后价
            if (product.getCoupons() != null && product.getCoupons().size() > 0) {
                // The first coupon is applied only if its value is positive and no greater than
                // the price: price 100 with a 20 coupon shows 80, while a 120 coupon shows
                // nothing.
                double couponValue = CommonUtils.parseDouble(product.getCoupons().get(0).getPrice());
                if (CommonUtils.parseDouble(product.getPrice()) >= couponValue && couponValue > 0) {
                    //有优惠券可以使用的时候
                    couponPriceText.setText("券后价:" + CommonUtils.formatPrice(String.valueOf(CommonUtils.parseDouble(product.getPrice()) - couponValue)) + "钢镚");
                    showPriceAfterCouponUsed = true;
                }
            }
            couponPriceText.setVisibility(showPriceAfterCouponUsed ? View.VISIBLE : View.GONE);
            buyButton.setText("立即报名");
            buyButton.setBackgroundResource(R.drawable.bg_orange_c);
            // Without an auth token the user goes to login; with one, a free course is paid from
            // the balance at once and a paid course opens the buy screen.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (CommonUtils.isNotEmpty(UserSession.getAuthToken(activityContext))) {
                        if (ProductLiveActivity.this.product != null) {
                            if (isFree) {
                                startPay();
                            } else {
                                BuyActivity.startShare(activityContext, ProductLiveActivity.this.product, null);
                            }
                        }
                    } else {
                        LoginActivityV1.start(activityContext);
                    }
                }
            });
        }

        // A promotion shows the expand button with its text cut to at most 8 characters, e.g. a
        // 12-character label keeps its first 8.
        if (product.getPromotion() != null) {
            ExpandBean expandExtra = product.getPromotion();
            expandLayout.setVisibility(View.VISIBLE);
            //bind text
            String text = expandExtra.getButton_text();
            if (text.length() > 8) {
                text = text.substring(0, 8);
            }
            expandText.setText(text);
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null user id means logged out: login opens and promotionPending lets the
                    // reload after login finish the share.
                    if (UserSession.getUserId(activityContext)==null){
                        LoginActivityV1.start(activityContext);
                        promotionPending = true;
                    }else{
                        SharePicActivity.startShare(activityContext, product);
                    }
                }
            });
        } else {
            expandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the teacher's profile only when the stored product, its live data and its teacher are
     * all present.
     */
    private View.OnClickListener teacherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (product != null && product.getLive() != null && product.getLive().getTeacher() != null) {
                PersonActivity.start(activityContext, product.getLive().getTeacher().getUid());
            }
        }
    };

    /**
     * Builds the list with the product info inflated as a header; the header is added before
     * setAdapter, which older ListView versions require.
     */
    private void initViews() {
        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activityContext);
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick(v.getId())) return;
                if (product == null) return;
                new ProductMoreDialog(activityContext).showWithShareInfo(new ShareHelper.ShareContent(product.getUrl(),
                        product.getThumb(), product.getTitle(), product.getContent()));
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View header = inflater.inflate(R.layout.layout_product_info_live, null);
        bindHeaderViews(header);
        listView.addHeaderView(header);

        //bind adapter
        SongAdapter adapter = new SongAdapter(activityContext, null);
        listView.setAdapter(adapter);

        // These bottom-bar views come from the activity layout, not from the header, so they are
        // looked up on the activity.
        buyButton = (TextView) findViewById(R.id.buy);
        actionLayout = findViewById(R.id.actionlayout);
        couponPriceText = (TextView) findViewById(R.id.price_use_coupon);
        expandText = (TextView) findViewById(R.id.expandtext);
        expandLayout = findViewById(R.id.expandlayout);
    }

    /**
     * Binds the header views and sizes the top block from the smaller screen side, so it is
     * portrait width even when opened in landscape: width 1080 gives height 1080 * 237 / 375 =
     * 682.
     */
    private void bindHeaderViews(View view) {
        thumb = (ImageView) view.findViewById(R.id.thumb);
        int width = Math.min(DisplayUtils.getScreenSize(activityContext)[0], DisplayUtils.getScreenSize(activityContext)[1]);
        int height = width * 237 / 375;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        topLayout = view.findViewById(R.id.toplayout);
        topLayout.setLayoutParams(layoutParams);

        title = (TextView) view.findViewById(R.id.title);
        fitPeople = (TextView) view.findViewById(R.id.fit_people);
        target = (TextView) view.findViewById(R.id.target);
        teacher = (TextView) view.findViewById(R.id.teacher);
        banner = (ImageView) view.findViewById(R.id.banner);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        username = (TextView) view.findViewById(R.id.username);

        liveAvatar = (ImageView) view.findViewById(R.id.lavatar);
        liveUsername = (TextView) view.findViewById(R.id.lusername);
        vipView = (VipView) view.findViewById(R.id.vip);

        boughtCount = (TextView) view.findViewById(R.id.count);

        originalPriceText = (TextView) view.findViewById(R.id.preprice);
        // The original-price text is drawn struck through by adding the strike flag to the
        // existing paint flags.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceText = (TextView) view.findViewById(R.id.price);

        hadLayout = view.findViewById(R.id.hadlayout);
        timeLimitView = (TimeLimitView) view.findViewById(R.id.timelimit);
        couponGetView = (CouponGetView) view.findViewById(R.id.getcoupon);
        desc = (TextView) view.findViewById(R.id.des);

        previewVideo = (PreVedioView) view.findViewById(R.id.prevedio);
        previewInfoLayout = view.findViewById(R.id.preinfolayout);
        liveCount = (TextView) view.findViewById(R.id.lcount);
        liveTitle = (TextView) view.findViewById(R.id.ltitle);
        normalLayout = view.findViewById(R.id.normallayout);
        otherLayout = view.findViewById(R.id.otherlayout);
        unTopLayout = view.findViewById(R.id.untoplayout);
        personLayout = view.findViewById(R.id.personlayout);

        tvVipTabView = (TvVipTapView) view.findViewById(R.id.tv_vip);
    }

    /**
     * Shortens only the name inside text so the whole line fits the available width, using the
     * width of one wide glyph as the unit per character.
     */
    private String ellipsizeName(TextView tv, String text, String name) {
        int mointWidth = (int) tv.getPaint().measureText("主");
        // Available width is the screen width minus twice p12, one p16 and one p8.
        int width = DisplayUtils.getScreenWidth(activityContext) - getResources().getDimensionPixelOffset(R.dimen.p12) * 2
                - getResources().getDimensionPixelOffset(R.dimen.p16) - getResources().getDimensionPixelOffset(R.dimen.p8);
        // Example: with a 40 px glyph and text 90 px too wide, count is 2 with 10 px left over, so
        // count becomes 3; a 5-character name becomes its first 1 character plus "...". Names no
        // longer than count, or a null name, leave text unchanged.
        int textWidth = (int) tv.getPaint().measureText(text);
        if (textWidth > width && name != null) {
            int over = textWidth - width;
            int count = over / mointWidth;
            int remain = over - count * mointWidth;
            if (remain > 0) {
                count++;
            }
            if (name.length() > count) {
                //need ellipisme
                String ellname = name.substring(0, name.length() - count - 1) + "...";
                // replace swaps every occurrence of the name in text, not only the first.
                text = text.replace(name, ellname);
            }
        }
        return text;
    }

    /**
     * Launches the page with the product id in the "id" extra that readIntentExtras reads back.
     */
    public static void start(Context context, String productId) {
        Intent intent = new Intent(context, ProductLiveActivity.class);
        intent.putExtra("id", productId);
        context.startActivity(intent);
    }

    /**
     * While the preview video is visible the back press goes to the video view instead of closing
     * the page.
     */
    @Override
    public void onBackPressed() {
        if (previewVideo.getVisibility() == View.VISIBLE) {
            previewVideo.onBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: activityContext must be set before initViews and loadProduct use it, and
     * productId must be read before loadProduct builds its URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        //禁止屏幕截图 FLAG_SECURE
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_productlive);

        // A full wake lock keeps the screen and keyboard lit while held.
        PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "My Lock");
        pageName = "直播课商品页";

        readIntentExtras();
        initViews();
        loadProduct();
        registerReceivers();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = -1;
        getWindow().setAttributes(layoutParams);
    }

    private void readIntentExtras() {
        productId = getIntent().getStringExtra("id");
    }

    /**
     * Unregistering is wrapped so an exception thrown there does not stop teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception ex) {

        }
        if (previewVideo != null) {
            previewVideo.onResume();
        }
    }

    /**
     * Set by the CHANGE_TO_PLAY broadcast; while false, each onResume calls the preview video's
     * onDestroy.
     */
    private boolean isPlayRequested = false;

    /**
     * Releases the wake lock acquired in onResume and stops the preview video.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        previewVideo.onStop();
        isInForeground = false;
    }

    /**
     * Acquires the wake lock that the next onPause releases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isPlayRequested) {
            previewVideo.onDestroy();
        }

        // 获取唤醒锁,保持屏幕常亮
        wakeLock.acquire();
        isInForeground = true;
    }

    /**
     * Pays from the balance with the product id; it is only reached when the course is free.
     */
    private void startPay() {
        PayManager.payWithBalance(activityContext, productId, null, true, null, 0);
    }

    /**
     * Handles the broadcasts registered in registerReceivers; payment and exchange success only
     * act when their goods id matches the stored product.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_EXCHANGE_SUCCESS":
                case "PAY_SUCCESS":
                    String id = intent.getStringExtra("goodsid");
                    if (product != null && product.getId() != null && product.getId().equals(id)) {
                        // A free course without code coupons goes on to share-or-live; in every
                        // matching case this page then closes.
                        if (isFree && !hasCoupons) {
                            SharePicActivity.startShareOrLive(activityContext, product);
                        }
                        finish();
                    }
                    break;
                // Receiving a coupon, or logging in, reloads the product so prices, coupons and
                // purchase state are rebound.
                case "ACTION_GET_COUPON":
                    loadProduct();
                    break;
                // Any connectivity or network-limit change pauses the preview video.
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case "UPDATE_NETLIMIT"://网络状态变化的时候回调
                    previewVideo.onPause();
                    break;
                // When real playback starts the preview stops and isPlayRequested stays set for
                // the rest of this page's life.
                case "CHANGE_TO_PLAY"://真正播放的时候回调
                    previewVideo.onStop();
                    isPlayRequested = true;
                    break;
                case "LOGIN_SUCCESS":
                    loadProduct();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to the preview video in bindProduct; it switches the page between fullscreen
     * landscape and normal portrait layouts.
     */
    public PreVedioView.PlayerListener fullscreenListener = new PreVedioView.PlayerListener() {

        @Override
        public void onExpand() {
            activityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            topbar.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);

            // From SDK level O the two screen-size entries are swapped, so the first entry is
            // taken as height and the second as width.
            int width = DisplayUtils.getScreenSize(activityContext)[0];
            int height = DisplayUtils.getScreenSize(activityContext)[1];
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                width = DisplayUtils.getScreenSize(activityContext)[1];
                height = DisplayUtils.getScreenSize(activityContext)[0];
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            topLayout.setLayoutParams(layoutParams);
            unTopLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);

            // Hides the status bar while the video fills the screen.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        @Override
        public void onCollapse() {
            activityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            topbar.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);

            int width = DisplayUtils.getScreenSize(activityContext)[0];
            int height = width * 237 / 375;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                width = DisplayUtils.getScreenSize(activityContext)[1];
                height = width * 237 / 375;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            topLayout.setLayoutParams(layoutParams);

            unTopLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);

            View decorView = getWindow().getDecorView();
            // These layout flags keep the layout stable while the status bar returns.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    };

    /**
     * True between onResume and onPause, false otherwise.
     */
    boolean isInForeground = false;
}
