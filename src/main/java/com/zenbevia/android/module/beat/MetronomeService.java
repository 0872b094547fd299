/*
 * Runs the metronome as an Android service. A java.util.Timer fires BeatTask once per beat period,
 * and each tick advances the bar position, asks BeatSoundPlayer to click and posts onBeat to the
 * bound listener through a Handler. Speed, beat unit and beats per bar are read from SettingSp in
 * onCreate, and are written back there while soundEnabled is true. A bpm change made while playing
 * waits in pendingPeriod until the next BeatTask applies it by swapping in a new Timer. An
 * optional one-second countdown Timer pauses the beat when it reaches zero.
 */
package com.zenbevia.android.module.beat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.BeatActivity;
import com.zenbevia.android.sp.SettingSp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 节拍器前台服务
 *
 */

public class MetronomeService extends Service {
    /**
     * 开始
     */
    public final static String ACTION_START = "dy.mymetronome.ACTION_START";
    /**
     * 暂停
     */
    public final static String ACTION_PAUSE = "dy.mymetronome.ACTION_PAUSE";
    /**
     * 配置速度
     */
    public final static String EXTRA_BPM = "dy.mymetronome.EXTRA_BPM";
    /**
     * Service的通知栏的ID
     */
    public static final int NOTIFICATION_ID = 1202;
    private static final String CHANNEL_ID = "com.guzheng.android.module.beat";
    private static final String CHANNEL_NAME = "MetronomeService";
    private final IBinder binder = new LocalBinder();
    private BeatSoundPlayer soundPlayer;
    /**
     * 是否把设置保存到SP
     */
    boolean soundEnabled = true;
    private SettingSp prefs;
    /**
     * Only one listener is kept: setListener replaces it and onUnbind clears it.
     */
    private BeatListener listener;
    private Handler handler;
    //BPM参数
    private int bpm = 60;
    private long beatPeriod; // 当前使用的节拍间隔（ms）
    /**
     * beatPeriod is the period the running Timer was scheduled with. The two values differ only
     * after setBpm is called while playing, until the next BeatTask reschedules.
     */
    private long pendingPeriod;    // 待生效的节拍间隔（ms）
    private int beatUnit = 2;
    private int beatsPerBar = 4;
    /**
     * Replaced on every start and every period change. Each BeatTask compares its owner with this
     * field to drop ticks from a cancelled Timer.
     */
    private Timer beatTimer;
    private Timer countdownTimer;
    /**
     * Holds the remaining seconds. A pause keeps the value, so the next startBeat resumes counting
     * from it.
     */
    private int countdownSeconds = 0;
    /**
     * Position within the bar, from 0 to beatsPerBar - 1. It is not reset on pause, so playback
     * resumes at the following beat of the bar.
     */
    private int currentBeat = 0;
    //播放状态
    private boolean playing;
    // 是否已经启动过一次
    private boolean started = false;

    /**
     * 配置闹钟
     *
     * @param value 倒计时秒数
     */
    public void setCountdown(int value) {
        countdownSeconds = value;
        //如果设置的时候已经开始了，重新启动闹钟服务
        if (isPlaying()) {
            // While stopped, the value is only stored and startBeat starts the countdown later.
            // While playing, a value of 0 or less cancels a running countdown.
            if (countdownSeconds > 0) {
                startCountdownTimer();
            } else {
                stopCountdownTimer();
            }
        }
    }

    private void startCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new CountdownTask(),
                1000, 1000);
    }

    /**
     * 取消闹钟
     */
    public void stopCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //从SP里面读取设置的节拍
        prefs = new SettingSp(this);
        // A stored speed above 208 is clamped and written back, so 208 bpm (a 288 ms period) is
        // the fastest speed restored here.
        bpm = prefs.getSpeed();
        if (bpm > 208) {
            bpm = 208;
            prefs.setSpeed(208);
        }
        beatUnit = prefs.getNoteIndex();
        beatsPerBar = prefs.getBeat();
        // Created with no Looper argument, so it posts to the main thread that runs onCreate.
        // onStarted, onPaused and onBeat all go through it.
        handler = new Handler();
        // 初始化音效播放器
        soundPlayer = BeatSoundPlayer.getInstance(this);
        //计算周期和节拍，在后面循环完成第一次的时候，会动态改变，动态设置beatTimer的间隔
        beatPeriod = pendingPeriod = computeBeatPeriod();
        //设置选择的显示的音频
        setSoundSet(prefs.getBeatSoundKey());
    }

    /**
     * 结束的时候，把通知关闭
     */
    @Override
    public void onDestroy() {
        //8.0通知栏更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        countdownSeconds = 0;
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        if (null != beatTimer) {
            beatTimer.cancel();
        }
        // Releasing marks the shared player unloaded, so the next getInstance reloads its samples.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, and this check
        // skips that case.
        if (null != intent) {
            //如果是后台开始服务，则启动前台服务
            if (intent.getBooleanExtra("isForeground", false)) {
                showForegroundNotification();
            }
            if (null != intent.getAction()) {
                switch (intent.getAction()) {
                    case ACTION_START:
                        int bpm = intent.getIntExtra(EXTRA_BPM, this.bpm);
                        setBpm(bpm);
                        //如果已经开始，重新启动
                        if (playing) {
                            // Restarting a running beat goes through stopBeat, so the listener
                            // receives onPaused before onStarted.
                            stopBeat();
                        }
                        startBeat();
                        break;
                    case ACTION_PAUSE:
                        stopBeat();
                        break;
                }
            }
        }
        return START_STICKY;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the listener stops Handler posts and countdown ticks from calling into the
        // client after it unbinds.
        listener = null;
        return super.onUnbind(intent);
    }
    /**
     * 启动节拍循环
     */
    public synchronized void startBeat() {
        playing = true;
        // A countdown left over from a pause restarts here with its remaining seconds.
        if (countdownSeconds > 0) {
            startCountdownTimer();
        }
        if (beatTimer != null) {
            beatTimer.cancel();
        }
        // Must be assigned before any BeatTask is built, because each task records the current
        // beatTimer as its owner when it is constructed.
        beatTimer = new Timer();
        if (this.listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStarted();
                    }
                }
            });
        }
        // On the very first start, one tick fires at once and the repeating schedule begins after
        // beatPeriod + 36 ms. At 60 bpm the second tick comes near 1036 ms, and later ticks come
        // every 1000 ms.
        if (!started) {
            //第一次进入，立即执行一次
            beatTimer.schedule(new BeatTask(), 0L);
            // 延迟 beatPeriod + 36 ms，然后以 beatPeriod 为间隔启动定时任务
            beatTimer.scheduleAtFixedRate(new BeatTask(), beatPeriod + 36, beatPeriod);
            started = true;
        } else {
            //不是第一次进入，直接开始
            beatTimer.scheduleAtFixedRate(new BeatTask(), 0L,beatPeriod );
        }

    }
    /**
     * 设置每小节拍数（D）
     *
     * @param beatsPerBar
     */
    public void setBeatsPerBar(int beatsPerBar) {
        this.beatsPerBar = beatsPerBar;
        // soundEnabled gates only the prefs write. BeatTask uses the new bar length at its next
        // wrap check.
        if (soundEnabled) {
            //保存到sp
            prefs.setBeat(beatsPerBar);
        }
    }
    /**
     * 设置节拍单位
     *
     * @param beatUnit
     */
    public void setBeatUnit(int beatUnit) {
        this.beatUnit = beatUnit;
        if (soundEnabled) {
            //保存到sp
            prefs.setNoteIndex(beatUnit);
        }
    }
    /**
     * 动态设置音频
     *
     * @param soundSet 声音
     */
    public void setSoundSet(String soundSet) {
        // Unlike the other setters, this one saves to prefs whatever soundEnabled is. A null name
        // or a missing player changes nothing.
        if (soundSet != null && soundPlayer != null) {
            soundPlayer.setSoundSet(soundSet);
            // 保存到sp
            prefs.setBeatSoundKey(soundSet);
        }
    }
    /**
     * 设置
     *
     * @param bpm 节拍
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
        pendingPeriod = computeBeatPeriod();
        // While playing, only pendingPeriod changes and the running BeatTask applies it on its
        // next tick. When stopped, both periods change at once.
        if (!playing) {
            beatPeriod = pendingPeriod;
        }
        //更新到sp
        if (soundEnabled) {
            prefs.setSpeed(bpm);
        }
    }
    /**
     * 暂停播放
     */
    public synchronized void stopBeat() {
        playing = false;
        if (beatTimer != null) {
            beatTimer.cancel();
        }
        // The countdown Timer is cancelled but not nulled, and countdownSeconds is left as it is
        // for the next start.
        if (countdownSeconds > 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        }
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPaused();
                    }
                }
            });
        }
    }


    /**
     * 获取每小节拍数（D）
     *
     * @return int 个数
     */
    public int getBeatsPerBar() {
        return beatsPerBar;
    }
    /**
     * 获取节拍单位
     *
     * @return int 节拍单位
     */
    public int getBeatUnit() {
        return beatUnit;
    }
    /**
     * 获取速度（BPM）
     *
     * @return 速度
     */
    public int getBpm() {
        return bpm;
    }
    /**
     * 是否正在播放
     *
     * @return boolean true是播放
     */
    public boolean isPlaying() {
        return playing;
    }
    /**
     * 设置是否把设置保存到SP
     *
     * @param bEan boolean true保存
     */
    public void setSoundEnabled(boolean bEan) {
        soundEnabled = bEan;
    }
    /**
     * 开始服务显示前台通知
     */
    private void showForegroundNotification() {
        // Below Android O no channel is created and startForeground is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知渠道
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.setShowBadge(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Intent targetIntent = new Intent(this, BeatActivity.class);
            //包装PendingIntent
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    targetIntent, PendingIntent.FLAG_IMMUTABLE);
            //创建通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .f0(R.mipmap.app_ic)
                    .x("msg")
                    .K(Color.WHITE)
                    .X(true);
            builder.u(false);
            builder.i0(null);
            builder.Z(0);
            builder.q0(null);
            builder.Y(true);
            //标题
            builder.G("节拍器运行中");
            //内容
            builder.F("点击进入节拍器");
            //给这个通知包装跳转页面
            builder.E(pendingIntent);
            Notification notification = builder.g();
            // The ongoing and no-clear flags keep the user from swiping the notification away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            notification.sound = null;
            startForeground(NOTIFICATION_ID, notification);
        }
    }
    /**
     * 计算节拍间隔
     *
     * @return long
     */
    private long computeBeatPeriod() {
        // The result is truncated toward zero: 60 bpm gives 1000 ms, and 208 bpm gives 288.46, so
        // 288 ms. A bpm of 0 gives Long.MAX_VALUE, because the double division yields infinity.
        return (long) (60 * 1000.0 / bpm);
    }
    /**
     * 节拍发生变化后，通知Activity，用于显示
     *
     * @param beat 节拍
     */
    private void playBeatTick(final int beat) {
        // Called on a Timer thread, so the callback is posted to the handler's thread. Beat 0 is
        // reported as the first beat of the bar.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onBeat(beat == 0, beat);
                }
            }
        });
    }
    public void setListener(BeatListener l) {
        listener = l;
    }


    /**
     * onStarted, onPaused and onBeat arrive on the handler thread, but onCountdownTick is called
     * directly on the countdown Timer's thread.
     */
    public interface BeatListener {
        void onStarted();

        void onPaused();

        //是否为小节第一拍
        void onBeat(boolean isFirstBeat, int beat);

        //倒计时
        void onCountdownTick(int interval);
    }

    /**
     * One run per beat. Under the service lock it discards ticks from a replaced Timer and applies
     * any pending period change. Then, outside the lock, it reports and sounds the current beat
     * and advances the bar position.
     */
    private class BeatTask extends TimerTask {
        /**
         * Captured at construction, which always comes right after beatTimer is reassigned.
         */
        private final Timer owner = beatTimer;

        @Override
        public void run() {
            synchronized (MetronomeService.this) {
                // A task from a cancelled Timer that still fires, and any tick after stopBeat,
                // returns without sounding.
                if (owner != beatTimer || !playing) {
                    return;
                }
                // Example: setBpm(120) while playing at 60 sets pendingPeriod to 500. This tick
                // cancels the 1000 ms Timer and schedules a new one with a 500 ms delay and
                // period, then still plays the current beat.
                if (pendingPeriod != beatPeriod) {
                    beatPeriod = pendingPeriod;
                    if (null != beatTimer) {
                        beatTimer.cancel();
                    }
                    beatTimer = new Timer();//创建定时器
                    //以新的节拍间隔重新设置beatTimer
                    beatTimer.scheduleAtFixedRate(new BeatTask(),
                            beatPeriod, beatPeriod);

                }
            }
            if (playing && soundPlayer != null) {
                // Every beat plays at full volume; the accent comes only from the sample
                // BeatSoundPlayer picks for index 0.
                float volume = 1.0f;
                playBeatTick(currentBeat);
                if (soundPlayer != null) {
                    soundPlayer.playBeat(currentBeat, volume);
                }
                currentBeat++;
                // With beatsPerBar 3 the indices run 0, 1, 2, 0. If beatsPerBar shrinks mid-bar,
                // an index at or above the new length still plays once before wrapping to 0.
                if (currentBeat >= beatsPerBar) {
                    currentBeat = 0;
                }
            }
        }
    }
    /**
     * 闹钟
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs once a second. Starting from 3, it reports 2, then 1, then reaches zero,
            // reports 0 and pauses the beat.
            countdownSeconds--;
            if (countdownSeconds > 0) {
                if (null != listener) {
                    listener.onCountdownTick(countdownSeconds);
                }
            } else {
                countdownSeconds = 0;
                //刷新一下UI
                if (null != listener) {
                    listener.onCountdownTick(countdownSeconds);
                }
                // stopBeat cancels the countdown only while countdownSeconds is positive, which is
                // no longer true here, so this Timer is cancelled directly below.
                stopBeat();
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
            }
        }
    }

    /**
     * ServiceConnection和Service通信的Binder
     */
    public class LocalBinder extends Binder {
        /**
         * Lets a client in the same process call the service's public methods directly after
         * binding.
         */
        public MetronomeService getService() {
            return MetronomeService.this;
        }
    }
}
