/*
 * An Android started service that owns one MediaPlayer and a song queue, and is driven only by
 * intents. The static helpers put an action string and extras on an explicit intent and call
 * startService, and onStartCommand routes each action to the private methods that change the
 * queue, position, mode, speed or player. Playback runs playCurrent, then a network check and an
 * access check through MusicPlayer.checkSongAccess, then startPlayback on a worker thread,
 * prepareAsync, and finally onPrepared, which starts the player and sets PLAYING; a delayed
 * handler message watches each load. Every state change goes through setState, which reports
 * progress over the in-process bus and EventBus and refreshes the notification. Phone calls, audio
 * focus and connectivity changes pause and resume playback through the pausedByCall, pausedByFocus
 * and waitingForNetwork flags.
 */
package com.zenbevia.android.moudle.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.MusicShowActivity;
import com.zenbevia.android.app.BaseService;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.song.content.MusicSpeedBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.moudle.music.musicmanagerHelper.MusicFetchPlayHandler;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import stack.ActivityStack;

/**
 * The service is its own prepared, completion and error listener; initMediaPlayer registers it on
 * every new player.
 */
public class MusicService extends BaseService implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    public static final String ACTION_INIT_MUSIC = "INIT_MUSIC";
    public static final String ACTION_PLAY_SONGS = "PLAY_SONGS";
    public static final String ACTION_DELETE_FROM_LIST = "delete_from_list";
    public static final String ACTION_CLEAR_MUSIC = "CLEAR_MUSIC";
    public static final String ACTION_PLAY_THE_MUSIC = "PLAY_THE_MUSIC";
    public static final String ACTION_PLAY_SPEED = "PLAY_SPEED";
    public static final String ACTION_GET_CURRENT_SPEED = "GET_CURRENT_SPEED";
    /**
     * Names with the musicservice prefix are either incoming commands or, for MUSIC_INFO, the
     * action of the outgoing progress broadcast, which carries a PlaybackStatus under the
     * "musicevent" extra.
     */
    public static final String ACTION_CHANGE_PLAY_STATE = "musicservice.change_play_state";
    public static final String ACTION_PAUSE_MUSIC = "pause music";
    public static final String ACTION_NEXT_MUSIC = "musicservice.next_music";
    public static final String ACTION_FRONT_MUSIC = "musicservice.front_music";
    public static final String ACTION_SEEKTO_MUSIC = "musicservice.seekto_music";
    public static final String ACTION_CHANGE_MODEL = "musicservice.changemodel";
    public static final String ACTION_CHANGE_NET_SETTING = "CHANGE_NET_SETTING";
    public static final String ACTION_MUSIC_INFO = "musicservice.musicinfo";
    public static final String ACTION_MUSICS_INFO = "musicservice.musicsinfo";
    public static final String ACTION_MUSIC_SPEED = "musicservice.musicspeed";
    /**
     * The three play modes are also stored in playMode. switchPlayMode cycles them from order to
     * random to single and back to order.
     */
    public static final String ACTION_PLAY_RANDOM = "musicservice.play_random";
    public static final String ACTION_PLAY_ORDER = "musicservice.play_order";
    public static final String ACTION_PLAY_SINGLE = "musicservice.play_single";
    /**
     * sendPlayStateBroadcast also uses the PLAYING and PAUSED values as broadcast actions.
     */
    public static final String STATE_IDLE = "idle";
    public static final String STATE_LOADING = "loading";
    public static final String STATE_PLAYING = "playing";
    public static final String STATE_PAUSED = "paused";
    public static final String ACTION_CHANGE_TO_PLAY = "CHANGE_TO_PLAY";
    public static final String ACTION_MUSIC_NOTIFY_CLOSE = "MUSIC_NOTIFY_CLOSE";
    public static final String ACTION_MUSIC_BUY = "MUSIC_BUY";
    /**
     * Set to this in onCreate before anything else, because the notification manager, URL building
     * and toasts receive it as their Context.
     */
    private MusicService service;
    private AudioManager audioManager;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneCallListener;
    private ConnectivityManager connectivityManager;
    private MusicNotificationManager notification;
    private NetworkInfo activeNetworkInfo;
    private boolean isLocalFile;
    /**
     * playlist keeps the given order and shuffledPlaylist holds the same songs in random order;
     * currentQueue points at one of these two lists, chosen by playMode, so changes to the chosen
     * list show through it.
     */
    public ArrayList<SongBean> playlist = new ArrayList<>();
    public ArrayList<SongBean> shuffledPlaylist = new ArrayList<>();
    private ArrayList<SongBean> currentQueue = new ArrayList<>();
    /**
     * Index into currentQueue, not into playlist. It can be -1 after selectSong fails, and
     * playCurrent treats -1 as 0.
     */
    private int position = 0;
    private String state = STATE_IDLE;
    private String playMode = ACTION_PLAY_ORDER;
    private int currentPositionCache = 0;
    private float speed = 1.0F;
    private SongBean currentSong = null;
    /**
     * Volatile because the progress thread reads it while onDestroy writes it on the main thread.
     */
    private volatile boolean released = false;
    /**
     * Whether sound is wanted at all. playCurrent does nothing while this is false, and onPrepared
     * leaves a freshly loaded song IDLE.
     */
    private boolean playRequested = false;
    private MediaPlayer mediaPlayer = null;
    /**
     * Each of these remembers why playback stopped, so only the matching event resumes it: the end
     * of a call, regained focus, or a network change.
     */
    private boolean pausedByCall = false;
    private boolean hasAudioFocus = false;
    private boolean pausedByFocus = false;
    private boolean waitingForNetwork = false;
    /**
     * Maps song ids to "1" for the current song and "0" for the rest; updateCacheStatus only
     * rewrites keys that are already present.
     */
    private HashMap<String, String> cacheStatus = new HashMap<>();

    /**
     * Each static helper only posts an intent, which starts the service if needed; the work runs
     * later in onStartCommand on the main thread.
     */
    public static void deleteFromList(Context context, String id) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_DELETE_FROM_LIST);
        i.putExtra("id", id);
        context.startService(i);
    }

    /**
     * Removes every entry with this id, duplicates included, through the iterator so the removal
     * doesn't break the loop. Only playlist changes here; removeSong rebuilds the shuffled copy
     * afterwards.
     */
    private void removeSongById(String id) {
        for (Iterator<SongBean> i = this.playlist.iterator(); i.hasNext(); ) {
            SongBean song = i.next();
            if (song.getId().equals(id))
                i.remove();
        }
    }

    public static void playPrevious(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_FRONT_MUSIC);
        context.startService(i);
    }

    /**
     * The flag travels as "IsDialog" and decides which flag value postSpeedEvent posts.
     */
    public static void getCurrentSpeed(Context context, boolean f) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_GET_CURRENT_SPEED);
        i.putExtra("IsDialog", f);
        context.startService(i);
    }

    /**
     * Linear search that returns the first match, or -1 when there is no match or when
     * CommonUtils.isNotEmpty rejects the id.
     */
    private int indexOfSong(ArrayList<SongBean> list, String songId) {
        if (!CommonUtils.isNotEmpty(songId)) return -1;

        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getId().equals(songId))
                return i;

        return -1;
    }

    /**
     * Loads a list without playing it, because ACTION_INIT_MUSIC clears playRequested. playSongs
     * sends the same extras but starts playback.
     */
    public static void initMusic(Context context, ArrayList<SongBean> songs, int position) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_INIT_MUSIC);
        i.putExtra("songs", songs);
        i.putExtra("position", position);
        context.startService(i);
    }

    /**
     * Needs this.service to be set already, because the notification manager is built with it.
     */
    private void initSystemServices() {
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        this.phoneCallListener = new PhoneCallListener();
        this.telephonyManager.listen(this.phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        this.connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        this.notification = new MusicNotificationManager(this.service);
    }

    /**
     * applyLoopMode runs here so that a newly created player loops at once if single mode is
     * active.
     */
    private void initMediaPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setVolume(1.0F, 1.0F);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.applyLoopMode();
    }

    public static void changeNetSetting(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_CHANGE_NET_SETTING);
        context.startService(i);
    }

    public static void playNext(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_NEXT_MUSIC);
        context.startService(i);
    }

    /**
     * Posts progress every 500 ms until onDestroy sets released. An interrupt is only logged, and
     * the loop goes on.
     */
    private void startProgressThread() {
        new Thread() {
            @Override
            public void run() {
                while (!released) {
                    broadcastProgress();

                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }

    public static void pauseMusic(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_PAUSE_MUSIC);
        context.startService(i);
    }

    public static void playSongs(Context context, ArrayList<SongBean> songs, int position) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_PLAY_SONGS);
        i.putExtra("songs", songs);
        i.putExtra("position", position);
        context.startService(i);
    }

    /**
     * Acts only on API 23+ and only for a positive speed; speed 1.5 is applied, while 0 (the
     * default when the extra is missing) is ignored. The field changes only after the player
     * accepts the new params, so a failure keeps the old speed.
     */
    private void setPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && speed > 0.f) {
            try {
                PlaybackParams p = this.mediaPlayer.getPlaybackParams();
                p.setSpeed(speed);
                mediaPlayer.setPlaybackParams(p);
                this.speed = speed;
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static void playSong(Context context, SongBean song) {
        Intent i = new Intent(context, MusicService.class);
        i.putExtra("song", song);
        i.setAction(ACTION_PLAY_THE_MUSIC);
        context.startService(i);
    }

    /**
     * Reset, setDataSource and prepareAsync run off the main thread. A failing reset is swallowed,
     * and the finally block still loads the new source.
     */
    private void startPlayback(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        mediaPlayer.reset();
                    } catch (Exception e) {
                    } finally {
                        mediaPlayer.setDataSource(url);
                        // Cleared before preparing, so onCompletion and the timeout handler treat
                        // the player as still loading until onPrepared sets it again.
                        prepared = false;
                        mediaPlayer.prepareAsync();
                        setState(STATE_LOADING);

                        updateCacheStatus();

                        // Load timeout: message 1 with the song id fires after 8000 ms unless
                        // onPrepared removes it first.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = currentSong.getId();
                        handler.sendMessageDelayed(msg, 1000 * 8);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Runs on the calling thread without waiting for the worker, so it uses whatever state is
        // current at that moment.
        notification.updateSong(currentSong, state.equals(STATE_PLAYING));
    }

    /**
     * Looks the song up in the active queue by id. If the song is missing, position becomes -1 and
     * nothing plays.
     */
    private void selectSong(SongBean song) {
        this.position = indexOfSong(this.currentQueue, song.getId());
        if (this.position != -1)
            this.playCurrent();
    }

    /**
     * Replacing the value of a key that already exists doesn't change the map's structure, so the
     * put calls inside this entrySet loop are allowed.
     */
    private void updateCacheStatus() {
        for (Map.Entry<String, String> m : cacheStatus.entrySet()) {
            if (m.getKey().equals(currentSong.getId())) {
                this.cacheStatus.put(m.getKey(), "1");
            } else {
                this.cacheStatus.put(m.getKey(), "0");
            }
        }
    }

    /**
     * hasAudioFocus follows the result; the screen-off handler opens the lock screen only while it
     * is true.
     */
    private boolean requestAudioFocus() {
        boolean granted = this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        this.hasAudioFocus = granted;
        return granted;
    }

    public static void seekTo(Context context, int seekpoint) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_SEEKTO_MUSIC);
        i.putExtra("seekpoint", seekpoint);
        context.startService(i);
    }

    /**
     * Starts from a status of position 0 out of 100 and reads the real position and duration only
     * in PLAYING or PAUSED, where MediaPlayer reports them. The player is copied to a local so
     * onDestroy can't null it between the check and the calls. The same status goes out as a local
     * broadcast and as an EventBus post.
     */
    private void broadcastProgress() {
        if (currentSong != null) {

            Intent i = new Intent(ACTION_MUSIC_INFO);
            PlaybackStatus status = new PlaybackStatus(this.state, 0, 100, this.currentSong.getId(), this.playMode, this.currentPositionCache);
            MediaPlayer player = this.mediaPlayer;
            if (player != null)
                if (this.state.equals(STATE_PLAYING) || this.state.equals(STATE_PAUSED))
                    try {
                        status = new PlaybackStatus(this.state, player.getCurrentPosition(), player.getDuration(), this.currentSong.getId(), this.playMode, this.currentPositionCache);
                    } catch (IllegalStateException e) {
                        // the player was released meanwhile; keep the 0/100 report
                    }

            i.putExtra("musicevent", status);
            sendBroadcast(i);
            EventBus.getDefault().post(status);
        }
    }

    /**
     * Flag 1 carries the speed for a dialog once the song is prepared; flag 0 tells a dialog that
     * nothing is prepared yet and carries no speed; flag 2 carries the speed for any other caller.
     */
    private void postSpeedEvent(boolean isFromDialog) {
        MusicSpeedBean bean = new MusicSpeedBean();
        if (isFromDialog) {
            if (prepared) {
                bean.setSpeed(this.speed);
                bean.setFlag(1);
            } else {
                bean.setFlag(0);
            }

        } else {
            bean.setSpeed(this.speed);
            bean.setFlag(2);
        }

        EventBus.getDefault().post(bean);
    }

    private void sendPlayStateBroadcast() {
        Intent i = new Intent();
        // Only PLAYING is sent as "playing"; idle, loading and paused are all sent as "paused".
        i.setAction(this.state.equals(STATE_PLAYING) ? STATE_PLAYING : STATE_PAUSED);
        sendBroadcast(i);
    }

    public static void setSpeed(Context context, float speed) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_PLAY_SPEED);
        i.putExtra("speed", speed);
        context.startService(i);
    }

    /**
     * The single path for state changes: progress report, notification refresh, MyApp.debugMode
     * set to true only while playing, then the play-state broadcast.
     */
    private void setState(String newState) {
        this.state = newState;
        broadcastProgress();
        notification.updateSong(currentSong, state.equals(STATE_PLAYING));

        MyApp.debugMode = this.state.equals(STATE_PLAYING);
        sendPlayStateBroadcast();
    }

    /**
     * Like setState but leaves the notification alone, so pauseForCall can pause just before the
     * notification is hidden.
     */
    private void setStateQuietly(String newState, boolean dialog) {
        this.state = newState;
        broadcastProgress();
        MyApp.debugMode = this.state.equals(STATE_PLAYING);
        sendPlayStateBroadcast();
    }

    /**
     * Ignores a null list, an empty list or a position at or beyond the list size. Example: a list
     * of 5, position 2, random mode: currentSong is element 2 of the list, and position becomes
     * that song's index in the shuffled copy.
     */
    private void setPlaylist(ArrayList<SongBean> playlist, int position2Play) {
        if (playlist != null)
            if (playlist.size() != 0)
                if (position2Play < playlist.size()) {
                    // The service keeps the caller's list itself, not a copy of it.
                    this.playlist = playlist;
                    this.shuffledPlaylist.clear();
                    this.shuffledPlaylist.addAll(this.playlist);
                    Collections.shuffle(this.shuffledPlaylist);
                    this.currentSong = playlist.get(position2Play);
                    if (this.playMode.equals(ACTION_PLAY_RANDOM)) {
                        this.currentQueue = this.shuffledPlaylist;
                    } else {
                        this.currentQueue = this.playlist;
                    }
                    this.position = indexOfSong(this.currentQueue, this.currentSong.getId());
                    if (this.position == -1)
                        this.position = 0;
                    MyApp.setPlaylist(this.playlist);
                    MyApp.setCurrentSong(this.currentQueue.get(this.position));
                }
    }

    /**
     * Any unknown mode falls back to order. After the switch, the queue is swapped and position is
     * looked up again, so the same song keeps playing and next and previous follow the new order.
     */
    private void switchPlayMode() {
        String newMode = null;
        switch (this.playMode) {
            case ACTION_PLAY_SINGLE:
            default:
                newMode = ACTION_PLAY_ORDER;
                break;
            case ACTION_PLAY_ORDER:
                newMode = ACTION_PLAY_RANDOM;
                break;
            case ACTION_PLAY_RANDOM:
                newMode = ACTION_PLAY_SINGLE;
        }

        this.playMode = newMode;
        this.applyLoopMode();
        this.broadcastProgress();
        if (this.playMode.equals(ACTION_PLAY_RANDOM)) {
            this.currentQueue = this.shuffledPlaylist;
        } else {
            this.currentQueue = this.playlist;
        }
        if (this.currentSong != null)
            this.position = indexOfSong(this.currentQueue, this.currentSong.getId());
    }

    public static void changePlayMode(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_CHANGE_MODEL);
        context.startService(i);
    }

    public static void togglePlayState(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_CHANGE_PLAY_STATE);
        context.startService(i);
    }

    public static void clearMusic(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_CLEAR_MUSIC);
        context.startService(i);
    }

    /**
     * Deleting the song that is playing moves on to the next track first, and stops everything if
     * it was the only song. Example: order mode, [A,B,C], B playing at 1, delete B: C plays at 2,
     * B is removed to give [A,C], and position becomes 1.
     */
    private void removeSong(String id) {
        if (this.currentSong != null) {

            //当删除正在播放的歌曲
            if (this.currentSong.getId().equals(id)) {
                //如果列表只有一首歌曲
                if (this.playlist.size() == 1) {
                    stopMusic();
                    return;
                }

                this.playNextTrack();
                // Set directly because playCurrent may return early, but position has already
                // moved on.
                this.currentSong = this.currentQueue.get(this.position);
            }
            //不管当前歌曲是否为正在播放的歌曲，都执行以下代码
            removeSongById(id);
            // The shuffled order is drawn again after each removal, so random mode gets a new
            // sequence.
            this.shuffledPlaylist.clear();
            this.shuffledPlaylist.addAll(playlist);
            Collections.shuffle(this.shuffledPlaylist);
            if (this.playMode.equals(ACTION_PLAY_RANDOM)) {
                this.currentQueue = this.shuffledPlaylist;
            } else {
                this.currentQueue = this.playlist;
            }
            // Falls back to index 0 if the current song can't be found in the rebuilt queue.
            this.position = indexOfSong(this.currentQueue, this.currentSong.getId());
            if (this.position == -1)
                this.position = 0;
            this.currentSong = this.currentQueue.get(this.position);
            MyApp.setPlaylist(this.playlist);
            MyApp.setCurrentSong(this.currentQueue.get(this.position));


        }
    }

    /**
     * Wraps from the first song to the last: with 4 songs, position 0 becomes 3.
     */
    void playPreviousTrack() {
        if (this.currentQueue != null) {
            if (this.currentQueue.size() != 0) {
                if (this.position == 0) {
                    this.position = this.currentQueue.size() - 1;
                } else {
                    this.position--;
                }

                this.playCurrent();
            }
        }
    }

    /**
     * Wraps from the last song to the first: with 4 songs, position 3 becomes 0.
     */
    void playNextTrack() {
        if (this.currentQueue != null) {
            if (this.currentQueue.size() != 0) {
                if (this.position == this.currentQueue.size() - 1) {
                    this.position = 0;
                } else {
                    this.position++;
                }

                this.playCurrent();
            }
        }
    }

    /**
     * If playing, pauses and reports PAUSED. Otherwise, for example while loading, the player is
     * reset so a pending prepare is dropped, and the state becomes IDLE. autoPlay is set so the
     * next toggle from IDLE starts playback again.
     */
    void pausePlayback() {
        if (this.mediaPlayer == null) this.initMediaPlayer();

        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.setState(STATE_PAUSED);
        } else {
            this.setState(STATE_IDLE);
            this.mediaPlayer.reset();
        }

        this.autoPlay = true;
    }

    /**
     * Pauses only a playing player and never resets it; the quiet state change skips the
     * notification refresh.
     */
    void pauseForCall(boolean isFromNotify) {
        if (this.mediaPlayer == null) {
            this.initMediaPlayer();
        }
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.setStateQuietly(STATE_PAUSED, isFromNotify);
        }
    }

    /**
     * Requires a non-empty queue, granted audio focus and playRequested; if any of these fails,
     * nothing happens.
     */
    void playCurrent() {
        if (this.currentQueue != null)
            if (this.currentQueue.size() != 0) {
                if (requestAudioFocus()) {
                    if (playRequested) {
                        if (this.position == -1)
                            this.position = 0;
                        this.currentSong = this.currentQueue.get(this.position);
                        if (this.currentSong != null)
                            MyApp.setCurrentSong(this.currentSong);

                        String url = MusicPlayer.buildSongUrl(this.service, this.currentSong.getId());


                        String mp3Path = MusicPlayer.findLocalPath(this, this.currentSong.getId());

                        this.isLocalFile = mp3Path != null;

                        String playUrl = this.isLocalFile ? "file://" + mp3Path : url;

                        Logger.logMessage("url:" + playUrl);

                        //如果正在使用2G/3G/4G网络且允许播放，或者当前使用wifi，才能播放
                        if (!this.isLocalFile && !checkNetwork(this.service)) {
                            return;
                        }

                        if (this.mediaPlayer == null)
                            this.initMediaPlayer();

                        setState(STATE_IDLE);

                        // Any earlier purchase product is cleared, which unblocks toggle, next and
                        // previous.
                        MyApp.product = null;
                        final String finalUrl = playUrl;
                        final String songId = this.currentSong.getId();
                        if (this.isLocalFile) {
                            //如果播放的是本地歌曲，直接播放
                            this.startPlayback(finalUrl);
                        } else {
                            // The access check needs the top activity; when there is none, the
                            // song plays without the check.
                            Activity activity = ActivityStack.getTopActivity();
                            if (activity != null) {
                                MusicPlayer.checkSongAccess(activity, songId, new MusicFetchPlayHandler(this.service, songId) {
                                    @Override
                                    public void onBuy(Map<String, ProductBean> productBeans) {
                                        // Scans the shared playlist for a free song and for the
                                        // current song, and stops once both are found.
                                        int freeSong = -1;
                                        int currentSongIndex = -1;
                                        for (int i = 0; i < MyApp.playlist.size(); i++) {

                                            if (!MyApp.playlist.get(i).isUnFree()) {
                                                freeSong = i;
                                            }

                                            if (songId.equals(MyApp.playlist.get(i).getId())) {
                                                currentSongIndex = i;
                                            }

                                            if (freeSong != -1 && currentSongIndex != -1)
                                                break;
                                        }

                                        // If a free song exists, the queue moves on; playNextTrack
                                        // may land on another paid song, which goes through this
                                        // same check.
                                        if (freeSong != -1) {   //如果播放列表存在免费歌曲
                                            MusicService.this.playNextTrack();
                                        } else {
                                            Intent intent = new Intent(ACTION_MUSIC_BUY);
                                            MusicService.this.sendBroadcast(intent);
                                            // The product is looked up under the song id joined
                                            // with "-21".
                                            MyApp.product = productBeans.get(songId + "-" + 21);
                                            // Pauses through an intent, so the pause runs in a
                                            // later onStartCommand, not inside this callback.
                                            pauseMusic(MusicService.this.service);
                                        }

                                        if (currentSongIndex != -1) {   //设置收费歌曲不能播放的标志
                                            MyApp.playlist.get(currentSongIndex).setUnFree(true);
                                        }
                                    }

                                    @Override
                                    public void onLoad(boolean success) {
                                        //加载歌曲地址成功，播放
                                        MusicService.this.startPlayback(finalUrl);
                                    }
                                });
                            } else {
                                Logger.logMessage("意外：当前没有activity");
                                this.startPlayback(finalUrl);
                            }
                        }
                    }
                }
            }
    }


    /**
     * One receiver listens on both the system bus and the in-process bus with the same filter;
     * onDestroy unregisters it from both.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("CLOSE_APP");
        registerReceiver(this.receiver, filter);
        // CLOSE_APP comes on the app's in-process bus, where its screens send.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, filter);
    }

    // The app's screens listen on its in-process bus (BaseActivity.registerReceiver).
    @Override
    public void sendBroadcast(Intent intent) {
        // Every broadcast this service sends, including state, progress and purchase, goes only to
        // receivers in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * From PAUSED it restarts the player; from IDLE it reloads through playCurrent; from LOADING
     * it leaves the player alone. ACTION_CHANGE_TO_PLAY is broadcast in every case.
     */
    void resumePlayback() {
        if (this.mediaPlayer == null) this.initMediaPlayer();

        if (this.state.equals(STATE_PAUSED)) {
            this.mediaPlayer.start();
            this.setState(STATE_PLAYING);
        }

        // Checked after the first branch; once that branch sets PLAYING, this one is skipped.
        if (this.state.equals(STATE_IDLE))
            this.playCurrent();
        sendBroadcast(new Intent(ACTION_CHANGE_TO_PLAY));
    }

    /**
     * The seek point is in milliseconds, as MediaPlayer.seekTo expects.
     */
    void seekMediaPlayer(int seekpoint) {
        if (this.mediaPlayer != null) this.mediaPlayer.seekTo(seekpoint);
    }

    /**
     * Single mode loops inside MediaPlayer itself, so the same song repeats with no reload.
     */
    void applyLoopMode() {
        if (this.mediaPlayer == null) return;

        switch (this.playMode) {
            case ACTION_PLAY_ORDER:
            case ACTION_PLAY_RANDOM:
                this.mediaPlayer.setLooping(false);
                break;
            case ACTION_PLAY_SINGLE:
                this.mediaPlayer.setLooping(true);
        }

    }

    /**
     * Only acts once the current source was prepared. Order and random modes move to the next song
     * with wraparound, and a queue of one song keeps its current speed.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (this.prepared) {
            if (!this.playMode.equals(ACTION_PLAY_SINGLE)) {
                if (this.currentQueue == null && this.currentQueue.size() == 0 || this.currentQueue.size() <= 1) {
                } else {
                    this.speed = 1f;
                }
                this.playNextTrack();
            } else {
                this.playCurrent();
            }
        }
    }

    /**
     * The order matters: service must be set before initSystemServices builds the notification,
     * and the player must exist before the progress thread starts reporting.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        this.service = this;
        this.initSystemServices();
        this.initMediaPlayer();
        this.registerReceivers();
        this.startProgressThread();
    }

    @Override
    public void onDestroy() {
        // Set first so the progress thread stops after its current sleep.
        this.released = true;
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) this.mediaPlayer.stop();

            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        // Runs after the player is nulled, so this last report uses position 0 out of 100.
        this.setState(STATE_IDLE);
        this.audioManager.abandonAudioFocus(this.audioFocusListener);
        this.telephonyManager.listen(this.phoneCallListener, PhoneStateListener.LISTEN_NONE);
        this.notification.hideNotification();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        // Only the "Receiver not registered" failure is tolerated; any other
        // IllegalArgumentException is thrown again.
        try {
            this.unregisterReceiver(this.receiver);
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered")) throw e;
        }

        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Only unknown errors with the system extra show a toast and schedule message 2 after 3000
        // ms. Returning false makes MediaPlayer call onCompletion as well, which does nothing
        // unless prepared is set.
        if (i == MediaPlayer.MEDIA_ERROR_UNKNOWN
                && i1 == MediaPlayer.MEDIA_ERROR_SYSTEM) {
            CommonUtils.showToast(this.service, "曲加载未知错误~");
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = this.currentSong.getId();
            handler.sendMessageDelayed(msg, 1000 * 3);
        }
        return false;
    }

    /**
     * autoPlay tells togglePlayback from IDLE or LOADING whether to start or stop. pausePlayback
     * sets it, and the resume paths clear it.
     */
    boolean autoPlay = true;
    boolean prepared = false;

    /**
     * Cancels the load timeout and applies the stored speed to the newly prepared source. If the
     * speed fails to apply, the error is logged and the state still becomes PLAYING. A piece
     * paused while it loaded (the timed close) stays stopped, IDLE.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
        if (!this.playRequested) {
            this.setState(STATE_IDLE);
            return;
        }
        // 设置播放速度
        if (this.speed > 0.f
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams playbackParams = this.mediaPlayer.getPlaybackParams();
                playbackParams.setSpeed(this.speed);
                mediaPlayer.setPlaybackParams(playbackParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.mediaPlayer.start();
        this.setState(STATE_PLAYING);
    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Every command runs on the main thread, one intent at a time, in the order the
            // intents arrive.
            switch (intent.getAction()) {
                case ACTION_INIT_MUSIC:
                    // Clears playRequested, so a song that is loading finishes as IDLE instead of
                    // starting.
                    this.playRequested = false;
                    this.setPlaylist((ArrayList) intent.getSerializableExtra("songs"), intent.getIntExtra("position", 0));
                    break;
                case ACTION_PLAY_SONGS:
                    this.playRequested = true;
                    // An explicit new play always starts at normal speed.
                    this.speed = 1f;
                    this.setPlaylist((ArrayList) intent.getSerializableExtra("songs"), intent.getIntExtra("position", 0));
                    this.playCurrent();
                    break;
                case ACTION_DELETE_FROM_LIST:
                    this.removeSong(intent.getStringExtra("id"));
                    break;
                case ACTION_PLAY_THE_MUSIC:
                    playRequested = true;
                    this.speed = 1f;
                    this.selectSong((SongBean) intent.getSerializableExtra("song"));
                    break;
                case ACTION_CHANGE_PLAY_STATE:
                    // Ignored while a purchase product is pending.
                    if (MyApp.product == null)
                        this.togglePlayback(); //响应播放栏暂停、播放事件
                    break;
                case ACTION_PAUSE_MUSIC:
                    this.playRequested = false;
                    this.pausePlayback();
                    break;
                case ACTION_NEXT_MUSIC:
                    //播放列表为0并且只有1个的时候播放按钮不相应
                    if (MyApp.product == null || currentQueue.size() > 1) {
                        this.playRequested = true;
                        this.speed = 1f;
                        this.playNextTrack();
                    }
                    break;
                case ACTION_SEEKTO_MUSIC:
                    this.seekMediaPlayer(intent.getIntExtra("seekpoint", 0));
                    break;
                case ACTION_CHANGE_MODEL:
                    this.switchPlayMode();
                    break;
                case ACTION_CHANGE_NET_SETTING:
                    if (checkNetwork(this.service)) {
                        // Retries only an attempt that was blocked by the mobile-data setting and
                        // left the player idle.
                        if (this.state.equals(STATE_IDLE) && waitingForNetwork)
                            this.playCurrent();
                    }
                    break;
                case ACTION_FRONT_MUSIC:
                    //播放列表为0并且只有1个的时候播放按钮不相应
                    if (MyApp.product == null || currentQueue.size() > 1) {
                        this.playRequested = true;
                        this.speed = 1f;
                        this.playPreviousTrack();
                    }
                    break;
                case ACTION_CLEAR_MUSIC:
                    this.stopMusic();
                    break;
                case ACTION_GET_CURRENT_SPEED:
                    this.postSpeedEvent(intent.getBooleanExtra("IsDialog", false));
                    break;
                case ACTION_PLAY_SPEED:
                    // A missing extra gives 0, which setPlaybackSpeed ignores.
                    this.setPlaybackSpeed(intent.getFloatExtra("speed", 0));
                    break;
                case ACTION_MUSIC_NOTIFY_CLOSE:
                    this.playRequested = false;
                    // Pauses without refreshing the notification, then hides it.
                    this.pauseForCall(true);
                    if (this.notification != null) {
                        this.notification.hideNotification();
                    }
                    break;
            }
        }

        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }

    /**
     * PLAYING pauses and PAUSED resumes. From IDLE or LOADING, autoPlay picks between the two:
     * after pausePlayback (IDLE, autoPlay true), the next toggle calls resumePlayback, which
     * reloads through playCurrent.
     */
    void togglePlayback() {
        if (this.state.equals(STATE_PLAYING)) {
            this.playRequested = false;
            this.pausePlayback();
        } else if (this.state.equals(STATE_PAUSED)) {
            this.playRequested = true;
            this.autoPlay = false;
            this.resumePlayback();
        } else {
            if (this.autoPlay) {
                this.playRequested = true;
                this.resumePlayback();
                this.autoPlay = false;
            } else {
                this.playRequested = false;
                this.pausePlayback();
            }
        }
    }

    /**
     * Created while the service is constructed on the main thread, so messages are handled on the
     * main looper.
     */
    private MusicService.MyHandler handler = new MusicService.MyHandler();

    /**
     * Message 1 is the load timeout and message 2 the error follow-up; both carry the song id. Any
     * message clears the pending 1 and 2 first, so each load is handled only once.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MusicService.this.handler.hasMessages(1)) {
                MusicService.this.handler.removeMessages(1);
            }
            if (MusicService.this.handler.hasMessages(2)) {
                MusicService.this.handler.removeMessages(2);
            }
            switch (msg.what) {
                case 1:
                    //加载音乐超时
                    if (!MusicService.this.prepared && MusicService.this.state.equals(MusicService.STATE_LOADING))
                        if (MusicService.this.currentSong.getId().equals(msg.obj))
                            MusicService.this.checkPlaylist();
                    break;
                case 2:
                    //播放时出现其他错误
                    if (!MusicService.this.prepared && MusicService.this.state.equals(MusicService.STATE_LOADING))
                        if (MusicService.this.currentSong.getId().equals(msg.obj))
                            MusicService.this.checkPlaylist();
                    break;
            }
        }
    }

    private void checkPlaylist() {
        if (this.playlist.size() == 1) {
        }

    }

    /**
     * No network: toast and false. Wi‑Fi: true. Mobile data: returns the saved play-without-Wi‑Fi
     * setting. When that setting is off and the song is remote, the player is reset, set to IDLE
     * and marked as waiting for the network.
     */
    public boolean checkNetwork(Context context) {
        // The connectivity receiver calls this too, so a switch to mobile data stops a remote song
        // as it plays.
        this.activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        if (this.activeNetworkInfo == null || !this.activeNetworkInfo.isAvailable()) {
            CommonUtils.showToast(context, getString(R.string.noNet));
            return false;
        } else if (this.activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            //当前为wifi可直接播放
            return true;
        } else {
            //流量情况
            SettingSp sp = new SettingSp(context);
            boolean noWifiPlay = sp.isNoWifiPlay();
            if (!noWifiPlay && !this.isLocalFile) {
                CommonUtils.showToast(this.service, "您的当前设置：不允许\"2G/3G/4G播放 \"，请到APP的系统设置中进行修改");
                this.setState(STATE_IDLE);
                this.mediaPlayer.reset();
                this.waitingForNetwork = true;
            } else {
                this.waitingForNetwork = false;
            }

            return noWifiPlay;
        }
    }

    /**
     * stopSelf leads to onDestroy, which releases the player. ActivityStack.finishAllExcept is
     * then called with MusicShowActivity.
     */
    public void stopMusic() {
        this.playRequested = false;
        MyApp.setPlaylist(null);
        MyApp.setCurrentSong(null);
        this.stopSelf();
        ActivityStack.finishAllExcept(MusicShowActivity.class);
    }

    /**
     * The service is start-only; any bind attempt throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Ringing or an active call pauses only a playing player and records pausedByCall; the return
     * to idle resumes only if this listener paused it.
     */
    class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mediaPlayer != null && pausedByCall) {
                        pausedByCall = false;
                        resumePlayback();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        pausePlayback();
                        pausedByCall = true;
                    }

            }
        }
    }

    /**
     * Connectivity changes run checkNetwork again; screen off opens the lock screen while focus is
     * held; CLOSE_APP hides the notification.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    checkNetwork(MusicService.this.service);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    if (hasAudioFocus) {
                        Intent activity = new Intent(MusicService.this, LockScreenActivity.class);
                        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(activity);
                    }
                    break;
                case "CLOSE_APP":
                    notification.hideNotification();
                    break;
            }
        }
    };

    /**
     * A transient loss pauses and remembers it, and a regained focus resumes only that pause;
     * ducking is ignored. A permanent loss gives up focus, sets IDLE and resets the player, so a
     * later resume reloads the song through playCurrent.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = (focusChange) -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                // 重新获得焦点,  可做恢复播放，恢复后台音量的操作
                if (mediaPlayer != null && pausedByFocus) {
                    pausedByFocus = false;
                    resumePlayback();
                }
                hasAudioFocus = true;
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                //暂时失去焦点
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlayback();
                    pausedByFocus = true;
                }
                hasAudioFocus = false;
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                //此事件用于应用可以继续播放，但是需要降低音量的情况 eg:GPS导航
                //可做音量降低的操作
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                //失去焦点
                audioManager.abandonAudioFocus(this.audioFocusListener);
                if (mediaPlayer != null) {
                    setState(STATE_IDLE);
                    this.mediaPlayer.reset();
                }
                hasAudioFocus = false;
                break;
            }
        }
    };//创建 OnAudioFocusChangeListener 对象


}
