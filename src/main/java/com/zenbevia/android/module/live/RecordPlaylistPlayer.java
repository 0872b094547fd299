/*
 * Plays a list of recorded clips in one TCVideoView as if they were a single timeline. setVideos
 * stores the clips and sums their durations into totalDuration. A global position is the summed
 * duration of the earlier clips, as computed by playedMs, plus the offset inside the current clip.
 * seekTo maps a global position to a clip and an offset; when a different clip must be loaded, the
 * offset waits in seekTarget until the prepared event applies it. Each finished clip is followed
 * by the next one, and after the last clip onAllFinished is called.
 */
package com.zenbevia.android.module.live;

import android.os.Bundle;

import com.zenbevia.android.bean.gson.live.recode.RecodeVideoBean;
import com.zenbevia.android.ui.self.live.land.TCVideoView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;

public class RecordPlaylistPlayer {

    String tag;
    private TCVideoView videoView;
    boolean switching;
    private int totalDuration;
    private boolean autoPlay;
    private int progressMs;
    private boolean seeking;
    /**
     * Set when a seek lands past totalDuration. While it is set, the prepared and loaded events
     * hold the clip instead of letting it run.
     */
    private boolean beyondEnd;
    /**
     * Offset inside the newly loaded clip to seek to once that clip reports prepared. A value of 0
     * means no seek is pending.
     */
    private int seekTarget;
    /**
     * Index into videos of the clip loaded in videoView. playedMs depends on it, so it must change
     * together with setVedioUrl.
     */
    private int currentIndex;
    boolean prepared;
    private ArrayList<RecodeVideoBean> videos = new ArrayList<>();
    PlaybackListener listener;

    public RecordPlaylistPlayer(final String tag, final TCVideoView player, final PlaybackListener listener) {
        this.listener = listener;
        this.tag = tag;
        videoView = player;
        player.setOnCheckListener(new TCVideoView.NetworkCheckListener() {
            @Override
            public void onPlayCheck(boolean isPlay) {
                listener.onCheckChanged(isPlay);
            }
        });
        videoView.setPlayListener(3, new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                switch (i) {
                    case 2013:
                        // 准备完毕
                        Logger.logMessage(tag + "白板视频准备完毕" + currentIndex + "时长:" + videoView.getDuration() + "==" + progressMs);
                        prepared = true;
                        // A pending cross-clip seek is applied only here, once the new clip can
                        // accept it, and this also clears seeking.
                        if (seekTarget != 0) {
                            videoView.seekTo(seekTarget);
                            seekTarget = 0;
                            seeking = false;
                        } else {
                            // onResume flips the clip that starts playing to paused, so a clip
                            // loaded past the end or with autoplay off is held instead of run.
                            if (beyondEnd) {
                                prepared = false;
                                videoView.onResume();
                            }
                            if (!autoPlay) {
                                videoView.onResume();
                            }
                        }
                        break;
                    case 2005:
                        // 播放进度
                        progressMs = playedMs() + bundle.getInt("EVT_PLAY_PROGRESS_MS");
                        Logger.logMessage("白板视频进度：" + CommonUtils.formatTime(progressMs));
                        break;
                    case 2006:
                        // 播放结束
                        Logger.logMessage(tag + "播放完成:" + currentIndex);
                        prepared = false;
                        if (currentIndex < videos.size() - 1) {
                            Logger.logMessage(tag);
                            currentIndex++;
                            switching = false;

                            videoView.stopPlay();
                            videoView.setVedioUrl(videos.get(currentIndex).getVideo_url());

                        } else {
                            listener.onAllFinished();
                        }
                        break;
                    case 2007:
                        // 开始加载
                        prepared = false;
                        Logger.logMessage(tag + "白板视频开始加载");
                        videoView.showProgress();
                        break;
                    case 2014:
                        // 加载完成
                        prepared = true;
                        Logger.logMessage(tag + "白板视频加载完成");
                        videoView.hideProgress();
                        if (!autoPlay) {
                            videoView.onResume();
                        }
                        if (beyondEnd) {
                            prepared = false;
                            videoView.onResume();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
    }


    /**
     * Sums the durations of every clip before currentIndex, which gives the global start of the
     * current clip. For the first clip the result is 0.
     */
    private int playedMs() {
        int i = 0;

        for (int p = 0; p < currentIndex; p++) {
            int time = CommonUtils.toInt(videos.get(p).getVideo_duration());
            i += time;
        }
        return i;
    }

    /**
     * Rewinds to the first clip. It reads index 0 without a check, so videos must not be empty.
     */
    public void restart() {
        switching = false;
        currentIndex = 0;
        videoView.stopPlay();
        videoView.setVedioUrl(videos.get(0).getVideo_url());
    }

    /**
     * Takes a global position in the same unit as the clip durations. An empty or null list makes
     * the call do nothing.
     */
    public synchronized void seekTo(int p3) {
        beyondEnd = false;
        Logger.logMessage(tag + "p:" + p3);
        if (videos == null || videos.size() <= 0) {
            return;
        }
        seeking = true;
        // True when the target lies inside the current clip, with both bounds included; then only
        // the offset changes and no clip is reloaded. With clips of 3000 and 5000 and the first
        // one playing, 2500 is inside and 6000 is not.
        boolean isin = p3 - playedMs() >= 0 && (p3 - playedMs()) <= CommonUtils.toInt(videos.get(currentIndex).getVideo_duration());
        Logger.logMessage(tag + "isin:" + isin);
        if (isin) {
            //如果在主线正在播放的集数,那么直接调整位置
            videoView.seekTo(p3 - playedMs());
            videoView.onRestart();
            seeking = false;
        } else {
            //不在当前集数中
            if (p3 > totalDuration) {
                //超出白板集的范围
                beyondEnd = true;
                //如果时 当前集的最后一集，则直接方暂停
                if (currentIndex == videos.size() - 1) {
                    videoView.onResume();
                    Logger.logMessage(tag + "依旧超出白板集:什么都不做即可");
                } else {
                    //不是最后一集,那么把seekto最后一帧
                    currentIndex = videos.size() - 1;
                    videoView.stopPlay();
                    videoView.setVedioUrl(videos.get(currentIndex).getVideo_url());
                    // Loads the last clip and sets it to seek one unit before its end, so its
                    // final frame shows. beyondEnd then keeps it from playing on.
                    seekTarget = CommonUtils.toInt(videos.get(currentIndex).getVideo_duration()) - 1;
                    seeking = false;

                    progressMs = totalDuration;
                    Logger.logMessage(tag + "超出白板集:" + currentIndex + "=seekdex=" + seekTarget);
                }
            } else {
                //还在总时长之内才搜索 ，否则就不管
                //根据集数遍历修改当前集
                int total = 0;
                // Walks the running total and picks the first clip whose end is at or after p3. A
                // position exactly on a boundary therefore belongs to the earlier clip.
                for (int i = 0; i < videos.size(); i++) {
                    RecodeVideoBean item = videos.get(i);
                    int duration = CommonUtils.toInt(item.getVideo_duration());
                    total += duration;

                    if (total >= p3) {

                        //播放该集
                        currentIndex = i;
                        switching = false;
                        videoView.stopPlay();
                        videoView.setVedioUrl(item.getVideo_url());

                        Logger.logMessage(tag + i + "pretotal:" + playedMs() + "=pre=" + (total - CommonUtils.toInt(item.getVideo_duration())) + "=p=" + p3 + "=seek=" + (p3 - (total - CommonUtils.toInt(item.getVideo_duration()))));
                        // The offset is p3 minus the clip's start. With durations 3000, 5000 and
                        // 2000 and p3 = 6000, clip 1 is picked (total 8000) and seekTarget = 6000
                        // - 3000 = 3000.
                        seekTarget = p3 - ((total - CommonUtils.toInt(item.getVideo_duration())));

                        seeking = true;

                        break;
                    }
                }
            }
        }
    }

    /**
     * Records whether playback may run on its own. When it is switched on, onRestart resumes
     * playback only if the clip is prepared and the caller's progress is still below
     * totalDuration.
     */
    public void updateAutoPlay(boolean autoPlay1, long progress) {
        autoPlay = autoPlay1;
        if (autoPlay) {
            if (prepared && progress < totalDuration) {
                videoView.onRestart();
            }
        }
    }

    public void setVideos(ArrayList<RecodeVideoBean> videos) {
        this.videos = videos;
        totalDuration = 0;
        for (RecodeVideoBean video : videos) {
            totalDuration += CommonUtils.toInt(video.getVideo_duration());
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isVideoReady() {
        return videoView.retryPlay();
    }

    public void pause() {
        videoView.onPause();
    }

    public interface PlaybackListener {
        void onCheckChanged(boolean check);

        void onAllFinished();
    }
}
