/*
 * A countdown shows the days, hours, minutes and seconds left until an end time given in epoch
 * seconds. It hides itself when that time has passed. A Handler message re-posts itself every
 * second while time remains, and each tick recomputes the remaining time from the clock rather
 * than counting down. Attaching to a window restarts the ticks and detaching removes the pending
 * tick. stop() makes the next tick zero the fields and hide the view.
 */
package com.zenbevia.android.ui.coupon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;

public class TimeLimitView extends RelativeLayout {
    
    public static final int MSG_UPDATE = 1;

    TextView dayText, hourText, minuteText, secondText;
    /**
     * Seconds since the epoch, compared against currentTimeMillis divided by 1000.
     */
    long endTime;
    
    /**
     * Checked on each tick; once set, the countdown ends at the next tick even with time left.
     */
    private boolean stopped = false;
    
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_UPDATE:
                long curTime = System.currentTimeMillis();
                // Seconds left; the next tick is queued before the fields are updated, so the loop
                // continues while remain is positive.
                long remain = endTime - curTime / 1000;
                if (remain > 0 && !stopped) {
                    handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
                    // Splits the seconds into units, e.g. 90061 gives 1 day, 3661 left, so 01
                    // hours, 01 minutes, 01 seconds.
                    dayText.setText(twoDigits(remain / 86400));
                    hourText.setText(twoDigits(remain % 86400 / 3600));
                    minuteText.setText(twoDigits(remain % 3600 / 60));
                    secondText.setText(twoDigits(remain % 60));
                } else {
                    // Zeroing before hiding leaves the fields at 00 if the view is shown again.
                    dayText.setText("00");
                    hourText.setText("00");
                    minuteText.setText("00");
                    secondText.setText("00");
                    setVisibility(View.GONE);
                }
                break;

            default:
                break;
            }
        }
    };

    public TimeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_timelimit1, null);
        addView(contentView);
        bindViews(contentView);
    }

    /**
     * Pads single digits with a zero, e.g. 7 becomes "07"; values of 10 or more, including days
     * above 99, are shown in full.
     */
    private String twoDigits(long n) {
        if (n >= 10) {
            return String.valueOf(n);
        }
        return "0" + n;
    }

    private void bindViews(View contentView) {
        dayText = (TextView) contentView.findViewById(R.id.t1);
        hourText = (TextView) contentView.findViewById(R.id.t2);
        minuteText = (TextView) contentView.findViewById(R.id.t3);
        secondText = (TextView) contentView.findViewById(R.id.t4);
    }
    
    public void setData(String end) {
        endTime = CommonUtils.parseLong(end);
        long curTime = System.currentTimeMillis();
        // The first tick is delayed one second, so the fields keep their layout text until then.
        if (endTime - curTime / 1000 > 0) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
        } else {
            setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes ticking on reattach only when an end time was set and no tick is already queued,
        // so two loops never run at once.
        if (endTime > 0 && !handler.hasMessages(MSG_UPDATE)) {
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick stops the loop while the view is off screen.
        handler.removeMessages(MSG_UPDATE);
        super.onDetachedFromWindow();
    }

    public void stop() {
        stopped = true;
    }
}
