/*
 * Shows an action bar for a TV list item with subscribe, share and buy controls, inflated from a
 * layout into this horizontal container. A host calls either setActivity or bindTvItem, and both
 * store the activity that later clicks use. setActivity hides subscribe and wires share only.
 * bindTvItem copies the item's share fields and wires all three buttons. A subscribe tap sends a
 * cancel or an add request depending on the subscribed flag, which only setSubscribed changes
 * after construction, and the button stays disabled until that request's callback runs. onMeasure
 * fixes the height.
 */
package com.zenbevia.android.ui.self.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.ProductNewActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.tv.column.TvlistBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import app.db.UserSession;

public class TvActionView extends LinearLayout{
    View subscribeButton;
    View shareButton;
    ImageView subscribeIcon;
    TextView subscribeText;
    TextView buyText;
    /**
     * Stored through a cast to BaseActivity, so callers must pass a BaseActivity subclass or the
     * cast throws ClassCastException.
     */
    BaseActivity activity;
    String itemId;
    String title,url,thumb,content;
    /**
     * Drives the subscribe icon, text and selected state, and picks which request a subscribe tap
     * sends.
     */
    boolean subscribed=false;


    public TvActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with a null parent drops the layout root's layout_ attributes, so addView
        // gives the child default LinearLayout params.
        View view=LayoutInflater.from(context).inflate(R.layout.view_action_tv,null);
        bindViews(view);
        addView(view);
    }
    /**
     * Must run after bindViews, since it dereferences the three subscribe views; bindTvItem and
     * setSubscribed both call it.
     */
    private void updateSubscribeState(){
        subscribeButton.setSelected(subscribed);
        subscribeIcon.setImageResource(subscribed?R.drawable.icon_sub:R.drawable.icon_sub_un_black);
        subscribeText.setText(subscribed?"已订阅":"+订阅");
    }
    private void bindViews(View view){
        subscribeButton=view.findViewById(R.id.dosub);
        subscribeIcon=view.findViewById(R.id.iconsub);
        subscribeText=view.findViewById(R.id.dosubtext);
        shareButton=view.findViewById(R.id.doshare);
        buyText=view.findViewById(R.id.dobuy);
    }
    private void share(){
        // Sharing needs a non-empty url; thumb, title and content go through as they are, whatever
        // bindTvItem or setShareInfo last stored.
        if (CommonUtils.isNotEmpty(url)){

            ShareHelper.share2(activity, new ShareHelper.ShareContent(url,thumb,title,content));
        }else{
            CommonUtils.showToast(activity,activity.getString(R.string.nodatacantdo));
        }
    }
    public void setActivity(Activity activity){
        this.activity =(BaseActivity) activity;
        // This path offers share only, so setShareInfo must supply the fields or share() shows the
        // no-data toast.
        subscribeButton.setVisibility(GONE);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }
    public void bindTvItem(final Activity activity,final TvlistBean tvItem){
        this.activity =(BaseActivity) activity;
        title=tvItem.getTitle();
        itemId=tvItem.getId();
        url=tvItem.getUrl();
        thumb=tvItem.getThumb();
        title=tvItem.getTitle();
        content=tvItem.getContent();
        final String goodsId=tvItem.getGoodsid();
        String boughtStr =tvItem.getBought();
        // Shown only when the goods id parses above zero and bought parses to zero: goodsid "12"
        // with bought "0" shows it, and bought "1" hides it.
        buyText.setVisibility(CommonUtils.toInt(goodsId)>0&&CommonUtils.toInt(boughtStr)==0?VISIBLE:GONE);
        buyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductNewActivity.start(activity,goodsId,tvItem.getGoods_typeid());
            }
        });
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked on each tap rather than at bind time, so a user who signs in
                // later can subscribe without a rebind.
                UserBean user=UserSession.loadCurrentUser(activity);
                if (user==null||!CommonUtils.isNotEmpty(user.getUid())){
                    LoginActivityV1.start((BaseActivity)activity);
                }else{
                    // Disabled before the request so repeated taps can't send overlapping
                    // requests; each onError and onFinished below re-enables it as its first step.
                    subscribeButton.setEnabled(false);
                    if (subscribed){
                        // The string "31" is sent as the model id here and repeated in the
                        // broadcast extras, so the two must change together.
                        SocialApi.cancelCollectOrSubscribe((BaseActivity) activity, itemId, "31", new OkDownloader.DownloadCallback() {
                            @Override
                            public void onError(Exception e) {
                                subscribeButton.setEnabled(true);
                                // An error whose message equals the cancle string resource ends
                                // here with no toast.
                                if (e.getMessage()!=null&& e.getMessage().equals(activity.getResources().getString(R.string.cancle))) return;
                                CommonUtils.showToast(activity,"取消订阅失败!");
                            }

                            @Override
                            public void onFinished(String s) throws Exception {
                                subscribeButton.setEnabled(true);
                                ResultBean resultBean=new Gson().fromJson(s,ResultBean.class);
                                // Success means a non-empty error field equal to "0"; any other
                                // reply shows the server msg if there is one and otherwise stays
                                // silent.
                                if (resultBean!=null&& CommonUtils.isNotEmpty(resultBean.getError())&&resultBean.getError().equals("0")){
                                    CommonUtils.showToast(activity,"取消订阅成功");
                                    // The broadcast carries the item id and model id; this view's
                                    // own subscribed flag is left as it was.
                                    Intent intent = new Intent("DELETE_COLLECT");
                                    intent.putExtra("id",itemId);
                                    intent.putExtra("modelid", "31");
                                    activity.sendBroadcast(intent);
                                }else if (resultBean!=null&& CommonUtils.isNotEmpty(resultBean.getMsg())){
                                    CommonUtils.showToast(activity,"取消订阅失败:"+resultBean.getMsg());
                                }
                            }
                        });
                    }else{
                        SocialApi.addCollect((BaseActivity) activity, itemId, "31", new OkDownloader.DownloadCallback() {
                            @Override
                            public void onError(Exception e) {
                                subscribeButton.setEnabled(true);
                                CommonUtils.showToast(activity,"订阅失败!");
                            }

                            @Override
                            public void onFinished(String s) throws Exception {
                                subscribeButton.setEnabled(true);
                                ResultBean resultBean=new Gson().fromJson(s,ResultBean.class);
                                // Same success test as the cancel path; a failed reply with an
                                // empty msg shows nothing.
                                if (resultBean!=null&& CommonUtils.isNotEmpty(resultBean.getError())&&resultBean.getError().equals("0")){
                                    CommonUtils.showToast(activity,"订阅成功");
                                    Intent intent = new Intent("ADD_COLLECT");
                                    intent.putExtra("id",itemId);
                                    intent.putExtra("modelid", "31");
                                    activity.sendBroadcast(intent);
                                }else if (resultBean!=null&& CommonUtils.isNotEmpty(resultBean.getMsg())){
                                    CommonUtils.showToast(activity,"订阅失败:"+resultBean.getMsg());
                                }
                            }
                        });
                    }
                }
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        // Refreshes the controls from the current flag, since setSubscribed may have run before
        // this bind.
        updateSubscribeState();
    }

    /**
     * Replaces all four share fields, title included, and leaves the subscribe state and listeners
     * untouched.
     */
    public void setShareInfo(String url,String thumb,String title,String content){
        this.url=url;
        this.thumb=thumb;
        this.title=title;
        this.content=content;
    }
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        updateSubscribeState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged, while the height is forced to exactly the p45
        // dimension whatever the parent asks.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.p45), MeasureSpec.EXACTLY));
    }
}
