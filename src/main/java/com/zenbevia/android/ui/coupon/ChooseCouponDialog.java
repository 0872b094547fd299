/*
 * A bottom-sheet dialog lists the coupons that apply to one goods item and reports the one picked
 * by broadcasting CHOOSE_ACTION with "price" and "id" extras. onCreate sizes the window, starts a
 * fetch through loadCoupons and builds the list. The shared callback fills the adapter with the
 * available coupons. It shows coupons the user has not yet claimed in a header section. When no id
 * is preselected, it auto-selects and broadcasts the highest-priced coupon. Claiming a coupon in
 * the header reloads the list with selectById false, so the auto-selection runs again.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.coupon.CouponAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.CouponsForGoodsBean;
import com.zenbevia.android.bean.gson.coupon.CouponsForGoodsDataBean;
import com.zenbevia.android.module.coupon.CouponRequests;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class ChooseCouponDialog extends SafeAlertDialog {

    /**
     * Receivers must register for this action string; both auto-selection and a tap in the list
     * send it.
     */
    public static final String CHOOSE_ACTION = "ACTION_CHOOSE";

    BaseActivity activity;
    ListView listView;
    CouponAdapter couponAdapter;
    View closeButton;
    LinearLayout ungetLayout, ungetList;

    /**
     * selectById is reset by every loadCoupons call; codeMode is fixed by the constructor used and
     * passed to the adapter.
     */
    boolean selectById, isPackage, codeMode;
    String couponId, courseId, goodsId, type, extra;
    int sort;

    public ChooseCouponDialog(BaseActivity activity, String type, String goodsId, boolean isPackage, String courseId,
            String extra) {
        // Delegates with sort 0 for callers that do not need a sort value.
        this(activity, type, goodsId, isPackage, courseId, extra, 0);
    }

    public ChooseCouponDialog(BaseActivity activity, String type, String goodsId, boolean isPackage, String courseId,
            String extra, int sort) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.type = type;
        this.goodsId = goodsId;
        this.codeMode = false;
        this.isPackage = isPackage;
        this.courseId = courseId;
        this.extra = extra;
        this.sort = sort;
    }

    /**
     * Code mode stores codeId as couponId, leaves isPackage false, extra null and sort 0, so
     * loading never takes the package branch.
     */
    public ChooseCouponDialog(BaseActivity activity, String type, String goodsId, String codeId, String courseId) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.type = type;
        this.goodsId = goodsId;
        this.codeMode = true;
        this.couponId = codeId;
        this.courseId = courseId;
    }

    private OkDownloader.DownloadCallback callback = new OkDownloader.DownloadCallback() {

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onFinished(String result) throws Exception {
            Gson gson = new Gson();
            CouponsForGoodsBean couponsForGoodsBean = gson.fromJson(result, CouponsForGoodsBean.class);
            if (couponsForGoodsBean != null && couponsForGoodsBean.getData() != null) {
                CouponsForGoodsDataBean dataBean = couponsForGoodsBean.getData();
                ArrayList<CouponBean> allList = dataBean.getAll();
                ArrayList<CouponBean> availableList = dataBean.getAvailable();
                if (allList != null && allList.size() > 0) {
                    // The unclaimed section appears when "available" is missing or shorter than
                    // "all", meaning some coupons are not yet the user's; equal sizes hide it.
                    if (availableList == null || allList.size() > availableList.size()) {
                        ungetLayout.setVisibility(View.VISIBLE);

                        showUngetCoupons(allList, availableList);
                    } else {
                        ungetLayout.setVisibility(View.GONE);
                    }

                    if (availableList != null && availableList.size() > 0) {
                        // Preselection by id only applies when couponId is set, which only the
                        // code-mode constructor does; it marks the match without broadcasting, so
                        // the caller already knows that choice.
                        if (selectById && CommonUtils.isNotEmpty(couponId)) {
                            for (CouponBean couponBean : availableList) {
                                if (couponBean.getId().equals(couponId)) {
                                    couponBean.isChoose = true;
                                    break;
                                }
                            }
                        } else {
                            // 默认选中金额最大的优惠券
                            int maxIndex = -1;
                            // Starts at "0" and uses a strict greater-than, so coupons priced 0 or
                            // less are never picked and ties keep the first one; for prices "5",
                            // "20", "20" index 1 wins.
                            String maxTp = "0";
                            for (int i = 0; i < availableList.size(); i++) {
                                if (CommonUtils.parseDouble(availableList.get(i).getPrice()) > CommonUtils.parseDouble(maxTp)) {
                                    maxTp = availableList.get(i).getPrice();
                                    maxIndex = i;
                                }
                            }
                            // maxIndex stays -1 when every price parses to 0 or less; then nothing
                            // is marked or broadcast.
                            if (maxIndex >= 0) {
                                availableList.get(maxIndex).isChoose = true;
                                Intent intent = new Intent(CHOOSE_ACTION);
                                intent.putExtra("price", availableList.get(maxIndex).getPrice());
                                intent.putExtra("id", availableList.get(maxIndex).getId());
                                activity.sendBroadcast(intent);
                            }
                        }
                        // The adapter is only refreshed when at least one coupon is available;
                        // otherwise it keeps its previous items.
                        couponAdapter.setItems(availableList);
                    }
                } else {
                    CommonUtils.showToast(activity, "暂无可用优惠券");
                    ChooseCouponDialog.this.dismiss();
                }
            }
        }
    };

    /**
     * The two unclaimed-coupon views live in the list header, not the dialog layout, so they are
     * looked up on the inflated header view.
     */
    private void bindUngetViews(View headView) {
        ungetLayout = (LinearLayout) headView.findViewById(R.id.ungetlayout);
        ungetList = (LinearLayout) headView.findViewById(R.id.ungetlist);
    }

    private void initListViews() {
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_choosecoupon, null);
        listView.addHeaderView(headView);
        bindUngetViews(headView);
        // Only onChoose acts: it broadcasts the tapped coupon's price and id and closes the
        // dialog; get and detail taps are ignored here.
        couponAdapter = new CouponAdapter(activity, null, codeMode, isPackage, new CouponView.ActionListener() {

            @Override
            public void onGet(String id) {
            }

            @Override
            public void onDetail(String itemId) {
            }

            @Override
            public void onChoose(String pric, String id) {
                Intent intent = new Intent(CHOOSE_ACTION);
                intent.putExtra("price", pric);
                intent.putExtra("id", id);
                activity.sendBroadcast(intent);
                dismiss();
            }
        }, goodsId,extra,sort);
        listView.setAdapter(couponAdapter);
    }

    /**
     * Picks one of three endpoints: package goods use courseId with fetchSmallCoupons, a non-empty
     * courseId selects the course endpoint, and otherwise the goods-only endpoint is used; all
     * three report to the same callback.
     */
    private void loadCoupons(boolean selectId) {
        selectById = selectId;
        if (isPackage) {
            CouponRequests.fetchSmallCoupons(activity, courseId, type, goodsId, callback);
        } else if (CommonUtils.isNotEmpty(courseId)) {
            CouponRequests.fetchCouponsForCourse(activity, courseId, type, goodsId, callback);
        } else {
            CouponRequests.fetchAvailableCoupons(activity, type, goodsId, callback);
        }
    }

    /**
     * Rebuilds the header list from scratch each time, so repeated loads do not stack duplicate
     * rows.
     */
    private void showUngetCoupons(ArrayList<CouponBean> allList, ArrayList<CouponBean> mineList) {
        ungetList.removeAllViews();

        ArrayList<CouponBean> list = new ArrayList<>();

        // With no owned coupons every coupon counts as unclaimed, and the list is used as is.
        if (mineList == null || mineList.size() == 0) {
            list = allList;
        } else {
            // Keeps each coupon whose id matches no owned coupon, a nested scan of all times
            // owned.
            for (CouponBean couponBean : allList) {
                int pos = -1;
                for (int i = 0; i < mineList.size(); i++) {
                    if (couponBean.getId().equals(mineList.get(i).getId())) {
                        pos = i;
                        break;
                    }
                }
                if (pos == -1) {
                    list.add(couponBean);
                }
            }
        }

        if (list.size() > 0) {
            for (CouponBean bean : list) {
                CouponView cView = new CouponView(activity);
                // Rows are put in claim mode; claiming one calls onGet, which reloads both lists.
                cView.setCheckGet(true);
                cView.setGoodsid(goodsId);
                cView.setOnActionListener(new CouponView.ActionListener() {

                    @Override
                    public void onGet(String id) {
                        loadCoupons(false);
                    }

                    @Override
                    public void onDetail(String id) {
                    }

                    @Override
                    public void onChoose(String price, String id) {
                    }
                });
                cView.setData(bean);
                ungetList.addView(cView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog takes three fifths of the screen height, e.g. 1920 px gives 1152 px, and full
        // width at the bottom.
        lp.height = DisplayUtils.getScreenSize(activity)[1] * 3 / 5;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        this.setContentView(R.layout.dialog_choosecoupon);
        this.setCanceledOnTouchOutside(true);// 点击空白消失

        // 加载优惠券列表
        loadCoupons(true);
        // The request above is asynchronous; its callback uses ungetLayout, ungetList and
        // couponAdapter, which this call assigns.
        initListViews();
    }
}
