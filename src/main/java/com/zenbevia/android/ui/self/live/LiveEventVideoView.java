/*
 * Video area of a live event that switches between a live stream view and a replay player
 * according to a parsed state. In state 1 the live view is shown and all warnings are hidden. In
 * state 2 the stored replay URL is played, or, when it is missing or playback fails, a warning and
 * an intro view are shown. setup stores the replay URL, intro id and room status before applying
 * the state, because the state switch reads them; it also loads a blurred cover and passes the
 * state on to the live view. The replay controls only act while the state is 2.
 */
package com.zenbevia.android.ui.self.live;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.live.land.TCVideoView;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.BitmapUtils;
import com.zenbevia.android.util.common.CommonUtils;

public class LiveEventVideoView extends RelativeLayout {

    /**
     * Parsed state; the replay methods below act only while it is 2.
     */
    int state;
    int roomStatus;

    String introId;
    String liveId;
    String replayUrl;
    ImageView thumbView;

    TCVideoView replayView;
    public LiveAVView avView;
    View warn3Layout;
    View warn2Layout;
    LiveIntroDialog dialog;
    TextView refreshButton;
    public LiveIntroView introView;
    RefreshListener refreshListener;
    private BlurImageLoader blurHelper;


    public interface RefreshListener {
        void onRefresh();
    }

    public LiveEventVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_live_event, null);
        bindViews(rootView);
        // Children are bound before the inflated root is added, so the constructor only needs the
        // views to exist in the inflated tree.
        addView(rootView, new LayoutParams(-1, -1));
        setBackgroundResource(R.color.black);
    }

    private void bindViews(View rootView) {
        thumbView = (ImageView) rootView.findViewById(R.id.thumb);
        blurHelper = new BlurImageLoader(getContext(), thumbView, 15, 2);
        avView = (LiveAVView) rootView.findViewById(R.id.av_root_view);
        // Makes the live view fill the screen area below the p45 bar as soon as it is bound.
        avView.calculateRate();
        replayView = (TCVideoView) rootView.findViewById(R.id.rebackview);
        replayView.setViewType(2);

        warn2Layout = rootView.findViewById(R.id.warn2layout);
        warn3Layout = rootView.findViewById(R.id.warn3layout);
        refreshButton = (TextView) rootView.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                warn3Layout.setVisibility(GONE);
            }
        });
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the network warning and asks the owner to reload; a null refreshListener
                // just hides it.
                warn3Layout.setVisibility(GONE);
                if (refreshListener!=null) {
                    refreshListener.onRefresh();
                }

            }
        });

        introView = (LiveIntroView) rootView.findViewById(R.id.liveintro);
    }

    private void setState(String state) {
        // Parsed state 2 selects replay and 1 selects live; any other value changes nothing on
        // screen.
        this.state = CommonUtils.parseState(state);
        switch (this.state){
            case 2:
                avView.setVisibility(View.GONE);
                warn3Layout.setVisibility(GONE);
                if (CommonUtils.isNotEmpty(replayUrl)) {
                    replayView.setVisibility(VISIBLE);
                    // The intro button is clickable at full opacity only when an intro id exists;
                    // otherwise it is dimmed to 0.4.
                    boolean hasIntro = CommonUtils.isNotEmpty(introId);
                    replayView.playerView.controlView.introButton.setClickable(CommonUtils.isNotEmpty(introId));
                    replayView.playerView.controlView.introButton.setAlpha(hasIntro? 1 : 0.4f);
                    if (hasIntro) {
                        replayView.playerView.controlView.introButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!CommonUtils.isLoggedIn()) {
                                    // The old dialog is dismissed first, so one intro dialog is
                                    // open at a time.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    dialog = new LiveIntroDialog((BaseActivity) getContext());
                                    dialog.showUrl(String.valueOf(roomStatus));
                                }
                            }
                        });
                    }

                    replayView.play(replayUrl,new TCVideoView.VideoCallback() {
                        @Override
                        public void onError() {
                            // A playback error falls back to the same warning and intro view as a
                            // missing replay URL.
                            warn2Layout.setVisibility(VISIBLE);
                            introView.setVisibility(VISIBLE);
                            replayView.setVisibility(GONE);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                } else {
                    warn2Layout.setVisibility(VISIBLE);
                    introView.setVisibility(VISIBLE);
                    replayView.setVisibility(GONE);
                }
                break;
            case 1:
                avView.setVisibility(View.VISIBLE);
                warn2Layout.setVisibility(GONE);
                introView.setVisibility(GONE);
                warn3Layout.setVisibility(GONE);
                break;
        }
    }
    public void pause() {
        // Pauses the replay whatever the state, unlike pauseReplay.
        if (replayView != null) {
            replayView.onPause();
        }
    }
    public void pauseReplay() {
        if (replayView != null && state == 2){
            replayView.onPause();
        }
    }
    public void resumeReplay() {
        if (replayView != null && state == 2){
            replayView.onResume();
        }
    }
    public void stopReplay() {
        if (replayView != null && state == 2){
            replayView.onRestart();
        }
    }

    public void setup(String state, String liveCover, String liveId, String roomStatus, String introId, String replayUrl) {
        // The fields are stored first because setState reads replayUrl and introId.
        this.roomStatus = CommonUtils.parseState(roomStatus);
        this.liveId = liveId;
        this.replayUrl = replayUrl;
        this.introId = introId;

        setState(state);
        introView.bind(introId, roomStatus);
        // Only covers starting with "http" are loaded; anything else blurs the bundled default
        // thumbnail.
        if (CommonUtils.isNotEmpty(liveCover) && liveCover.startsWith("http")){
            blurHelper.load(liveCover);
        } else {
            blurHelper.applyBitmap(BitmapUtils.decodeResource(getContext(), R.drawable.default_live_thumb));
        }

        // The live view gets the raw state string and receives liveId as its extra value.
        avView.updateState(state, liveId);


    }

    public void hide() {
        // State 2 here runs the replay branch, so with a replay URL set it starts playback rather
        // than only hiding the live view.
        setState("2");
    }

    /**
     * Shows the refresh warning over the area and hides the live view until the refresh button is
     * tapped.
     */
    public void showWarning() {
        warn3Layout.setVisibility(VISIBLE);
        avView.setVisibility(GONE);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void exit() {
        ((Activity)getContext()).finish();
    }
}
