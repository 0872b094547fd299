/*
 * Shows a score item in a feed: a type label, a title, an optional description, and below them
 * either its pictures or a purchase lock. setData chooses between the two. When the item is marked
 * as paid and not bought, the lock view gets the goods info and the pictures are hidden; otherwise
 * the picture URLs go to DynamicPicLayout in overlay mode along with the item id. Taps on the info
 * area open the item through UriRouter, and taps on the lock open the product page while a
 * purchase is still needed.
 */
package com.zenbevia.android.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductNewActivity;
import com.zenbevia.android.bean.gson.dynamic.ObjectBean;
import com.zenbevia.android.bean.gson.score.content.PicBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.ui.LockScoreView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.common.TextStyleUtils;

import java.util.ArrayList;

import app.router.UriRouter;
import mapper.ModelIdMapper;

public class DynamicScoreView extends LinearLayout {
    public Activity activity;
    private ObjectBean data;
    private DynamicPicLayout picLayout;
    public TextView titleView;
    public TextView descView;
    public TextView tipView;
    public View infoLayout;
    /**
     * Computed by setData and read by the lock's click handler, so a tap acts on the item bound
     * most recently.
     */
    boolean needBuy;
    private LockScoreView lockLayout;

    public DynamicScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so this view must be inflated from an Activity context.
        activity= (Activity) context;
        View view=LayoutInflater.from(context).inflate(R.layout.dynamic_score,null);
        bindViews(view);
        addView(view);
    }
    private void bindViews(View view) {
        titleView=view.findViewById(R.id.title);
        descView=view.findViewById(R.id.des);
        tipView=view.findViewById(R.id.tip);
        infoLayout=view.findViewById(R.id.infolayout);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data!=null) {
                    UriRouter.launchModel(activity, data.getModelid(),data.getTitle(),data.getId());

                }
            }
        });
        picLayout=(DynamicPicLayout)view.findViewById(R.id.piclayout);

        lockLayout=(LockScoreView)view.findViewById(R.id.locklayout);
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data!=null) {
                    // Needs both the flag and a goods id. The product page is then opened from the
                    // goods object, and if that object is missing the tap is only logged.
                    if(needBuy&&data.getGoodsid()!=null){
                        ProductBean goods=data.getGoods();
                        if(goods!=null) {
                            ProductNewActivity.start(activity,goods.getId(),goods.getTypeid());
                        }else{
                            Logger.logMessage("动态：商品信息缺失");
                        }
                    }
                }
            }
        });
    }



    /**
     * data must not be null, because its model id, description and title are read without a check.
     */
    public void setData(ObjectBean data) {
        this.data=data;
        tipView.setText(ModelIdMapper.getLabel(data.getModelid()));
        if(CommonUtils.isNotEmpty(data.getDescription())){
            descView.setText(data.getDescription());
            descView.setVisibility(VISIBLE);
        }else{
            descView.setVisibility(GONE);
        }
        TextStyleUtils.setPaddedText(activity,tipView,titleView,data.getTitle());
        // is_buy and bought both go through CommonUtils.toInt, and only is_buy 1 with bought 0
        // locks the item.
        needBuy = CommonUtils.toInt(data.getIs_buy())==1&&CommonUtils.toInt(data.getBought())==0;
        if(needBuy){
            lockLayout.setVisibility(VISIBLE);
            ProductBean goods=data.getGoods();
            if(goods!=null){
                // Without goods, the lock stays visible but no buy info is bound to it.
                lockLayout.bindBuyInfo(goods.getTitle(),goods.getId(),goods.getTypeid());
            }
            picLayout.setVisibility(GONE);
        }else{
            lockLayout.setVisibility(GONE);
            // The overlay type and the id are set before showPictures, because the type is read
            // while the cells are built.
            picLayout.setType(1);
            picLayout.setId(data.getId());
            if(data.getPicture()!=null&&data.getPicture().size()>0){
                ArrayList<String> pictures=new ArrayList<>();
                for(PicBean pic:data.getPicture()){
                    pictures.add(pic.getUrl());
                }
                // Pictures are shown only when this view has layout params, and their left margin
                // becomes the width offset used in DynamicPicLayout.
                LayoutParams params= (LayoutParams) getLayoutParams();
                if(params!=null)
                    picLayout.showPictures(pictures,params.leftMargin);
            }else{
                // Hidden explicitly, since a previous item may have left the picture layout
                // visible.
                picLayout.setVisibility(GONE);
            }
        }
    }


}
