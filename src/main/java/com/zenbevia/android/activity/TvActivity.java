/*
 * Shows a video program page: it reads a program id and a starting chapter index from the
 * launching Intent, fetches the program through ListApi with model id "30", and binds the parsed
 * ProgramBean into a video player and a header that sits inside a ListView. The shared fields
 * programId, position, fileList, programBean and videoContent tie the flow together: loadData
 * fills them through bindProgram, and playFile reads them to choose between a buy panel and the
 * player. The chapter strip, chapter dialog, episode dialog and broadcast receiver all re-enter
 * through playFile or loadData. onCreate must run readIntent before initViews and loadData, and
 * initViews must run before any bind because bindProgram writes into the header views. Player
 * pause and resume around other screens is coordinated by resumeFlag and ignoreResume, and danmaku
 * text comes back through onActivityResult.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.tv.program.ContentAdapter;
import com.zenbevia.android.adapter.tv.program.FileAdapter;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.content.PicBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.bean.gson.tv.program.FileBean;
import com.zenbevia.android.bean.gson.tv.program.ProgramBean;
import com.zenbevia.android.bean.gson.tv.program.ProgramDataBean;
import com.zenbevia.android.common_business_module.comment.activity.CommentActivity;
import com.zenbevia.android.common_business_module.comment.moudle.CommentLoader;
import com.zenbevia.android.common_business_module.comment.ui.CommentLayout;
import com.zenbevia.android.data.ListApi;
import com.zenbevia.android.module.statistics.StatisticsReporter;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.module.tv.FileTextMoreView;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.SmoothScrollLayoutManager;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.ad.ContentAdView;
import com.zenbevia.android.ui.coupon.CouponGetView;
import com.zenbevia.android.ui.relate.RelatedBzView;
import com.zenbevia.android.ui.relate.RelatedScoreView;
import com.zenbevia.android.ui.relate.RelatedSongView;
import com.zenbevia.android.ui.relate.RelatedTvView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.action.ProgramActionView;
import com.zenbevia.android.ui.self.dialog.ChapterListDialog;
import com.zenbevia.android.ui.self.dialog.ContentListDialog;
import com.zenbevia.android.ui.self.dialog.WarningDialog;
import com.zenbevia.android.ui.self.live.land.LiveTopBar;
import com.zenbevia.android.ui.self.live.land.TCVideoView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import listener.ActionPressListener;
import playhistory.ProgramRecordDao;
import stack.ActivityStack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频节目内容页
 * <p>
 * 支持弹幕
 */
public class TvActivity extends ImmesionTransActivity implements View.OnClickListener {
    /**
     * Points at the most recently created page. onDestroy clears it only while it still points at
     * that same page, so an older page that finishes late does not wipe a newer page's reference.
     */
    public static TvActivity instance;
    /**
     * Chapters of the current program, replaced on every bindProgram and null when the response
     * has none. playFile indexes into it with position, so every caller checks the bounds first.
     */
    ArrayList<FileBean> fileList;
    ContentBean videoContent;
    FileAdapter fileAdapter;
    ProgramBean programBean;
    /**
     * Same object as this, assigned in onCreate before anything else runs, and used as the Context
     * inside anonymous callbacks.
     */
    TvActivity activity;
    View introLayout, columnLayout, fileListLayout, fileTopView,
            programListLayout, buyLayout, playLayout, playOutLayout, couponLine, spaceLine;
    TextView titleView, introView, artistView,
            buyButton, programTitleView, usernameView, timeView, moreButton;
    TvVipTapView vipTapView;
    ImageView thumbView;
    VipView vipView;
    CircleImageView avatarView;
    TCVideoView player;
    LiveTopBar topBar;
    ProgramActionView actionView;
    ListView infoListView;
    CommentLayout commentLayout;
    ChapterListDialog fileDialog;
    RecyclerView fileRecycler;
    NoScrollListView programList;
    WarningDialog optionDialog;
    ContentAdapter programAdapter;
    ArrayList<ContentBean> contentLists;
    private String programId;
    /**
     * Index of the chapter being played. It comes from the "Position" extra on first load, is
     * reset to 0 whenever another program is picked, and is updated by playFile.
     */
    private int position = 0;
    /**
     * Set to true just before the keyboard screen opens, so that onPause and onResume leave the
     * player alone while the user types. It is cleared when that screen returns RESULT_OK for
     * request code 1.
     */
    private boolean ignoreResume = false;
    /**
     * Reported by CommentLoader through onReady. The comment button does nothing until it is true.
     */
    private boolean hasProgramData = false;
    CouponGetView couponView;
    private RelatedSongView relatedSongView;
    private RelatedBzView relatedBzView;
    private RelatedScoreView relatedScoreView;
    private RelatedTvView relatedTvView;
    private View relatedLayout;
    private ContentAdView contentAdView;
    /**
     * True when the video carries at least one code coupon; in that case bindProgram hides the
     * coupon view instead of filling it.
     */
    private boolean hasCoupon;

    /**
     * Receives events from the TCVideoView. onBackPressed also calls onBack on it directly, so
     * both back paths share one behaviour.
     */
    private TCPlayerView.PlayerCallback playerCallback = new TCPlayerView.PlayerCallback() {

        @Override
        public void onComplete() {
            // 开始新的播放
            if (position + 1 < fileList.size()) {
                playFile(position + 1);
            } else {
                CommonUtils.showToast(TvActivity.this.activity, "章节列表播放结束");
            }
        }

        @Override
        public void onFullScreenChanged(boolean isFullscreen) {
            if (isFullscreen) {
                enterFullScreen();
            } else {
                exitFullScreen();
            }
        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            // Background music is paused only when debugMode is on; in other builds the music and
            // the video can play together.
            if (isPlaying && MyApp.debugMode) {
                MusicService.pauseMusic(activity);
            }
        }

        @Override
        public void onBack() {
            // In landscape, back only leaves full screen. In portrait it first closes an open
            // comment layout, and only when none is open does it destroy the player and finish the
            // page.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                exitFullScreen();
            } else {
                // 已处于竖屏状态，退出课堂播放
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentLayout.hide();
                } else {
                    if (player != null) {
                        player.onDestroy();
                    }
                    finish();
                }
            }
        }

        private void enterFullScreen() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            actionView.setVisibility(View.GONE);
            topBar.setBackgroundResource(R.color.black_unt_60);
            topBar.setVisibility(View.GONE);
            // 设置手机屏幕全屏显示
            int screenWidth = DisplayUtils.getScreenSize(activity)[0];
            int screeHeight = DisplayUtils.getScreenSize(activity)[1];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                screenWidth = DisplayUtils.getScreenSize(activity)[1];
                screeHeight = DisplayUtils.getScreenSize(activity)[0];
            }
            final RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                    screenWidth, screeHeight);
            playLayout.setLayoutParams(videoParams);
            //隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        private void exitFullScreen() {
            // 设置屏幕为竖直方向放置
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            actionView.setVisibility(View.VISIBLE);
            topBar.setBackgroundResource(R.color.translate);
            topBar.setVisibility(View.VISIBLE);
            // 设置手机屏幕布局
            int screenWidth = DisplayUtils.getScreenSize(activity)[0];
            int adjustWeith = screenWidth;
            // Keeps a 32:18 (16:9) frame using integer maths. For example, a width of 1080 gives
            // 1080 * 18 / 32 = 19440 / 32 = 607.
            int adjustHeight = screenWidth * 18 / 32;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                screenWidth = DisplayUtils.getScreenSize(activity)[1];
                adjustWeith = screenWidth;
                adjustHeight = screenWidth * 18 / 32;
            }
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    adjustWeith, adjustHeight);
            // The window lays out under the status bar (see the flags set below), so the player
            // needs a top margin of the status bar height to sit just beneath it.
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
            playLayout.setLayoutParams(layoutParams);
            // 取消全屏显示
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    };
    private FileTextMoreView fileTextMoreView;
    TextView fileCountView;
    private TextView hitsView;
    /**
     * Maps app broadcasts to page updates. Login, user and coupon events reload the program.
     * Payment and exchange reload it only when the goods id matches the current video. Network
     * events retry playback, collect events toggle the collect button, and comment likes go to the
     * comment layout.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is never null here, because the filter in registerReceivers delivers only
            // the eleven listed actions.
            switch (action) {
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "ACTION_GET_COUPON":
                    loadData();
                    break;
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    final String goodId = intent.getStringExtra("goodsid");
                    // Reloads only when the broadcast goodsid equals the current video's goodsid.
                    // A payment for any other product, or a page with no video or goods id, leaves
                    // the data untouched.
                    if (videoContent != null
                            && videoContent.getGoodsid() != null
                            && videoContent.getGoodsid().equals(goodId)) {
                        // 重新获取数据
                        loadData();
                    }
                    break;
                case "UPDATE_NETLIMIT":
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    player.retryPlay();
                    break;
                case "CHANGE_TO_PLAY":
                    player.onResume();
                    break;
                case "ADD_COLLECT":
                    String id = intent.getStringExtra("id");
                    String modelId = intent.getStringExtra("modelid");
                    // Collect state changes only when the broadcast id is this program's id and
                    // its modelid is "30", the same model id that loadData and the statistics
                    // report use.
                    if (CommonUtils.isNotEmpty(programId) && programId.equals(id) && "30".equals(modelId)) {
                        actionView.setCollected(true);
                    }
                    break;
                case "DELETE_COLLECT":
                    String id1 = intent.getStringExtra("id");
                    String modelId1 = intent.getStringExtra("modelid");
                    if (CommonUtils.isNotEmpty(programId) && programId.equals(id1) && "30".equals(modelId1)) {
                        actionView.setCollected(false);
                    }
                    break;
                case "COMMENT_ZAN":
                    commentLayout.handleIntent(intent);
                    break;
            }
        }
    };
    /**
     * Set by onPause when it paused a playing player. onResume, or resumePlaying, restarts
     * playback and clears it, so playback resumes only if it had been running.
     */
    boolean resumeFlag = false;
    /**
     * Last danmaku draft. It is passed to the keyboard screen so the draft reappears, and it is
     * reset to an empty string once the text is sent.
     */
    private String inputText = "";

    /**
     * Opens only when the program list has entries. Picking index i switches programId to entry i,
     * resets position to 0 and reloads, so the new program starts at its first chapter.
     */
    private void showEpisodePicker() {
        if (contentLists != null && contentLists.size() > 0) {
            new ContentListDialog(activity, programId, contentLists, new ContentListDialog.ContentSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    if (contentLists != null && index < contentLists.size()) {
                        programId = contentLists.get(index).getId();
                        position = 0;
                        loadData();
                    }
                }
            }).show();
        }
    }

    /**
     * 播放指定位置的单集
     *
     * @param index 单集索引
     */
    private void playFile(int index) {
        // Callers guarantee that fileList is non-null and that index is inside it; get would throw
        // otherwise.
        position = index;
        // Keeps the horizontal strip and any open chapter dialog highlighting the same chapter.
        fileAdapter.setSelectedIndex(index);
        if (fileDialog != null) {
            fileDialog.setSelectedIndex(position);
        }
        FileBean singleFile = fileList.get(position);

        // 设置播放标题
        topBar.titleView.setText(singleFile.getName());
        player.setTitle(singleFile.getName());
        fileTextMoreView.setData(singleFile.getDescription());

        boolean bought = programBean.getBought().equals("1");

        // 【Ⅰ】试听边界
        final boolean isTryLogic = videoContent != null
                && CommonUtils.toInt(videoContent.getGoodsid()) > 0 // 有关联商品
                && CommonUtils.toInt(programBean.getIs_buy()) == 1 // 付费课程
                && CommonUtils.toInt(singleFile.getFree()) == 0; // 非试听课
        final boolean isUfree = isTryLogic;
        Logger.logMessage("isUfree:" + isUfree);

        // 显示不同的播放、购买界面
        buyLayout.setVisibility(isUfree && !bought ? View.VISIBLE : View.GONE);
        player.setVisibility(!isUfree || bought ? View.VISIBLE : View.GONE);

        player.onResume();
        // Locked chapters stop here, so they are neither written to play history nor given a video
        // source.
        if (isUfree && !bought || player == null) {
            return;
        }

        // Records the program in play history. onResume later reads the saved play time back by
        // file id.
        ProgramRecordDao.add(activity, programBean);

        String fileId = singleFile.getId();
        // A file id takes precedence over a direct URL. When the file has neither, only an error
        // toast is shown and the player keeps its previous source.
        if (CommonUtils.isNotEmpty(fileId)) {
            // Free viewing is assumed when the program is not paid (is_buy "0") or when the
            // video's goods id is "0". Both flags go to the player alongside the bought state.
            boolean canFreeWatch = programBean.getVideo() != null
                    && programBean.getVideo().getGoods() != null
                    && programBean.getVideo().getGoods().getId().equals("0");
            boolean isFree = programBean.getIs_buy().equals("0") || canFreeWatch;
            player.setPayState(bought, isFree);
            // Two setters are given two values: setVedioId gets the chapter's file id, while
            // setVideoId gets the program id, which is also used as the comment id below.
            player.setVedioId(fileId);
            player.setVideoId(programBean.getId());
            player.setVideoPosition(position);
            player.setGoodsId(programBean.getCatid());
            player.setCommentId(programBean.getId());
        } else if (CommonUtils.isNotEmpty(singleFile.getUrl())) {
            player.setVedioUrl(singleFile.getUrl());
        } else {
            CommonUtils.showToast(activity, "视频源地址获取失败：请联系客服！");
        }
    }

    /**
     * Registers the same eleven actions that actionReceiver switches on. onDestroy unregisters the
     * receiver.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("DELETE_COLLECT");
        intentFilter.addAction("ADD_COLLECT");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("UPDATE_NETLIMIT");
        intentFilter.addAction("CHANGE_TO_PLAY");
        intentFilter.addAction("ACTION_GET_COUPON");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("COMMENT_ZAN");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Restarts paused playback only when this page is on top of ActivityStack and the page just
     * below it is CommentActivity. Otherwise resumeFlag stays set for a later call.
     */
    private synchronized void resumePlaying() {
        if (resumeFlag) {
            String topName = ActivityStack.getTopActivity().getClass()
                    .getSimpleName();
            String currentName = TvActivity.this.getClass()
                    .getSimpleName();
            if (topName.equals(currentName) && ActivityStack.getPreviousActivity().getClass().getSimpleName().equals(CommentActivity.class.getSimpleName())) {
                player.onRestart();
                resumeFlag = false;
            }
        }
    }

    /**
     * 绑定视频底层数据
     *
     * @param base 节目基本信息
     */
    private void bindProgram(ProgramBean base) {
        // Every field set here is replaced on each reload, so switching program or reloading after
        // a payment rebinds the whole header.
        programBean = base;

        if (programBean != null) {
            contentAdView.showAd(programBean.getAds(), programBean.getAds_timeout());
        }

        videoContent = base.getVideo();
        fileList = base.getFile();

        // Comment loading is enabled when the program is not paid (is_buy other than 1) or is
        // already bought. For example, is_buy "1" with bought "0" gives false.
        commentLayout.setLoading(
                CommonUtils.toInt(programBean.getIs_buy()) != 1
                        || programBean.getBought().equals("1")
        );

        if (fileList != null && fileList.size() > 0) {
            fileListLayout.setVisibility(View.VISIBLE);
            // Plays the chapter at the current position. On first load that is the Intent's
            // "Position", after a program switch it is 0, and after a receiver-triggered reload
            // the same chapter is kept.
            playFile(position);
            fileCountView.setText(String.valueOf(fileList.size()));
            // When the program has no video, the adapter gets goods id "0" and the program's own
            // goods type id in place of the video's.
            fileAdapter.setFiles(fileList, base.getIs_buy(), base.getBought(), videoContent != null ? videoContent.getGoodsid() : "0", videoContent != null ? videoContent.getGoods_typeid() : base.getGoods_typeid());
        } else {
            fileListLayout.setVisibility(View.GONE);
        }

        // 隐藏视频版块
        if (videoContent == null || !CommonUtils.isNotEmpty(videoContent.getId())) {
            columnLayout.setVisibility(View.GONE);

        } else {
            columnLayout.setVisibility(View.VISIBLE);

            //相关视频内容赋值
            ImageLoader2.load(activity, videoContent.getThumb(), thumbView);
            titleView.setText(videoContent.getTitle());
            countView.setText("更新至" + CommonUtils.toInt(videoContent.getJiemus()) + "期");
            vipTapView.setVipType(videoContent.getGoods_typeid(), videoContent.getBought());
        }

        // 填充单集信息
        programTitleView.setText(base.getTitle());
        hitsView.setText(base.getHits() + "次播放");

        //艺术家
        if (CommonUtils.toInt(base.getZhengrenid()) > 0
                && CommonUtils.isNotEmpty(base.getZhengren())) {
            // Only the trailing arrow is coloured: indexOf finds the first ">", which here is the
            // last character. If the artist name itself contains ">", colouring starts from inside
            // the name instead.
            String ssss = "艺术家： " + base.getZhengren() + "  >";
            int index = ssss.indexOf(">");
            TextStyleUtils.setTextWithColorRange(artistView, ssss, index, ssss.length(), 0xff999999);
            artistView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhengrenActivity.start(activity, base.getZhengrenid());
                }
            });
        } else {
            artistView.setText("艺术家： " + (CommonUtils.isNotEmpty(base.getZhengren()) ? base.getZhengren() : "--"));
        }

        // The uploader block is filled only when a user object is present. The click listeners
        // read base.getUser() at tap time, so they open the uploader who was bound last.
        if (base.getUser() != null) {
            if (CommonUtils.isNotEmpty(base.getUser().getAvatar())) {
                avatarView.setVisibility(View.VISIBLE);
                ImageLoader2.loadWithPlaceholder(activity, base.getUser()
                        .getAvatar(), avatarView, R.drawable.default_avatar, null);
            } else {
                avatarView.setVisibility(View.GONE);
            }
            usernameView.setText(base.getUser().getUsername());
            vipView.updateVip(base.getUser().getModelid());
            timeView.setText("上传于" + base.getInputtime());

            usernameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonActivity.start(activity, base.getUser().getUid());
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonActivity.start(activity, base.getUser().getUid());
                }
            });
        }

        // 填充课程列表
        contentLists = base.getLists();
        if (contentLists != null && contentLists.size() > 0) {
            programListLayout.setVisibility(View.VISIBLE);
            // The more button appears only when there are more than five programs: 6 entries show
            // it, 5 hide it.
            moreButton.setVisibility(contentLists.size() > 5 ? View.VISIBLE
                    : View.GONE);
            programAdapter.updateContents(base.getId(), contentLists);
        } else {
            programListLayout.setVisibility(View.GONE);
        }

        // 填充文字介绍
        if (CommonUtils.isNotEmpty(base.getContent())) {
            introLayout.setVisibility(View.VISIBLE);
            introView.setText(base.getContent());
        } else {
            introLayout.setVisibility(View.GONE);
        }
        actionView.setProgram(activity, base);

        // Coupons are considered only when the video has goods. Code coupons hide the coupon view.
        // Otherwise showCoupons gets a flag that is true when a goods id exists and the program is
        // not bought.
        if (videoContent != null && videoContent.getGoods() != null) {

            //有优惠券
            hasCoupon = (videoContent.getCode_coupons() != null && videoContent.getCode_coupons().size() > 0);
            if (hasCoupon) {
                couponView.setVisibility(View.GONE);
            } else {
                couponView.showCoupons(videoContent.getCoupons(),
                        CommonUtils.isNotEmpty(videoContent.getGoodsid()) && !programBean.getBought().equals("1"),
                        videoContent.getGoodsid(),
                        videoContent.getGoods().getPrice(),
                        videoContent.getGoods().getTypeid());
            }

        } else {
            couponView.setVisibility(View.GONE);
        }
        // The divider line copies the coupon view's final visibility, so it must run after both
        // coupon branches.
        couponLine.setVisibility(couponView.getVisibility());

        // Counts which of the four related sections have data. Each section shows only the first
        // item of its list, and the whole block is hidden when the count stays 0.
        int showRelatedCount = 0;
        ArrayList<SongBean> zhengquList = base.getZhengqu_lists();//正曲
        ArrayList<SongBean> banzouList = base.getBanzou_lists();//伴奏
        ArrayList<ScoreBean> qupuList = base.getQupu_lists();//曲谱
        ArrayList<ContentBean> jiemuList = base.getJiemu_lists();//展播
        //显示正曲
        if (zhengquList != null && zhengquList.size() > 0) {
            relatedSongView.setVisibility(View.VISIBLE);
            SongBean songBean = zhengquList.get(0);
            relatedSongView.bind(songBean.getTitle(), songBean.getThumb(), songBean.getZhengren(), songBean.getId());
            showRelatedCount++;
        }

        //显示伴奏
        if (banzouList != null && banzouList.size() > 0) {
            relatedBzView.setVisibility(View.VISIBLE);
            SongBean songBean = banzouList.get(0);
            relatedBzView.bind(songBean.getTitle(), songBean.getThumb(), songBean.getZhengren(), songBean.getId());
            showRelatedCount++;
        }

        //显示曲谱
        if (qupuList != null && qupuList.size() > 0) {
            relatedScoreView.setVisibility(View.VISIBLE);
            ScoreBean scoreBean = qupuList.get(0);
            String path = null;
            // A missing or empty picture list throws here and leaves path null. The finally block
            // still binds the score, just without a cover image.
            try {
                path = scoreBean.getPicture().get(0).getUrl();
            } catch (Exception e) {
                // 没有曲谱图片时不显示封面
            } finally {
                relatedScoreView.bind(scoreBean.getTitle(), path, scoreBean.getZhengren(), scoreBean.getId(), scoreBean.getDiaoshi(), scoreBean.getNandu());
            }
            showRelatedCount++;
        }

        //显示展播
        if (jiemuList != null && jiemuList.size() > 0) {
            relatedTvView.setVisibility(View.VISIBLE);
            ContentBean tvBean = jiemuList.get(0);
            relatedTvView.bind(
                    tvBean.getTitle(), tvBean.getThumb(), tvBean.getZhengren(), tvBean.getId(), tvBean.getVip_flag(), tvBean.getGoods_typeid());
            showRelatedCount++;
        }
        relatedLayout.setVisibility(showRelatedCount != 0 ? View.VISIBLE : View.GONE);

        //加载评论数据
        loadComments();
    }

    private TextView countView;

    /**
     * Reads the id and the "Position" extra, which start and startAtPosition put into the Intent,
     * and reports a visit for model "30" with that id.
     */
    private void readIntent() {
        programId = getIntent().getStringExtra("id");
        position = getIntent().getIntExtra("Position", 0);

        // 上报点击统计
        StatisticsReporter.reportStatistics(activity,
                "30", programId);
    }

    /**
     * Builds the fixed parts of the page. The top bar and the player are pushed below the status
     * bar, and the player gets the same 32:18 height used when leaving full screen. Program
     * details live in a header added to infoListView, while the list's own adapter is built with
     * null.
     */
    private void initViews() {
        topBar = (LiveTopBar) findViewById(R.id.topbar);
        topBar.iconView.setVisibility(View.GONE);
        topBar.setListener(new LiveTopBar.TopBarListener() {
            @Override
            public void onBack() {
                if (player != null) {
                    player.onDestroy();
                }
                finish();
            }
        });
        final RelativeLayout.LayoutParams topbarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topbarParams.setMargins(0, getStatusBarHeight(), 0, 0);
        topBar.setLayoutParams(topbarParams);

        playLayout = findViewById(R.id.playlayout);
        player = (TCVideoView) findViewById(R.id.superplayer);
        player.setViewType(0);
        player.setVideoPlayCallback(playerCallback);
        int screenwidth = DisplayUtils.getScreenWidth(activity);
        final RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                screenwidth, screenwidth * 18 / 32);
        videoParams.setMargins(0, getStatusBarHeight(), 0, 0);
        playLayout.setLayoutParams(videoParams);

        buyLayout = findViewById(R.id.buylayout);
        buyButton = (TextView) findViewById(R.id.dobuy);
        buyButton.setOnClickListener( this);
        infoListView = (ListView) findViewById(R.id.falseview);

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View headerView = inflater.inflate(R.layout.layout_program_info, null);
        infoListView.addHeaderView(headerView);
        bindHeaderViews(headerView);

        infoListView.setAdapter(new SongAdapter(
                activity, null));

        actionView = (ProgramActionView) findViewById(R.id.actionview);
        actionView.setOnActionPressListener(new ActionPressListener() {
            @Override
            public void onCommentPressed() {
                // The comment panel opens only after CommentLoader has reported ready and the
                // program has a non-empty catid and id; before that the tap only logs.
                if (!hasProgramData || programBean == null || !CommonUtils.isNotEmpty(programBean.getCatid()) || !CommonUtils.isNotEmpty(programBean.getId())) {
                    Logger.logMessage("数据未加载完成....");
                    return;
                }
                //判断能评论，才评论
                commentLayout.show();
            }
        });
        optionDialog = new WarningDialog(activity);
        commentLayout = (CommentLayout) findViewById(R.id.clayout);
        // Offsets the comment layout by the player height (the 32:18 height of the screen width)
        // so that it opens below the video.
        commentLayout.setmarginTop(screenwidth * 18 / 32);
    }

    private void bindHeaderViews(View headerView) {
        columnLayout = headerView.findViewById(R.id.columnlayout);
        thumbView = (ImageView) headerView.findViewById(R.id.cthumb);
        titleView = (TextView) headerView.findViewById(R.id.ctitle);
        vipTapView = (TvVipTapView) headerView.findViewById(R.id.tv_vip);
        // countView is looked up inside columnLayout rather than the whole header.
        countView = (TextView) columnLayout.findViewById(R.id.count);
        playOutLayout = headerView.findViewById(R.id.playout);
        programTitleView = (TextView) headerView.findViewById(R.id.ptitle);
        usernameView = (TextView) headerView.findViewById(R.id.username);
        artistView = (TextView) headerView.findViewById(R.id.artist);
        avatarView = (CircleImageView) headerView.findViewById(R.id.avator);
        vipView = (VipView) headerView.findViewById(R.id.vip);
        timeView = (TextView) headerView.findViewById(R.id.time);
        hitsView = (TextView) headerView.findViewById(R.id.hits);
        fileListLayout = headerView.findViewById(R.id.flistlayout);
        fileTopView = headerView.findViewById(R.id.ftop);
        fileCountView = (TextView) headerView.findViewById(R.id.fcount);
        fileRecycler = (RecyclerView) headerView.findViewById(R.id.filelist);
        programListLayout = headerView.findViewById(R.id.plistlayout);
        programList = (NoScrollListView) headerView.findViewById(R.id.plist);
        moreButton = (TextView) headerView.findViewById(R.id.plistmore);
        introLayout = headerView.findViewById(R.id.introlayout);
        introView = (TextView) headerView.findViewById(R.id.intro);

        contentAdView = (ContentAdView) headerView.findViewById(R.id.content_ad);
        contentAdView.setType(2);
        spaceLine = headerView.findViewById(R.id.space_line);
        // The spacer line is hidden while the ad is on screen and shown again when the ad is
        // closed, so there is only ever one separator.
        contentAdView.setCallback(new ContentAdView.AdCallback() {
            @Override
            public void onShown() {
                spaceLine.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                spaceLine.setVisibility(View.VISIBLE);
            }
        });

        LinearLayoutManager manager = new SmoothScrollLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fileRecycler.setLayoutManager(manager);
        // The adapter is assigned inline to the fileAdapter field that playFile uses. Taps outside
        // the current fileList are ignored.
        fileRecycler.setAdapter(fileAdapter = new FileAdapter(activity, new FileAdapter.OnFileClickListener() {
            @Override
            public void onFileClick(int position) {
                if (fileList != null && position < fileList.size()) {
                    playFile(position);
                }
            }
        }));
        programList.setAdapter(programAdapter = new ContentAdapter(activity, new ContentAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(int position, ArrayList<ContentBean> contentList) {
                // Looks up the tapped entry's id in contentLists and, on a match, switches
                // programId, resets position to 0 and reloads. There is no break, so each entry
                // with that id triggers another loadData.
                ContentBean bean = contentList.get(position);
                if (contentLists != null) {
                    for (ContentBean bb : contentLists) {
                        if (bb.getId().equals(bean.getId())) {
                            programId = bb.getId();
                            TvActivity.this.position = 0;
                            loadData();
                        }
                    }
                }
            }
        }));
        columnLayout.setOnClickListener( this);
        fileTopView.setOnClickListener( this);
        moreButton.setOnClickListener( this);
        couponView = (CouponGetView) headerView.findViewById(R.id.getcoupon);
        couponLine = headerView.findViewById(R.id.line);

        relatedBzView = (RelatedBzView) headerView.findViewById(R.id.related_bz);
        relatedScoreView = (RelatedScoreView) headerView.findViewById(R.id.related_score);
        relatedSongView = (RelatedSongView) headerView.findViewById(R.id.related_song);
        relatedTvView = (RelatedTvView) headerView.findViewById(R.id.related_tv);
        relatedLayout = headerView.findViewById(R.id.relatedlayout);

        fileTextMoreView = (FileTextMoreView) headerView.findViewById(R.id.file_text_more);
    }

    /**
     * Opens the page at the first chapter, because readIntent falls back to 0 when "Position" is
     * absent.
     */
    public static void start(Context context, String programId) {
        final Intent intent = new Intent(context, TvActivity.class);
        intent.putExtra("id", programId);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also puts the chapter index under "Position" so playback begins at that
     * chapter.
     */
    public static void startAtPosition(Context context, String programId, int position) {
        final Intent intent = new Intent(context, TvActivity.class);
        intent.putExtra("id", programId);
        intent.putExtra("Position", position);
        context.startActivity(intent);
    }

    /**
     * Requires programBean to be bound. The callback writes the total count into the action bar
     * and sets hasProgramData, which gates the comment button.
     */
    public void loadComments() {
        String catid = programBean.getCatid();
        String id = programBean.getId();
        CommentLoader.load(activity, catid, id, commentLayout, new CommentLoader.CommentCallback() {
            @Override
            public void onTotal(long total) {
                actionView.setComments(String.valueOf(total));
            }

            @Override
            public void onReady(boolean status) {
                hasProgramData = status;
            }
        });

    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean touchOutside = super.isTouchOutsideEditText(v, event);
        commentLayout.handleTouch(touchOutside, v, event);
        return touchOutside;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            ignoreResume = false;
            boolean flag = data.getBooleanExtra("isSend", false);
            inputText = data.getStringExtra("text");
            player.setPlayerPath(inputText);
            if (flag) {
                if (!inputText.equals("")) {
                    player.setPlayerOption(inputText, true);
                    inputText = "";
                    player.setPlayerPath(inputText);
                } else {
                    CommonUtils.showToast(TvActivity.this, "请输入内容~");
                }
            } else {
                player.setPlayerOption("", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape the player controller is asked to switch mode with argument 2; in portrait
        // the call goes to the same onBack used by the player's back button.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            player.playerView.controller.callback.onSwitchMode(2);
        } else {
            playerCallback.onBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plistmore:
                showEpisodePicker();
                break;
            case R.id.columnlayout:
                //跳转相关栏目
                if (videoContent != null
                        && CommonUtils.isNotEmpty(videoContent.getId())) {
                    TvcolumnActivity.start76(activity, videoContent.getTitle(), videoContent.getId());
                }
                break;
            case R.id.ftop:
                //弹出单集列表
                if (fileList != null && fileList.size() > 0) {
                    // Any earlier dialog is dismissed before a new one is built, so only one
                    // exists and playFile highlights the chapter in that one.
                    if (fileDialog != null) {
                        fileDialog.dismiss();
                        fileDialog = null;
                    }
                    fileDialog = new ChapterListDialog(activity, programBean.getIs_buy(), programBean.getBought(), videoContent != null ? videoContent.getGoodsid() : "0", position, fileList, programBean.getGoods_typeid(), new ChapterListDialog.ChapterSelectListener() {
                        @Override
                        public void onChapterSelected(int index) {
                            if (fileList != null && index < fileList.size()) {
                                playFile(index);
                            }
                        }
                    });
                    fileDialog.show();
                }
                break;
            case R.id.dobuy:
                //跳转商品详情页
                ProductNewActivity.start(activity, videoContent.getGoodsid(), videoContent.getGoods_typeid());
                break;
        }
    }

    //评论消息事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean event) {
        if (event.getFlag() == 1) {
            loadComments();
        } else if (event.getFlag() == 2) {
            ignoreResume = true;
            KeyboardVerticalActivity.start23(this,
                    inputText,
                    "发一条友善的弹幕吧~",
                    false,
                    25
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = TvActivity.this;
        instance = TvActivity.this;
        setContentView(R.layout.activity_tv);
        // 获取传入的Intent
        readIntent();

        initViews();
        loadData();

        registerReceivers();
        pageName = "视频节目内容页";
        // 使用系统默认亮度
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = -1;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception ignore) {
        }
        if (player != null) {
            player.onPause();
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logMessage("Tvactivity.onPause()");
        if (!ignoreResume && player.isPlaying()) {
            player.onPause();
            resumeFlag = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!ignoreResume && resumeFlag) {
            player.onRestart();
            resumeFlag = false;
            String videoId = player.getFileId();
            if (videoId != null) {
                int localTime = ProgramRecordDao.getPlayTime(activity, videoId);
                player.seekTo(localTime * 1000);
            }
        }
    }

    /**
     * 获取节目数据
     */
    private void loadData() {
        ListApi.fetchListWithCache(activity, "30", programId, new OkDownloader.DownloadCallback() {

            @Override
            public void onFinished(String response) throws Exception {
                ProgramDataBean bean = new Gson().fromJson(response, ProgramDataBean.class);

                if (bean != null) {
                    if (CommonUtils.isNotEmpty(bean.getError())
                            && bean.getError().equals("0")) {
                        ProgramBean base = bean.getData();

                        if (base != null) {
                            // 页面已关闭时不再刷新
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;
                            }
                            bindProgram(base);
                        }
                    } else if (CommonUtils.isNotEmpty(bean.getMsg())) {
                        CommonUtils.showToast(activity, bean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "获取视频节目数据失败~");
            }
        });
    }

}
