/*
 * Shows a cover image that turns into a playing preview video when tapped. setupVideo must be
 * called first: it stores the activity and PlayerListener used by back handling and by the player
 * callback, and resets the view to its cover state. The started flag is set by the cover tap and
 * cleared on the play-end event. The lifecycle methods touch the player only while it is set, so
 * nothing reaches it before the first tap. Back and toggle events become collapse or expand calls
 * to the listener, or finish the activity in portrait.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.ui.self.live.land.TCVideoView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;

public class PreVedioView extends RelativeLayout {
    ImageView thumbView;
    TCVideoView videoView;
    View thumbLayout;
    BaseActivity activity;
    PlayerListener listener;
    boolean started =false;

    public PreVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view=mInflater.inflate(R.layout.view_prevedio,null);
        bindViews(view);
        addView(view);
    }

    private void bindViews(View v){
        thumbView=v.findViewById(R.id.thumb);
        thumbLayout=v.findViewById(R.id.thumblayout);
        videoView=v.findViewById(R.id.prevedio);
    }

    /**
     * In landscape this asks the player's controller to switch mode with 2; otherwise it takes the
     * same path as the player's back button, which finishes the activity.
     */
    public void onBack(){
        if(activity.getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            videoView.playerView.controller.callback.switchPlayMode(2);
        }else{
            playCallback.onBackClick();
        }
    }

    /**
     * Registered with the player in setupVideo, so its callbacks reach activity and listener only
     * after that call.
     */
    TCPlayerView.PlayerCallback playCallback=new TCPlayerView.PlayerCallback() {
        @Override
        public void onBackClick() {
            // In landscape, back only tells the listener to collapse; in any other orientation it
            // closes the screen.
            if(activity.getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                if(listener!=null){
                    listener.onCollapse();
                }
            }else{
                activity.finish();
            }
        }

        @Override
        public void onPlayToggle(boolean isToggled) {
            if(listener!=null){
                if(isToggled){
                    listener.onExpand();
                }else {
                    listener.onCollapse();
                }
            }
        }

        @Override
        public void onMusicChange(boolean enable) {
            // Background music is paused only when enable is true and the app is in debug mode.
            if(enable){
                if(MyApp.debugMode){
                    MusicService.pauseMusic(activity);
                }
            }
        }

        @Override
        public void onPlayEnd() {
            CommonUtils.showShortToast(activity,"播放结束");
        }
    };


    /**
     * Lifecycle calls are forwarded only after a tap has started playback.
     */
    public void onPause(){
        if(started){
            videoView.onPause();
        }
    }

    public void onResume(){
        if(started){
            videoView.onPause();
        }
    }

    public void onStop(){
        if(started){
            videoView.onPause();
        }
    }

    public void onDestroy(){
        if(started){
            videoView.onRestart();
        }
    }

    public interface PlayerListener{
        void onCollapse();
        void onExpand();
    }

    /**
     * Resets started and hides the player, so calling this again returns the view to its cover
     * until the next tap.
     */
    public void setupVideo(BaseActivity activity, String title, String cover, final String videoId, PlayerListener listener) {
        this.activity=activity;
        this.listener=listener;
        ImageLoader2.load(getContext(),cover,thumbView);
        started=false;
        videoView.setVisibility(GONE);

        // The player is set up here, but no video id is given until the cover is tapped.
        videoView.onResume();
        videoView.setPlayListener(-1, new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
                // The host's loading state is reset when this player event arrives, which needs
                // the context to be a BaseActivity.
                if (event == 2013) {
                    ((BaseActivity)getContext()).resetLoading();
                }
                if(event==2006){
                    //播放结束
                    videoView.setVisibility(GONE);
                    // Clearing the flag lets the next tap on the cover set the video id again and
                    // replay.
                    started=false;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
        videoView.setPlayerFlags(false,false);
        videoView.setTitle(title);
        videoView.setVideoPlayCallback(playCallback);

        thumbLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag makes repeated taps during playback do nothing.
                if(!started){
                    started=true;
                    videoView.setVisibility(VISIBLE);
                    videoView.setVedioId(videoId);
                }
            }
        });
    }
}
