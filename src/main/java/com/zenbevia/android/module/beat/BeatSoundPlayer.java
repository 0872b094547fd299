/*
 * Plays metronome clicks from bundled WAV assets through one shared SoundPool, picking the sample
 * by sound-set name and beat index. Loading fills a static map from each set name to its SoundPool
 * sample ids. Play calls store the index and volume in static fields and submit one shared
 * Runnable to a cached thread pool, and that Runnable reads the fields when it runs. Callers get
 * the object through getInstance, which reloads the samples once release or a failed load has left
 * loaded false.
 */
package com.zenbevia.android.module.beat;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeatSoundPlayer {
    //音频的集合
    private static final Map<String, int[]> soundSets = new HashMap<>();
    //单例
    private static BeatSoundPlayer instance;
    private static SoundPool soundPool;
    // 当前传递的音量
    private static float volume = 1.0f;
    //当前在第几拍
    private static int currentIndex = 0;
    /**
     * Defaults to the two-sample "jpq" set. Any name missing from soundSets makes playTask play
     * nothing.
     */
    private static String soundSet = "jpq";
    private final ExecutorService executor;


    /**
     * A two-sample set plays its first (strong) sample on index 0 and its second sample on every
     * other index, so with "jpq" in a 4-beat bar, indices 1, 2 and 3 all play jpq_w. Index 16 or
     * higher plays nothing for "zwrs".
     */
    private static Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // zwrs 音频集按拍位依次播放
            if ("zwrs".equals(soundSet)) {
                int[] sounds = soundSets.get(soundSet); // 可能包含多个声音的数组
                if (sounds != null && currentIndex < sounds.length) {
                    soundPool.play(sounds[currentIndex], volume, volume, 1, 0, 1.0f);
                }
            } else {
                // 其他音频集只有两个音
                int[] sounds = soundSets.get(soundSet);
                if (sounds != null && sounds.length == 2) {
                    // 根据当前拍位选择播放强拍或弱拍
                    int soundIndex = (currentIndex == 0) ? sounds[0] : sounds[1];
                    soundPool.play(soundIndex, volume, volume, 1, 0, 1.0f);
                }
            }
        }
    };
    // 音频是否已加载
    private boolean loaded = false;

    public BeatSoundPlayer(Context context) {
        executor = Executors.newCachedThreadPool();
        loadSounds(context);
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static BeatSoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new BeatSoundPlayer(context);
        }
        // After release, or after a load that threw, loaded is false, so this call builds a new
        // SoundPool and loads every set again.
        if (!instance.loaded) instance.loadSounds(context);
        return instance;
    }

    private void loadSounds(Context context) {
        final AssetManager assetManager = context.getAssets();
        soundPool = new SoundPool.Builder().setMaxStreams(22).build();
        try {
            // 加载 dzy 音频（两个音）
            soundSets.put("dzy", new int[]{
                    soundPool.load(assetManager.openFd("audios/dzy_s.wav"), 1),
                    soundPool.load(assetManager.openFd("audios/dzy_w.wav"), 1)
            });

            // 加载 jpq 音频（两个音）
            soundSets.put("jpq", new int[]{
                    soundPool.load(assetManager.openFd("audios/jpq_s.wav"), 1),
                    soundPool.load(assetManager.openFd("audios/jpq_w.wav"), 1)
            });

            // 加载 my 音频（两个音）
            soundSets.put("my", new int[]{
                    soundPool.load(assetManager.openFd("audios/my_s.wav"), 1),
                    soundPool.load(assetManager.openFd("audios/my_w.wav"), 1)
            });

            // 加载 zwrs 音频（16个音）
            int[] zwrsSounds = new int[16];
            for (int i = 1; i <= 16; i++) {
                // File numbers start at 1, so beat index 0 plays rs_1.wav and index 15 plays
                // rs_16.wav.
                zwrsSounds[i - 1] = soundPool.load(assetManager.openFd("audios/rs_" + i + ".wav"), 1);
            }
            soundSets.put("zwrs", zwrsSounds);
            // Set only when every openFd succeeded. An exception keeps the sets already loaded in
            // the map but leaves loaded false.
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the volume from the last playBeat call.
     */
    public void playIndex(int index) {
        currentIndex = index;
        executor.submit(playTask);
    }

    public void playBeat(int beatIndex, float vol) {
        volume = vol;
        currentIndex = beatIndex;
        executor.submit(playTask);
    }

    public void release() {
        // Clearing the flag makes the next getInstance build a new pool. The singleton object
        // itself is kept.
        loaded = false;
        soundPool.release();
    }

    /**
     * The name is not checked against the loaded sets, and it takes effect on the next submitted
     * playTask.
     */
    public void setSoundSet(String name) {
        soundSet = name;
    }

}
