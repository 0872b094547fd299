/*
 * Bottom action bar of the live screen, with a comment button, a button that toggles the
 * interaction messages, and a courseware button. setup must run first: it stores the title, cover,
 * courseware URL and share data that the click handlers later pass on, and it applies the string
 * state that enables or hides the buttons. The toggle button flips a local mode between MODE_ALL
 * and MODE_HIDDEN and reports each new mode through StateChangeListener.
 */
package com.zenbevia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SendLiveActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.LiveActionItemView;
import com.zenbevia.android.util.common.CommonUtils;

public class LiveActionView extends LinearLayout {

    /**
     * Starts at 0, which is MODE_ALL, so in state "1" the first tap on the action button hides the
     * messages.
     */
    int mode;
    String state = "0";
    String liveId;
    LiveActionItemView commentButton;
    TextView actionButton;
    LiveActionItemView coursewareButton;
    LiveIntroDialog coursewareDialog;
    String cover;
    String title;
    String coursewareUrl;
    String shareTitle;
    ShareHelper.ShareContent shareInfo;

    StateChangeListener listener;
    LiveEditView editView;

    public interface StateChangeListener {
        void onModeChanged(int mode);
    }

    public LiveActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without a parent and then added full width with a fixed p50
        // height.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_action, null);
        int height = getResources().getDimensionPixelOffset(R.dimen.p50);
        addView(rootView, new LayoutParams(-1, height));
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        commentButton = (LiveActionItemView) rootView.findViewById(R.id.comment);
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the send screen only when CommonUtils.isLoggedIn returns false, passing
                // the values stored by setup.
                if (!CommonUtils.isLoggedIn()){
                    SendLiveActivity.start((BaseActivity) getContext(), state, title, cover, coursewareUrl, shareTitle, shareInfo);
                }
            }
        });

        actionButton = (TextView) rootView.findViewById(R.id.action);

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only state "1" reacts. MODE_ALL and MODE_HIDDEN swap with a toast and a label
                // change; any other mode, such as MODE_HOST, stays as it is but is still reported
                // to the listener.
                switch (state) {
                    case "1":
                        switch (mode) {
                            case LiveEventMsgListView.MODE_ALL:
                                CommonUtils.showToast(getContext(), "已隐藏互动消息");
                                actionButton.setText("显示消息");
                                mode = LiveEventMsgListView.MODE_HIDDEN;
                                break;
                            case LiveEventMsgListView.MODE_HIDDEN:
                                CommonUtils.showToast(getContext(), "已开启互动消息");
                                actionButton.setText("隐藏消息");
                                mode = LiveEventMsgListView.MODE_ALL;
                                break;
                        }
                        if (listener != null) {
                            listener.onModeChanged(mode);
                        }
                }
            }
        });

        coursewareButton = (LiveActionItemView) rootView.findViewById(R.id.courseware);
        coursewareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isLoggedIn()) {
                    // Any open courseware dialog is dismissed before a new one is created, so
                    // repeated taps leave one dialog showing.
                    if (coursewareDialog != null) {
                        coursewareDialog.dismiss();
                        coursewareDialog = null;
                    }
                    coursewareDialog = new LiveIntroDialog((BaseActivity) getContext());
                    coursewareDialog.showUrl(coursewareUrl);
                }
            }
        });

        editView = (LiveEditView) rootView.findViewById(R.id.liveedit);
    }

    /**
     * "0" shows the bar with commenting disabled and the toggle hidden, "1" enables both, "2"
     * hides the whole bar, and other values change only the stored state.
     */
    private void setState(String state) {
        this.state = state;
        switch (state) {
            case "0":
                setVisibility(View.VISIBLE);
                commentButton.setEnable(false);
                actionButton.setVisibility(View.GONE);
                break;
            case "1":
                setVisibility(View.VISIBLE);
                commentButton.setEnable(true);
                actionButton.setVisibility(View.VISIBLE);
                break;
            case "2":
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The fields are stored before setState. The courseware button is enabled only when liveId is
     * non-empty.
     */
    public void setup(String state,
                      StateChangeListener listener,
                      String liveId,
                      String title,
                      String coverMap, String coursewareUrl, String shareTitle, ShareHelper.ShareContent shareInfo) {
        this.listener = listener;
        this.liveId = liveId;
        this.title = title;
        this.cover = coverMap;
        this.coursewareUrl = coursewareUrl;
        this.shareTitle = shareTitle;
        this.shareInfo = shareInfo;
        setState(state);
        coursewareButton.setEnable(CommonUtils.isNotEmpty(liveId));
    }

    public void hide() {
        setState("2");
    }


}
