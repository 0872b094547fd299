/*
 * Shows the user's balance and a grid of recharge options fetched from the server, lets the user
 * pick one option and a payment channel, and starts the payment through PayManager. onCreate
 * builds the views, fires two cached requests and registers a non-exported receiver. The chosen
 * option is held both in selectedRechargeId and in the choose flags of rechargeList; the list
 * callback and grid clicks keep the two in step. Payment broadcasts come back to the receiver:
 * PAY_CHECK triggers a result query and PAY_SUCCESS closes the screen. The receiver is
 * unregistered in onDestroy.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.RechargeAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.recharge.RechargeBean;
import com.zenbevia.android.moudle.pay.PayManager;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RechargeActivity extends ImmesionThemeActivity {

    /**
     * Holds this so the anonymous listeners and callbacks can pass the activity as a Context.
     */
    RechargeActivity selfActivity;

    private BackTitleTopbar topbar;

    private TextView balanceText;
    private NoScrollGridView gridView;
    private View wxLayout, aliLayout, buyButton;
    ImageView wxImage, aliImage;

    /**
     * Built with null items; it stays empty until loadRechargeList's callback hands it the fetched
     * list.
     */
    RechargeAdapter rechargeAdapter;

    //选中的充值标签
    String selectedRechargeId;

    //充值列表
    ArrayList<RechargeBean> rechargeList;

    /**
     * Starts true, so initViews marks WeChat as the chosen channel before the user taps anything.
     */
    boolean useWechatPay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selfActivity = this;
        setContentView(R.layout.activitity_recharge);

        initViews();

        loadData();

        registerPayReceiver();

        pageName = "充值";
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setBackListener(selfActivity);

        balanceText = findViewById(R.id.balance);

        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(rechargeAdapter = new RechargeAdapter(selfActivity, null));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored when no list has arrived yet or the position falls outside
                // it.
                if (rechargeList != null && position < rechargeList.size()) {
                    // Every flag is rewritten, so exactly one option stays chosen; e.g. tapping
                    // position 2 of four items gives false, false, true, false and stores item 2's
                    // id.
                    for (int i = 0; i < rechargeList.size(); i++) {
                        rechargeList.get(i).setChoose(position == i);
                        if (position == i) selectedRechargeId = rechargeList.get(position).getId();
                    }
                    // Redraws the grid so it reflects the changed choose flags.
                    rechargeAdapter.notifyDataSetChanged();
                }
            }
        });

        wxLayout = findViewById(R.id.wxlayout);
        aliLayout = findViewById(R.id.alilayout);
        wxImage = findViewById(R.id.wximg);
        aliImage = findViewById(R.id.aliimg);
        buyButton = findViewById(R.id.buy);
        // Shows the default channel's icons before any tab listener exists.
        selectPayType(useWechatPay);
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(true);
            }
        });
        aliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(false);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is empty until the list has loaded and something is chosen; with a
                // single-item list nothing is preselected, so the user must tap it first.
                if (CommonUtils.isNotEmpty(selectedRechargeId)) {
                    // Outcomes of either channel reach payResultReceiver as PAY_CHECK or
                    // PAY_SUCCESS broadcasts.
                    if (useWechatPay) PayManager.payWechatCourse(selfActivity, selectedRechargeId);
                    else PayManager.payAlipayCourse(selfActivity, selectedRechargeId);
                }
                else CommonUtils.showToast(selfActivity, "充值信息缺失~");
            }
        });
    }

    /**
     * The two requests are independent and their callbacks may finish in any order.
     */
    private void loadData() {
        loadBalance();
        loadRechargeList();
    }

    //加载余额
    private void loadBalance() {
        // Expects a JSON object with an amount string; a missing key makes getString throw from
        // onFinished, and an empty amount leaves the old balance text in place.
        requestCached(ApiEndpoints.appendUserParams(selfActivity, ApiEndpoints.amountUrl()), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                JSONObject object = (JSONObject) new JSONTokener(result).nextValue();
                String amount = object.getString("amount");
                if (CommonUtils.isNotEmpty(amount)) balanceText.setText(CommonUtils.formatAmount(amount));
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(selfActivity, "获取账号余额失败~");
            }
        });
    }

    private void loadRechargeList() {
        requestCached(ApiEndpoints.appendUserParams(selfActivity, ApiEndpoints.goodsListUrl()), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RechargeBean objects instead of untyped maps.
                Type beanType = new TypeToken<ArrayList<RechargeBean>>() {}.getType();
                ArrayList<RechargeBean> list = new Gson().fromJson(result, beanType);
                // A null or empty response leaves the previous list and selection untouched.
                if (list != null && list.size() > 0) {
                    rechargeList = list;
                    // The second entry is preselected only when there are at least two; e.g. with
                    // three items index 1 is marked and its id stored, while with one item nothing
                    // is chosen.
                    if (rechargeList.size() > 1) {
                        rechargeList.get(1).setChoose(true);
                        selectedRechargeId = rechargeList.get(1).getId();
                    }
                    rechargeAdapter.setItems(list);
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(selfActivity, "获取充值信息失败~");
            }
        });
    }

    /**
     * Both icons are set on each call so exactly one channel appears chosen.
     */
    private void selectPayType(boolean wechat) {
        useWechatPay = wechat;
        wxImage.setImageResource(wechat ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
        aliImage.setImageResource(wechat ? R.drawable.icon_pay_unchoose : R.drawable.icon_pay_choose);
    }

    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("PAY_CHECK");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(this, payResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so teardown always completes.
        try {
            unregisterReceiver(payResultReceiver);
        } catch (Exception ex) { }
    }

    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any pay broadcast hides the loading view, even one whose action matches neither
            // case.
            hideLoadingView();

            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) CommonUtils.showToast(selfActivity, msg);
            switch (intent.getAction()) {
                case "PAY_CHECK": {
                    // pay_type falls back to 0 when the extra is absent and is passed on
                    // unchanged.
                    int payType = intent.getIntExtra("pay_type", 0);
                    PayManager.queryPayResult(selfActivity, payType);
                }
                break;

                // Success simply closes the screen; the balance shown here is not reloaded.
                case "PAY_SUCCESS": finish();
                break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }
}
