/*
 * Shows a pop-up action menu for one content item and turns taps on its rows into playback, score
 * viewing, download, editing, removal or score-list dialogs. The constructors store the item, its
 * type code and an optional playlist context. The show variants decide whether the edit and remove
 * rows appear, then call adjustLayoutHeight, which starts asynchronous paid-state queries for the
 * item's related score, song and video ids. Listener callbacks later fill the shared fields
 * downloadState, product, productMap and the locked flags, which the click handlers read. Every
 * show variant calls super.show() first, so onCreate and initViews have bound the views before
 * they are used.
 */
package com.zenbevia.android.ui.self.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.CreateScoreActivity;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.data.PlaylistApi;
import com.zenbevia.android.module.download.DownloadButtonHelper;
import com.zenbevia.android.module.image.ScoreDialogHelper;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import playhistory.SongRecordDao;
import app.db.UserSession;

/**
 * Every branch in this class switches on the string type code. Codes missing from a switch fall
 * through without any action.
 */
public class DoScoreDialog extends ActivityAlertDialog {
    TextView title, downloadTitle, removeTitle, addText, editText, readText;
    ImageView downloadImg, readImg;
    View closeButton, readLayout, downloadLayout, addLayout, audioLayout, videoLayout, scoreLayout, editLayout, removeLayout;
    View scoreShadow, tvShadow, songShadow, arrowScore, arrowTv, arrowSong, lockDownload, arrowDownload;
    View lockRelatedScore, lockRelatedSong, lockRelatedTv, lockPlay;

    BaseActivity activity;
    ContentBean content;
    String type, authorId;

    ArrayList<ContentBean> contentList;

    /**
     * Set by showReadState or showPlayState during initViews. It picks score-style or song-style
     * handling in onEmpty and setupDownload, and hides scoreLayout in adjustLayoutHeight when
     * true.
     */
    boolean readMode = true;

    RankView.RankDialogCallback callback;

    /**
     * Passed to the removal request, to playContent and to CreateScoreActivity. show() also
     * requires it to be non-empty before the edit and remove rows appear.
     */
    String scoreId;

    /**
     * This constructor leaves scoreId, authorId and contentList null. show() therefore hides edit
     * and remove, and playContent takes its toast branch.
     */
    public DoScoreDialog(BaseActivity context, String type, ContentBean content, RankView.RankDialogCallback callback) {
        super(context, R.style.loading_dialog);
        this.activity = context;
        this.content = content;

        this.type = type;
        this.callback = callback;

        // Registers this dialog with the host activity as its current dialog, both here and in the
        // longer constructor.
        context.setCurrentDialog(this);
    }

    public DoScoreDialog(BaseActivity context, String type, ContentBean content, String scoreId, String authorId, ArrayList<ContentBean> contentList, String title, String owner, String img, RankView.RankDialogCallback callback) {
        super(context, R.style.loading_dialog);
        this.activity = context;
        this.content = content;
        this.scoreId = scoreId;
        this.authorId = authorId;
        this.contentList = contentList;


        this.type = type;
        this.scoreTitle = title;
        this.scoreOwner = owner;
        this.scoreExtra = img;
        this.callback = callback;

        context.setCurrentDialog(this);
    }


    /**
     * One listener serves every row bound in initViews and dispatches on the view id. Only
     * removelayout does not dismiss here, because removeItem dismisses after the server confirms.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.readlayout:
                    // The read row plays, opens a score or hands off to MusicPlayer, depending on
                    // the type code. Codes 20 and 24 differ only in the fromPlayList flag passed
                    // to playContent.
                    switch (type) {
                        case "20":
                            playContent(true);
                            break;
                        case "27":
                        case "28":
                            ScoreActivity.startWithId(activity, content.getId());
                            break;
                        case "29":
                            ScoreActivity.startWithId(activity, content.getId());
                            break;
                        case "21":
                            // product is set only by the paid-state callback in onEmpty. Until
                            // that callback runs, the content keeps whatever goods it already had.
                            if (product != null){
                                content.setGoods(product);
                            }
                            // downloadState is shifted down by one. It is 0 before the paid query
                            // returns, 1 after a false result and 2 after a true result, so
                            // MusicPlayer receives -1, 0 or 1.
                            MusicPlayer.handleContentClick(activity, content, downloadState - 1);
                            break;
                        case "24":
                            playContent(false);
                            break;
                    }
                    dismiss();
                    break;
                case R.id.addlayout:
                    // Codes 27, 28 and 29 open the score-list dialog with code "29", and codes 24,
                    // 20 and 21 use code "21". Any other code only dismisses.
                    if (type.equals("27") || type.equals("28") || type.equals("29")) {
                        ScoreDialogHelper.showScoreDialog(activity, "29", content.getId(), callback);
                    } else if (type.equals("24") || type.equals("20") || type.equals("21")) {
                        ScoreDialogHelper.showScoreDialog(activity, "21", content.getId(), callback);
                    }
                    dismiss();
                    break;
                case R.id.audiolayout:
                    // songLocked and the "<zhengquid>-21" product come from lockListener. If the
                    // row is tapped before that callback, songLocked is false and the empty
                    // productMap returns null.
                    MusicPlayer.handleSongClick(activity, content.getZhengquid(), songLocked ? 1 : 0,
                            productMap.get(content.getZhengquid() + "-21"));
                    dismiss();
                    break;
                case R.id.editlayout:
                    switch (type) {
                        case "20":
                            CommonUtils.showToast(activity, activity.getString(R.string.developing));
                            break;
                    }
                    // Two separate switches: code 20 only shows a toast, and code 28 opens the
                    // score editor prefilled from the content fields. Other codes just dismiss.
                    switch (type) {
                        case "28":
                            CreateScoreActivity.launch(activity,
                                    new ScoreBean(content.getId(), content.getTitle(), content.getThumb(), content.getContent(), content.getZhengren(),content.getIs_original(),content.getPicture()),
                                    scoreId, scoreTitle, scoreOwner);
                            break;
                    }
                    dismiss();
                    break;
                case R.id.removelayout:
                    removeItem();
                    break;
                case R.id.scorelayout:
                    ScoreActivity.startWithId(activity, content.getQupuid());
                    dismiss();
                    break;
                case R.id.vediolayout:
                    TvActivity.start(activity, content.getJiemuid());
                    dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android's Dialog runs onCreate on the first show(), so the layout and views exist only
        // after super.show() has been called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doscore);

        setCanceledOnTouchOutside(true);

        initViews();


    }

    String toastText = "";

    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        readLayout = findViewById(R.id.readlayout);
        readText = (TextView) findViewById(R.id.rtext);
        readImg = (ImageView) findViewById(R.id.rimg);

        downloadLayout = findViewById(R.id.downloadlayout);

        downloadTitle = (TextView) findViewById(R.id.downloadTitle);
        downloadImg = (ImageView) findViewById(R.id.downloadImg);

        // Placeholder listener that only shows a waiting toast while the paid state is not ready.
        // onEmpty or DownloadButtonHelper later replaces it.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isPaidStateReady()) {
                    CommonUtils.showToast(activity, "获取付费状态中...");
                }
            }
        });

        addLayout = findViewById(R.id.addlayout);
        audioLayout = findViewById(R.id.audiolayout);
        videoLayout = findViewById(R.id.vediolayout);
        scoreLayout = findViewById(R.id.scorelayout);
        editLayout = findViewById(R.id.editlayout);
        removeLayout = findViewById(R.id.removelayout);
        closeButton = findViewById(R.id.close);


        closeButton.setOnClickListener(clickListener);
        readLayout.setOnClickListener(clickListener);
        addLayout.setOnClickListener(clickListener);
        scoreLayout.setOnClickListener(clickListener);
        audioLayout.setOnClickListener(clickListener);
        videoLayout.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        removeLayout.setOnClickListener(clickListener);

        removeTitle = (TextView) findViewById(R.id.removeTitle);

        addText = (TextView) findViewById(R.id.addtext);
        editText = (TextView) findViewById(R.id.edittext);

        scoreShadow = findViewById(R.id.scoreshadow);
        tvShadow = findViewById(R.id.tvshadow);
        songShadow = findViewById(R.id.songshadow);
        arrowScore = findViewById(R.id.arrow_score);
        arrowTv = findViewById(R.id.arrow_tv);
        arrowSong = findViewById(R.id.arrow_song);
        lockDownload = findViewById(R.id.lockdownload);
        arrowDownload = findViewById(R.id.arrow_download);

        lockRelatedScore = findViewById(R.id.lockrelatedscore);
        lockRelatedSong = findViewById(R.id.lockrelatedsong);
        lockRelatedTv = findViewById(R.id.lockrelatedtv);
        lockPlay = findViewById(R.id.lockplay);


        // Chooses read or play presentation by type code. Both paths call onEmpty, which starts
        // the download and paid-state binding. An unlisted code keeps readMode true and skips
        // onEmpty.
        switch (type) {
            case "21":
                showPlayState();
                break;
            case "20":
                toastText = "";
                showPlayState();
                break;
            case "29":
                showReadState();
                break;
            case "28":
                toastText = "";
                showReadState();
                break;
            case "27":
                toastText = "";
                showReadState();
                break;
            case "24":
                toastText = "";
                showPlayState();
                break;
        }
        removeTitle.setText(toastText);


    }

    /**
     * Asks for confirmation first. Only the confirm callback sends the removal request, so
     * cancelling leaves everything unchanged.
     */
    private void removeItem() {
        String hint = "";
        switch (type) {
            case "27":
                hint = "是否确认移除？";
                break;
            case "24":
                hint = "是否确认移除？";
                break;
            case "20":
                hint = "是否确认删除？";
                break;
            case "28":
                hint = "是否确认删除？";
                break;
        }

        new AskAgainDialog(activity, hint, "", new AskAgainDialog.AskAgainCallback() {
            @Override
            public void onConfirm() {
                // Removal is dispatched by type code together with the item id and scoreId.
                // PlaylistApi decides the endpoint.
                PlaylistApi.requestByType(activity, type, content.getId(), scoreId, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String content) throws Exception {
                        ResultBean resultBean = new Gson().fromJson(content, ResultBean.class);
                        // Success requires a parsed body whose error field is exactly "0". Any
                        // other body, including one Gson cannot map, leaves the dialog open
                        // without a toast.
                        if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                            boolean isTeamRank = type.equals("27");
                            boolean isSongRamk = type.equals("24");
                            if (isTeamRank || isSongRamk) {
                                // Written as "0".equals(scoreId) so a null scoreId takes the else
                                // branch instead of throwing.
                                if ("0".equals(scoreId)) {
                                    CommonUtils.showToast(activity, activity.getResources().getString(R.string.remove_mylove));
                                } else {
                                    CommonUtils.showToast(activity, toastText + "");
                                }
                            } else {
                                CommonUtils.showToast(activity, toastText + "");
                            }
                            Intent removeIntent = null;
                            // Score-type codes 27 and 28 broadcast REMOVE_SCORE_ACTION, and
                            // song-type codes 20 and 24 broadcast REMOVE_SONG_ACTION, so list
                            // screens can drop the item.
                            switch (type) {
                                case "27":
                                    removeIntent = new Intent(REMOVE_SCORE_ACTION);
                                    break;
                                case "28":
                                    removeIntent = new Intent(REMOVE_SCORE_ACTION);
                                    break;
                                case "20":
                                    removeIntent = new Intent(REMOVE_SONG_ACTION);
                                    break;
                                case "24":
                                    removeIntent = new Intent(REMOVE_SONG_ACTION);
                                    break;
                            }
                            activity.sendBroadcast(removeIntent);
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed request only shows a toast and keeps the dialog open, so the
                        // user can retry.
                        CommonUtils.showToast(activity, toastText + "");
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Public so that receivers elsewhere can register for the same action strings this dialog
     * broadcasts.
     */
    public static final String REMOVE_SCORE_ACTION = "REMOVE_FROM_SCORELIST";
    public static final String REMOVE_SONG_ACTION = "REMOVE_FROM_SONGLIST";

    private String scoreTitle, scoreOwner, scoreExtra;

    /**
     * 播放歌单中的歌曲
     *
     * @param fromPlayList 是否是从歌单播放
     */
    private void playContent(boolean fromPlayList) {
        // Starts playback at the tapped item's position, found by id comparison. If the id is
        // absent, index stays 0. For example, a list with ids [a,b,c] and content id b plays from
        // index 1.
        if (contentList != null && contentList.size() > 0) {
            int index = 0;
            for (int i = 0; i < contentList.size(); i++) {
                if (contentList.get(i).getId().equals(content.getId())) {
                    index = i;
                    break;
                }
            }

            MusicPlayer.playContentList(activity, contentList, index, fromPlayList, scoreTitle, scoreId, scoreOwner, scoreExtra);
        } else {
            CommonUtils.showToast(activity, "");
        }
    }


    /**
     * Each row is p50 tall. For example, show() for a non-owner hides edit and remove, so 8
     * becomes 6, then the unconditional decrement gives 5, and the height is itemHeight*(1+5), six
     * rows.
     */
    private void adjustLayoutHeight() {
        int itemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
        int layoutCount = 8;
        if (editLayout.getVisibility() == View.GONE) {
            layoutCount--;
        }
        if (removeLayout.getVisibility() == View.GONE) {
            layoutCount--;
        }
        // Called before the height is set, so the lock flags and row clickability are reset on
        // every show variant.
        updateLockStates();
        if (readMode) {
            scoreLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
        }
        layoutCount--;
        int height = itemHeight + itemHeight * layoutCount;
        adjustHeight(height);
    }

    /**
     * The has flags mean the content carries a positive related id. The locked flags are true only
     * when that id's paid state is also true, and they stay false until lockListener runs.
     */
    private boolean hasSong, hasScore, hasTv, scoreLocked, songLocked, tvLocked;

    /**
     * Always disables clicks first. hasLocked true shows the arrow and hides the shadow, and false
     * does the reverse. lockListener later restores clickability.
     */
    public static void setLockState(boolean hasLocked, View layout, View shadow, View arrow) {
        layout.setClickable(false);
        shadow.setVisibility(hasLocked ? View.GONE : View.VISIBLE);
        arrow.setVisibility(hasLocked ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs after loadPaidStates finishes. It re-enables each row whose related id exists and looks
     * up that id's paid state under keys suffixed -29, -21 and -30, matching the codes sent in
     * updateLockStates.
     */
    private PaidStateHelper.PaidStatesListener lockListener = new PaidStateHelper.PaidStatesListener() {
        @Override
        public void onPaidStatesLoaded(Map<String, Boolean> paidStates, Map<String, ProductBean> productMap) {
            Logger.logMessage(hasScore + ":" + hasSong + ":" + hasTv);
            scoreLayout.setClickable(hasScore);
            audioLayout.setClickable(hasSong);
            videoLayout.setClickable(hasTv);
            scoreLocked = hasScore && paidStates.get(content.getQupuid() + "-29");
            lockRelatedScore.setVisibility(scoreLocked ? View.VISIBLE : View.GONE);
            songLocked = hasSong && paidStates.get(content.getZhengquid() + "-21");
            lockRelatedSong.setVisibility(songLocked ? View.VISIBLE : View.GONE);
            tvLocked = hasTv && paidStates.get(content.getJiemuid() + "-30");
            lockRelatedTv.setVisibility(tvLocked ? View.VISIBLE : View.GONE);

            // Replaced only with a non-null map, so productMap otherwise stays the initial empty
            // HashMap and lookups return null.
            if (productMap != null) {
                DoScoreDialog.this.productMap = productMap;
            }
        }
    };

    private void updateLockStates() {
        ArrayList<ContentBean> contentBeens = new ArrayList<>();

        // An id counts as present when it parses to a number above zero. For example, "0" or an
        // empty id gives false, so that row stays disabled with its shadow shown.
        hasScore = CommonUtils.parseDouble(content.getQupuid()) > 0;
        hasSong = CommonUtils.parseDouble(content.getZhengquid()) > 0;
        hasTv = CommonUtils.parseDouble(content.getJiemuid()) > 0;

        if (hasScore) {
            contentBeens.add(new ContentBean("29", content.getQupuid()));
        }
        if (hasSong) {
            contentBeens.add(new ContentBean("21", content.getZhengquid()));
        }
        if (hasTv) {
            contentBeens.add(new ContentBean("30", content.getJiemuid()));
        }

        // Skips the paid-state request entirely when no related id is present, so lockListener
        // never fires in that case.
        if (contentBeens.size() > 0) {
            PaidStateHelper.loadPaidStates(activity, contentBeens, this, lockListener);
        }

        // Applied at once, before the asynchronous result arrives, so related rows cannot be
        // tapped until lockListener runs.
        setLockState(hasScore, scoreLayout, scoreShadow, arrowScore);
        setLockState(hasSong, audioLayout, songShadow, arrowSong);
        setLockState(hasTv, videoLayout, tvShadow, arrowTv);

        Logger.logMessage("scorela:" + scoreLayout.isClickable());
    }

    /**
     * Rank display: the edit and remove rows are always hidden, whoever the user is.
     */
    public void showAsRank() {
        super.show();
        title.setText(content.getTitle());
        editLayout.setVisibility(View.GONE);
        removeLayout.setVisibility(View.GONE);
        if (callback != null) {
            callback.onDialogReady(this);
        }
        adjustLayoutHeight();
    }

    /**
     * Replaces the shared remove handler with a direct play-history record delete. It shows no
     * confirmation and sends no broadcast. The title is not set here.
     */
    public void showWithRemove() {
        super.show();
        removeTitle.setText("");
        addText.setText("");
        editLayout.setVisibility(View.GONE);
        removeLayout.setVisibility(View.VISIBLE);
        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongRecordDao.remove(activity, content.getId(), true);
                dismiss();
            }
        });
        if (callback != null) {
            callback.onDialogReady(this);
        }
        adjustLayoutHeight();
    }

    /**
     * The current user counts as owner only when their non-empty uid equals authorId. Remove also
     * needs a non-empty scoreId, and edit additionally needs type code 28.
     */
    @Override
    public void show() {
        super.show();
        title.setText(content.getTitle());
        boolean isOwner = false;
        UserBean currentUser = UserSession.loadCurrentUser(activity);
        if (currentUser != null && CommonUtils.isNotEmpty(currentUser.getUid())) {
            isOwner = currentUser.getUid().equals(authorId);
        }
        editLayout.setVisibility(isOwner && CommonUtils.isNotEmpty(scoreId) && type.equals("28") ? View.VISIBLE : View.GONE);
        removeLayout.setVisibility(isOwner && CommonUtils.isNotEmpty(scoreId) ? View.VISIBLE : View.GONE);
        if (callback != null) {
            callback.onDialogReady(this);
        }
        adjustLayoutHeight();
    }

    /**
     * Public state read by the read row: 0 means not yet queried or pending, 1 means the paid
     * query returned false, and 2 means it returned true. onEmpty branches on it.
     */
    public int downloadState;


    /**
     * Read presentation for score-type codes. Clears the row texts, sets the read icon, then
     * starts the download binding through onEmpty.
     */
    private void showReadState() {
        readMode = true;
        addText.setText("");
        readText.setText("");
        readImg.setImageResource(R.drawable.do_read);
        editText.setText("");
        onEmpty();
    }

    /**
     * Play presentation for song-type codes. Same steps as showReadState, but with the play icon
     * and readMode false.
     */
    private void showPlayState() {
        readMode = false;
        addText.setText("");
        readText.setText("");
        readImg.setImageResource(R.drawable.icon_toplay);
        editText.setText("");
        onEmpty();
    }

    private ProductBean product;

    /**
     * Drives the download row from downloadState. At 0 it queries the paid state once (only when
     * content is non-null), at 1 it binds the download button directly, and at 2 it does nothing,
     * keeping the listener set below.
     */
    @Override
    public void onEmpty() {
        super.onEmpty();
        if (downloadState == 0) {
            if (content != null) {
                PaidStateHelper.updatePaidState(activity, content.getId(), readMode ? "" : "", lockDownload, this, new PaidStateHelper.PaidStateListener() {
                    @Override
                    public void onPaidStateLoaded(boolean isPaid, ProductBean productBean) {
                        // Moving out of state 0 means a later onEmpty call will not query again.
                        downloadState = isPaid ? 2 : 1;
                        arrowDownload.setVisibility(isPaid ? View.VISIBLE : View.GONE);
                        // With a true result, the download row becomes a shortcut: read mode opens
                        // the score, and play mode shows the purchase dialog for the returned
                        // product. That product is also kept for the read row.
                        if (isPaid) {
                            downloadLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (readMode) {
                                        ScoreActivity.startWithId(activity, content.getId());
                                    } else {
                                        MusicPlayer.showPurchaseDialog(activity, productBean);
                                    }
                                    dismiss();
                                }
                            });
                            lockPlay.setVisibility(View.VISIBLE);
                            readLayout.setClickable(true);
                            product = productBean;
                        } else {
                            // With a false result, the normal download button is bound instead.
                            setupDownload();
                        }
                    }
                });
            }
        } else if (downloadState != 2) {
            setupDownload();
        }
    }

    /**
     * Filled only through lockListener and read by the audio row with "<id>-21" keys.
     */
    private Map<String, ProductBean> productMap = new HashMap<String, ProductBean>();

    /**
     * Binds the score or song download button depending on readMode. The extra listener passed to
     * the helper closes this dialog.
     */
    private void setupDownload() {
        if (readMode) {
            DownloadButtonHelper.loadAndBindScoreButton(downloadImg, downloadTitle, downloadLayout, activity, content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            DownloadButtonHelper.loadAndBindSongButton(downloadImg, downloadTitle, downloadLayout, activity, content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Hides the play lock that the paid branch of onEmpty may have shown, and keeps the read
        // row clickable.
        lockPlay.setVisibility(View.GONE);
        readLayout.setClickable(true);
    }
}
