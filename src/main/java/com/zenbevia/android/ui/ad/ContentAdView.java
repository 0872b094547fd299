/*
 * Shows one image ad chosen from a list, skipping ads the user closed within the repeat interval.
 * showAd picks the first eligible ad, loads its image, sets a click that opens the ad's link in a
 * web view and reports the click, then makes the view visible and reports the impression. Tapping
 * the bottom shadow layout hides the view, notifies the callback and stores a close record in
 * ClosedAdSp, and later showAd calls read that record. The type set by setType selects the
 * analytics event names.
 */
package com.zenbevia.android.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ad.AdDataBean;
import com.zenbevia.android.databinding.ViewContentAdBinding;
import com.zenbevia.android.sp.ClosedAdInfo;
import com.zenbevia.android.sp.ClosedAdSp;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentAdView extends FrameLayout {

    private BaseActivity activity;
    /**
     * The repeat interval in seconds, 1800 until showAd sets it. Each close record stores the
     * value in effect at the moment of closing.
     */
    private long intervalSeconds=1800;
    private ViewContentAdBinding binding;
    private ClosedAdSp adRecordStore;
    private AdCallback callback;
    /**
     * -1 means no type is set, so no analytics events are sent until setType gives an index from 0
     * to 2.
     */
    private int type=-1;
    private AdDataBean adData;
    /**
     * Both name arrays are indexed by type, so they must keep the same length and order.
     */
    private String[] showEventNames=new String[]{"gz_content_ad_musicbox_show","gz_content_ad_pu_show","gz_content_ad_jiemu_show"};
    private String[] clickEventNames=new String[]{"gz_content_ad_musicbox_click","gz_content_ad_pu_click","gz_content_ad_jiemu_click"};
    public ContentAdView(@NonNull Context context) {
        super(context);
        init(context);
    }


    private void init(Context context){
        activity = CommonUtils.getBaseActivity(context);
        adRecordStore=new ClosedAdSp(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.view_content_ad, this, true);
        // The close handler hides the view and notifies the callback first. It stores a record
        // only if an ad has been shown: the ad id, the current time in epoch seconds and the
        // interval.
        binding.adBottomShadowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录关闭的广告
                setVisibility(View.GONE);
                if(callback!=null){
                    callback.onClose();
                }
                if(adData!=null){
                    ClosedAdInfo adInfo=new ClosedAdInfo(adData.getId(),new Date().getTime()/1000,intervalSeconds);
                    adRecordStore.saveClosedAd(adInfo);
                }
            }
        });
        // The view starts hidden, and only showAd with an eligible ad makes it visible.
        setVisibility(GONE);
    }

    /**
     * Sends the click-tracking request through the activity's cached request and, for a valid
     * type, an analytics event with the type and ad id. Nothing happens when no BaseActivity was
     * resolved from the context.
     */
    private void reportClick(String id){
        if(activity==null){
            return;
        }
        String url=ApiEndpoints.appendUserParams(activity,ApiEndpoints.posterClickUrl(id));
        activity.requestCached(url, new OkDownloader.DownloadCallback(){
            @Override
            public void onFinished(String response) throws Exception {
                super.onFinished(response);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }
        });
        if(type>=0&&type<clickEventNames.length){
            Map<String,String> params=new HashMap<>();
            params.put("app_ad_type", ""+type);
            params.put("app_ad_id", id);
            MobclickAgent.onEvent(activity, clickEventNames[type], params);
        }
    }

    private void reportShow(String id,String spaceId){
        if(activity==null){
            return;
        }
        // Any exception while building or sending the impression request is swallowed, so the
        // analytics event and onShown below still run.
        String url = "";
        try {
            String spaceid = spaceId;
            url = ApiEndpoints.appendUserParams(activity,ApiEndpoints.posterUrl() + "&id=" + id + "&spaceid=" + spaceid);
            activity.requestCached(url, new OkDownloader.DownloadCallback() {

            });
        }catch (Exception ignore){}
        if(type>=0&&type<showEventNames.length){
            Map<String,String> params=new HashMap<>();
            params.put("app_ad_type", ""+type);
            params.put("app_ad_id", id);
            MobclickAgent.onEvent(activity, showEventNames[type], params);
        }
        // onShown fires only when an activity is present, because the early return skips this
        // step.
        if(callback!=null){
            callback.onShown();
        }
    }

    public void showAd(List<AdDataBean>adDataList,long intervalSeconds){
        // The interval is stored before the empty check, so even an empty list changes the value
        // that the close handler records.
        this.intervalSeconds=intervalSeconds;
        if(adDataList==null||adDataList.size()<=0){
            return;
        }
        AdDataBean chosenAd=null;
        for(AdDataBean adItem:adDataList){
            ClosedAdInfo record = adRecordStore.getClosedAd(adItem.getId());
            // 检测是否为新的广告或者到达了重复展示广告的时间
            if (record == null || (new Date().getTime() / 1000 - record.getCloseTime()) > intervalSeconds) {
                // 找到要展示的广告
                chosenAd = adItem;
                break;
            }
        }
        if(chosenAd==null){
            return;
        }
        // An ad without settings is not shown, and adData keeps any earlier ad.
        if(chosenAd.getSetting()==null){
            return;
        }
        adData=chosenAd;
        ImageLoader2.load(getContext(),chosenAd.getSetting().getImageurl(),binding.adImageView);
        // The handler reads adData when tapped. With an empty link URL the tap does nothing, and a
        // click is reported only after the page has been opened.
        binding.adShadowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isNotEmpty(adData.getSetting().getLinkurl())){
                    WebViewActivity.start(getContext(),
                            adData.getSetting().getLinkurl(),
                            adData.getSetting().getAlt());
                    reportClick(adData.getId());
                }
            }
        });
        setVisibility(VISIBLE);//要展示某个广告
        reportShow(chosenAd.getId(),chosenAd.getSpaceid());
    }

    public void setDimensionRatio(String ratio){
        // The ad container's parent must be a ConstraintLayout, since its layout params are cast
        // to that type. The ratio uses ConstraintLayout's dimensionRatio string format.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.adShadowLayout.getLayoutParams();
        params.dimensionRatio=ratio;
    }

    public ContentAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置内容广告类型，作为统计事件名数组的下标。
     */
    public void setType(int type) {
        this.type = type;
    }

    public interface AdCallback{
        void onShown();
        void onClose();
    }
}
