/*
 * Lists the products a coupon applies to. Each row shows the product's own price struck through
 * and, beside it, that price minus the coupon amount given at construction. A
 * CouponGoodsViewHolder cached in the row tag holds the product view and the price labels. Each
 * bind fills them from the ProductBean and attaches a click listener that opens a product page
 * chosen by the bean's type id.
 */
package com.zenbevia.android.adapter.coupon;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.activity.ProductNewActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.coupon.PriceFormatter;
import com.zenbevia.android.ui.coupon.GoodsView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

import java.util.ArrayList;

public class CouponGoodsAdapter extends ContentListAdapter<ProductBean> {
    /**
     * couponPrice is parsed with CommonUtils.parseDouble at every bind and subtracted from each
     * product's parsed price.
     */
    String couponPrice, couponType;

    public CouponGoodsAdapter(Context context, ArrayList<ProductBean> list, String couponPrice, String couponType) {
        super(context, list);
        this.couponPrice = couponPrice;
        this.couponType = couponType;
    }

    public class CouponGoodsViewHolder {
        public GoodsView goodsView;

        public TextView price, buy, originalPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            CouponGoodsViewHolder holder = new CouponGoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_goods, null);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            // The strike-through flag is OR'ed into the existing paint flags once at inflation, so
            // it survives recycling without clearing other flags.
            holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.cprice);
            holder.buy = (TextView) convertView.findViewById(R.id.buy);
            holder.goodsView = (GoodsView) convertView.findViewById(R.id.goodslayout);
            convertView.setTag(holder);
        }
        CouponGoodsViewHolder holder = (CouponGoodsViewHolder) convertView.getTag();
        final ProductBean bean = items.get(position);
        if (bean != null) {
            // A bean with an empty title leaves the whole row, including its click listener, as it
            // was last bound.
            if (CommonUtils.isNotEmpty(bean.getTitle())) {
                holder.goodsView.setData(bean);
                holder.price.setText(PriceFormatter.format(bean.getPrice()));

                // Only a positive parsed price gets a discounted price, and the difference is
                // clamped at zero. For example, 99 with a coupon of 20 formats "79.0", while 30
                // with a coupon of 50 gives -20, so "0.0" is passed to PriceFormatter.
                if (CommonUtils.parseDouble(bean.getPrice()) > 0) {
                    double price = CommonUtils.parseDouble(bean.getPrice()) - CommonUtils.parseDouble(couponPrice);
                    holder.originalPrice.setText(PriceFormatter.format(String.valueOf(price > 0 ? price : 0)));
                } else {
                    // For a zero or negative price the label is cleared, so a recycled row does
                    // not show a stale amount.
                    holder.originalPrice.setText("");
                }

                // A new listener is set on every bind, replacing the one for the row's previous
                // item; it captures the final bean for this position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps are filtered by isFastClick. Type ids 154 and 167 open
                        // ProductNewActivity with id and type, 161 opens ProductLiveActivity with
                        // the id only, and any other type id does nothing.
                        if (!CommonUtils.isFastClick()) {
                            if (CommonUtils.isNotEmpty(bean.getTypeid())) {
                                switch (bean.getTypeid()) {
                                    case "154":
                                    case "167":
                                        Logger.logMessage("bean.getId():"+bean.getId());
                                        ProductNewActivity.start(context, bean.getId(), bean.getTypeid());
                                        break;
                                    case "161":
                                        ProductLiveActivity.start(context, bean.getId());
                                        break;
                                }
                            }
                        }
                    }
                });
            }

        }
        return convertView;
    }
}
