/*
 * Shows a countdown of days, hours, minutes and seconds to an end time, along with a join button
 * that sends an ASK_JOIN_ROOM broadcast. setStatus("0") makes the view visible, stores endTime in
 * epoch seconds and schedules a tick on tickHandler. Each tick schedules the next one a second
 * later while time remains and the view is not finished. hide() sets finished, so the next tick
 * writes zeros and stops the loop. Detaching from the window drops pending ticks, and reattaching
 * restarts the loop if a countdown is still pending.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.content.Intent;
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

    public static final String ASK_JOIN_ROOM_ACTION = "ASK_JOIN_ROOM";
    /**
     * Time in milliseconds of the last join broadcast. It starts at 0, so the first click always
     * passes the 5000 ms check.
     */
    long lastJoinClickTime;

    public TimeLimitView(Context context, AttributeSet atts) {
        super(context, atts);

        View v = LayoutInflater.from(context).inflate(R.layout.view_timelimit, null);
        // -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
        addView(v, new RelativeLayout.LayoutParams(-1, -1));
        bindViews(v);
    }

    /**
     * Pads values below 10 with a leading zero, e.g. 7 gives "07" and 12 gives "12". Callers only
     * pass non-negative parts of a positive diff.
     */
    private String formatTwoDigits(long input) {
        if (input >= 10)
            return input + "";
        else
            return "0" + input;
    }

    public static final int MSG_TICK = 1;
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TICK) {
                long now = System.currentTimeMillis();
                // endTime is in seconds, so now is divided by 1000 before subtracting. For
                // example, diff 90061 shows day 01, hour 01, minute 01 and second 01.
                long diff = endTime - (now / 1000);
                if (diff > 0 && !finished) {
                    // Rescheduling before the text update keeps the loop going. No message is
                    // posted once diff reaches 0 or finished is set, so the loop ends there.
                    tickHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    dayView.setText(formatTwoDigits(diff / 86400));
                    hourView.setText(formatTwoDigits((diff % 86400) / 3600));
                    minuteView.setText(formatTwoDigits((diff % 3600) / 60));
                    secondView.setText(formatTwoDigits((diff % 60)));
                } else {
                    // This runs when the end time has passed or after hide(). Every field shows
                    // "00" and no further tick is scheduled.
                    dayView.setText("00");
                    hourView.setText("00");
                    minuteView.setText("00");
                    secondView.setText("00");
                }
            }
        }
    };
    /**
     * Epoch seconds parsed from the status time string. It stays 0 until the first countdown
     * starts, and onAttachedToWindow relies on that.
     */
    long endTime;
    private boolean finished = false;
    TextView dayView, hourView, minuteView, secondView;
    TextView joinButton;
    TextView startTimeView;

    private void bindViews(View v) {
        dayView = (TextView) v.findViewById(R.id.day);
        hourView = (TextView) v.findViewById(R.id.hour);
        minuteView = (TextView) v.findViewById(R.id.minute);
        secondView = (TextView) v.findViewById(R.id.second);
        joinButton = (TextView) v.findViewById(R.id.join);
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Clicks within 5000 ms of the last accepted click are dropped. The timestamp
                // changes only when a broadcast is actually sent.
                if (now - lastJoinClickTime > 5000) { // 限制申请加入房间的时间间隔
                    Intent intent = new Intent(ASK_JOIN_ROOM_ACTION);
                    getContext().sendBroadcast(intent);
                    lastJoinClickTime = now;
                }
            }
        });

        startTimeView = (TextView) v.findViewById(R.id.starttime);
    }

    /**
     * The digits are not updated until the first tick arrives one second after this call.
     */
    private void startCountdown(String time, String startTimeLabel) {
        startTimeView.setText("直播将于  " + startTimeLabel + "  开始");
        endTime = CommonUtils.parseLong(time);
        tickHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
    }

    /**
     * Status "0" shows the view and starts a countdown. "1" and "2" hide it, and any other value
     * changes nothing. Each "0" call schedules another tick. A "0" call clears finished, so the
     * countdown runs again after hide().
     */
    public void setStatus(String status, String time, String startTimeLabel) {
        switch (status){
            case "0":
                setVisibility(View.VISIBLE);
                finished = false;
                startCountdown(time, startTimeLabel);
                break;
            case "1":
            case "2":
                hide();
                break;
                default:
                    break;

        }
    }
    /**
     * Pending ticks are left queued. The next tick sees finished, writes zeros and does not
     * reschedule.
     */
    public void hide(){
        setVisibility(View.GONE);
        markFinished();
    }
    private void markFinished() {
        finished = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hasMessages check keeps a second loop from starting, which would tick twice per
        // second. The immediate send refreshes the digits at once after reattaching.
        if (endTime > 0 && !finished && !tickHandler.hasMessages(MSG_TICK)) {
            tickHandler.sendEmptyMessage(MSG_TICK);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued ticks so the handler stops updating a view that is off the window.
        tickHandler.removeMessages(MSG_TICK);
    }
}
