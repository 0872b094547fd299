/*
 * Runs a one-shot 15-second countdown that calls the listener once unless cancelled first; start
 * cancels any pending countdown before scheduling a new one, so calling it again restarts the
 * wait.
 */
package com.zenbevia.android.module.common;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer {
    Timer timer;
    TimeoutListener listener;

    public interface TimeoutListener {
        void onTimeout();
    }

    public TimeoutTimer(TimeoutListener listener) {
        this.listener = listener;
    }

    public void start() {
        cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Called on the Timer's own background thread, not the thread that called start.
                listener.onTimeout();
            }
        }, 15 * 1000L);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
