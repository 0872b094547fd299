/*
 * Shows an action menu for one program. Depending on the mode, its rows play the program, open its
 * score or TV entry, play its song or accompaniment, or remove it from a list. The caller picks a
 * mode, or passes an owner uid, which forces MODE_FAVORITE. The caller then calls showContent or
 * showWithCallback. showContent binds the title and runs updateLockState, which sets the has-flags
 * from the bean's ids and asks PaidStateHelper for paid states. lockListener then sets the lock
 * badges, the locked flags and productMap, which the click handler later passes to MusicPlayer.
 * Each handled click ends by dismissing the dialog.
 */
package com.zenbevia.android.ui.self.dialog.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.ui.self.dialog.DoScoreDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;
import java.util.Map;

import playhistory.ProgramRecordDao;
import app.db.UserSession;

public class ProgramDoDialog extends ActivityAlertDialog {

    TextView titleView;

    View playView;
    View audioView;
    View scoreView;
    View editView;
    View removeView;
    View closeView;
    View accompanimentView;
    View tvView;

    View scoreShadow;
    View songShadow;
    View accompanimentShadow;
    View tvShadow;

    View scoreArrow;
    View songArrow;
    View accompanimentArrow;
    View tvArrow;

    /**
     * Lock badges. lockListener makes each one visible when its paid-state entry is true, and
     * lockPlayView covers the program's own id.
     */
    View scoreLockView;
    View songLockView;
    View lockTvView;
    View lockAccompanimentView;
    View lockPlayView;

    BaseActivity activity;

    public ContentBean content;
    /**
     * Set by updateLockState: each flag is true when the matching id converts to an int above
     * zero. The flags decide each row's look through DoScoreDialog.setLockState and its
     * clickability in lockListener.
     */
    private boolean hasQupu;
    private boolean hasZhengqu;
    private boolean hasJiemu;

    private boolean hasAudio;

    /**
     * Holds one of the MODE_ constants. It decides what the play and remove rows do and which rows
     * showContent leaves visible.
     */
    int mode;
    /**
     * Written only by lockListener, as the has-flag AND the paid-state lookup. zhengquLocked and
     * accompanimentLocked reach MusicPlayer.handleSongClick as 1 or 0, and they stay false until
     * the listener has run.
     */
    private boolean scoreLocked;
    private boolean zhengquLocked;
    private boolean tvLocked;
    private boolean accompanimentLocked;

    // uid of the list owner; in MODE_FAVORITE removal is offered only when it matches the logged-in user
    String ownerUid;

    /**
     * Any MODE_ value is accepted here. MODE_FAVORITE built this way leaves ownerUid null, so
     * showContent hides the remove row.
     */
    public ProgramDoDialog(BaseActivity context,int mode) {
        super(context, R.style.loading_dialog);
        activity = context;
        this.mode = mode;
    }

    /**
     * Fixes the mode to MODE_FAVORITE and keeps mUid so showContent can compare it with the
     * logged-in user.
     */
    public ProgramDoDialog(BaseActivity context,String mUid) {
        super(context, R.style.loading_dialog);
        activity = context;
        this.mode = MODE_FAVORITE;
        this.ownerUid = mUid;
    }

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_OWN = 2;
    public static final int MODE_FAVORITE = 4;
    public static final int MODE_PLAYLIST = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_program_do);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        playView = findViewById(R.id.playlayout);
        audioView = findViewById(R.id.audiolayout);
        scoreView = findViewById(R.id.scorelayout);
        editView = findViewById(R.id.editlayout);
        removeView = findViewById(R.id.removelayout);
        closeView = findViewById(R.id.close);
        accompanimentView = findViewById(R.id.accompanimentlayout);
        tvView = findViewById(R.id.tvlayout);

        closeView.setOnClickListener(clickListener);
        playView.setOnClickListener(clickListener);
        audioView.setOnClickListener(clickListener);
        scoreView.setOnClickListener(clickListener);
        editView.setOnClickListener(clickListener);
        removeView.setOnClickListener(clickListener);
        accompanimentView.setOnClickListener(clickListener);
        tvView.setOnClickListener(clickListener);

        accompanimentShadow = findViewById(R.id.shadow_accompaniment);
        tvShadow = findViewById(R.id.shadow_tv);
        scoreShadow = findViewById(R.id.scoreshadow);
        songShadow = findViewById(R.id.songshadow);
        scoreArrow = findViewById(R.id.arrow_score);
        songArrow = findViewById(R.id.arrow_song);
        accompanimentArrow = findViewById(R.id.arrow_accompaniment);
        tvArrow = findViewById(R.id.arrow_tv);

        scoreLockView = findViewById(R.id.lockview_score);
        songLockView = findViewById(R.id.lockview_song);
        lockTvView = findViewById(R.id.lockview_tv);
        lockAccompanimentView = findViewById(R.id.lockview_accompaniment);
        lockPlayView = findViewById(R.id.lockplay);
    }

    /**
     * Builds the list of items to check, tagged with the codes "29", "21" and "30". lockListener
     * later reads each result back under id plus "-" plus code. Example: qupuid "15" is added as
     * ("29","15") and looked up as "15-29".
     */
    private void updateLockState() {
        ArrayList<ContentBean> products = new ArrayList<>();
        hasQupu = CommonUtils.toInt(content.getQupuid()) > 0;
        hasZhengqu = CommonUtils.toInt(content.getZhengquid()) > 0;
        hasJiemu = CommonUtils.toInt(content.getJiemuid()) > 0;
        hasAudio = CommonUtils.toInt(content.getAudio()) > 0;
        // The program's own id is added unconditionally, so the list always has at least one entry
        // and the play lock can be resolved. The jiemu id shares the code "30".
        products.add(new ContentBean("30", content.getId()));

        if (hasQupu) {
            products.add(new ContentBean("29", content.getQupuid()));
        }
        if (hasZhengqu) {
            products.add(new ContentBean("21", content.getZhengquid()));
        }
        if (hasJiemu) {
            products.add(new ContentBean("30", content.getJiemuid()));
        }

        if (hasAudio) {
            products.add(new ContentBean("21", content.getAudio()));
        }

        if (products.size() > 0) {
            PaidStateHelper.loadPaidStates(activity, products, this, lockListener);
        }
        // These four calls use only the has-flags and do not wait for the paid-state reply. Each
        // passes a row together with its shadow and arrow.
        DoScoreDialog.setLockState(hasQupu,scoreView,scoreShadow,scoreArrow);
        DoScoreDialog.setLockState(hasZhengqu,audioView,songShadow,songArrow);
        DoScoreDialog.setLockState(hasJiemu,tvView,tvShadow,tvArrow);
        DoScoreDialog.setLockState(hasAudio,accompanimentView,accompanimentShadow,accompanimentArrow);
    }

    /**
     * Reads content, mode and the lock fields, so it assumes showContent has already stored a
     * program.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scorelayout:
                    ScoreActivity.startWithId(activity, content.getQupuid());
                    dismiss();
                    break;
                case R.id.playlayout:
                    // In MODE_PLAYLIST the click goes only to playCallback. It does nothing when
                    // no callback was given through showWithCallback, and the dialog is still
                    // dismissed.
                    if(mode==MODE_PLAYLIST){
                        if(playCallback!=null)
                            playCallback.onPlay();
                    } else {
                        TvActivity.start(activity,content.getId());
                    }
                    dismiss();
                    break;

                case R.id.editlayout:
                    handleEdit();
                    dismiss();
                    break;

                case R.id.removelayout:
                    // Only these three modes act. MODE_ALT and MODE_PLAYLIST fall through to the
                    // dismiss with no effect, and showContent hides the row in those modes anyway.
                    switch (mode) {
                        case MODE_NORMAL:
                            handleEdit();
                            break;
                        case MODE_OWN:
                            // Removes the program's entry from the local play history through
                            // ProgramRecordDao.
                            ProgramRecordDao.remove(activity, content.getId(), true);
                            break;
                        case MODE_FAVORITE:
                            // Asks the server to drop the program from the favorites list. Only
                            // the result callbacks report success or failure to the user.
                            SocialApi.deleteItem(activity
                                    , content.getId()
                                    , new OkDownloader.DownloadCallback() {
                                        @Override
                                        public void onFinished(String result) throws Exception {
                                            ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                                            // Success needs content still set, a parsed bean and
                                            // an error field equal to "0". On success the dialog
                                            // broadcasts DELETE_COLLECT with the id and modelid
                                            // "30" for any registered receiver.
                                            if (content != null && resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                                CommonUtils.showToast(activity, activity.getResources().getString(R.string.remove_mylove));
                                                //广播告诉我喜欢改变
                                                Intent intent =new Intent();
                                                intent.setAction("DELETE_COLLECT");
                                                intent.putExtra("id",content.getId());
                                                intent.putExtra("modelid","30");
                                                activity.sendBroadcast(intent);
                                            }else{
                                                // A failure without a msg shows nothing.
                                                if (resultBean!=null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                                    CommonUtils.showToast(activity, "取消喜欢失败:" + resultBean.getMsg());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // No toast appears when the message contains the
                                            // R.string.cancle text. Any other error, including one
                                            // with a null message, shows the generic failure
                                            // toast.
                                            if (!(e.getMessage() != null && e.getMessage().contains(activity.getResources().getString(R.string.cancle)))) {
                                                CommonUtils.showToast(activity, "取消喜欢失败~");
                                            }
                                        }
                                    });
                            break;
                    }

                    dismiss();
                    break;

                case R.id.close:
                    dismiss();
                    break;
                case R.id.audiolayout:
                    // Passes the lock flag as 1 or 0 and the ProductBean stored under zhengquid
                    // plus "-21", or null before the paid states arrive. Example: zhengquid "8"
                    // looks up "8-21".
                    MusicPlayer.handleSongClick(activity,content.getZhengquid(),(zhengquLocked? 1 : 0),productMap == null ? null : productMap.get(content.getZhengquid()+"-21"));
                    dismiss();
                    break;
                case R.id.accompanimentlayout:
                    MusicPlayer.handleSongClick(activity,content.getAudio(),(accompanimentLocked? 1 : 0),productMap == null ? null : productMap.get(content.getAudio()+"-21"));
                    dismiss();
                    break;
                case R.id.tvlayout:
                    TvActivity.start(activity,content.getJiemuid());
                    dismiss();
                    break;
            }
        }
    };

    /**
     * A logged-in user with a non-empty uid only gets the developing toast. Anyone else is sent to
     * LoginActivityV1.
     */
    private void handleEdit() {
        UserBean user = UserSession.loadCurrentUser(activity);
        if (user!=null && CommonUtils.isNotEmpty(user.getUid())) {
            CommonUtils.showToast(activity,activity.getString(R.string.developing));
        }else{
            LoginActivityV1.start(activity);
        }
    }

    /**
     * Entry point that fills the dialog for one program.
     */
    public void showContent(ContentBean program) {
        // Showing first triggers onCreate, so the views are bound before they are written. A bean
        // with a null id therefore leaves the dialog open with its previous content.
        super.show();
        if (program.getId() == null) {
            return;
        }
        this.content = program;
        // Height of one menu row in pixels. The final height is this value times (menuCount + 1)
        // to fit the title row.
        final int menuHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
        titleView.setText(program.getTitle());
        updateLockState();

        // number of visible menu rows besides the title
        int menuCount = 3;
        /** 隐藏某些功能*/
        if(mode== MODE_ALT){
            editView.setVisibility(View.GONE);
            removeView.setVisibility(View.GONE);
        } else {
            // The uid comparison on the next lines decides nothing. In every mode the edit row
            // ends up hidden.
            String uid = UserSession.getUserId(activity);
            if(CommonUtils.isNotEmpty(uid)){
                uid.equals(program.getUid());
            }
            editView.setVisibility(View.GONE);
            if (mode == MODE_OWN) {
                menuCount = 4;
                removeView.setVisibility(View.VISIBLE);
            } else if(mode==MODE_FAVORITE){
                // Offers removal only when the logged-in uid equals ownerUid, so a user can remove
                // items only from their own favorites.
                if(CommonUtils.isNotEmpty(uid) && uid.equals(ownerUid)){
                    menuCount = 4;
                    removeView.setVisibility(View.VISIBLE);
                } else {
                    removeView.setVisibility(View.GONE);
                }
            }else {
                removeView.setVisibility(View.GONE);
            }
        }
        // Example: MODE_OWN gives menuCount 4, so adjustHeight receives 5 × menuHeight.
        adjustHeight(menuHeight + menuCount * menuHeight);
    }
    /**
     * Callback for PaidStateHelper. It re-applies clickability from the has-flags and recomputes
     * every lock field from the returned map.
     */
    private PaidStateHelper.PaidStatesListener lockListener = new PaidStateHelper.PaidStatesListener() {
        @Override
        public void onPaidStatesLoaded(Map<String, Boolean> products, Map<String, ProductBean> mapInfo) {
            scoreView.setClickable(hasQupu);
            audioView.setClickable(hasZhengqu);
            tvView.setClickable(hasJiemu);
            accompanimentView.setClickable(hasAudio);

            lockPlayView.setVisibility(products.get(content.getId()+"-30") ? View.VISIBLE : View.GONE);
            // With a false has-flag, the && stops before the map lookup and the locked flag
            // becomes false.
            scoreLockView.setVisibility((scoreLocked = hasQupu && products.get(content.getQupuid()+"-29")) ? View.VISIBLE : View.GONE);
            songLockView.setVisibility((zhengquLocked = hasZhengqu && products.get(content.getZhengquid()+"-21")) ? View.VISIBLE : View.GONE);
            lockTvView.setVisibility((tvLocked = hasJiemu && products.get(content.getJiemuid()+"-30")) ? View.VISIBLE : View.GONE);
            lockAccompanimentView.setVisibility((accompanimentLocked = hasAudio && products.get(content.getAudio()+"-21")) ? View.VISIBLE : View.GONE);
            // A null mapInfo keeps the previous productMap, so an earlier ProductBean can still be
            // used.
            if(mapInfo!=null){
                productMap = mapInfo;
            }
        }
    };
    private Map<String,ProductBean> productMap;


    PlayCallback playCallback;
    /**
     * Sets the callback after showContent. This is in time because the callback is only read when
     * the play row is clicked.
     */
    public void showWithCallback(ContentBean fromProgram, PlayCallback callback) {
        showContent(fromProgram);
        this.playCallback = callback;
    }

    public interface PlayCallback{
        void onPlay();
    }
}
