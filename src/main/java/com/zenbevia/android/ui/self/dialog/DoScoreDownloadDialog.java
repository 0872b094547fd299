/*
 * Action dialog for one downloaded record, which is either a song or a score. The constructor
 * decodes the record's JSON into a SongBean or a ScoreBean and keeps its id, title and related
 * ids. onCreate binds the views; show sets the labels, the height and the rows that apply to this
 * record type. show also starts a paid-state lookup through PaidStateHelper. lockCallback then
 * sets which related rows can be clicked and which show a lock, and keeps the product map. The
 * single clickListener sends each row to playback, viewing, adding, deleting, saving or opening
 * related content, and then dismisses the dialog.
 */
package com.zenbevia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.module.image.ScoreDialogHelper;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DoScoreDownloadDialog extends ActivityAlertDialog {
    /************控件**********/
    TextView titleView;
    TextView addTextView;
    TextView openTextView;//打开、查看
    ImageView openImage;

    View closeView;
    View readView;//打开、查看
    View saveView;

    View addView;
    View audioView;
    View videoView;
    View deleteView;
    View scoreView;

    View scoreShadowView;
    View tvShadowView;
    View songShadowView;
    View scoreArrowView;
    View tvArrowView;
    View songArrowView;

    View lockScoreView;
    View songLockView;
    View tvLockView;
    /*********Data********/
    boolean scoreMode=true;//true : score ; false : song
    ScoreBean scoreBean;
    SongBean songBean;
    String title;
    String contentId;

    String qupuId;
    String columnId;
    String zhengquId;

    int startIndex;

    private Map<String, ProductBean> productMap;
    private boolean hasQupu = false;
    private boolean hasZhengqu = false;
    private boolean hasJiemu = false;

    private boolean scoreLocked = false;
    private boolean tvLocked = false;
    private boolean songLocked = false;

    BaseActivity activity11;
    DownloadDao.DownloadItem downloadRecord;
    RankView.RankDialogCallback rankListener;

    /**
     * The record is parsed at once, so downloadRecord must be non-null and carry a model id.
     */
    public DoScoreDownloadDialog(BaseActivity context, DownloadDao.DownloadItem downloadRecord, int startIndex, RankView.RankDialogCallback rankListener) {
        super(context, R.style.loading_dialog);
        productMap = new HashMap<>();
        activity11 = context;
        this.downloadRecord = downloadRecord;
        this.rankListener = rankListener;
        this.startIndex = startIndex;
        parseBean();
    }

    private void parseBean() {
        // Model id "21" selects song mode; any other id is treated as a score. A score has a
        // related zhengquId, and a song has a related qupuId.
        if (downloadRecord.getModelId().equals("21")) {
            scoreMode=false;
            songBean = new Gson().fromJson(downloadRecord.getDataJson(), SongBean.class);
            // Gson returns null for null or empty JSON, and then the id, title and related ids all
            // stay null.
            if (songBean != null) {
                contentId = songBean.getId();
                title = songBean.getTitle();
                qupuId=songBean.getQupuid();
                columnId=songBean.getJiemuid();
            }
        } else {
            scoreMode=true;
            scoreBean = new Gson().fromJson(downloadRecord.getDataJson(), ScoreBean.class);
            if (scoreBean != null) {
                contentId = scoreBean.getId();
                title = scoreBean.getTitle();
                zhengquId=scoreBean.getZhengquid();
                columnId=scoreBean.getJiemuid();
            }
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        readView = findViewById(R.id.readlayout);
        openImage = findViewById(R.id.openimg);
        openTextView = findViewById(R.id.opentext);
        saveView = findViewById(R.id.savelayout);
        addView = findViewById(R.id.addlayout);
        addTextView = findViewById(R.id.addtext);
        audioView = findViewById(R.id.audiolayout);
        scoreView = findViewById(R.id.scorelayout);
        videoView = findViewById(R.id.vediolayout);
        closeView = findViewById(R.id.close);
        deleteView = findViewById(R.id.deletelayout);

        closeView.setOnClickListener(clickListener);
        readView.setOnClickListener(clickListener);
        addView.setOnClickListener(clickListener);
        audioView.setOnClickListener(clickListener);
        videoView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        saveView.setOnClickListener(clickListener);
        scoreView.setOnClickListener(clickListener);

        scoreShadowView=findViewById(R.id.scoreshadow);
        tvShadowView=findViewById(R.id.tvshadow);
        songShadowView=findViewById(R.id.songshadow);
        scoreArrowView=findViewById(R.id.arrow_score);
        tvArrowView=findViewById(R.id.arrow_tv);
        songArrowView=findViewById(R.id.arrow_song);

        lockScoreView = findViewById(R.id.lockrelatedscore);
        songLockView=findViewById(R.id.lockrelatedsong);
        tvLockView=findViewById(R.id.lockrelatedtv);
    }

    private void setupLock() {
        ArrayList<ContentBean> consumContentsList = new ArrayList<>();
        // A related id counts as present only when CommonUtils.lengthOf reports a positive length.
        // These flags decide both which entries are looked up and which rows are enabled.
        hasQupu = CommonUtils.lengthOf(qupuId)>0;
        hasZhengqu = CommonUtils.lengthOf(zhengquId)>0;
        hasJiemu = CommonUtils.lengthOf(columnId)>0;
        // The record's own content goes first, tagged "29" in score mode and "21" in song mode.
        // Each related id is added only when it is present.
        consumContentsList.add(new ContentBean(scoreMode?"29":"21",contentId));
        if (hasQupu) {
            consumContentsList.add(new ContentBean("29", qupuId));
        }
        if (hasZhengqu) {
            consumContentsList.add(new ContentBean("21", zhengquId));
        }
        if (hasJiemu) {
            consumContentsList.add(new ContentBean("30", columnId));
        }
        if (consumContentsList.size() > 0) {
            PaidStateHelper.loadPaidStates(activity11, consumContentsList, this, lockCallback);
        }
        // These row states are applied at once from the presence flags alone. The lock overlays
        // are set later, in lockCallback, once the paid states arrive.
        DoScoreDialog.setLockState(hasQupu,scoreView,scoreShadowView,scoreArrowView);
        DoScoreDialog.setLockState(hasZhengqu,audioView,songShadowView,songArrowView);
        DoScoreDialog.setLockState(hasJiemu,videoView,tvShadowView,tvArrowView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doscoredownload);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    @Override
    public void show() {
        // The base show runs first because on the first show it triggers onCreate, which binds
        // titleView and the other views used below.
        super.show();
        titleView.setText(title);
        if(rankListener!=null){
            rankListener.onDialogReady(this);
        }
        int itemHeight=activity11.getResources().getDimensionPixelOffset(R.dimen.p50);
        int itemCount;
        // Song records get a play label and icon and hide the save row, with 6 rows counted. Score
        // records get a view label and icon and show the save row, with 7 rows counted.
        if (downloadRecord.getModelId().equals("21")){
            itemCount=6;
            addTextView.setText("加入曲集");
            openTextView.setText("播放");
            openImage.setImageResource(R.drawable.icon_toplay);
            saveView.setVisibility(View.GONE);
        }else {
            itemCount=7;
            addTextView.setText("加入谱集");
            openTextView.setText("查看");
            openImage.setImageResource(R.drawable.do_read);
            saveView.setVisibility(View.VISIBLE);
        }
        // Runs on every show, so each showing makes a new paid-state request.
        setupLock();
        // The related-score row only makes sense for a song, so it is hidden in score mode.
        scoreView.setVisibility(scoreMode?View.GONE:View.VISIBLE);
        // (itemCount - 1) × itemHeight + itemHeight equals itemCount × p50. For example, a score
        // gives 7 × p50.
        adjustHeight((itemCount-1)*itemHeight+itemHeight);
    }

    private PaidStateHelper.PaidStatesListener lockCallback = new PaidStateHelper.PaidStatesListener() {
        @Override
        public void onPaidStatesLoaded(Map<String, Boolean> paidStateAll, Map<String, ProductBean> products) {
            // A related row is clickable only when its id exists, whatever its paid state.
            scoreView.setClickable(hasQupu);
            audioView.setClickable(hasZhengqu);
            videoView.setClickable(hasJiemu);
            // Paid states are keyed as id, then "-", then model id; for example, qupuId "88" is
            // looked up as "88-29". When the related id is absent, && skips the map lookup.
            scoreLocked = hasQupu && paidStateAll.get(qupuId + "-29");
            lockScoreView.setVisibility(scoreLocked? View.VISIBLE : View.GONE);
            songLocked= hasZhengqu && paidStateAll.get(zhengquId + "-21") ;
            songLockView.setVisibility(songLocked?View.VISIBLE:View.GONE);
            tvLocked= hasJiemu && paidStateAll.get(columnId + "-30") ;
            tvLockView.setVisibility(tvLocked?View.VISIBLE:View.GONE);
            // A null products map keeps the empty map from the constructor, so the audio row's
            // productMap.get still has a map to query.
            if (products != null) {
                productMap = products;
            }
        }
    };

    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.readlayout:
                    // In song mode, every downloaded song found by DownloadDao.queryItems with 3
                    // and "21" is queued, and playback starts at startIndex. In score mode, only
                    // this record is opened.
                    if (downloadRecord.getModelId().equals("21")){
                        ArrayList<DownloadDao.DownloadItem> items = DownloadDao.queryItems(activity11,
                                3, "21");
                        if (items != null) {
                            ArrayList<SongBean> songBeans = new ArrayList<>();
                            for (DownloadDao.DownloadItem item : items) {
                                // Each stored JSON entry is decoded separately, so one playlist
                                // entry is built per downloaded item.
                                songBeans.add(new Gson().fromJson(item.getDataJson(), SongBean.class));
                            }
                            MusicPlayer.playSongList(activity11, songBeans, startIndex, false, "我的下载");
                        }
                    }else {
                        ScoreActivity.startWithData(activity11,downloadRecord);
                    }
                    dismiss();
                    break;
                case R.id.addlayout:
                    ScoreDialogHelper.showScoreDialog(activity11, downloadRecord.getModelId(), contentId, rankListener);
                    dismiss();
                    break;
                case R.id.audiolayout:
                    // The lock state goes in as 1 for locked and 0 otherwise, together with the
                    // product stored under zhengquId + "-21". That product is null when the lookup
                    // returned none.
                    MusicPlayer.handleSongClick(activity11, zhengquId, songLocked ? 1
                            : 0, productMap.get(zhengquId + "-21"));
                    dismiss();
                    break;
                case R.id.vediolayout:
                    TvActivity.start(activity11,columnId);
                    dismiss();
                    break;
                case R.id.deletelayout:
                    // The record is deleted by content id and model id, not by passing the record
                    // object.
                    DownloadHelper.deleteRecord(activity11,contentId,downloadRecord.getModelId());
                    dismiss();
                    break;
                case R.id.savelayout:
                    DownloadHelper.saveDownloadedScore(activity11,downloadRecord);
                    dismiss();
                    break;
                case R.id.close:
                    dismiss();
                    break;
                case R.id.scorelayout:
                    ScoreActivity.startWithId(activity11,qupuId);
                    dismiss();
                    break;
            }
        }
    };
}
