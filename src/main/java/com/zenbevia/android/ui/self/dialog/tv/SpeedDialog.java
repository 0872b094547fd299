/*
 * Lets the user pick a playback rate from six fixed values, 0.75x to 2.0x, and reports it through
 * a listener. The rate passed to the constructor only decides which label starts purple. onCreate
 * binds the six option views and the close view, grays every label, then highlights the one
 * matching that rate. Each tap grays all labels again, marks the tapped one, passes its rate to
 * the listener and dismisses; tapping close only dismisses. The listener must be set before a rate
 * option is tapped.
 */
package com.zenbevia.android.ui.self.dialog.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.dialog.SongActionDialog;

public class SpeedDialog extends SongActionDialog {
    BaseActivity activity;
    private InterfaceOnSpeedSelectedListener listener;
    /**
     * Rate at open time, read only by highlightCurrentSpeed; a tap reports its new rate but does
     * not store it here.
     */
    float speed;
    View closeButton;

    View speed075Button;
    View speed100Button;
    View speed125Button;
    View speed150Button;
    View speed175Button;
    View speed200Button;

    TextView speed075Text;
    TextView speed100Text;
    TextView speed125Text;
    TextView speed150Text;
    TextView speed175Text;
    TextView speed200Text;

    public SpeedDialog(float speed, BaseActivity activity) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.speed = speed;
    }

    /**
     * The option views and the close view all share one clickListener, which tells them apart by
     * view id.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.close);
        speed075Button = findViewById(R.id.speed_075);
        speed100Button = findViewById(R.id.speed_100);
        speed125Button = findViewById(R.id.speed_125);
        speed150Button = findViewById(R.id.speed_150);
        speed175Button = findViewById(R.id.speed_175);
        speed200Button = findViewById(R.id.speed_200);

        speed075Text = findViewById(R.id.speed_text_075);
        speed100Text = findViewById(R.id.speed_text_100);
        speed125Text = findViewById(R.id.speed_text_125);
        speed150Text = findViewById(R.id.speed_text_150);
        speed175Text = findViewById(R.id.speed_text_175);
        speed200Text = findViewById(R.id.speed_text_200);

        closeButton.setOnClickListener(clickListener);
        speed075Button.setOnClickListener(clickListener);
        speed100Button.setOnClickListener(clickListener);
        speed125Button.setOnClickListener(clickListener);
        speed150Button.setOnClickListener(clickListener);
        speed175Button.setOnClickListener(clickListener);
        speed200Button.setOnClickListener(clickListener);
    }

    /**
     * Called before any single label is made purple, so at most one label stays highlighted at a
     * time.
     */
    public void resetTextColors() {
        speed075Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed100Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed125Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed150Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed175Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed200Text.setTextColor(activity.getResources().getColor(R.color.textgray));
    }

    /**
     * Uses exact float equality; the six values are exact in binary floating point, so a rate of
     * 1.5f matches, while a rate such as 1.1f matches none and leaves every label gray.
     */
    public void highlightCurrentSpeed() {
        if (speed == 0.75f) {
            speed075Text.setTextColor(activity.getResources().getColor(R.color.purple));
        } else if (speed == 1.0f) {
            speed100Text.setTextColor(activity.getResources().getColor(R.color.purple));
        } else if (speed == 1.25f) {
            speed125Text.setTextColor(activity.getResources().getColor(R.color.purple));
        } else if (speed == 1.5f) {
            speed150Text.setTextColor(activity.getResources().getColor(R.color.purple));
        } else if (speed == 1.75f) {
            speed175Text.setTextColor(activity.getResources().getColor(R.color.purple));
        } else if (speed == 2.0f) {
            speed200Text.setTextColor(activity.getResources().getColor(R.color.purple));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_speed);
        setCanceledOnTouchOutside(true);
        bindViews();
        // Resetting first means the dialog opens with exactly one purple label, or none if the
        // rate is not one of the six.
        resetTextColors();
        highlightCurrentSpeed();
    }

    public View.OnClickListener clickListener = view -> {
        resetTextColors();
        // Close has no case here, so it skips the listener and goes straight to dismiss.
        switch (view.getId()) {
            case R.id.speed_075:
                speed075Text.setTextColor(activity.getResources().getColor(R.color.purple));
                listener.onSpeedSelected(0.75f);
                break;
            case R.id.speed_100:
                speed100Text.setTextColor(activity.getResources().getColor(R.color.purple));
                listener.onSpeedSelected(1.0f);
                break;
            case R.id.speed_125:
                speed125Text.setTextColor(activity.getResources().getColor(R.color.purple));
                listener.onSpeedSelected(1.25f);
                break;
            case R.id.speed_150:
                speed150Text.setTextColor(activity.getResources().getColor(R.color.purple));
                listener.onSpeedSelected(1.5f);
                break;
            case R.id.speed_175:
                speed175Text.setTextColor(activity.getResources().getColor(R.color.purple));
                listener.onSpeedSelected(1.75f);
                break;
            case R.id.speed_200:
                speed200Text.setTextColor(activity.getResources().getColor(R.color.purple));
                listener.onSpeedSelected(2.0f);
                break;
        }
        // Runs after every tap, so the dialog closes as soon as a choice is reported.
        dismiss();
    };

    public void setOnSpeedSelectedListener(InterfaceOnSpeedSelectedListener listener) {
        this.listener = listener;
    }

    public interface InterfaceOnSpeedSelectedListener {
        void onSpeedSelected(float speed);
    }

}
