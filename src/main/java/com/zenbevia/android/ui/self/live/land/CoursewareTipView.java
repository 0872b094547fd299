/*
 * Strip in the live bottom bar that shows the presenter's avatar, name and follow button, plus a
 * courseware entry. bindData stores the course id, presenter and live type, starts an asynchronous
 * follow-status check and wires the click handlers. The followed flag it sets is shared with the
 * follow request and the teacher dialog, and updateFollowView hides the button whenever it is
 * true. The courseware entry opens a LiveIntroDialog directly when bindData received a non-empty
 * courseware value; otherwise it first asks the server and caches a positive answer in
 * hasCourseware.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.live.TeacherDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.NetworkHelper;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import de.hdodenhof.circleimageview.CircleImageView;

public class CoursewareTipView extends RelativeLayout {

    public PersonBean person;
    public String courseId;
    public boolean hasCourseware;
    private TextView coursewareView;
    public CircleImageView avatarView;
    private TextView usernameView;
    private TextView followView;
    public boolean followed;
    private View teacherLayout;
    private String liveType;

    /**
     * At most one of each dialog is held; a new click dismisses the previous one before replacing
     * it.
     */
    LiveIntroDialog coursewareDialog;
    TeacherDialog teacherDialog;

    private OnClickListener followClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled while the request is pending so repeated taps do not send duplicate follow
            // calls; both callbacks re-enable it.
            followView.setClickable(false);
            SocialApi.followUser((BaseActivity) getContext(), person.getUid(),
                    new DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    followView.setClickable(true);
                    CommonUtils.showToast(getContext(),
                            "关注失败!");
                }

                @Override
                public void onFinished(String result) throws Exception {
                    followView.setClickable(true);
                    ResultBean body = new Gson().fromJson(
                            result, ResultBean.class);
                    // A non-empty fans value counts as success: an ADD_FOLLOW broadcast carries
                    // the uid to other receivers and the button is hidden. Otherwise only the
                    // server message, if any, is shown.
                    if (body != null && CommonUtils.isNotEmpty(body.getFans())) {
                        CommonUtils.showToast(getContext(),"关注成功");
                        Intent intent = new Intent("ADD_FOLLOW");
                        intent.putExtra("uid", person.getUid());
                        getContext().sendBroadcast(intent);
                        followed = true;
                        updateFollowView();
                    } else if (body != null && CommonUtils.isNotEmpty(body.getMsg())) {
                        CommonUtils.showToast(getContext(),body.getMsg());
                    }
                }
            });
        }
    };

    private OnClickListener teacherClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (teacherDialog != null) {
                teacherDialog.dismiss();
                teacherDialog = null;
            }
            teacherDialog = new TeacherDialog((BaseActivity) getContext(), new TeacherDialog.FollowListener() {
                @Override
                public void onFollowChanged(boolean followed) {
                    CoursewareTipView.this.followed = followed;
                    updateFollowView();
                }
            });
            teacherDialog.showTeacher(person, followed, liveType);
        }
    };

    private OnClickListener coursewareClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fast repeat clicks are dropped before either path runs.
            if (CommonUtils.isFastClick()) {
                return;
            }
            if (hasCourseware) {
                if (coursewareDialog != null) {
                    coursewareDialog.dismiss();
                    coursewareDialog = null;
                }
                coursewareDialog = new LiveIntroDialog((BaseActivity) getContext());
                coursewareDialog.showIntro(courseId);
            }
            else {
                // The check URL carries the user parameters and the course id.
                String url = ApiEndpoints.checkCoursewareUrl();
                url = ApiEndpoints.appendUserParams(getContext(), url) + "&id=" + courseId;
                Logger.logMessage("url:" + url);
                NetworkHelper.getString(getContext(), url, new DownloadCallback() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onFinished(String result) throws Exception {
                        Logger.logMessage("result:" + result);
                        Gson gson = new Gson();
                        ResultBean bean = gson.fromJson(result, ResultBean.class);
                        // An error code of "0" means courseware exists; setting hasCourseware lets
                        // later clicks skip this request.
                        if ("0".equals(bean.getError())) {
                            hasCourseware = true;
                            if (coursewareDialog != null) {
                                coursewareDialog.dismiss();
                                coursewareDialog = null;
                            }
                            coursewareDialog = new LiveIntroDialog((BaseActivity) getContext());
                            coursewareDialog.showIntro(courseId);
                        }
                        else {
                            hasCourseware = false;
                            CommonUtils.showToast(getContext(), "暂无课件");
                        }
                    }
                }, com.lzy.okgo.cache.CacheMode.NO_CACHE, null);
            }
        }
    };

    public CoursewareTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so addView gives the root RelativeLayout's default layout
        // params instead of any layout_ values on the layout root.
        View root = LayoutInflater.from(context).inflate(R.layout.view_coursetip, null);
        addView(root);
        coursewareView = (TextView) root.findViewById(R.id.courseware);
        avatarView = (CircleImageView) root.findViewById(R.id.avatar);
        usernameView = (TextView) root.findViewById(R.id.username);
        followView = (TextView) root.findViewById(R.id.follow);
        teacherLayout = root.findViewById(R.id.teacherlayout);
    }

    public void bindData(String courseware, String courseId, final PersonBean person, String liveType) {
        this.courseId = courseId;
        this.person = person;
        this.liveType = liveType;
        // With no presenter the teacher area and follow button are hidden and no follow check is
        // made.
        if (person != null) {
            ImageLoader2.load(getContext(), person.getAvatar(), avatarView);
            usernameView.setText(person.getUsername());
            SocialApi.checkFollow((BaseActivity) getContext(), person.getUid(),
                    new DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    CommonUtils.showToast(getContext(),
                            "获取关注状态失败~");
                }

                @Override
                public void onFinished(String result) throws Exception {
                    // Expects a bracketed list with exactly one item: "[1]" sets followed to true,
                    // and "[0]" or any other single value sets it to false, while "[1,0]" splits
                    // into two items and is ignored. The teacher area becomes clickable only after
                    // this parse succeeds.
                    if (CommonUtils.isNotEmpty(result)
                            && result.startsWith("[")
                            && result.endsWith("]")) {
                        result = result.substring(1, result.length() - 1);
                        String[] fs = result.split(",");
                        if (fs.length == 1) {
                            followed = fs[0].equals("1") ? true : false;
                            updateFollowView();
                            teacherLayout.setOnClickListener(teacherClickListener);
                        }
                    }
                }
            });
            // The follow click is wired at once, before the status check has returned.
            followView.setOnClickListener(followClickListener);
        }
        else {
            teacherLayout.setVisibility(GONE);
            followView.setVisibility(GONE);
        }
        // Recomputed on each bind, so a value cached by the server check is reset here.
        hasCourseware = CommonUtils.isNotEmpty(courseware);
        coursewareView.setOnClickListener(coursewareClickListener);
        setVisibility(VISIBLE);
    }

    private void updateFollowView() {
        followView.setVisibility(followed ? GONE : VISIBLE);
    }
}
