/*
 * A two-option price picker for one-year and two-year terms shows each price with an average cost
 * per day. It passes the chosen price and year count to the embedded CouponGetView. setData fills
 * both options, shows the second only for a positive two-year price and applies the initial
 * selection. Taps switch the selection through selectYear, which keeps the layouts' selected
 * state, the stored fields and the coupon view in step. Callers read the current choice with
 * getcPrice and getcYear.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PriceCouponView extends RelativeLayout implements View.OnClickListener {

    View yearLayout1, yearLayout2;
    TextView price1Text, des1Text, price2Text, des2Text;
    CouponGetView couponGetView;

    String yearPrice, twoYearPrice;
    String selectedPrice;
    int selectedYear;

    public PriceCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_price_coupon, null);
        addView(contentView);
        bindViews(contentView);
    }
    
    /**
     * Sets both layouts so exactly one appears selected, and updates the coupon view so its price
     * follows the chosen term.
     */
    private void selectYear(boolean year1) {
        selectedPrice = year1 ? yearPrice : twoYearPrice;
        selectedYear = year1 ? 1 : 2;
        
        yearLayout1.setSelected(year1);
        yearLayout2.setSelected(!year1);
        couponGetView.setTprice(selectedPrice);
        couponGetView.setYear(selectedYear);
    }

    private void bindViews(View contentView) {
        yearLayout1 = contentView.findViewById(R.id.yearlayout1);
        yearLayout2 = contentView.findViewById(R.id.yearlayout2);
        
        price1Text = (TextView) contentView.findViewById(R.id.price1);
        price2Text = (TextView) contentView.findViewById(R.id.price2);
        des1Text = (TextView) contentView.findViewById(R.id.des1);
        des2Text = (TextView) contentView.findViewById(R.id.des2);
        
        couponGetView = (CouponGetView) contentView.findViewById(R.id.getcoupon);
    }
    
    /**
     * Divides by 365 days per year and formats to two decimals, e.g. "1000" for 1 year gives 2.74
     * and "730" for 2 years gives 1.00.
     */
    private String avgDailyPrice(String price, int year) {
        double price1 = CommonUtils.parseDouble(price) / (365 * year);
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        return decimalFormat.format(price1);
    }

    public void setData(String yPrice, String tYrPrice, ArrayList<CouponBean> dataList, String typeid, String goodsId,
            boolean isMainCourse, boolean isSelectYear1) {
        this.yearPrice = yPrice;
        this.twoYearPrice = tYrPrice;
        
        // With an empty one-year price nothing is shown or selected, and the getters keep their
        // previous values.
        if (CommonUtils.isNotEmpty(yearPrice)) {
            yearLayout1.setVisibility(View.VISIBLE);
            price1Text.setText(CommonUtils.formatPrice(yearPrice));
            des1Text.setText("平均每天仅需" + avgDailyPrice(yearPrice, 1) + "元");
            yearLayout1.setOnClickListener(this);
            // The two-year option appears only when its price parses above 0; otherwise it stays
            // hidden and gets no click listener.
            if (CommonUtils.parseDouble(twoYearPrice) > 0) {
                yearLayout2.setVisibility(View.VISIBLE);
                price2Text.setText(CommonUtils.formatPrice(twoYearPrice));
                des2Text.setText("平均每天仅需" + avgDailyPrice(twoYearPrice, 2) + "元");
                yearLayout2.setOnClickListener(this);
            } else {
                yearLayout2.setVisibility(View.GONE);
            }
            // Coupons are only shown for main courses, and they are computed against the one-year
            // price.
            if (isMainCourse) {
                couponGetView.showCoupons(dataList, true, typeid, yearPrice, goodsId);
            }
            selectYear(isSelectYear1);
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.yearlayout1:
            selectYear(true);
            break;

        case R.id.yearlayout2:
            selectYear(false);
            break;

        default:
            break;
        }
    }

    /**
     * Returns null until setData has selected a term.
     */
    public String getcPrice() {
        return selectedPrice;
    }

    public int getcYear() {
        return selectedYear;
    }
}
