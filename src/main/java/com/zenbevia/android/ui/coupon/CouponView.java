/*
 * Draws one coupon card: amount, spend threshold, title, a date line and an action label or a
 * selection icon. The flags checkGet, choose, fromSmallgoods and fromMy must be set before
 * setData, which reads them to pick texts, colours and backgrounds. setData also installs a
 * ClickListener that reads the same flags, plus goodsId, typeId and year, when tapped. Results
 * reach the host through ActionListener: onChoose from ClickListener and onGet from GetCallback
 * after a claim succeeds.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.module.coupon.PriceFormatter;
import com.zenbevia.android.util.common.CommonUtils;

import java.text.SimpleDateFormat;

public class CouponView extends LinearLayout {
    /**
     * May stay null; ClickListener and GetCallback check for null before calling it.
     */
    ActionListener actionListener;
    public TextView priceView;
    public TextView priceRangeView;
    public TextView titleView;
    public TextView deadlineView;
    public TextView actionView;
    public View tipLayout;
    public ImageView chooseView;
    /**
     * Choose mode shows a selection icon in place of the action label and makes a tap report the
     * choice.
     */
    boolean choose=false;
    boolean checkGet = false;

    boolean fromSmallgoods = false;
    boolean fromMy = false;
    int year;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_coupon, null);
        addView(view);
        bindViews(view);
    }

    public void setCheckGet(boolean checkGet) {
        this.checkGet = checkGet;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setFromMy(boolean fromMy) {
        this.fromMy = fromMy;
    }

    public void setFromSmallgoods(boolean fromSmallgoods) {
        this.fromSmallgoods = fromSmallgoods;
    }

    public void setGoodsid(String goodsid) {
        this.goodsId = goodsid;
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * date holds epoch seconds as text; multiplying by 1000 gives the milliseconds
     * SimpleDateFormat expects, e.g. 86400 becomes 86400000. A value that parses to zero or less
     * is returned as given, so the raw text is shown.
     */
    private String formatDate(String date) {
        long value = CommonUtils.parseLong(date);
        if (value > 0) {
            // A new formatter is built on each call, using the device's default locale and time
            // zone.
            return new SimpleDateFormat("yyyy-MM-dd").format(value * 1000);
        } else {
            return date;
        }
    }

    private void bindViews(View convertView) {
        priceView = convertView.findViewById(R.id.price);
        priceRangeView = convertView.findViewById(R.id.price_range);
        titleView = convertView.findViewById(R.id.title);
        deadlineView = convertView.findViewById(R.id.deadline);
        actionView = convertView.findViewById(R.id.do_action);
        tipLayout = convertView.findViewById(R.id.tiplayout);
        chooseView = convertView.findViewById(R.id.choose);
    }

    public void setData(CouponBean item) {
        // A null item or one without a valid id leaves the card as it was, old texts and old click
        // listener included.
        if (null != item && CommonUtils.isValidString(item.getId())) {
            priceView.setText("¥" + PriceFormatter.format(item.getPrice()));
            // Shows the threshold and the discount as "满<range>减<price>", both run through
            // PriceFormatter.
            priceRangeView.setText("满" + PriceFormatter.format(item.getPrice_range()) + "减" + PriceFormatter.format(item.getPrice()));
            titleView.setText(item.getTitle());

            // d_status wins over status; the resolved value drives the switch below and is handed
            // to ClickListener.
            String status = item.getD_status();
            if (status == null) {
                status = item.getStatus();
            }

            String deadlineStr = "";
            String actionStr = "";
            // Claim mode is checked first; a coupon already claimed (get_status 1) gets empty date
            // and action texts and keeps its previous colours.
            if (checkGet) {
                if (item.getGet_status() != 1) {
                    deadlineStr = "有效期至" + formatDate(item.getValidity_time());
                    // Colours are ARGB ints with full alpha.
                    actionView.setTextColor(0xffcfa972);
                    actionView.setBackgroundResource(R.drawable.bg_get);
                    tipLayout.setBackgroundResource(R.drawable.bg_coupon_title_h);
                    actionStr = "领取";
                }
            } else if (choose) {
                // In choose mode only the expiry date is shown; the action label is hidden further
                // down.
                deadlineStr = "有效期至" + formatDate(item.getValidity_time());
                actionStr = "";
            }else {
                // Statuses other than "1", "2" and "3" leave both texts empty and the styling
                // unchanged.
                switch (status) {
                    case "1":
                        deadlineStr = "有效期至" + formatDate(item.getValidity_time());
                        tipLayout.setBackgroundResource(R.drawable.bg_coupon_title_h);
                        actionView.setTextColor(0xffffffff);
                        if (fromSmallgoods) {
                            actionView.setBackgroundResource(R.drawable.bg_hasget);
                            actionStr = "已领取";
                        } else {
                            actionView.setBackgroundResource(R.drawable.bg_use);
                            actionStr = "立即使用";
                        }
                        break;
                    case "2":
                        // Used coupons show the date they were used, taken from d_updatetime, not
                        // the expiry date.
                        deadlineStr = "使用日期" + formatDate(item.getD_updatetime());
                        actionStr = "已使用";
                        actionView.setTextColor(0xff999999);
                        actionView.setBackgroundResource(R.color.translate);
                        tipLayout.setBackgroundResource(R.drawable.bg_coupon_title_g);
                        break;
                    case "3":
                        deadlineStr = "有效期至" + formatDate(item.getValidity_time());
                        // Status "3" covers two cases: overdue "1" shows as expired, anything else
                        // as voided.
                        if ("1".equals(item.getOverdue())) {
                            actionStr = "已过期";
                        } else {
                            actionStr = "已作废";
                        }
                        actionView.setTextColor(0xff999999);
                        actionView.setBackgroundResource(R.color.translate);
                        tipLayout.setBackgroundResource(R.drawable.bg_coupon_title_gl);
                        break;
                }
            }

            deadlineView.setText(deadlineStr);
            actionView.setText(actionStr);

            // Each bind replaces the earlier listener, so the tap always acts on the latest item
            // and status.
            setOnClickListener(new ClickListener(this, item, status));

            if (choose) {
                // The icon follows the bean's isChoose field, so the caller must update it and
                // rebind to move the selection.
                chooseView.setImageResource(item.isChoose ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
                chooseView.setVisibility(VISIBLE);
                actionView.setVisibility(GONE);
            } else {
                chooseView.setVisibility(GONE);
                actionView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Used by ClickListener for navigation and by GetCallback for the broadcast after a claim;
     * ClickListener may overwrite typeId with "154".
     */
    String goodsId;
    String typeId;

    public void setTypeid(String typeid) {
        this.typeId = typeid;
    }

    public interface ActionListener {
        void onDetail(String couponId);

        void onGet(String couponId);

        void onChoose(String price, String couponId);
    }

    /**
     * Only stored; ClickListener passes it to CouponProductNavigator on tap.
     */
    public void setYear(int year) {
        this.year = year;
    }
}
