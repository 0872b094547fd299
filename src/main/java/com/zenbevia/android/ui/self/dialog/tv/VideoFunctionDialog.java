/*
 * Shows a small menu for a playing video with a title, a definition entry and a speed entry, whose
 * labels show the current definition and rate. Taps are forwarded to the listener with no data,
 * and the dialog then dismisses; the close view only dismisses. When the video list is null or
 * empty the definition entry is hidden and made unclickable. bindViews must run before
 * refreshLabels, because refreshLabels uses the views it finds.
 */
package com.zenbevia.android.ui.self.dialog.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.tcplayer.view.TcPlayerView;
import com.zenbevia.android.ui.self.dialog.SongActionDialog;

import java.util.ArrayList;

public class VideoFunctionDialog extends SongActionDialog {
    private BaseActivity activity;
    private InterfaceOnFunctionSelectedListener listener;
    private TcPlayerView video;
    private String title;
    private ArrayList<TcPlayerView> videoList;
    /**
     * Current rate, used only to build the speed label.
     */
    private float speed;
    private TextView titleText;
    private View closeButton;
    private View definitionButton;
    private View speedButton;
    private TextView definitionText;
    private TextView speedText;
    private ImageView definitionShadow;

    public static final String DEF_SD = "SD";
    public static final String DEF_HD = "HD";

    public VideoFunctionDialog(String title, TcPlayerView video, float speed, ArrayList<TcPlayerView> videoList, BaseActivity activity) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.title = title;
        this.video = video;
        this.videoList = videoList;
        this.speed = speed;
    }


    private void bindViews() {
        closeButton = findViewById(R.id.close);
        definitionButton = findViewById(R.id.video_function_definition);
        speedButton = findViewById(R.id.video_function_speed);
        definitionText = findViewById(R.id.video_function_definition_text);
        speedText = findViewById(R.id.video_function_speed_text);
        titleText = findViewById(R.id.title);
        definitionShadow = findViewById(R.id.video_function_definition_shadow);

        speedButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        definitionButton.setOnClickListener(clickListener);

        titleText.setText(title);

        // With no variant list there is nothing to switch to, so the definition entry is removed
        // from the layout.
        if (videoList == null || videoList.size() == 0) {
            definitionButton.setVisibility(View.GONE);
        }
    }

    private void refreshLabels() {
        // Same empty check as bindViews; the early return also skips the speed label, which then
        // keeps its layout text.
        if (videoList == null || videoList.isEmpty()) {
            definitionShadow.setVisibility(View.VISIBLE);
            definitionButton.setClickable(false);
            return;
        }

        // video is read only when the list is non-empty; a definition other than "HD" or "SD"
        // leaves the label unchanged.
        switch (video.definition) {
            case "HD":
                definitionText.setText("清晰度(高清)");
                break;
            case "SD":
                definitionText.setText("清晰度(标清)");
                break;
        }

        // A rate of exactly 1.0 shows the bare label; any other rate is appended through
        // float-to-string conversion, so 1.5f gives "(1.5X)" and 2.0f gives "(2.0X)".
        if (speed == 1.0f) {
            speedText.setText("倍速");
        } else {
            speedText.setText("倍速(" + speed + "X)");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_function);
        setCanceledOnTouchOutside(true);
        bindViews();
        refreshLabels();
    }

    public View.OnClickListener clickListener = view -> {
        // Close matches no case, so it only dismisses without calling the listener.
        switch (view.getId()) {
            case R.id.video_function_definition:
                listener.onDefinitionClick();
                break;
            case R.id.video_function_speed:
                listener.onSpeedClick();
                break;
        }
        dismiss();
    };

    public void setOnFunctionSelectedListener(InterfaceOnFunctionSelectedListener listener) {
        this.listener = listener;
    }

    public interface InterfaceOnFunctionSelectedListener {
        void onDefinitionClick();

        void onSpeedClick();
    }

}
