/*
 * Lists exchangeable goods, each with a thumbnail, a title, a formatted price and an exchange
 * button. getView reuses rows through an ExchangeViewHolder tag and sets listeners only for items
 * that have an id. Tapping the row opens TvcolumnActivity for the item, while the exchange button
 * opens ExchangeCouponDialog with the item's first coupon code.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.module.coupon.PriceFormatter;
import com.zenbevia.android.ui.coupon.ExchangeCouponDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class ExchangeGoodsAdapter extends ContentListAdapter<ContentBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when none is offered for reuse; in both cases the holder is then
        // read from the tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_exchange_in_product,null);

            ExchangeViewHolder holder=new ExchangeViewHolder();
            holder.titleText=(TextView)convertView.findViewById(R.id.title);
            holder.descriptionText=(TextView)convertView.findViewById(R.id.des);
            holder.exchangeButton=(TextView)convertView.findViewById(R.id.exchange);
            holder.thumbImage=(SelectableRoundedImageView)convertView.findViewById(R.id.thumb);

            convertView.setTag(holder);
        }

        ExchangeViewHolder holder=(ExchangeViewHolder)convertView.getTag();

        final ContentBean item=items.get(position);

        // Items without an id keep whatever text, image and listeners the reused row already had.
        if(item!=null && CommonUtils.isNotEmpty(item.getId())){

            holder.titleText.setText(item.getTitle());

            ImageLoader2.load(context,item.getThumb(),holder.thumbImage);
            holder.descriptionText.setText(PriceFormatter.format(item.getPrice())+"");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvcolumnActivity.start76(context,item.getTitle(),item.getId());
                }
            });

            holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps that CommonUtils.isFastClick reports as too quick for this button id
                    // are dropped.
                    if(CommonUtils.isFastClick(v.getId())){
                        return;
                    }

                    // With no coupon list, or an empty one, there is nothing to exchange, so the
                    // tap does nothing.
                    if(item.getCode_coupons()==null
                            ||item.getCode_coupons().size()<=0) {
                        return;
                    }

                    // Only the first coupon's code is used; an empty code also leaves the tap
                    // without effect.
                    String exchangeCode=item.getCode_coupons().get(0).getCode();

                    if(CommonUtils.isNotEmpty(exchangeCode)){
                        // The dialog receives the title, the code, and the item's goods type id
                        // and goods id; the remaining arguments are null or false.
                        new ExchangeCouponDialog(context,item.getTitle(),null,null,
                                false,null,exchangeCode,item.getGoods_typeid(),item.getGoodsid()).show();
                    }
                }
            });

        }


        return convertView;
    }

    public ExchangeGoodsAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    public class ExchangeViewHolder {

        public SelectableRoundedImageView thumbImage;
        public TextView titleText;
        public TextView descriptionText;
        public TextView exchangeButton;
    }

}
