/*
 * Shows a top bar with back, title and a share icon. setBackListener stores the activity and
 * installs either the caller's listener or the default finish behaviour. setShare sets the title
 * and makes a share tap call ShareHelper.share2 with the stored activity and the given content.
 * The activity is read at tap time, so it must have been stored by setBackListener before the icon
 * is tapped.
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

public class BackTitleShareTopbar extends BaseTopbar {

    View backView;
    TextView titleView;
    ImageView shareIcon;

    /**
     * Stored by setBackListener and read by the share click handler.
     */
    BaseActivity baseActivity;

    public BackTitleShareTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_btshare, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        findViews(view);
    }

    public void setBackListener(final BaseActivity activity, View.OnClickListener listener) {
        baseActivity = activity;
        // A null listener selects the default behaviour; a non-null one replaces it entirely.
        if (listener == null) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When ActivityStack.activities holds exactly one entry, IndexActivity is
                    // started before finishing.
                    if (ActivityStack.activities.size() == 1) {
                        IndexActivity.start(activity);
                    }
                    activity.finish();
                }
            });
        } else {
            backView.setOnClickListener(listener);
        }
    }

    protected void findViews(View view) {
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        shareIcon = (ImageView) view.findViewById(R.id.shareicon);
    }

    public void setShare(String title, final ShareHelper.ShareContent content) {
        titleView.setText(title);

        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.share2(baseActivity, content);
            }
        });
    }

    public void hideShare() {
        // INVISIBLE keeps the icon's space, so the title does not shift.
        shareIcon.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
