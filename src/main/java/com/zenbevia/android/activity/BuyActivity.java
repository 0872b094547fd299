/*
 * Runs a checkout screen for either a list of column items or a single product, launched by one of
 * four static starters that put a type code, goods data and an optional coupon id into the intent.
 * onCreate reads those extras, and for valid input it fills in the goods id and original price and
 * starts a coupon request. Only then are the views built and the payment receiver registered. The
 * coupon callback picks a coupon and then loads the account balance, whose callback computes the
 * balance deduction and the amount still to pay. couponPrice, couponId, balance, payAmount and
 * selectedPayType are shared fields. The buy button, the coupon dialog result and the payment
 * broadcasts all read or update them.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ColumnBuyListAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.CouponsForGoodsBean;
import com.zenbevia.android.bean.gson.coupon.CouponsForGoodsDataBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.coupon.CouponRequests;
import com.zenbevia.android.module.coupon.PriceFormatter;
import com.zenbevia.android.module.coupon.ProductTypeNavigator;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.moudle.pay.PayManager;
import com.zenbevia.android.ui.AskBalanceDialog;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.coupon.ChooseCouponDialog;
import com.zenbevia.android.ui.coupon.GoodsView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements OnClickListener only for the coupon row; every other view gets its own anonymous
 * listener in initViews.
 */
public class BuyActivity extends ImmesionThemeActivity implements OnClickListener {

    /**
     * Set to this in onCreate before anything else runs, so the anonymous listeners and callbacks
     * can use it as the Context.
     */
    BuyActivity activity;

    BackTitleTopbar topbar;
    TextView priceText;
    TextView buyButton;
    View wxLayout;
    View aliLayout;
    ImageView wxImage;
    ImageView aliImage;

    String goodsId;
    String originalPrice;
    /**
     * Set by selectPayType and reset by refreshPayAmount; the buy button dispatches on this value,
     * and 0 routes to the balance confirmation dialog instead of an online payment.
     */
    int selectedPayType = 0;//0: no online payment, 1: Alipay, 2: WeChat

    ProductBean product;
    GoodsView goodsView;
    CircleImageView avatarView;
    TextView usernameText;
    VipView vipView;

    View couponLayout;
    View getCouponView;
    TextView couponPriceText;
    TextView couponTipText;

    private TextView balanceTitleText;
    private TextView balanceMinusText;
    private View rechargeView;
    private TextView detailText;
    private TextView payPriceText;

    /**
     * These codes match the "type" extra written by startColumns (0), startBuy (1), startShare (2)
     * and startYearly (3).
     */
    private final int TYPE_COLUMNS = 0;
    private final int TYPE_PRODUCT = 1;
    private final int TYPE_SHARE = 2;
    private final int TYPE_YEARLY = 3;

    /**
     * An intent without a "type" extra also reads as 0, the column flow.
     */
    int buyType = 0;//0: several column items, 1-3: a single product
    View smallLayout;
    NoScrollListView smallList;

    ArrayList<ContentBean> contents = new ArrayList<>();
    private String courseId;
    private String columnTitle;
    /**
     * Only startYearly writes "year"; the other flows read 0. A value of 2 makes readIntentExtras
     * use price2 and is passed on to the payment calls.
     */
    int year;
    AskBalanceDialog payDialog;

    ArrayList<CouponBean> allCoupons;
    ArrayList<CouponBean> availableCoupons;
    /**
     * Stays null until a coupon is chosen, and every price calculation passes it through
     * CommonUtils.parseDouble.
     */
    String couponPrice;
    String couponId;

    private String balanceDeduction;
    private String balance;
    String payAmount;//实际支付
    ChooseCouponDialog couponDialog;

    /**
     * Opens the single-product flow; the third argument is stored under "cid", which
     * readIntentExtras reads back as the preselected coupon id.
     */
    public static void startBuy(Context context, ProductBean pb, String appNames) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("product", pb);
        intent.putExtra("type", 1);
        intent.putExtra("cid", appNames);
        context.startActivity(intent);
    }

    /**
     * Same as startBuy but with type 2, so goodsId comes from product.getId(), and a matching
     * successful payment also opens the share picture screen.
     */
    public static void startShare(Context context, ProductBean pb, String appNames) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("product", pb);
        intent.putExtra("type", 2);
        intent.putExtra("cid", appNames);
        context.startActivity(intent);
    }

    /**
     * Type 3 flow; yearly is stored as "year", and 2 selects the product's second price.
     */
    public static void startYearly(Context context, ProductBean pb, String appNames, int yearly) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("product", pb);
        intent.putExtra("type", 3);
        intent.putExtra("cid", appNames);
        intent.putExtra("year", yearly);
        context.startActivity(intent);
    }

    /**
     * Column flow; the ContentBean list travels as a Serializable extra under "lanmus", with the
     * course id and title used for coupons, payment and display.
     */
    public static void startColumns(Context context, ArrayList<ContentBean> contents, String couponId, String courseId, String title) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("lanmus", contents);
        intent.putExtra("cid", couponId);
        intent.putExtra("courseid", courseId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Fills buyType, couponId, goodsId and originalPrice according to the type, then starts the
     * coupon request. On missing goods data it shows a toast and finishes, which onCreate detects
     * through isFinishing.
     */
    private void readIntentExtras() {
        buyType = getIntent().getIntExtra("type", 0);
        couponId = getIntent().getStringExtra("cid");
        // Keeps at least one integer digit and exactly two decimals, e.g. 9.5 becomes "9.50" and
        // 0.456 becomes "0.46".
        DecimalFormat format = new DecimalFormat("######0.00"); //两位小数
        switch (buyType) {
            case TYPE_COLUMNS:
                contents = (ArrayList<ContentBean>) getIntent().getSerializableExtra("lanmus");
                if (contents == null || contents.size() == 0) {
                    CommonUtils.showToast(activity, "商品信息失效！");
                    finish();
                    return;
                }
                // Goods ids are joined with commas and the trailing comma is stripped, e.g. ids 11
                // and 12 give "11,12".
                String s = "";
                if (contents != null && contents.size() > 0) {
                    for (ContentBean contentBean : contents) {
                        s = s + contentBean.getGoodsid() + ",";
                    }
                }
                if (s.contains(",")) {
                    s = s.substring(0, s.length() - 1);
                }
                goodsId = s;
                // Sums every item's price, e.g. "9.9" and "10" give 19.9, shown as "19.90".
                Double price = 0d;
                if (contents != null) {
                    for (ContentBean contentBean : contents) {
                        price += CommonUtils.parseDouble(contentBean.getPrice());
                    }
                }
                originalPrice = format.format(price);
                String lmid = getIntent().getStringExtra("courseid");
                courseId = lmid;
                // Column coupons are looked up by course with the summed price and joined goods
                // ids; the response goes to couponCallback.
                CouponRequests.fetchCouponsForCourse(activity, lmid, originalPrice, goodsId, couponCallback);
                columnTitle = getIntent().getStringExtra("title");
                break;
            case TYPE_PRODUCT:
            case TYPE_SHARE:
            case TYPE_YEARLY:
                product = (ProductBean) getIntent().getSerializableExtra("product");
                if (product == null || !CommonUtils.isNotEmpty(product.getId())) {
                    CommonUtils.showToast(activity, "商品信息失效！");
                    finish();
                    return;
                }
                year = getIntent().getIntExtra("year", 0);
                // Share and yearly purchases use the product id and a plain purchase uses its
                // goods id; the same value is compared with the "goodsid" extra of a pay-success
                // broadcast.
                goodsId = buyType == TYPE_SHARE || buyType == TYPE_YEARLY ? product.getId() : product.getGoodsid();
                originalPrice = year == 2 ? product.getPrice2() : product.getPrice();
                // Normalises the chosen price to two decimals before it is shown or used in the
                // coupon request.
                originalPrice = format.format(Double.valueOf(originalPrice));
                CouponRequests.fetchAvailableCoupons(activity, originalPrice, goodsId, couponCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the layout views and wires their listeners; it must run after readIntentExtras because
     * it reads buyType, contents, product, year and originalPrice.
     */
    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);

        goodsView = (GoodsView) findViewById(R.id.goodslayout);

        smallList = (NoScrollListView) findViewById(R.id.smalllist);
        smallLayout = findViewById(R.id.smalllayout);
        // The column flow shows a list of items with the column title, and the product flows show
        // a single product card instead.
        if (buyType == TYPE_COLUMNS) {
            smallLayout.setVisibility(View.VISIBLE);
            goodsView.setVisibility(View.GONE);
            ColumnBuyListAdapter adapter = new ColumnBuyListAdapter(activity, contents);
            smallList.setAdapter(adapter);
            ((TextView) findViewById(R.id.ptitle)).setText(columnTitle);
        } else {
            smallLayout.setVisibility(View.GONE);
            goodsView.setVisibility(View.VISIBLE);
            goodsView.bindProduct(product, year);
            // Tapping the product card opens that product's own page and closes the checkout.
            goodsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductTypeNavigator.openProduct(activity, product);
                    finish();
                }
            });
        }

        View accoutLayout = findViewById(R.id.accoutlayout);
        avatarView = accoutLayout.findViewById(R.id.avatar);
        usernameText = accoutLayout.findViewById(R.id.username);
        vipView = accoutLayout.findViewById(R.id.vip);
        // Without account info the user is logged out, sent to the login screen and this screen is
        // finished.
        if (MyApp.accountInfo != null) {
            ImageLoader2.load(activity, MyApp.accountInfo.getAvatar(), avatarView);
            usernameText.setText(MyApp.accountInfo.getUsername());
            vipView.updateVip(MyApp.accountInfo.getModelid());
        } else {
            CommonUtils.showToast(activity, "登录信息失效，请退出后重试！");
            LoginRequests.logout(activity);
            LoginActivityV1.start(activity);
            finish();
        }

        priceText = (TextView) findViewById(R.id.price);
        // Shows the undiscounted price; coupon and balance deductions appear in separate rows.
        priceText.setText(PriceFormatter.format(originalPrice) + "钢镚");

        couponLayout = findViewById(R.id.couponlayout);
        couponLayout.setOnClickListener(this);
        // The coupon row stays inert until couponCallback finds at least one coupon and makes it
        // clickable.
        couponLayout.setClickable(false);
        couponPriceText = (TextView) findViewById(R.id.couponprice);
        getCouponView = findViewById(R.id.getcoupon);
        couponTipText = (TextView) findViewById(R.id.coupontip);

        balanceTitleText = (TextView) findViewById(R.id.balancetitle);
        rechargeView = findViewById(R.id.recharge);
        balanceMinusText = (TextView) findViewById(R.id.balanceminus);
        // The recharge entry is visible only while refreshPayAmount sees no positive balance.
        rechargeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.start(activity);
            }
        });
        detailText = (TextView) findViewById(R.id.detail);
        payPriceText = (TextView) findViewById(R.id.payprice);
        wxLayout = findViewById(R.id.wxlayout);
        aliLayout = findViewById(R.id.alilayout);
        wxImage = (ImageView) findViewById(R.id.wximg);
        aliImage = (ImageView) findViewById(R.id.aliimg);
        buyButton = (TextView) findViewById(R.id.buy);
        wxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(2);
            }
        });
        aliLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(1);
            }
        });
        // Sends the order through the path chosen in selectedPayType, always passing the goods id,
        // coupon id, share flag, course id and year.
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (selectedPayType) {
                    case 0:
                        // Any earlier dialog is dismissed first, so repeated taps leave only one
                        // confirmation dialog on screen.
                        if (payDialog != null) {
                            payDialog.dismiss();
                            payDialog = null;
                        }
                        String title = columnTitle;
                        // Product flows never set columnTitle, so the dialog falls back to the
                        // product title there.
                        if (!CommonUtils.isNotEmpty(title) && product != null) {
                            title = product.getTitle();
                        }
                        payDialog = new AskBalanceDialog(activity);
                        payDialog.showBuyConfirm(title, goodsId, couponId, buyType == TYPE_SHARE, courseId, year);
                        break;
                    case 1:
                        PayManager.payWithAlipay(activity, goodsId, couponId, buyType == TYPE_SHARE, courseId, year);
                        break;
                    case 2:
                        PayManager.payWithWechat(activity, goodsId, couponId, buyType == TYPE_SHARE, courseId, year);
                        break;
                }
            }
        });
    }

    /**
     * Handles the coupon response from both request paths in readIntentExtras and ends by loading
     * the balance, whether the request succeeds or fails.
     */
    OkDownloader.DownloadCallback couponCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onFinished(String result) throws Exception {
            CouponsForGoodsBean couponBean = new Gson().fromJson(result, CouponsForGoodsBean.class);
            if (couponBean != null && couponBean.getData() != null) {
                CouponsForGoodsDataBean data = couponBean.getData();
                allCoupons = data.getAll();
                availableCoupons = data.getAvailable();
                // A coupon id passed in by the caller is used only if it is among the available
                // ones, so an unavailable coupon is never sent with the order.
                String passedCouponId = couponId;
                // Cleared so that couponId keeps a value only when one of the selections below
                // assigns it.
                couponId = null;
                if (allCoupons != null && allCoupons.size() > 0) {
                    getCouponView.setVisibility(View.VISIBLE);
                    couponTipText.setVisibility(View.VISIBLE);
                    couponTipText.setText(">");
                    couponLayout.setClickable(true);
                    if (availableCoupons != null && availableCoupons.size() > 0) {
                        // A coupon id passed in by the caller wins if it is among the available
                        // ones. If it is not found, no coupon is used and couponPrice is left
                        // unchanged.
                        if (CommonUtils.isNotEmpty(passedCouponId)) {
                            // use the preselected coupon if it is available
                            for (CouponBean bean : availableCoupons) {
                                if (passedCouponId.equals(bean.getId())) {
                                    couponPrice = bean.getPrice();
                                    couponId = bean.getId();
                                    break;
                                }
                            }
                        } else {
                            // otherwise pick the coupon with the highest price
                            for (CouponBean bean : availableCoupons) {
                                // Keeps the largest coupon value, compared numerically, e.g.
                                // prices "5" and "8" leave couponPrice "8" with that coupon's id.
                                if (CommonUtils.parseDouble(bean.getPrice()) > CommonUtils.parseDouble(couponPrice)) {
                                    couponPrice = bean.getPrice();
                                    couponId = bean.getId();
                                }
                            }
                        }
                        // Shows the selected discount as a negative amount, e.g. "-8…钢镚" in
                        // PriceFormatter's format.
                        couponPriceText.setText("-" + PriceFormatter.format(couponPrice) + "钢镚");
                    }
                } else {
                    // Coupons exist in neither list, so the row stays inert and shows a "no usable
                    // coupon" tip.
                    couponLayout.setClickable(false);
                    couponTipText.setVisibility(View.VISIBLE);
                    couponTipText.setText("暂无可用优惠券");
                }
            }
            // The balance is requested only after the coupon response has been parsed, so
            // couponPrice is already settled when refreshPayAmount computes the deduction. A
            // failed coupon request still loads it, without a coupon.
            loadBalance();
        }

        @Override
        public void onError(Exception error) {
            loadBalance();
        }
    };

    /**
     * Requests the account amount through requestCached and reads the "amount" field of the JSON
     * reply. An empty amount leaves the balance row and the pay amount unchanged.
     */
    private void loadBalance() {
        String amountUrl = ApiEndpoints.appendUserParams(activity, ApiEndpoints.amountUrl());
        requestCached(amountUrl, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                JSONTokener tokener = new JSONTokener(result);
                JSONObject object = (JSONObject) tokener.nextValue();
                balance = object.getString("amount");
                if (CommonUtils.isNotEmpty(balance)) {
                    // The title shows the remaining balance, and only a non-empty amount triggers
                    // the pay amount calculation.
                    balanceTitleText.setText("余额抵扣(剩余" + CommonUtils.formatAmount(balance) + "钢镚)");
                    refreshPayAmount();
                }
            }

            @Override
            public void onError(Exception error) {
                // A failed balance request shows only a toast, so the pay amount and payment
                // options are never computed on that path.
                CommonUtils.showToast(activity, "获取账号余额失败~");
            }
        });
    }

    /**
     * Derives the balance deduction and the amount still due. With original 30.00, coupon 5 and
     * balance 10, the deduction is min(25, 10) = 10 and 15 remains, which shows the online options
     * with WeChat selected. With a balance of 40 the deduction is 25, nothing is left to pay, and
     * selectedPayType becomes 0.
     */
    private void refreshPayAmount() {
        if (CommonUtils.parseDouble(balance) > 0d) {
            balanceMinusText.setVisibility(View.VISIBLE);
            rechargeView.setVisibility(View.GONE);
            // The deduction never exceeds what remains after the coupon or the available balance;
            // String.valueOf of the double gives text such as "10.0", which PriceFormatter
            // reformats for display.
            balanceDeduction = String.valueOf(Math.min(CommonUtils.parseDouble(originalPrice) - CommonUtils.parseDouble(couponPrice), CommonUtils.parseDouble(balance)));
            balanceMinusText.setText("-" + PriceFormatter.format(balanceDeduction) + "钢镚");
        } else {
            balanceDeduction = "0";
            balanceMinusText.setVisibility(View.GONE);
            rechargeView.setVisibility(View.VISIBLE);
        }
        // payAmount is the original price minus the coupon minus the balance deduction, kept as a
        // double's string form.
        payAmount = String.valueOf(CommonUtils.parseDouble(originalPrice) - CommonUtils.parseDouble(couponPrice) - CommonUtils.parseDouble(balanceDeduction));
        String detail = "";
        // Each discount appears in the detail line only when it is positive, so a purchase with
        // neither shows just "需支付".
        if (CommonUtils.parseDouble(couponPrice) > 0d) {
            detail += "优惠<font color=\"#FF6702\">" + PriceFormatter.format(couponPrice) + "钢镚</font>, ";
        }
        if (CommonUtils.parseDouble(balanceDeduction) > 0d) {
            detail += "余额抵扣<font color=\"#FF6702\">" + PriceFormatter.format(balanceDeduction) + "钢镚</font>, ";
        }
        detail += "需支付";
        // Html.fromHtml turns the font tags into coloured spans, and the result is set as the hint
        // text of the detail view.
        detailText.setHint(Html.fromHtml(detail));
        payPriceText.setText(PriceFormatter.format(payAmount) + "钢镚");
        // Whenever money is still due, WeChat is preselected and both online options are shown,
        // which overrides any earlier choice.
        if (CommonUtils.parseDouble(payAmount) > 0) {
            selectPayType(2);
            wxLayout.setVisibility(View.VISIBLE);
            aliLayout.setVisibility(View.VISIBLE);
        } else {
            selectedPayType = 0;
            wxLayout.setVisibility(View.GONE);
            aliLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records the payment type and ticks the matching icon; 1 is Alipay and 2 is WeChat, while 0
     * leaves both unticked.
     */
    private void selectPayType(int type) {
        selectedPayType = type;
        wxImage.setImageResource(type == 2 ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
        aliImage.setImageResource(type == 1 ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
    }

    /**
     * Only the coupon row is registered with this listener, in initViews.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.couponlayout) {
            if (couponDialog != null) {
                couponDialog.dismiss();
                couponDialog = null;
            }
            // The dialog gets the current price, goods id, coupon id and course id; a choice comes
            // back through the receiver's ACTION_CHOOSE_COUPON case, which calls chooseCoupon.
            couponDialog = new ChooseCouponDialog(activity, originalPrice, goodsId, couponId, courseId);
            couponDialog.show();
        }
    }

    /**
     * Replaces the current coupon with the one delivered by the receiver, updates its row and
     * recomputes the deduction and pay amount with the existing balance.
     */
    private void chooseCoupon(String price, String id) {
        couponPrice = price;
        couponId = id;
        couponPriceText.setText("-" + PriceFormatter.format(couponPrice) + "钢镚");
        refreshPayAmount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_buy);
        readIntentExtras();
        // readIntentExtras may have called finish on bad input; stopping here skips view binding
        // and receiver registration for a screen that is closing.
        if (isFinishing()) return;
        initViews();
        registerPayReceiver();
        pageName = "购买";
    }

    /**
     * Listens for pay success, pay check and coupon choice while the screen exists. From API 33
     * the receiver is registered as not exported, so other apps cannot deliver these actions to
     * it.
     */
    private void registerPayReceiver() {
        IntentFilter pf = new IntentFilter();
        pf.addAction(ACTION_PAY_SUCCESS);
        pf.addAction(ACTION_PAY_CHECK);
        pf.addAction(ACTION_CHOOSE_COUPON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, pf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, pf);
        }
    }

    private static final String ACTION_PAY_SUCCESS = "PAY_SUCCESS";
    private static final String ACTION_PAY_CHECK = "PAY_CHECK";
    private static final String ACTION_CHOOSE_COUPON = "ACTION_CHOOSE";
    /**
     * Every action first hides the loading view and shows any "msg" extra as a toast before its
     * own handling.
     */
    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingView();
            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(activity, msg);
            }
            switch (intent.getAction()) {
                case ACTION_PAY_SUCCESS:
                    String goodsid = intent.getStringExtra("goodsid");
                    // A share purchase opens the share picture screen only when the paid goods id
                    // matches this screen's goodsId; the screen finishes on every success either
                    // way.
                    if (goodsId.equals(goodsid)) {
                        if (buyType == TYPE_SHARE) {
                            SharePicActivity.startShare(activity, product);
                        }
                    }
                    finish();
                    break;
                case ACTION_PAY_CHECK:
                    // Forwards the "pay_type" extra, defaulting to 0, to PayManager so that it can
                    // query the payment result.
                    int payType = intent.getIntExtra("pay_type", 0);
                    PayManager.queryPayResult(activity, payType);
                    break;
                case ACTION_CHOOSE_COUPON:
                    String price = intent.getStringExtra("price");
                    String id = intent.getStringExtra("id");
                    chooseCoupon(price, id);
                    break;
            }
        }
    };

    /**
     * unregisterReceiver throws for a receiver that was never registered, which happens when
     * onCreate returned early; the empty catch lets the screen close in that case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(payReceiver);
        } catch (Exception e) {
        }
    }
}
