/*
 * Shows a centred dialog with a teacher's profile card during a live class and lets the user
 * follow or unfollow that teacher. showTeacher stores the teacher, the follow state and the course
 * name, then calls show(). Android runs onCreate on the first show, which inflates the layout and
 * calls bindViews to fill the views from those fields, so they must be set first. Follow changes
 * go through SocialApi, are sent as ADD_FOLLOW or DELETE_FOLLOW broadcasts carrying the teacher's
 * uid, and are reported to the FollowListener. Tapping the profile area asks whether to leave the
 * live course and opens the teacher's profile.
 */
package com.zenbevia.android.module.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LiveClassActivity;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.live.pushlive.LivePushClassActivity;
import com.zenbevia.android.ui.AskBalanceDialog;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeacherDialog extends SafeAlertDialog {
    private TextView countColumn, countProgram, usernameView, followButton;
    private VipView vipView;
    private CircleImageView avatarView;
    private TextView countLive;
    private View closeButton, spaceLayout;
    private PersonBean teacher;
    private String courseName;
    private boolean followed;
    private BaseActivity activity;
    private FollowListener listener;
    /**
     * The leave-course confirmation is kept so that a later tap can dismiss the earlier one before
     * creating a new one.
     */
    AskBalanceDialog confirmDialog;


    public TeacherDialog(BaseActivity activity, FollowListener listener) {
        super(activity, R.style.edit_dialog);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The label and colour depend only on followed, so they must be refreshed after every change
     * to it.
     */
    private void updateFollowButton() {
        followButton.setText(followed ? "已关注" : "+关注");
        followButton.setTextColor(followed ? 0xff666666 : 0xff6A65E5);
    }

    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button stays unclickable until the request's onFinished or onError runs. A
            // second tap therefore cannot send a duplicate request while one is pending.
            followButton.setClickable(false);
            if (followed) {
                SocialApi.unfollowUser(activity, teacher.getUid(), new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String result) throws Exception {
                        Logger.logJson(result);
                        followButton.setClickable(true);
                        Gson gson = new Gson();
                        ResultBean bean = gson.fromJson(result, ResultBean.class);
                        // A non-empty fans field marks success. Any other reply leaves followed
                        // unchanged and shows the server's msg only when there is one.
                        if (bean != null && CommonUtils.isNotEmpty(bean.getFans())) {
                            Intent intent = new Intent("DELETE_FOLLOW");
                            intent.putExtra("uid", teacher.getUid());
                            getContext().sendBroadcast(intent);

                            followed = false;
                            updateFollowButton();
                            listener.onFollowChanged(followed);
                        } else {
                            if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                                CommonUtils.showToast(getContext(), bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        followButton.setClickable(true);
                        // When the exception message contains the cancle string resource, the
                        // failure passes silently; any other error shows a toast.
                        if (e.getMessage() != null && e.getMessage().contains(getContext().getResources().getString(R.string.cancle))) {
                            return;
                        }
                        CommonUtils.showToast(getContext(), "取消关注失败!");
                    }
                });
            } else {
                SocialApi.followUser(activity, teacher.getUid(), new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String result) throws Exception {
                        Logger.logMessage("result:" + result);
                        followButton.setClickable(true);
                        Gson gson = new Gson();
                        ResultBean bean = gson.fromJson(result, ResultBean.class);
                        // Uses the same success test as unfollowing: the state becomes followed
                        // only when fans is non-empty.
                        if (bean != null && CommonUtils.isNotEmpty(bean.getFans())) {
                            Intent intent = new Intent("ADD_FOLLOW");
                            intent.putExtra("uid", teacher.getUid());
                            getContext().sendBroadcast(intent);

                            followed = true;
                            updateFollowButton();
                            listener.onFollowChanged(followed);

                        } else {
                            if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                                CommonUtils.showToast(getContext(), bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        followButton.setClickable(true);
                        CommonUtils.showToast(getContext(), "关注失败~");
                    }
                });
            }
        }
    };

    /**
     * Must run after setContentView, because each findViewById here searches the
     * dialog_live_teacher layout. It must also run after showTeacher has set teacher, whose fields
     * fill the counts, VIP badge, avatar and name.
     */
    private void bindViews() {
        countLive = findViewById(R.id.count_live);
        countColumn = findViewById(R.id.count_column);
        countProgram = findViewById(R.id.count_program);

        usernameView = findViewById(R.id.username);
        vipView = findViewById(R.id.vip);
        spaceLayout = findViewById(R.id.spacelayout);
        followButton = findViewById(R.id.followlayout);
        closeButton = findViewById(R.id.close);
        avatarView = findViewById(R.id.avatar);


        spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the teacher card first, then dismisses and drops any earlier confirmation
                // so that only one is on screen.
                TeacherDialog.this.dismiss();
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                confirmDialog = new AskBalanceDialog(activity);
                confirmDialog.showConfirm("是否离开直播课“" + courseName + "”", new AskBalanceDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // On confirm, the teacher's profile opens and the current screen is left
                        // in the way its activity type needs: exitLiveRoom for LiveClassActivity,
                        // exitLive(false) for LivePushClassActivity, and finish() otherwise.
                        PersonActivity.start(TeacherDialog.this.getContext(), teacher.getUid());
                        if (activity instanceof LiveClassActivity) {
                            ((LiveClassActivity) activity).exitLiveRoom();
                        } else if (activity instanceof LivePushClassActivity) {
                            ((LivePushClassActivity) activity).exitLive(false);
                        } else {
                            activity.finish();
                        }
                    }
                });

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherDialog.this.dismiss();
            }
        });
        followButton.setOnClickListener(followClickListener);

        // Each count text is shown as given only when toInt reads it as above zero; otherwise "--"
        // is shown, so "0" becomes "--".
        countLive.setText(CommonUtils.toInt(teacher.getLives()) > 0 ? teacher.getLives() : "--");
        countColumn.setText(CommonUtils.toInt(teacher.getVideos()) > 0 ? teacher.getVideos() : "--");
        countProgram.setText(CommonUtils.toInt(teacher.getJiemus()) > 0 ? teacher.getJiemus() : "--");
        vipView.updateVip(teacher.getModelid());
        ImageLoader2.load(getContext(), teacher.getAvatar(), avatarView);
        usernameView.setText(teacher.getUsername());

        // A teacher who is already followed when the dialog opens gets no button at all.
        // Unfollowing is therefore only possible after following in this same dialog.
        if (followed) {
            followButton.setVisibility(View.GONE);
        } else {

            updateFollowButton();
        }


    }

    public void showTeacher(PersonBean teacher, boolean followed, String courseName) {
        this.teacher = teacher;
        this.followed = followed;
        this.courseName = courseName;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lps = this.getWindow().getAttributes();
        lps.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lps.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lps);

        this.setContentView(R.layout.dialog_live_teacher);

        bindViews();
    }

    public interface FollowListener {
        void onFollowChanged(boolean followed);
    }
}
