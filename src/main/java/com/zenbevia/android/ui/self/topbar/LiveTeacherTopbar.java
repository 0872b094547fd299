/*
 * Shows a top bar for a live session with back, title and an action label that switches between
 * two texts for the current on state. setup stores the activity and TeacherActionListener and
 * applies the starting state. Back taps go to the listener or, without one, finish the activity,
 * starting IndexActivity first when ActivityStack holds one entry. Action taps flip the state and
 * report it only when a listener is set.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;

import stack.ActivityStack;

public class LiveTeacherTopbar extends BaseTopbar {

    View backView;
    TextView titleView, actionView;

    BaseActivity baseActivity;
    TeacherActionListener listener;

    /**
     * The state shown by actionView: the end-live text when true, the start-live text when false.
     */
    private boolean on = false;

    public LiveTeacherTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_live_teacher, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        findViews(view);
    }

    public interface TeacherActionListener {
        void onBackClick();

        void onToggle(boolean on);
    }

    /**
     * Flips the state and relabels; called only from the action tap after the listener check.
     */
    private void toggleOn() {
        on = !on;
        actionView.setText(on ? "结束直播" : "开始直播");
    }

    /**
     * Both fields are read only when tapped, so setup can run any time after construction.
     */
    public void setup(BaseActivity activity, TeacherActionListener l, boolean on) {
        baseActivity = activity;
        listener = l;

        setOn(on);
    }

    protected void findViews(View view) {
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        actionView = (TextView) view.findViewById(R.id.action);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that CommonUtils.isFastClick flags are ignored entirely.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                if (listener == null) {
                    if (ActivityStack.activities.size() == 1) {
                        IndexActivity.start(baseActivity);
                    }
                    baseActivity.finish();
                } else {
                    listener.onBackClick();
                }
            }
        });

        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap changes nothing, not even the label.
                if (listener != null) {
                    toggleOn();
                    if (on) {
                        listener.onToggle(on);
                    } else {
                        listener.onToggle(on);
                    }
                }
            }
        });
    }

    /**
     * Sets state and label without notifying the listener, unlike an action tap.
     */
    public void setOn(boolean on) {
        this.on = on;
        actionView.setText(on ? "结束直播" : "开始直播");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
