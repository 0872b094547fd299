/*
 * Shows a song item in a feed: a label, a title, an optional description, a thumbnail over a faded
 * cover backdrop, and a play-state icon. Tapping the thumbnail starts work on a background thread.
 * That work either pauses the current song or asks MusicPlayer to check access and play, then
 * polls every 200 ms with a Timer until its stop condition holds. Those threads post to a Handler,
 * which swaps the icon for a spinner on message 1 and restores a play or pause icon on any other
 * message. The click paths, setData and onDetachedFromWindow share the timer field, and a non-null
 * timer means a poll is running.
 */
package com.zenbevia.android.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.dynamic.ObjectBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.music.musicmanagerHelper.MusicFetchPlayHandler;
import com.zenbevia.android.util.common.BitmapUtils;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import java.util.Timer;
import java.util.TimerTask;

import app.router.UriRouter;
import mapper.ModelIdMapper;

public class DynamicSongView extends LinearLayout {
    public Activity activity;
    private ObjectBean data;
    public TextView titleView;
    public TextView descView;
    public TextView tipView;
    public ImageView stateIcon;
    public SelectableRoundedImageView thumbView;
    public SelectableRoundedImageView bgThumb;
    public View bgLayout;
    public View thumbLayout;
    private ProgressBar loadingBar;

    public DynamicSongView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so this view must be inflated from an Activity context.
        activity= (Activity) context;
        View view=LayoutInflater.from(context).inflate(R.layout.dynamic_song,null);
        bindViews(view);
        addView(view);
    }
    private void bindViews(View view) {
        thumbView=(SelectableRoundedImageView)view.findViewById(R.id.thumb);
        stateIcon=(ImageView) view.findViewById(R.id.icon_state);
        titleView=view.findViewById(R.id.title);
        descView=view.findViewById(R.id.des);
        tipView=view.findViewById(R.id.tip);
        bgThumb=(SelectableRoundedImageView)view.findViewById(R.id.bg_thumb);
        bgLayout=view.findViewById(R.id.bglayout);
        loadingBar=(ProgressBar) view.findViewById(R.id.icon_load);
        thumbLayout=view.findViewById(R.id.thumblayout);
        thumbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data!=null) {
                    // Taken when debug mode is on and this item is the current song; every other
                    // case goes to the access check below.
                    if(MyApp.debugMode&&MyApp.currentSong!=null&&data.getId().equals(MyApp.currentSong.getId())){
                        // Runs off the main thread, and the Handler carries the UI changes back.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                MusicService.pauseMusic(activity);
                                // Any earlier poll is cancelled before a new one starts, so each
                                // card runs at most one timer from these paths.
                                if(timer!=null){
                                    timer.cancel();
                                    timer=null;
                                }
                                timer=new Timer();
                                handler.sendEmptyMessage(1);
                                // poll until playback has stopped
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // While MyApp.debugMode stays true the task keeps
                                        // returning and the spinner stays up. The first run that
                                        // finds it false restores the icon and ends the poll.
                                        if(MyApp.debugMode) {
                                            return;
                                        }
                                        handler.sendEmptyMessage(0);
                                        timer.cancel();
                                        timer=null;
                                    }
                                },0,200);
                            }
                        }.start();
                    }else {
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                // The poll starts only from onLoad, after the base handler has
                                // done its own work; if onLoad is never called, no spinner or poll
                                // appears.
                                MusicPlayer.checkSongAccess(activity, data.getId(), new MusicFetchPlayHandler(activity, data.getId(),false) {
                                    @Override
                                    public void onLoad(boolean needBuy) {
                                        super.onLoad(needBuy);
                                        if(timer!=null){
                                            timer.cancel();
                                            timer=null;
                                        }
                                        timer=new Timer();
                                        handler.sendEmptyMessage(1);
                                        // poll until this song is the one playing
                                        timer.scheduleAtFixedRate(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Ends the poll once this item's id matches the
                                                // current song with debug mode on; until then the
                                                // spinner stays up.
                                                if(MyApp.debugMode&&MyApp.currentSong!=null&&data.getId().equals(MyApp.currentSong.getId())) {
                                                    handler.sendEmptyMessage(0);
                                                    timer.cancel();
                                                    timer=null;
                                                }

                                            }
                                        },0,200);
                                    }
                                });
                            }
                        }.start();

                    }
                }
            }
        });
        // Taps outside the thumbnail area open the item through UriRouter by its model id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data!=null) {
                    UriRouter.launchModel(activity, data.getModelid(),data.getTitle(),data.getId());

                }
            }
        });
    }


    /**
     * Null when no poll is running; setData and onDetachedFromWindow test it to decide whether the
     * spinner should stay.
     */
    private Timer timer;
    /**
     * Created with the no-argument constructor while the view is constructed, so it is bound to
     * that thread's Looper, and messages from the timer threads are handled there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                loadingBar.setVisibility(VISIBLE);
                stateIcon.setVisibility(GONE);
            }else {
                loadingBar.setVisibility(GONE);
                // Message 0, or any value other than 1, recomputes the playing state from MyApp,
                // so the icon matches the outcome of the finished poll.
                boolean isPlaying=MyApp.debugMode&&MyApp.currentSong!=null&&data.getId().equals(MyApp.currentSong.getId())?true:false;
                stateIcon.setImageResource(isPlaying ? R.drawable.d_song_pause : R.drawable.d_song);
                stateIcon.setVisibility(VISIBLE);
            }
        }
    };
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop polling once the card leaves the window and return to the idle state.
        if(timer!=null){
            timer.cancel();
            timer=null;
            if(data!=null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * data must not be null, because its model id, description, id and title are read without a
     * check.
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
        // The spinner is left alone while a poll is running, so rebinding during a load does not
        // hide it.
        if(timer==null) {
            loadingBar.setVisibility(GONE);
            stateIcon.setVisibility(VISIBLE);
        }
        // Shows the pause icon only when debug mode is on and this item is the current song;
        // otherwise it shows the play icon.
        boolean isPlaying=MyApp.debugMode&&MyApp.currentSong!=null&&data.getId().equals(MyApp.currentSong.getId())?true:false;
        stateIcon.setImageResource(isPlaying ? R.drawable.d_song_pause : R.drawable.d_song);
        String url=data.getThumb();
        // An empty thumbnail URL falls back to the thumbnail of getBelong(), when that object
        // exists.
        if(!CommonUtils.isNotEmpty(url)&&data.getBelong()!=null) {
            url=data.getBelong().getThumb();
        }
        bgThumb.setScaleType(ImageView.ScaleType.MATRIX);
        // The foreground thumbnail gets default_squre as its placeholder.
        ImageLoader.loadWithPlaceholder(activity, url, thumbView,R.drawable.default_squre,null);
        if(CommonUtils.isNotEmpty(url)) {
            // The backdrop is loaded separately as a Drawable and drawn through
            // BitmapUtils.setCoverDrawable. With no URL it gets default_squre directly.
            Glide.with(activity).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @androidx.annotation.Nullable Transition<? super Drawable> transition) {
                    BitmapUtils.setCoverDrawable(bgThumb,resource);
                }
            });
        }else{
            BitmapUtils.setCoverDrawable(bgThumb, ContextCompat.getDrawable(activity,R.drawable.default_squre));
        }
        // Fades the backdrop to 20% opacity behind the thumbnail.
        bgThumb.setAlpha(0.2f);
        TextStyleUtils.setPaddedText(activity,tipView,titleView,data.getTitle());
    }


}
