/*
 * Shows a "more" menu for a ProgramBean with rows for intro, artist, column, score, song,
 * accompaniment, TV, share, feedback and edit. bindProgram shows the dialog, hides the rows that
 * have no data, and sizes the dialog to the rows left. It then calls updateLockState, which sets
 * has-flags from the program's ids and, when any id is present, asks PaidStateHelper for paid
 * states. lockListener sets the lock badges, the locked flags and productMap, which the audio and
 * accompaniment clicks pass to MusicPlayer. Most row clicks dismiss the dialog afterward.
 */
package com.zenbevia.android.ui.self.dialog.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.FeedBackActivity;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.activity.ZhengrenActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.bean.gson.tv.program.ProgramBean;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.ui.self.dialog.DoScoreDialog;
import com.zenbevia.android.ui.self.dialog.IntroduceDialog;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

import app.db.UserSession;

public class ProgramMoreDialog extends ActivityAlertDialog {

    TextView titleView;

    View introView;
    View authorLayout;
    View audioView;
    View scoreView;
    View columnLayout;
    View editView;
    View closeView;
    View accompanimentView;
    View tvView;

    BaseActivity activity;

    /**
     * Set by bindProgram and read by every click case and by lockListener.
     */
    ProgramBean program;

    TextView authorText;
    View authorArrow;
    TextView columnText;

    View scoreShadow;
    View songShadow;
    View accompanimentShadow;
    View tvShadow;

    View accompanimentArrow;
    View tvArrow;

    View scoreArrow;
    View songArrow;

    View scoreLockView;
    View songLockView;
    View tvLockView;
    View accompanimentLockView;
    /**
     * The has-flags are set in updateLockState. The locked flags are set only by lockListener and
     * stay false until it runs. Only zhengquLocked and audioLocked are read on click.
     */
    private boolean hasQupu;
    private boolean zhengquLocked;
    private boolean qupuLocked;
    private boolean hasZhengqu;
    private boolean jiemuLocked;
    private boolean hasJiemu;
    private boolean audioLocked;
    private boolean hasAudio;
    /**
     * Stays null until a paid-state reply carries mapInfo, and each click handles that null.
     */
    private Map<String,ProductBean> productMap;

    public ProgramMoreDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
        activity = context;
    }
    View shareView;
    View feedbackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_program_more);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        introView = findViewById(R.id.introlayout);
        authorLayout = findViewById(R.id.authorlayout);
        audioView = findViewById(R.id.audiolayout);
        scoreView = findViewById(R.id.scorelayout);
        columnLayout = findViewById(R.id.columnlayout);
        editView = findViewById(R.id.editlayout);
        closeView = findViewById(R.id.close);
        accompanimentView = findViewById(R.id.accompanimentlayout);
        tvView = findViewById(R.id.tvlayout);
        authorText = findViewById(R.id.author);
        authorArrow = findViewById(R.id.authorarrow);
        columnText = findViewById(R.id.column);
        closeView.setOnClickListener(clickListener);
        introView.setOnClickListener(clickListener);
        audioView.setOnClickListener(clickListener);
        scoreView.setOnClickListener(clickListener);
        accompanimentView.setOnClickListener(clickListener);
        tvView.setOnClickListener(clickListener);
        columnLayout.setOnClickListener(clickListener);
        editView.setOnClickListener(clickListener);
        scoreShadow = findViewById(R.id.scoreshadow);
        songShadow = findViewById(R.id.songshadow);
        accompanimentShadow = findViewById(R.id.shadow_accompaniment);
        tvShadow = findViewById(R.id.shadow_tv);
        accompanimentArrow = findViewById(R.id.arrow_accompaniment);
        tvArrow = findViewById(R.id.arrow_tv);
        scoreArrow = findViewById(R.id.arrow_score);
        songArrow = findViewById(R.id.arrow_song);
        scoreLockView = findViewById(R.id.lockview_score);
        songLockView = findViewById(R.id.lockview_song);
        tvLockView = findViewById(R.id.lockview_tv);
        accompanimentLockView = findViewById(R.id.lockview_accompaniment);


        shareView = findViewById(R.id.sharelayout);
        feedbackView = findViewById(R.id.feedbacklayout);
        shareView.setOnClickListener(clickListener);
        feedbackView.setOnClickListener(clickListener);
    }

    /**
     * Unlike the ProgramDoDialog version, this one adds no entry for the program's own id. A
     * program with no id above zero therefore skips loadPaidStates, so lockListener never runs and
     * the lock badges keep their layout state.
     */
    private void updateLockState() {
        ArrayList<ContentBean> products = new ArrayList<>();
        hasQupu = CommonUtils.toInt(program.getQupuid()) > 0;
        hasZhengqu = CommonUtils.toInt(program.getZhengquid()) > 0;
        hasJiemu = CommonUtils.toInt(program.getJiemuid()) > 0;
        hasAudio = CommonUtils.toInt(program.getAudio()) > 0;
        if (hasQupu) {
            products.add(new ContentBean("29", program.getQupuid()));
        }
        if (hasZhengqu) {
            products.add(new ContentBean("21", program.getZhengquid()));
        }
        if (hasJiemu) {
            products.add(new ContentBean("30", program.getJiemuid()));
        }

        if (hasAudio) {
            products.add(new ContentBean("21", program.getAudio()));
        }

        if (products.size() > 0) {
            PaidStateHelper.loadPaidStates(activity, products, this, lockListener);
        }
        // Applied at once from the has-flags, whether or not paid states are requested.
        DoScoreDialog.setLockState(hasQupu,scoreView,scoreShadow,scoreArrow);
        DoScoreDialog.setLockState(hasZhengqu,audioView,songShadow,songArrow);
        DoScoreDialog.setLockState(hasJiemu,tvView,tvShadow,tvArrow);
        DoScoreDialog.setLockState(hasAudio,accompanimentView,accompanimentShadow,accompanimentArrow);
    }
    /**
     * Example: jiemuid "40" with a true "40-30" entry shows tvLockView and sets jiemuLocked.
     */
    private PaidStateHelper.PaidStatesListener lockListener = new PaidStateHelper.PaidStatesListener() {
        @Override
        public void onPaidStatesLoaded(Map<String, Boolean> products, Map<String, ProductBean> mapInfo) {
            scoreView.setClickable(hasQupu);
            audioView.setClickable(hasZhengqu);
            tvView.setClickable(hasJiemu);
            accompanimentView.setClickable(hasAudio);
            // A false has-flag short-circuits the && and skips the map lookup.
            scoreLockView.setVisibility((qupuLocked = hasQupu && products.get(program.getQupuid()+"-29")) ? View.VISIBLE : View.GONE);
            songLockView.setVisibility((zhengquLocked = hasZhengqu && products.get(program.getZhengquid()+"-21")) ? View.VISIBLE : View.GONE);
            tvLockView.setVisibility((jiemuLocked = hasJiemu && products.get(program.getJiemuid()+"-30")) ? View.VISIBLE : View.GONE);
            accompanimentLockView.setVisibility((audioLocked = hasAudio && products.get(program.getAudio()+"-21")) ? View.VISIBLE : View.GONE);
            // A reply without mapInfo keeps any earlier productMap.
            if(mapInfo!=null){
                productMap = mapInfo;
            }
        }
    };

    /**
     * Every case except the author row is handled here. The author row has its own listener from
     * bindProgram.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.scorelayout:
                    ScoreActivity.startWithId(activity, program.getQupuid());
                    dismiss();
                    break;
                // Opens the column only when the program has a video with a non-empty id.
                // Otherwise the click does nothing and the dialog stays open.
                case R.id.columnlayout:
                    if (program.getVideo() != null && CommonUtils.isNotEmpty(program.getVideo().getId())) {
                        TvcolumnActivity.start76(activity, program.getVideo().getTitle(), program.getVideo().getId());
                        dismiss();
                    }
                    break;
                // Same rule as the edit handling in ProgramDoDialog: a logged-in user gets the
                // developing toast, anyone else goes to login.
                case R.id.editlayout:
                    UserBean user = UserSession.loadCurrentUser(activity);
                    if (user != null && CommonUtils.isNotEmpty(user.getUid())) {

                        CommonUtils.showToast(activity,activity.getString(R.string.developing));

                    } else {
                        LoginActivityV1.start(activity);
                    }
                    dismiss();
                    break;

                // Opens a separate IntroduceDialog with the title and content before this dialog
                // closes.
                case R.id.introlayout:
                    IntroduceDialog dialog = new IntroduceDialog(activity);
                    dialog.showIntroduce(program.getTitle(), program.getContent());
                    dismiss();
                    break;

                case R.id.close:
                    dismiss();
                    break;
                // The share content is built from the program's url, thumb, title and content, in
                // that order.
                case R.id.sharelayout:
                    ShareHelper.share2(activity,new ShareHelper.ShareContent(program.getUrl(),program.getThumb(),program.getTitle(),program.getContent()));
                    dismiss();
                    break;
                case R.id.feedbacklayout:
                    FeedBackActivity.launch(activity, program.getUrl());
                    dismiss();
                    break;
                // The ProductBean is looked up by zhengquid plus "-21". Example: zhengquid "8"
                // uses "8-21". Before paid states arrive, the lookup gives null.
                case R.id.audiolayout:
                    MusicPlayer.handleSongClick(activity,program.getZhengquid(),(zhengquLocked ? 1 : 0),productMap == null ? null : productMap.get(program.getZhengquid()+"-21"));
                    dismiss();
                    break;
                case R.id.accompanimentlayout:
                    MusicPlayer.handleSongClick(activity,program.getAudio(),(audioLocked ? 1 : 0),productMap == null ? null : productMap.get(program.getAudio()+"-21"));
                    dismiss();
                    break;
                case R.id.tvlayout:
                    TvActivity.start(activity,program.getJiemuid());
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Entry point that fills the dialog for one program.
     */
    public void bindProgram(final ProgramBean programBean) {
        // Showing first runs onCreate so the views exist. A null bean is still stored before the
        // early return, which leaves an empty, open dialog.
        show();
        this.program = programBean;
        if (programBean == null) {
            return;
        }
        final int menuHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
        titleView.setText(programBean.getTitle());
        // The count starts at 10 and loses one for each hidden row. Example: no content, no artist
        // and no video column gives 10 − 3 − 1 for edit = 6, and the height becomes 7 ×
        // menuHeight.
        int menuCount = 10;
        if (CommonUtils.isNotEmpty(programBean.getContent())) {
            introView.setVisibility(View.VISIBLE);
        } else {
            introView.setVisibility(View.GONE);
            menuCount -= 1;
        }
        if (CommonUtils.isNotEmpty(programBean.getZhengren())) {
            authorLayout.setVisibility(View.VISIBLE);
            authorText.setText("艺术家:" + programBean.getZhengren());
            // The artist row is tappable, with its arrow shown, only when zhengrenid parses to a
            // number above zero. Tapping it does not dismiss this dialog.
            if (CommonUtils.parseLong(programBean.getZhengrenid()) > 0) {
                authorArrow.setVisibility(View.VISIBLE);
                authorLayout.setClickable(true);
                authorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The artist page opens only when isFastClick returns false, so rapid
                        // repeat taps are ignored.
                        if (!CommonUtils.isFastClick()) {
                            ZhengrenActivity.start(getContext(), programBean.getZhengrenid());
                        }
                    }
                });
            } else {
                authorArrow.setVisibility(View.GONE);
                authorLayout.setClickable(false);
            }
        } else {
            authorLayout.setVisibility(View.GONE);
            menuCount -= 1;
        }

        // Called after the null check because it reads the program's ids.
        updateLockState();

        if (programBean.getVideo() != null && CommonUtils.isNotEmpty(programBean.getVideo().getId())) {
            columnLayout .setVisibility(View.VISIBLE);

            columnText.setText("所属视频栏目:" + programBean.getVideo().getTitle());
        } else {
            columnLayout.setVisibility(View.GONE);
            menuCount -= 1;
        }

        UserBean user = UserSession.loadCurrentUser(activity);
        if (user != null && CommonUtils.isNotEmpty(user.getUid())) {
            user.getUid().equals(programBean.getUid());
        }
        // The edit row is hidden for every user, so one row is always subtracted.
        editView.setVisibility(View.GONE);
        menuCount -= 1;
        adjustHeight(menuHeight + menuCount * menuHeight);
    }
}
