/*
 * Shows coupons as rows, each holding a single CouponView that is configured once with the
 * adapter's settings and then given the CouponBean for its position. The two constructors set up
 * different contexts. The long one passes through choosable, the action listener, the small-goods
 * flag, the goods and type ids and a year. The short one only sets fromMy. Because this
 * configuration is applied only when a row is inflated, it stays fixed for the adapter's lifetime,
 * and changing it needs a new adapter.
 */
package com.zenbevia.android.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.ui.coupon.CouponView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class CouponAdapter extends ContentListAdapter<CouponBean> {
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_SELECT = 2;
    public static final int MODE_ALL = 3;

    boolean choosable = false;

    CouponView.ActionListener onActionListener;

    boolean fromMy;

    boolean fromSmallgoods;

    String goodsId, typeId;

    int year;

    public CouponAdapter(Context context, ArrayList<CouponBean> list, boolean choosable, boolean fromSmallgoods, CouponView.ActionListener onActionListener , String goodsId , String typeId , int year) {
        super(context, list);
        this.choosable = choosable;
        this.onActionListener = onActionListener;
        this.fromSmallgoods = fromSmallgoods;
        this.goodsId = goodsId;
        this.typeId = typeId;
        this.year = year;
    }

    /**
     * Leaves choosable false, the listener and ids null and year 0, so rows from this constructor
     * differ only by fromMy.
     */
    public CouponAdapter(Context context, ArrayList<CouponBean> list) {
        super(context, list);
        fromMy = true;
    }

    public class CouponViewHolder {
        public CouponView couponView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            CouponViewHolder holder = new CouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mycoupon, null);
            holder.couponView = (CouponView) convertView.findViewById(R.id.coupon);
            // These setters run only for newly inflated rows; recycled rows keep them, which holds
            // because every row of one adapter shares the same values.
            holder.couponView.setChoose(choosable);
            holder.couponView.setOnActionListener(onActionListener);
            holder.couponView.setFromSmallgoods(fromSmallgoods);
            holder.couponView.setFromMy(fromMy);
            holder.couponView.setGoodsid(goodsId);
            holder.couponView.setTypeid(typeId);
            holder.couponView.setYear(year);
            convertView.setTag(holder);
        }
        CouponViewHolder holder = (CouponViewHolder) convertView.getTag();
        CouponBean bean = items.get(position);
        if (bean != null) {
            // A bean with an empty id never reaches setData, so its row keeps whatever coupon it
            // was last bound to.
            if (CommonUtils.isNotEmpty(bean.getId())) {
                holder.couponView.setData(bean);
            }

        }
        return convertView;
    }
}
