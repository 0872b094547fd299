/*
 * Lets the user pick a playback rate from six fixed values between 0.75 and 2.0 for the music
 * screen. The rate given to the constructor is highlighted when the dialog is first created.
 * Tapping a rate re-colours the labels, reports the rate through the SpeedCallback set by
 * setSpeedListener, and closes the dialog, while the close row only dismisses it.
 */
package com.zenbevia.android.ui.self.dialog.song;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.MusicShowActivity;
import com.zenbevia.android.ui.self.dialog.SongActionDialog;

public class SpeedDialog extends SongActionDialog {
    MusicShowActivity activity;
    private SpeedCallback speedListener;

    View closeView;
    View speed075Layout,speed100Layout,speed125Layout,speed150Layout,speed175Layout,speed200Layout;
    TextView speed075Text,speed100Text,speed125Text,speed150Text,speed175Text,speed200Text;
    /**
     * The rate marked as selected when the dialog is created; taps do not update it.
     */
    float currentSpeed;

    /**
     * speed is compared exactly against the six rates, so a value such as 1.1f matches none and
     * leaves every label grey.
     */
    public SpeedDialog(float speed,MusicShowActivity activity) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        currentSpeed=speed;
    }

    /**
     * Needs setContentView to have run, which is why onCreate calls it afterwards. Every row,
     * close included, shares clickListener.
     */
    private void initViews(){
        closeView = findViewById(R.id.close);
        speed075Layout = findViewById(R.id.speed_075);
        speed100Layout = findViewById(R.id.speed_100);
        speed125Layout = findViewById(R.id.speed_125);
        speed150Layout = findViewById(R.id.speed_150);
        speed175Layout = findViewById(R.id.speed_175);
        speed200Layout = findViewById(R.id.speed_200);
        speed075Text = (TextView) findViewById(R.id.speed_text_075);
        speed100Text = (TextView) findViewById(R.id.speed_text_100);
        speed125Text = (TextView) findViewById(R.id.speed_text_125);
        speed150Text = (TextView) findViewById(R.id.speed_text_150);
        speed175Text = (TextView) findViewById(R.id.speed_text_175);
        speed200Text = (TextView) findViewById(R.id.speed_text_200);

        closeView.setOnClickListener(clickListener);
        speed075Layout.setOnClickListener(clickListener);
        speed100Layout.setOnClickListener(clickListener);
        speed125Layout.setOnClickListener(clickListener);
        speed150Layout.setOnClickListener(clickListener);
        speed175Layout.setOnClickListener(clickListener);
        speed200Layout.setOnClickListener(clickListener);

    }

    /**
     * Turns all six labels grey, so that after a later call marks the chosen rate at most one
     * label is purple.
     */
    public void resetSpeedColors(){
        speed075Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed100Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed125Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed150Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed175Text.setTextColor(activity.getResources().getColor(R.color.textgray));
        speed200Text.setTextColor(activity.getResources().getColor(R.color.textgray));

    }

    /**
     * Exact float equality works here because each rate is a sum of powers of two. For example,
     * 0.75f is 0.5 + 0.25, so it is stored exactly and equals the same literal used in
     * clickListener. If currentSpeed matches none of them, all labels stay grey.
     */
    public void highlightCurrentSpeed(){
        if(currentSpeed==0.75f){
            speed075Text.setTextColor(activity.getResources().getColor(R.color.purple));
        }else if(currentSpeed==1.0f){
            speed100Text.setTextColor(activity.getResources().getColor(R.color.purple));
        }else if(currentSpeed==1.25f){
            speed125Text.setTextColor(activity.getResources().getColor(R.color.purple));
        }else if(currentSpeed==1.5f){
            speed150Text.setTextColor(activity.getResources().getColor(R.color.purple));
        }else if(currentSpeed==1.75f){
            speed175Text.setTextColor(activity.getResources().getColor(R.color.purple));
        }else if(currentSpeed==2.0f){
            speed200Text.setTextColor(activity.getResources().getColor(R.color.purple));
        }
    }

    /**
     * Clears every highlight, then marks the tapped rate and forwards it. speedListener is called
     * without a null check, so setSpeedListener must be called before any rate row can be tapped.
     * The close row matches no case and only reaches the dismiss below, so every tap closes the
     * dialog.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetSpeedColors();
            switch (v.getId()){
                case R.id.speed_075:
                    speed075Text.setTextColor(activity.getResources().getColor(R.color.purple));
                    speedListener.onSpeedSelected(0.75f);
                    break;
                case R.id.speed_100:
                    speed100Text.setTextColor(activity.getResources().getColor(R.color.purple));
                    speedListener.onSpeedSelected(1.0f);
                    break;
                case R.id.speed_125:
                    speed125Text.setTextColor(activity.getResources().getColor(R.color.purple));
                    speedListener.onSpeedSelected(1.25f);
                    break;
                case R.id.speed_150:
                    speed150Text.setTextColor(activity.getResources().getColor(R.color.purple));
                    speedListener.onSpeedSelected(1.5f);
                    break;
                case R.id.speed_175:
                    speed175Text.setTextColor(activity.getResources().getColor(R.color.purple));
                    speedListener.onSpeedSelected(1.75f);
                    break;
                case R.id.speed_200:
                    speed200Text.setTextColor(activity.getResources().getColor(R.color.purple));
                    speedListener.onSpeedSelected(2.0f);
                    break;

            }
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music_speed);
        setCanceledOnTouchOutside(true);
        initViews();
        resetSpeedColors();
        highlightCurrentSpeed();
    }

    public interface SpeedCallback {
        /**
         * Receives the chosen rate; clickListener does not read the returned boolean.
         */
        boolean onSpeedSelected(float speed);
    }

    /**
     * Replaces any earlier listener, so only the latest one receives selections.
     */
    public void setSpeedListener(SpeedCallback listener) {
        this.speedListener = listener;
    }
}
