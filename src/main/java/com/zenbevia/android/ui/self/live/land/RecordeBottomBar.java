/*
 * Lays out one 40dp row in code over a translucent black background. The player's controller
 * drives the bar through getters and setters that pass straight to the child views. Visibility
 * depends on two flags, hasRecord and fullscreen, and both setters recompute it.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.module.tcplayer.view.TCPointSeekBar;
import com.zenbevia.android.module.tcplayer.view.TCVodQualityView;
import com.zenbevia.android.module.tcplayer.view.VideoQuality;
import com.zenbevia.android.ui.VodQualityLayout;

import java.util.ArrayList;

/**
 * Bottom bar of a recorded class: play-pause, current time, seek bar, total time, the quality
 * switch (a VodQualityLayout bound to the player) and a courseware button. Hidden while there is
 * no recording and in full-video mode.
 */
public class RecordeBottomBar extends RelativeLayout {

    private final ImageView pauseView;
    private final TextView currentTimeView;
    private final TCPointSeekBar seekBar;
    private final TextView totalTimeView;
    private final VodQualityLayout qualityLayout;
    private final TextView coursewareView;
    /**
     * Starts true, so the bar shows until it is told there is no recording.
     */
    private boolean hasRecord = true;
    private boolean fullscreen;

    public RecordeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height and icon size of 40dp; at density 3 this is 120 px.
        int size = (int) (40 * density);
        setBackgroundColor(0x99000000);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        pauseView = new ImageView(context);
        pauseView.setScaleType(ImageView.ScaleType.CENTER);
        pauseView.setImageResource(R.drawable.icon_live_play);
        row.addView(pauseView, new LinearLayout.LayoutParams(size, size));

        currentTimeView = timeView(context);
        row.addView(currentTimeView);
        seekBar = new TCPointSeekBar(context);
        // Zero width with weight 1 lets the seek bar take whatever space the fixed-width items
        // leave.
        row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        totalTimeView = timeView(context);
        row.addView(totalTimeView);

        qualityLayout = new VodQualityLayout(context, null);
        // The quality label is built here with the time styling and added inside the quality
        // layout; tapping the layout opens its quality list.
        qualityLayout.qualityLabel = timeView(context);
        qualityLayout.addView(qualityLayout.qualityLabel);
        qualityLayout.setOnClickListener(v -> qualityLayout.showQualityList());
        row.addView(qualityLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size));

        coursewareView = timeView(context);
        coursewareView.setText("课件");
        // Stays hidden until setCourseInfo finds courseware.
        coursewareView.setVisibility(GONE);
        row.addView(coursewareView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size));
    }

    /**
     * Shared styling for the two time texts, also reused for the quality label and the courseware
     * button. Each of these views starts with the text "00:00", which the courseware button
     * overwrites straight away.
     */
    private TextView timeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setText("00:00");
        return view;
    }

    /**
     * The time views and the pause icon are handed out so the controller can write to them
     * directly.
     */
    public TextView getCTimeView() {
        return currentTimeView;
    }

    public TextView getTTimeView() {
        return totalTimeView;
    }

    public ImageView getIv_pauseView() {
        return pauseView;
    }

    public void setOnPauseClickListener(OnClickListener listener) {
        pauseView.setOnClickListener(listener);
    }

    public void setOnSeekBarChangeListener(TCPointSeekBar.SeekBarListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void bindQualityView(TCVodQualityView qualityView, TCPlayerView playerView) {
        qualityLayout.attachTo(qualityView, playerView);
    }

    public void setSelectedQuality(VideoQuality quality) {
        // A null quality is ignored, and the current selection is kept.
        if (quality != null) {
            qualityLayout.selectQuality(quality);
        }
    }

    public void setVideoQualityList(ArrayList<VideoQuality> qualityList) {
        // Passes a copy, so later changes to the caller's list do not reach the layout; a null
        // list becomes an empty one.
        qualityLayout.setVideoQualityList(qualityList != null ? new ArrayList<>(qualityList) : new ArrayList<>());
    }

    /** With courseware, the courseware button opens the class intro for courseId. */
    public void setCourseInfo(String courseware, String courseId, PersonBean teacher, String title) {
        // Null or empty courseware hides the button.
        boolean hasCourseware = !TextUtils.isEmpty(courseware);
        coursewareView.setVisibility(hasCourseware ? VISIBLE : GONE);
        coursewareView.setOnClickListener(v -> {
            // The intro dialog needs a BaseActivity; in any other context the tap does nothing.
            if (getContext() instanceof BaseActivity) {
                new LiveIntroDialog((BaseActivity) getContext()).showIntro(courseId);
            }
        });
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
        refreshVisibility();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        refreshVisibility();
    }

    private void refreshVisibility() {
        // Shown only when there is a recording and the bar is outside full-video mode:
        // setHasRecord(true) while fullscreen still leaves the bar gone.
        setVisibility(hasRecord && !fullscreen ? VISIBLE : GONE);
    }
}
