/*
 * Action bar for a score with sign, add, comment, download, more and auto-scroll buttons. setScore
 * stores the score and its host activity, and refresh then binds the download controls through
 * DownloadButtonHelper. onClick sends every button through one switch after checking that the
 * score has an id. Add and sign require a user with a uid and open the login screen otherwise.
 * Comment presses go to an ActionPressListener, and auto-scroll and more use the
 * ScoreActionCallback.
 */
package com.zenbevia.android.ui.self.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.module.download.DownloadButtonHelper;
import com.zenbevia.android.module.image.ScoreDialogHelper;
import com.zenbevia.android.ui.self.dialog.score.ScoreMoreDialog;
import com.zenbevia.android.ui.self.dialog.score.ScoreSignDialog;
import com.zenbevia.android.util.common.CommonUtils;

import app.db.UserSession;
import listener.ActionPressListener;

public class ScoreActionView extends LinearLayout implements View.OnClickListener{
    /**
     * downloadLayout gets no listener from this class. It is handed to DownloadButtonHelper in
     * refresh.
     */
    View signLayout,addLayout,scoreCommentLayout,downloadLayout,moreLayout,autoScrollView;
    ImageView downloadImage;
    TextView commentCount;
    TextView downloadTitleView;
    ScoreBean score;

    public ScoreActionView(Context context,  @Nullable AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_score_action, null);
        bindViews(v);
        addView(v);
    }

    private void bindViews(View v) {
        signLayout = v.findViewById(R.id.signlayout);
        addLayout = v.findViewById(R.id.addlayout);
        scoreCommentLayout = v.findViewById(R.id.commentlayout);
        downloadLayout = v.findViewById(R.id.downloadlayout);
        moreLayout = v.findViewById(R.id.morelayout);
        autoScrollView = v.findViewById(R.id.auto_scroll);
        autoScrollView.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        scoreCommentLayout.setOnClickListener(this);
        downloadTitleView = (TextView) v.findViewById(R.id.downloadTitle);
        downloadImage = (ImageView) v.findViewById(R.id.downloadImg);
        moreLayout.setOnClickListener(this);
        commentCount = (TextView) v.findViewById(R.id.commentcount);
    }


    /**
     * Does nothing until setScore has stored a score. context must be a BaseActivity for the cast.
     */
    public void refresh() {
        if(score!=null) {
            DownloadButtonHelper.bindScoreDownloadButton(downloadImage, downloadTitleView, downloadLayout, (BaseActivity) context, score, null);
        }
    }

    /**
     * Storing context before refresh matters, because refresh casts it for the helper.
     */
    public void setScore(final BaseActivity context, ScoreBean score) {
        this.context = context;
        this.score = score;
        refresh();
    }

    /**
     * Starts as the constructor context and is replaced by setScore's activity.
     */
    Context context;
    /**
     * May be null. It is used by the auto_scroll click and handed to ScoreMoreDialog.
     */
    private ScoreActionCallback callback;


    ActionPressListener pressListener;

    public interface ScoreActionCallback {
        void onAction();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                getResources().getDimensionPixelOffset(R.dimen.p50), MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View v) {
        // Every button needs a score with a non-empty id.
        if(score == null || !CommonUtils.isNotEmpty(score.getId())) {
            CommonUtils.showToast(context, "数据缺失，暂不可操作");
            return;
        }

        UserBean userBean = UserSession.loadCurrentUser(context);
        // 0 means a user with a uid is logged in and 1 means not. Only the add and sign cases
        // check it.
        int canCollect = 1 ;
        if(userBean != null && CommonUtils.isNotEmpty(userBean.getUid())){
            canCollect = 0 ;
        }
        switch (v.getId()){
            case R.id.addlayout:
                if(canCollect !=0 ){
                    LoginActivityV1.start((BaseActivity) context);
                    return;
                }
                // Opens the rating dialog under model id "29", passing the score's current
                // favorite status.
                ScoreDialogHelper.showScoreDialogWithRank((BaseActivity) context,"29",score.getId(),score.getFavorite_status(),null);
                break;
            case R.id.commentlayout:
                if(pressListener !=null){
                    pressListener.onActionPress();
                }
                break;
            case R.id.signlayout:
                if(canCollect != 0){
                    LoginActivityV1.start((BaseActivity) context);
                    return;
                }
                new ScoreSignDialog((BaseActivity) context,score.getId()).show();
                break;
            case R.id.morelayout:
                // The callback is passed along even when it is null.
                new ScoreMoreDialog((BaseActivity) context).showScore(score,callback);
                break;
            case R.id.auto_scroll:
                // Does nothing if no callback has been set.
                if(callback !=null){
                    callback.onAction();
                }
                break;
        }
    }

    public void setComments(String commentCount){
        // A count above 0 is shown in parentheses, e.g. "5" gives "评论(5)", and "0" gives plain
        // "评论".
        if(CommonUtils.parseLong(commentCount)>0){
            this.commentCount.setText("评论("+ commentCount +")");
        }else{
            this.commentCount.setText("评论");
        }
    }

    public void setCallback(ScoreActionCallback callback) {
        this.callback = callback;
    }

    public void setOnActionPressListener(ActionPressListener l){
        pressListener = l ;
    }
}
