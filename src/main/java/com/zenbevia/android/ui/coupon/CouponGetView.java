/*
 * Shows the coupons for one purchase in one of two modes, and hides itself when there is nothing
 * to show. showCount shows a count of usable coupons, and tapping the count or the arrow opens a
 * ChooseCouponDialog. showCoupons fills the container with up to two CouponView2 rows and a "more"
 * link that opens the dialog with other arguments. Each show call first empties the container, so
 * rows from the other mode never remain. tprice and year are fields read when "more" is tapped, so
 * setTprice and setYear take effect after showCoupons has run.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class CouponGetView extends RelativeLayout {
    public CouponGetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's root params are ignored; the result becomes
        // this view's only child at the addView call.
        LinearLayout couponchoose = (LinearLayout) mInflater.inflate(R.layout.view_couponget,
                null);
        container=couponchoose.findViewById(R.id.couponlayout);
        moreView=couponchoose.findViewById(R.id.more);
        tipView=couponchoose.findViewById(R.id.tip);
        countView=couponchoose.findViewById(R.id.count);
        addView(couponchoose);
    }

    LinearLayout container;
    View moreView;
    String tprice;
    TextView tipView;
    TextView countView;
    int year;

    /**
     * c is the number of usable coupons; zero or a negative count hides the whole panel instead of
     * showing an empty line.
     */
    public void showCount(int c, String courseid, String typeid, String gid){
        container.removeAllViews();
        if(c>0){
            this.setVisibility(VISIBLE);
            tipView.setText("使用优惠券");
            countView.setText(c+"张可用优惠券");
            countView.setVisibility(VISIBLE);
            moreView.setVisibility(VISIBLE);
            // The count text and the arrow open the same dialog, built anew on each tap from the
            // ids captured by this call and with the flag argument true.
            countView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!CommonUtils.isFastClick()){
                        ChooseCouponDialog dialog=new ChooseCouponDialog((BaseActivity) getContext(), typeid, courseid, true, gid,null);
                        dialog.show();
                    }
                }
            });
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!CommonUtils.isFastClick()){
                        ChooseCouponDialog dialog=new ChooseCouponDialog((BaseActivity) getContext(), typeid, courseid, true, gid,null);
                        dialog.show();
                    }
                }
            });
        }else{
            this.setVisibility(GONE);
        }
    }

    /**
     * Rows are only built when showMore is true and the list is non-empty; otherwise the panel is
     * hidden, though tprice is still stored.
     */
    public void showCoupons(ArrayList<CouponBean> beans, boolean showMore, final String tchid, String tprices, final String courseid){
        tprice=tprices;
        container.removeAllViews();
        if(showMore&&beans!=null&&beans.size()>0){
            this.setVisibility(VISIBLE);
            // At most two coupons are shown inline: with 5 beans two rows are added and "more" is
            // visible, and with 2 beans two rows are added and "more" is hidden.
            int count=Math.min(2,beans.size());
            for(int i=0;i<count;i++){
                CouponBean bean=beans.get(i);
                // Beans without a valid id are skipped but still count toward the two slots, so
                // fewer than two rows may appear.
                if(!CommonUtils.isValidString(bean.getId())){
                    continue;
                }
                CouponView2 couponView=new CouponView2(getContext());
                // The second argument is true only when get_status is 1.
                couponView.bind(bean, bean.getGet_status()==1, tchid,courseid);
                container.addView(couponView);
            }
            moreView.setVisibility(beans.size()>2?VISIBLE:GONE);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonUtils.isFastClick()) {
                        // tprice and year are read from the fields when tapped, not from this
                        // call's arguments, so later setter calls change what the dialog receives.
                        ChooseCouponDialog dialog = new ChooseCouponDialog((BaseActivity) getContext(), tprice, tchid, false, null,courseid, year);
                        dialog.show();
                    }
                }
            });
        }else{
            this.setVisibility(GONE);
        }
    }

    /**
     * The year is also pushed to CouponView2 rows already in the container, so rows bound before
     * this call pick it up too.
     */
    public void setYear(int year) {
        this.year = year;
        if(container.getChildCount()>0){
            for(int i=0;i<container.getChildCount();i++){
                View view=container.getChildAt(i);
                if(view instanceof CouponView2){
                    CouponView2 couponView2=(CouponView2)view;
                    couponView2.setYear(year);
                }
            }
        }
    }

    /**
     * Only the field changes; rows already shown are not rebound.
     */
    public void setTprice(String tprice) {
        this.tprice = tprice;
    }
}
