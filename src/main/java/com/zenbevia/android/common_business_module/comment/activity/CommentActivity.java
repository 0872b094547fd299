/*
 * Shows a comment list in a window pinned to the bottom of the screen. start82 puts the id into
 * the launching intent under "id". onCreate reads it back, binds a CommentLayout with it, switches
 * on loading and only then registers a broadcast receiver. COMMENT_ZAN broadcasts and refresh
 * events with flag 1 are passed on to the layout. Both finish and the layout's close callback end
 * the activity without animation.
 */
package com.zenbevia.android.common_business_module.comment.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.CommentListBean;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.common_business_module.comment.ui.CommentLayout;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentActivity extends ImmesionThemeActivity {
    private CommentActivity activity;
    private String commentId;
    private CommentLayout commentLayout;

    /**
     * Only COMMENT_ZAN reaches the layout; LOGIN_SUCCESS and USER_EXIST match the filter but no
     * case acts on them.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "COMMENT_ZAN":
                    commentLayout.handleIntent(intent);
                    break;
            }
        }
    };

    /**
     * Must run after initCommentLayout, because the receiver calls commentLayout directly.
     * onDestroy unregisters it.
     */
    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("COMMENT_ZAN");
        registerReceiver(actionReceiver, filter);
    }

    @SuppressLint("WrongViewCast")
    private void initCommentLayout() {
        commentLayout = findViewById(R.id.commentlayout);
        commentLayout.bindDynamic(commentId, new CommentLayout.CommentListener() {
            @Override
            public void onSuccess(CommentListBean bean) {

            }

            @Override
            public void onClose() {
                finishWithoutAnim();
            }
        });
        commentLayout.setLoading(true);
    }

    /**
     * @message 开启动态评论
     */
    public static void start82(BaseActivity activity, String commentId) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("id", commentId);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }


    /**
     * The superclass decides whether the touch fell outside an edit text. The layout gets that
     * result with the view and event, and the superclass's answer is returned unchanged.
     */
    @Override
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        boolean outsideEditText = super.isTouchOutsideEditText(view, event);
        commentLayout.handleTouch(outsideEditText, view, event);
        return outsideEditText;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        View decorView = this.getWindow().getDecorView();
        WindowManager.LayoutParams lptheigh = (WindowManager.LayoutParams) decorView.getLayoutParams();
        int[] deviceInfo = DisplayUtils.getScreenSize(activity);
        // Integer division drops the remainder: a second element of 2000 gives 1333, plus the
        // navigation bar height.
        int height = deviceInfo[1];
        lptheigh.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Window covers the lower two thirds of the screen
        lptheigh.height = height * 2 / 3 + getNavigationBarHeight();
        Logger.logMessage("lptheigh:" + lptheigh.height + ":" + getStatusBarHeight());
        lptheigh.gravity = Gravity.BOTTOM;
        getWindowManager().updateViewLayout(decorView, lptheigh);
    }

    /**
     * Runs on the main thread because the layout touches views; flag 1 reloads the list and other
     * flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean eventBean) {
        switch (eventBean.getFlag()) {
            case 1:
                commentLayout.onRefresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_comment);
        // The id must be read before initCommentLayout hands it to bindDynamic.
        readCommentId();
        initCommentLayout();
        registerSystemReceiver();
        pageName = "动态评论列表";
    }

    private void readCommentId() {
        Intent intent = getIntent();
        commentId = intent.getStringExtra("id");
    }

    @Override
    public void finish() {
        finishWithoutAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }
}
