/*
 * Shows a picker for switching a video between an "SD" and an "HD" variant, with the current
 * choice in purple and the others in gray. The caller passes the playing view and the list of
 * variant views, then sets a selection listener before the dialog is shown. onCreate binds the
 * views, reveals one button for each definition found in the list, and highlights the current
 * definition. Tapping either option recolors the labels, reports the chosen view to the listener
 * by its list position and dismisses; the close view only dismisses.
 */
package com.zenbevia.android.ui.self.dialog.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.tcplayer.view.TcPlayerView;
import com.zenbevia.android.ui.self.dialog.SongActionDialog;

import java.util.List;

public class DefinitionDialog extends SongActionDialog {
    private BaseActivity activity;
    private InterfaceOnDefinitionSelectedListener listener;
    private TcPlayerView currentVideo;
    /**
     * Variant views scanned for their definition strings; the click handler picks entries by
     * position, index 0 for SD and index 1 for HD.
     */
    private List<TcPlayerView> videoList;
    private View closeButton;
    private View hqButton;
    private View sqButton;
    private TextView hqText;
    private TextView sqText;

    public static final String DEF_SD = "SD";
    public static final String DEF_HD = "HD";

    public DefinitionDialog(TcPlayerView currentVideo, List<TcPlayerView> videoList, BaseActivity activity) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.currentVideo = currentVideo;
        this.videoList = videoList;
    }


    private void bindViews() {
        closeButton = findViewById(R.id.close);
        hqButton = findViewById(R.id.definition_hq);
        sqButton = findViewById(R.id.definition_sq);
        hqText = (TextView) findViewById(R.id.definition_hq_text);
        sqText = (TextView) findViewById(R.id.definition_sq_text);

        // All three views share one clickListener, which tells them apart by view id.
        sqButton.setOnClickListener(clickListener);
        hqButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Colors the label matching currentVideo.definition purple; any value other than "HD" or "SD"
     * leaves both labels as they are.
     */
    private void highlightCurrent() {
        if (currentVideo != null) {
            switch (currentVideo.definition) {
                case "HD":
                    hqText.setTextColor(activity.getResources().getColor(R.color.purple));
                    break;
                case "SD":
                    sqText.setTextColor(activity.getResources().getColor(R.color.purple));
                    break;
            }
        }
    }

    /**
     * Resets both labels to gray and makes visible each button whose definition appears in the
     * list; it never hides a button, so one with no matching entry keeps the visibility the layout
     * gave it.
     */
    public void refreshDefinitions() {
        hqText.setTextColor(activity.getResources().getColor(R.color.textgray));
        sqText.setTextColor(activity.getResources().getColor(R.color.textgray));

        for (TcPlayerView video : videoList) {
            switch (video.definition) {
                case "SD": {
                    sqButton.setVisibility(View.VISIBLE);
                    break;
                }
                case "HD": {
                    hqButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_definition);
        setCanceledOnTouchOutside(true);
        bindViews();
        refreshDefinitions();
        // Runs after refreshDefinitions because that method paints both labels gray and would
        // erase the purple mark.
        highlightCurrent();
    }

    public View.OnClickListener clickListener = view -> {
        refreshDefinitions();
        switch (view.getId()) {
            case R.id.definition_hq:
                hqText.setTextColor(activity.getResources().getColor(R.color.purple));
                listener.onDefinitionSelected(videoList.get(1));
                break;
            case R.id.definition_sq:
                sqText.setTextColor(activity.getResources().getColor(R.color.purple));
                listener.onDefinitionSelected(videoList.get(0));
                break;
        }
        // Reached for every tap, including close, which matches no case and so skips the listener.
        dismiss();
    };

    public void setOnDefinitionSelectedListener(InterfaceOnDefinitionSelectedListener listener) {
        this.listener = listener;
    }

    public interface InterfaceOnDefinitionSelectedListener {

        void onDefinitionSelected(TcPlayerView video);
    }

}
