/*
 * Sizes and centres a Tencent cloud video view inside a black frame so that it keeps an aspect
 * ratio (width divided by height), and lays a transparent full-size overlay on top that forwards
 * taps to a caller-set listener. The ratio and the frame size are held in fields, and every change
 * to either goes through layoutVideo, which rebuilds both children from scratch. The single video
 * view can be claimed by one remote user id through bindUser and freed through unbindUser. A
 * string state from updateState or hide decides whether the whole view is shown.
 */
package com.zenbevia.android.ui.self.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Live 界面，主播说内容显示区域
 */

public class LiveAVView extends RelativeLayout {

    //视频框按照4:3比例显示
    float rate = 4.0f/3.0f;
    boolean layoutReady = false;

    private String state;
    private String extraValue;
    private boolean fixedRate = false;

    public TXCloudVideoView videoView;

    public int screenWidth;
    public int screenHeight;

    View.OnClickListener clickListener;
    Context context;

    /**
     * The context is cast to Activity to read the screen size, so the view must be created with an
     * Activity context or the cast throws.
     */
    public LiveAVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundResource(R.color.top_black);

        screenWidth = DisplayUtils.getScreenSize(((Activity)context))[0];
        screenHeight = DisplayUtils.getScreenSize(((Activity)context))[1];

        //LiveVideoView
        videoView = new TXCloudVideoView(context);

        layoutVideo();

    }

    private void layoutVideo() {
        LayoutParams paramsLiveView;
        // The video gets the largest box of ratio rate that fits the area. Example: 1080x1920 with
        // rate 4/3 gives 1920*1.33 = 2560 > 1080, so the box is 1080 wide and 810 tall; a
        // wider-than-tall area takes the else branch and is limited by height.
        if (screenHeight * rate > screenWidth) {
            paramsLiveView = new LayoutParams(screenWidth, (int) (screenWidth / rate));
        } else {
            paramsLiveView = new LayoutParams((int) (screenHeight * rate), screenHeight);
        }
        paramsLiveView.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(videoView, paramsLiveView);

        // The overlay is added after the video view, so it sits on top and receives every tap;
        // with no listener set, taps stop here.
        View other = new View(context);
        other.setBackgroundResource(R.color.translate);
        addView(other, new LayoutParams(-1, -1));
        other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    private void setRate(float rate) {
        this.rate = rate;
        resize(screenWidth, screenHeight);
    }

    /**
     * "0" and "2" hide the view and "1" shows it; any other value leaves visibility unchanged, and
     * a null state throws in the string switch.
     */
    private void setState(String state) {
        this.state = state;
        switch (state) {
            case "0":
                setVisibility(View.GONE);
                break;
            case "1":
                setVisibility(View.VISIBLE);
                break;
            case "2":
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * setRate re-lays out at once with the stored screen size, so fixedRate is recorded only after
     * the new layout is built.
     */
    public void applyRate(float rate, boolean fixedRate) {
        setRate(rate);
        this.fixedRate = fixedRate;
    }

    /**
     * Fits the video to the screen minus the p45 bar and the status bar, with the ratio set to
     * exactly that area. Example: 1080x1920 with p45 = 135 and a 75 px status bar gives h = 1710
     * and rate of about 0.63, so the video fills about 1080x1710.
     */
    public void calculateRate() {
        this.layoutReady = true;
        int[] size = DisplayUtils.getScreenSize(((Activity) getContext()));
        int h = size[1];
        h -= getResources().getDimensionPixelOffset(R.dimen.p45);
        h -= ((BaseActivity)getContext()).getStatusBarHeight();
        int w = size[0];
        this.rate = 1.0f * w / h;
        resize(w, h);
    }

    /**
     * removeAllViews also drops the overlay; layoutVideo re-adds both children with the new size.
     */
    public void resize(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
        removeAllViews();
        layoutVideo();
        super.invalidate();
    }

    /**
     * Returns the video view when it already belongs to userId (compared ignoring case) or is
     * still unassigned, and in the second case claims it; it returns null for an empty id or when
     * another user holds it.
     */
    public TXCloudVideoView bindUser(String userId){
        Logger.logMessage("onMemberEnter: userId = " + userId);
        TXCloudVideoView txCloudVideoView = null;
        if (!TextUtils.isEmpty(userId)) {
            if (videoView != null) {
                String videoUserId = videoView.getUserId();
                if (userId.equalsIgnoreCase(videoUserId)) {
                    txCloudVideoView = videoView;
                } else {
                    // 用户未占位&&有空余位置就分配绘制
                    if (TextUtils.isEmpty(videoUserId)) {
                        videoView.setUserId(userId);
                        txCloudVideoView = videoView;
                    }
                }
            }
        }
        return txCloudVideoView;
    }

    /**
     * Matches the id case-sensitively, clears the owner so bindUser can assign the view again, and
     * hides the video view.
     */
    public void unbindUser(String userId){
        Logger.logMessage("onMemberLeave: userId = " + userId);
        if (videoView != null && videoView.getUserId() != null && videoView.getUserId().equals(userId)){
            videoView.setUserId(null);
            videoView.setVisibility(View.GONE);
        }
    }

    public void updateState (String state, String extraValue) {
        setState(state);
        this.extraValue = extraValue;
    }

    public void hide() {
        setState("2");
    }

    /**
     * Unlike setRate, it keeps the current screenWidth and screenHeight and skips the rebuild when
     * the new ratio is exactly equal to the old one.
     */
    public void setWhrate(float rate) {
        if (this.rate != rate) {
            Logger.logMessage("rate:" + rate);
            this.rate = rate;
            removeAllViews();
            layoutVideo();
            super.invalidate();
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
