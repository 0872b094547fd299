package com.zenbevia.android.module.time;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbevia.android.moudle.music.MusicService;

import java.util.Locale;

/**
 * The "timing close" timer of the music player. While it runs it broadcasts "time ing" every
 * second with the remaining time as "countdown" ("mm:ss"); when it ends it pauses the music and
 * broadcasts "time off"; cancel broadcasts "time cancle". Broadcasts go through the local
 * broadcast manager, as the app's screens listen there.
 */
public final class TimingManager {

    public static final String ACTION_TIMING = "time ing";
    public static final String ACTION_TIME_OFF = "time off";
    public static final String ACTION_TIME_CANCEL = "time cancle";

    /** The minutes of the running timer, or 0 when none runs. */
    public static int selectedMinutes;

    private static CountDownTimer timer;

    private TimingManager() {
    }

    public static boolean isTiming() {
        return timer != null;
    }

    /** Starts (or restarts) the timer for the given minutes. */
    public static void start(Context context, int minutes) {
        final Context app = context.getApplicationContext();
        stopTimer();
        selectedMinutes = minutes;
        timer = new CountDownTimer(minutes * 60_000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = (millisUntilFinished + 999L) / 1000L;
                Intent intent = new Intent(ACTION_TIMING);
                intent.putExtra("countdown", String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                send(app, intent);
            }

            @Override
            public void onFinish() {
                timer = null;
                selectedMinutes = 0;
                MusicService.pauseMusic(app);
                send(app, new Intent(ACTION_TIME_OFF));
            }
        };
        timer.start();
    }

    public static void cancel(Context context) {
        stopTimer();
        send(context.getApplicationContext(), new Intent(ACTION_TIME_CANCEL));
    }

    private static void stopTimer() {
        if (timer != null) timer.cancel();
        timer = null;
        selectedMinutes = 0;
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
