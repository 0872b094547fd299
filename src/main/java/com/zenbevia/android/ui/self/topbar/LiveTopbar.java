/*
 * Top bar with a back button, two mutually exclusive tabs and a share icon. The constructor
 * inflates the layout and wires the tabs with the first one selected. setup then supplies the
 * activity, the back behavior and the tab listener, and setShare binds the share icon. Each tab
 * tap updates the selection locally before reporting position 0 or 1 to the listener.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.share.ShareHelper;

import stack.ActivityStack;

public class LiveTopbar extends BaseTopbar {

    View backView;

    TextView vedioTab;

    TextView broadTab;

    ImageView shareIcon;

    /**
     * Used as the share target; it is set only by setup, so the share tap needs setup to have run
     * first.
     */
    BaseActivity activity;

    OnTabSwitchListener tabListener;

    public LiveTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        final View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_live, null);

        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bindViews(view);
    }


    /**
     * A null back listener installs the default: finish the activity, first starting the home
     * screen when it is the only one on ActivityStack. Tab taps call tabListener directly, so this
     * must run before the user can tap a tab.
     */
    public void setup(final BaseActivity activity, OnClickListener onBackClickListener, OnTabSwitchListener tabListener) {
        this.activity = activity;

        if (onBackClickListener == null) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Last open activity: go back to the home screen instead of leaving the app
                    if (ActivityStack.activities.size() == 1)
                        IndexActivity.start(activity);
                    activity.finish();
                }
            });
        } else {
            backView.setOnClickListener(onBackClickListener);
        }


        this.tabListener = tabListener;
    }


    protected void bindViews(View view) {
        backView = view.findViewById(R.id.back);

        vedioTab = (TextView) view.findViewById(R.id.vedio);

        broadTab = (TextView) view.findViewById(R.id.broad);

        shareIcon = (ImageView) view.findViewById(R.id.shareicon);

        // The first tab starts selected, matching position 0.
        vedioTab.setSelected(true);

        broadTab.setSelected(false);

        vedioTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vedioTab.setSelected(true);
                broadTab.setSelected(false);
                tabListener.onTabSwitched(0);
            }
        });

        broadTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vedioTab.setSelected(false);
                broadTab.setSelected(true);
                tabListener.onTabSwitched(1);
            }
        });
    }

    /**
     * Marks the vedio tab selected unless the broad tab is, without changing broadTab or notifying
     * the tab listener.
     */
    public void setShare(final ShareHelper.ShareContent content) {
        vedioTab.setSelected(!broadTab.isSelected());

        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares through the activity stored by setup, using the content captured when
                // setShare was called.
                ShareHelper.share2(activity, content);
            }
        });
    }


    public interface OnTabSwitchListener {

        void onTabSwitched(int pos);
    }


}
