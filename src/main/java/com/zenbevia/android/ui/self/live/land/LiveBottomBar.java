/*
 * Bottom overlay bar for the live screen that slides in, hides itself four seconds later, and can
 * be closed for good. setShownAnimated drives the in and out animations, and a handler message
 * triggers the timed hide. The hiding flag is shared with HideAnimationListener, which ends the
 * exit animation. bindData forwards courseware and presenter data to the embedded
 * CoursewareTipView.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.util.common.CommonUtils;

public class LiveBottomBar extends RelativeLayout {

    private boolean shown;
    boolean hiding;

    private static final int HIDE_MESSAGE = 20;

    /**
     * Created with the constructing thread's looper, so the delayed hide runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDE_MESSAGE) {
                setShownAnimated(false);
            }
        }
    };

    /**
     * The value "2" marks the bar as closed; once it is set, setShownAnimated does nothing.
     */
    String state = "0";
    CoursewareTipView coursewareTip;

    public LiveBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.view_livebottom, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coursewareTip = (CoursewareTipView) root.findViewById(R.id.courseware);
    }

    private void scheduleHide() {
        // Removing the pending message first restarts the 4000 ms countdown rather than queuing a
        // second hide.
        handler.removeMessages(HIDE_MESSAGE);
        handler.sendEmptyMessageDelayed(HIDE_MESSAGE, 4000);
    }

    private void setState(String state) {
        // An empty state keeps the current one; only "2" changes visibility.
        if (CommonUtils.isNotEmpty(state)) {
            this.state = state;
            switch (state) {
                case "2":
                    setVisibility(GONE);
                    break;
            }
        }
    }

    public void bindData(String state, String courseware, String courseId, PersonBean person, String liveType) {
        setState(state);
        coursewareTip.bindData(courseware, courseId, person, liveType);
    }

    public void close() {
        setState("2");
    }

    public void setShownAnimated(boolean shown) {
        if (!state.equals("2")) {
            // Any call during an exit animation cancels it: the listener is detached so
            // HideAnimationListener does not fire, and the bar ends gone and not shown, even when
            // show was requested.
            if (hiding) {
                Animation running = getAnimation();
                if (running != null) {
                    running.setAnimationListener(null);
                }
                clearAnimation();
                setVisibility(GONE);
                hiding = false;
                this.shown = false;
                return;
            }
            this.shown = shown;
            if (shown) {
                setVisibility(View.VISIBLE);
                clearAnimation();
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.in_from_bottom));
                scheduleHide();
            }
            else {
                // Hiding an already gone bar starts no animation and leaves hiding false.
                if (getVisibility() == View.VISIBLE) {
                    hiding = true;
                    Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.out_from_bottom);
                    ani.setAnimationListener(new HideAnimationListener(this));
                    startAnimation(ani);
                }
            }
        }
    }

    public class NoOpAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the p63 dimension whatever the parent offers; the width spec
        // passes through.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.p63),
                MeasureSpec.EXACTLY));
    }
}
