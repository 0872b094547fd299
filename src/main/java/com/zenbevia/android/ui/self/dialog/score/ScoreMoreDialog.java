/*
 * Shows a dialog of details and actions for one score, with one row per action. The caller passes
 * the score to showScore before the dialog is shown. When the dialog appears, the show listener
 * fills the rows, hides the ones with no data and sizes the dialog from how many rows are left. It
 * also starts an asynchronous paid-state lookup, and lockCallback later uses the result to update
 * the song and video rows. Every tappable row goes through one shared clickListener that branches
 * on the view id, while saving pictures runs on background threads and is counted on
 * downloadHandler.
 */
package com.zenbevia.android.ui.self.dialog.score;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.CreateScoreActivity;
import com.zenbevia.android.activity.FeedBackActivity;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.activity.ZhengrenActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.content.PicBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.download.DownloadButtonHelper;
import com.zenbevia.android.module.download.MediaLibraryHelper;
import com.zenbevia.android.module.image.ScoreDialogHelper;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.StarView;
import com.zenbevia.android.ui.self.action.ScoreActionView;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.ui.self.dialog.DoScoreDialog;
import com.zenbevia.android.ui.self.dialog.IntroduceDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;
import com.zyq.easypermission.b_2;
import com.zyq.easypermission.f_2;
import permission.PermissionRationale;
import app.db.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScoreMoreDialog extends ActivityAlertDialog {
    /**
     * The show listener runs each time the dialog is shown, so the rows always reflect the score
     * last passed to showScore. If score is null, nothing is filled in and the layout is left as
     * it was.
     */
    public ScoreMoreDialog(BaseActivity activity) {
        super(activity, R.style.loading_dialog);
        hostActivity = activity;
        setOnShowListener(new OnShowListener() {
            public void onShow(DialogInterface dialog) {
                boolean isLock = false;
                if (score != null) {
                    // One row height, read from the p50 dimension, is the unit for the whole
                    // dialog height.
                    int rowHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
                    titleView.setText(score.getTitle());
                    // The count starts with every row present, and each optional row that is
                    // hidden takes one away. There are six optional rows: intro, author,
                    // difficulty, key, column and edit.
                    int rows = 11;
                    if (CommonUtils.isNotEmpty(score.getContent())) {
                        introLayout.setVisibility(View.VISIBLE);
                    } else {
                        introLayout.setVisibility(View.GONE);
                        rows--;
                    }
                    if (CommonUtils.isNotEmpty(score.getZhengren())) {
                        authorLayout.setVisibility(View.VISIBLE);
                        authorView.setText("艺术家:" + score.getZhengren());
                        // The author row is only clickable, and only shows its arrow, when the
                        // author id parses to a positive number. An empty or zero id leaves it as
                        // plain text.
                        if (CommonUtils.parseLong(score.getZhengrenid()) > 0) {
                            authorArrow.setVisibility(View.VISIBLE);
                            authorLayout.setClickable(true);
                            authorLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (!CommonUtils.isFastDoubleClick()) {
                                        ZhengrenActivity.start(getContext(), score.getZhengrenid());
                                    }
                                }
                            });
                        } else {
                            authorArrow.setVisibility(View.GONE);
                            authorLayout.setClickable(false);
                        }
                    } else {
                        authorLayout.setVisibility(View.GONE);
                        rows--;
                    }
                    // A difficulty of 0, or one that does not convert to a positive int, hides the
                    // star row.
                    if (CommonUtils.toInt(score.getNandu()) > 0) {
                        hardLayout.setVisibility(View.VISIBLE);
                        starView.setStar(CommonUtils.toInt(score.getNandu()));
                    } else {
                        hardLayout.setVisibility(View.GONE);
                        rows--;
                    }
                    if (CommonUtils.isNotEmpty(score.getDiaoshi())) {
                        dxLayout.setVisibility(View.VISIBLE);
                        dxView.setText("调性:" + score.getDiaoshi());
                    } else {
                        dxLayout.setVisibility(View.GONE);
                        rows--;
                    }
                    // Sets the song and video rows from the score's ids right away, and may start
                    // a request whose result arrives later in lockCallback.
                    refreshLockState();
                    if (score.getZhuanlan() != null && CommonUtils.isNotEmpty(score.getZhuanlan().getId())) {
                        columnLayout.setVisibility(View.VISIBLE);
                        columnView.setText("所属曲谱专栏:" + score.getZhuanlan().getTitle());
                    } else {
                        columnLayout.setVisibility(View.GONE);
                        rows--;
                    }
                    // The edit row is shown only when a user is logged in and that user's uid
                    // equals the score's uid. No user, an empty uid or a different owner all hide
                    // it.
                    UserBean user = UserSession.loadCurrentUser(activity);
                    if (user == null || !CommonUtils.isNotEmpty(user.getUid())
                            || !user.getUid().equals(score.getUid())) {
                        editLayout.setVisibility(View.GONE);
                        rows--;
                    } else {
                        editLayout.setVisibility(View.VISIBLE);
                    }
                    // One extra row height is added to the count. For example, with all six
                    // optional rows shown the height is 12 rows; with the intro and edit rows
                    // hidden, rows is 9 and the height is 10 rows.
                    adjustHeight(rowHeight + rows * rowHeight);
                    // A score is locked when is_buy is 1 and bought is 0. For example, is_buy "1"
                    // with bought "1" is not locked, and is_buy "0" is never locked.
                    if (CommonUtils.toInt(score.getIs_buy()) == 1 && CommonUtils.toInt(score.getBought()) == 0) {
                        isLock = true;
                    }
                    if (isLock) {
                        lockAutoScroll.setVisibility(View.VISIBLE);
                    } else {
                        lockAutoScroll.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * When the score is locked, this only shows a toast. Otherwise it downloads every picture of
     * the score at the same time, one thread each. The dialog closes through downloadHandler once
     * the number of finished saves equals the size of the picture list.
     */
    private void savePictures(boolean isLocked) {
        if (isLocked) {
            CommonUtils.showToast(hostActivity, hostActivity.getResources().getString(R.string.locked_save));
            return;
        }
        // The count is reset so that a second save starts again from zero. With an empty picture
        // list no thread starts, so no completion toast follows.
        downloadCount = 0;
        for (PicBean en : score.getPicture()) {
            final String url = en.getUrl();
            new Thread() {
                public void run() {
                    String fileName = DownloadButtonHelper
                            .buildLocalName("/DEMO/pic/", url);
                    // Files go under a "/DEMO/pic/" folder inside the app's external pictures
                    // directory, named by DownloadButtonHelper from the URL.
                    OkDownloader.downloadWithExtension(hostActivity, url,
                            new File(hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/DEMO/pic/"), fileName,
                            new OkDownloader.DownloadCallback() {

                                @Override
                                public void onError(Exception e) {
                                    // A failed download sends no message, so the count never
                                    // reaches the list size. The completion toast and dismiss then
                                    // do not happen for that save.
                                    e.printStackTrace();
                                    MobclickAgent.reportError(hostActivity, e);
                                }

                                @Override
                                public void onFinished(String filePath) throws Exception {
                                    File file = new File(filePath);
                                    // The saved file is registered with the media store so it can
                                    // be found in the gallery.
                                    MediaLibraryHelper.addToMediaStoreAndScan(
                                            hostActivity, file, file.getAbsolutePath());

                                    // Counting happens on downloadHandler's thread rather than the
                                    // download threads, so downloadCount is never changed on them.
                                    Message msg = Message.obtain();
                                    // 0x01 is the only message code that handleMessage acts on.
                                    msg.what = 0x01;
                                    downloadHandler.sendMessage(msg);
                                }

                                @Override
                                public void onProgress(float progress, long networkSpeed) {
                                }
                            }, url);
                }
            }.start();
        }
    }

    /**
     * This is the entry point that sets the score. Calling show() directly would leave score as it
     * was, and the show listener would then skip filling the rows when it is null.
     */
    public void showScore(ScoreBean score, ScoreActionView.ScoreActionCallback actionListener) {
        this.score = score;
        this.actionListener = actionListener;
        super.show();
    }

    /**
     * The layout is inflated and the views are bound once, on the first show. This happens before
     * the show listener runs, so the listener can rely on the view fields being set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score_more);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        addLayout = findViewById(R.id.addlayout);
        introLayout = findViewById(R.id.introlayout);
        authorLayout = findViewById(R.id.authorlayout);
        hardLayout = findViewById(R.id.hardlayout);
        dxLayout = findViewById(R.id.dxlayout);
        audioLayout = findViewById(R.id.audiolayout);
        videoLayout = findViewById(R.id.vediolayout);
        columnLayout = findViewById(R.id.columnlayout);
        editLayout = findViewById(R.id.editlayout);
        closeButton = findViewById(R.id.close);
        authorView = (TextView) findViewById(R.id.author);
        authorArrow = findViewById(R.id.authorarrow);
        dxView = (TextView) findViewById(R.id.dx);
        columnView = (TextView) findViewById(R.id.column);
        starView = (StarView) findViewById(R.id.star);
        // All action rows share clickListener, which tells them apart by view id.
        closeButton.setOnClickListener(clickListener);
        addLayout.setOnClickListener(clickListener);
        introLayout.setOnClickListener(clickListener);
        audioLayout.setOnClickListener(clickListener);
        videoLayout.setOnClickListener(clickListener);
        columnLayout.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        // The shadow and arrow views go to DoScoreDialog.setLockState, and the two lock icons are
        // switched later by lockCallback.
        tvShadow = findViewById(R.id.tvshadow);
        songShadow = findViewById(R.id.songshadow);
        tvArrow = findViewById(R.id.arrow_tv);
        songArrow = findViewById(R.id.arrow_song);
        songLock = findViewById(R.id.locksong);
        tvLock = findViewById(R.id.locktv);
        saveLayout = findViewById(R.id.savelayout);
        saveLayout.setOnClickListener(clickListener);
        shareLayout = findViewById(R.id.sharelayout);
        feedbackLayout = findViewById(R.id.feedbacklayout);
        shareLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        autoScrollLayout = findViewById(R.id.auto_scroll_layout);
        lockAutoScroll = findViewById(R.id.lock_auto_scroll);
        autoScrollLayout.setOnClickListener(clickListener);
    }

    /**
     * A positive zhengquid marks the song row as locked, and a positive jiemuid marks the video
     * row. Each of these ids is added to the paid-state request with its type code, "21" for the
     * song and "30" for the video.
     */
    private void refreshLockState() {
        ArrayList<ContentBean> params = new ArrayList();
        songLocked = CommonUtils.toInt(score.getZhengquid()) > 0;
        tvLocked = CommonUtils.toInt(score.getJiemuid()) > 0;
        if (songLocked) {
            params.add(new ContentBean("21", score.getZhengquid()));
        }
        if (tvLocked) {
            params.add(new ContentBean("30", score.getJiemuid()));
        }
        // The request is only made when at least one id is present, so a score with neither id
        // never reaches lockCallback.
        if (params.size() > 0) {
            PaidStateHelper.loadPaidStates(hostActivity, params, this, lockCallback);
        }
        // The rows are set from the id flags at once, without waiting for the asynchronous paid
        // states.
        DoScoreDialog.setLockState(songLocked, audioLayout, songShadow, songArrow);
        DoScoreDialog.setLockState(tvLocked, videoLayout, tvShadow, tvArrow);
    }

    /**
     * Most branches dismiss the dialog after starting their action. Two exceptions are the column
     * row when the score has no column, and the save row, whose dismiss comes later from
     * downloadHandler after every picture is saved.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            boolean isLock = false;
            switch (view.getId()) {
                case R.id.close:
                    dismiss();
                    return;
                case R.id.addlayout:
                    ScoreDialogHelper.showScoreDialog(hostActivity, "29", score.getId(), null);
                    dismiss();
                    return;
                case R.id.introlayout:
                    new IntroduceDialog(hostActivity).showIntroduce(score.getTitle(), score.getContent());
                    dismiss();
                    return;
                case R.id.editlayout:
                    UserBean user = UserSession.loadCurrentUser(hostActivity);
                    // A logged-out user, or one with an empty uid, is sent to login instead of
                    // editing. The dialog closes in both cases.
                    if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
                        //当前用户未登录，进行登录操作
                        LoginActivityV1.start(hostActivity);
                    } else {
                        //当前用户已登录，跳转编辑发布曲谱
                        ScorelistBean list = score.getZhuanlan();
                        // The column id, title and thumbnail are passed as null when the score has
                        // no column.
                        CreateScoreActivity.launch(hostActivity, score, list == null ? null : list.getId(),
                                list == null ? null : list.getTitle(), list == null ? null : list.getThumb());
                    }
                    dismiss();
                    return;
                case R.id.vediolayout:
                    TvActivity.start(hostActivity, score.getJiemuid());
                    dismiss();
                    return;
                case R.id.columnlayout:
                    // The same check the show listener uses to hide the row; without a column the
                    // tap does nothing and the dialog stays open.
                    if (score.getZhuanlan() != null && CommonUtils.isNotEmpty(score.getZhuanlan().getId())) {
                        ScorelistActivity.start(hostActivity, "28",
                                score.getZhuanlan().getTitle(), score.getZhuanlan().getId());
                        dismiss();
                        return;
                    }
                    return;
                case R.id.audiolayout:
                    // songUnlocked is passed as 1 or 0. The product is looked up under the
                    // "<zhengquid>-21" key, and this gives null until lockCallback has supplied a
                    // map that contains it.
                    MusicPlayer.handleSongClick(hostActivity, score.getZhengquid()
                            , (songUnlocked ? 1 : 0), productMap.get(score.getZhengquid() + "-21"));
                    dismiss();
                    return;
                case R.id.savelayout:
                    String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // When the storage permission check passes, the lock rule is checked and the
                    // save starts at once. Otherwise a request is built with a rationale, and the
                    // save runs later from the callback.
                    if (b_2.a().k(PERMISSIONS_STORAGE)) {
                        if (CommonUtils.toInt(score.getIs_buy()) == 1 && CommonUtils.toInt(score.getBought()) == 0) {
                            isLock = true;
                        }
                        savePictures(isLock);
                    } else {
                        //申请权限
                        b_2.a().p(1001).o(PERMISSIONS_STORAGE)
                                .m(new PermissionRationale("示例曲谱应用需文件读写权限",
                                        "示例曲谱应用需文件读写权限，用于下载曲谱到相册，拒绝或取消授权将影响以上功能，不影响使用其他服务")
                                ).q(new f_2() {
                            @Override
                            public void f(int requestCode) {
                                super.f(requestCode);
                                // The lock flag is worked out again inside the callback, because
                                // the outer isLock is not set on this path.
                                boolean isLock = CommonUtils.toInt(score.getIs_buy()) == 1
                                        && CommonUtils.toInt(score.getBought()) == 0;
                                savePictures(isLock);
                            }
                        }).w();
                    }
                    // The dialog is not dismissed here, so it stays open while the pictures
                    // download.
                    return;
                case R.id.sharelayout:
                    ShareHelper.ShareContent shareContent = new ShareHelper.ShareContent(score.getUrl(),
                            score.getThumb(), score.getTitle(), score.getContent());
                    ShareHelper.share2(hostActivity, shareContent);
                    dismiss();
                    return;
                case R.id.feedbacklayout:
                    FeedBackActivity.launch(hostActivity, score.getUrl());
                    dismiss();
                    return;
                case R.id.auto_scroll_layout:
                    // The dialog is dismissed even when score is null or the score is locked. Only
                    // an unlocked score reaches actionListener, and only when a listener was
                    // given.
                    if (score != null) {
                        if (CommonUtils.toInt(score.getIs_buy()) == 1 && CommonUtils.toInt(score.getBought()) == 0) {
                            isLock = true;
                        }
                        if (isLock) {
                            CommonUtils.showToast(hostActivity, "请先购买曲谱");
                        } else {
                            if (actionListener != null) {
                                actionListener.onAction();
                            }
                        }
                    }
                    dismiss();
                    return;
                default:
                    return;
            }
        }
    };
    BaseActivity hostActivity;//引用对应的Activity
    TextView titleView;
    View closeButton;
    View addLayout;
    View introLayout;
    View authorLayout;
    View hardLayout;
    View dxLayout;
    View audioLayout;
    View videoLayout;
    View columnLayout;
    View editLayout;
    View saveLayout; //保存到相册布局
    View shareLayout;//分享布局
    View feedbackLayout;//反馈布局
    View autoScrollLayout;//自动滚屏布局
    /**
     * The *Locked flags only mean the score has a song or video id. The *Unlocked flags are set in
     * lockCallback from the paid states, and are false until a result arrives.
     */
    private boolean songLocked;
    private boolean tvLocked;
    private boolean songUnlocked;
    private boolean tvUnlocked;

    TextView authorView;
    TextView dxView;
    TextView columnView;
    View authorArrow;
    View songShadow;//歌曲锁定遮罩
    View tvShadow;//视频锁定遮罩
    View songArrow;
    View tvArrow;
    View songLock;
    View tvLock;
    View lockAutoScroll;
    StarView starView;//难度星级控件
    ScoreBean score;//用于显示曲谱内容
    private ScoreActionView.ScoreActionCallback actionListener;//回调监听
    /**
     * Changed only on downloadHandler's thread, and compared there with the number of pictures.
     */
    int downloadCount = 0;//计算保存的图片的个数
    //统计已保存的曲谱图片，全部保存后提示完成
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01:
                    downloadCount++;
                    // For example, with 3 pictures the third 0x01 message shows the toast and
                    // closes the dialog. Earlier messages only add to the count.
                    if (downloadCount == score.getPicture().size()) {
                        CommonUtils.showToast(hostActivity, "\"" + score.getTitle() + "\"保存完成");
                        dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Starts empty and is replaced only when the paid-state load returns a non-null product map.
     */
    private Map<String, ProductBean> productMap = new HashMap();
    /**
     * Runs when the request made in refreshLockState has finished. The paid-state map is read with
     * the keys "<zhengquid>-21" and "<jiemuid>-30", the same form the request ids use.
     */
    private PaidStateHelper.PaidStatesListener lockCallback = new PaidStateHelper.PaidStatesListener() {
        @Override
        public void onPaidStatesLoaded(Map<String, Boolean> paidStatesMap, Map<String, ProductBean> productBeanMap) {
            // A row can be clicked only when its id is present.
            audioLayout.setClickable(songLocked);
            videoLayout.setClickable(tvLocked);
            // The assignment sets songUnlocked and picks the icon's visibility in one step. The
            // lock icon shows only when the id exists and its paid state is true.
            songLock.setVisibility(
                    (songUnlocked = songLocked && paidStatesMap.get(score.getZhengquid() + "-21")) ? View.VISIBLE : View.GONE);
            tvLock.setVisibility(
                    (tvUnlocked = tvLocked && paidStatesMap.get(score.getJiemuid() + "-30")) ? View.VISIBLE : View.GONE);
            if (productBeanMap != null) {
                ScoreMoreDialog.this.productMap = productBeanMap;
            }
        }
    };
}
