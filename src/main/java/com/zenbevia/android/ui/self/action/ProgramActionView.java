/*
 * Action bar for a program with like, comment, share and more buttons. Likes are stored as
 * collects under model id "30". setProgram stores the program and, for a logged-in user, fetches
 * the like status to set the icon. onClick sends every button through one switch. The like button
 * sends an add or cancel request and broadcasts ADD_COLLECT or DELETE_COLLECT on success without
 * changing collected. setCollected is what updates it and shows feedback. Comment presses go to an
 * ActionPressListener, share builds content from the program's fields, and more opens
 * ProgramMoreDialog.
 */
package com.zenbevia.android.ui.self.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.tv.program.ProgramBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.dialog.tv.ProgramMoreDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import anim.LoveAnimUtils;

import org.json.JSONArray;

import app.db.UserSession;
import listener.ActionPressListener;

public class ProgramActionView extends LinearLayout implements View.OnClickListener{
    View collectLayout,commentLayout,shareLayout,moreLayout;
    ImageView collectIcon;
    TextView commentCount;
    /**
     * Chooses cancel or add on the like click and picks the icon. It is set by the status fetch in
     * setProgram and by setCollected.
     */
    boolean collected = false;
    ProgramBean program;
    ActionPressListener commentListener;
    /**
     * Starts as the constructor context and is replaced by setProgram's activity. The casts below
     * need it to be an activity.
     */
    Context context;

    public ProgramActionView(Context context,  @Nullable AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_program_action, null);
        bindViews(v);
        addView(v);
    }

    private void bindViews(View v) {
        collectLayout = v.findViewById(R.id.collectlayout);
        commentLayout = v.findViewById(R.id.commentlayout);
        shareLayout = v.findViewById(R.id.sharelayout);
        moreLayout = v.findViewById(R.id.morelayout);
        collectLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        collectIcon = (ImageView) v.findViewById(R.id.collectimg);
        commentCount = (TextView) v.findViewById(R.id.commentcount);

    }


    /**
     * Shows feedback on every call: the love animation when true and the removal toast when false.
     * The icon is then redrawn.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
        if(collected){
            LoveAnimUtils.show((Activity) context,R.drawable.icon_loved_my,context.getResources().getString(R.string.add_mytv_love));
        }else{
            CommonUtils.showToast(context,context.getResources().getString(R.string.remove_mylove));
        }
        refreshCollectIcon();
    }

    /**
     * When no user with a uid is logged in, no request is made and collected keeps its current
     * value.
     */
    public void setProgram(final BaseActivity context, ProgramBean program) {
        this.context = context ;
        this.program = program;
        UserBean userBean = UserSession.loadCurrentUser(context);
        if(userBean != null && CommonUtils.isNotEmpty(userBean.getUid())){
            SocialApi.getCollectStatus(context,program.getId(),"30",new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String result) throws Exception {
                    // The first array element decides the state, e.g. "[1]" gives collected and
                    // "[0]" gives not collected.
                    JSONArray ja = new JSONArray(result);
                    collected = ja.getInt(0) == 1;
                    refreshCollectIcon();
                }

                @Override
                public void onError(Exception e) {
                    CommonUtils.showToast(context,"获取喜欢状态失败~");
                }
            });
        }

    }

    /**
     * Height is forced to exactly the p50 dimension, while width follows the parent spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                getResources().getDimensionPixelOffset(R.dimen.p50), MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View v) {
        // Every button, including comment and share, needs a program with a non-empty id.
        if(program == null || !CommonUtils.isNotEmpty(program.getId())) {
            CommonUtils.showToast(context, "数据缺失，暂不可操作");
            return;
        }
        UserBean userBean = UserSession.loadCurrentUser(context);
        // 0 means a user with a uid is logged in and 1 means not. Only the like case checks it.
        int canCollect = 1 ;
        if(userBean != null && CommonUtils.isNotEmpty(userBean.getUid())){
            canCollect = 0 ;
        }
        switch (v.getId()){
            case R.id.collectlayout:
                if(canCollect != 0){
                    LoginActivityV1.start((BaseActivity) context);
                    return;
                }
                // Disabled while a request runs, so repeated taps cannot send duplicate requests.
                collectLayout.setEnabled(false);
                if(collected){
                    SocialApi.cancelCollectOrSubscribe((BaseActivity) context, program.getId(), "30", new OkDownloader.DownloadCallback() {
                        @Override
                        public void onFinished(String result) throws Exception {
                            // Re-enabled in every callback, since collectLayout is disabled
                            // while the request runs.
                            collectLayout.setEnabled(true);
                            ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                            // Success means the error field equals "0". A failure with a msg shows
                            // a toast, and a failure without one is silent.
                            if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                Intent intent = new Intent("DELETE_COLLECT");
                                intent.putExtra("id", program.getId());
                                intent.putExtra("modelid", "30");
                                context.sendBroadcast(intent);
                            } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                CommonUtils.showToast(context, "取消喜欢失败:" + resultBean.getMsg());
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            collectLayout.setEnabled(true);
                            // An error whose message equals the R.string.cancle text is ignored
                            // silently. Any other error shows a toast.
                            if (e.getMessage() != null && e.getMessage().equals(getResources().getString(R.string.cancle))) {
                                return;
                            } else {
                                CommonUtils.showToast(context, "取消喜欢失败~");
                            }
                        }
                    });


                }else{
                    SocialApi.addCollect((BaseActivity) context, program.getId(), "30", new OkDownloader.DownloadCallback() {
                        @Override
                        public void onFinished(String result) throws Exception {
                            collectLayout.setEnabled(true);
                            ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                            if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                Intent intent = new Intent("ADD_COLLECT");
                                intent.putExtra("id", program.getId());
                                intent.putExtra("modelid", "30");
                                context.sendBroadcast(intent);
                            } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                CommonUtils.showToast(context, "添加到喜欢失败:" + resultBean.getMsg());
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            collectLayout.setEnabled(true);
                            // Unlike the cancel path, every add error shows the toast.
                            CommonUtils.showToast(context, "添加到喜欢失败~");

                        }
                    });

                }
                break;
            case R.id.commentlayout:
                if(commentListener !=null){
                    commentListener.onActionPress();
                }
                break;
            case R.id.sharelayout:
                // Share content comes from the program's url, thumb, title and content fields.
                ShareHelper.ShareContent shareContent = new ShareHelper.ShareContent(program.getUrl(), program.getThumb(), program.getTitle(), program.getContent());
                ShareHelper.share2(context, shareContent);
                break;
            case R.id.morelayout:
                new ProgramMoreDialog((BaseActivity) context).bindProgram(program);
                break;
        }
    }

    /**
     * A count above 0 is shown in parentheses, e.g. "12" gives "评论(12)" and "0" gives plain "评论".
     */
    public void setComments(String commentCount){
        if(CommonUtils.parseLong(commentCount)>0){
            this.commentCount.setText("评论("+ commentCount +")");
        }else{
            this.commentCount.setText("评论");
        }
    }
    /**
     * Filled heart when collected, outline otherwise.
     */
    private void refreshCollectIcon() {
        collectIcon.setImageResource(collected?R.drawable.icon_loved_tv:R.drawable.icon_love_tv);
    }

    public void setOnActionPressListener(ActionPressListener l){
        commentListener = l ;
    }
}
