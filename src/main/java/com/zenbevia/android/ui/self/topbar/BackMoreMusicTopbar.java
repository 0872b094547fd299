/*
 * Shows a top bar with back, title, more and music icons from a single inflated layout. The
 * constructor wires the views through findViews. Callers then use setBackListener,
 * setOnMoreListener, hideMoreIcon and setTitle.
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

import stack.ActivityStack;

public class BackMoreMusicTopbar extends BaseTopbar {

    View backView;
    TextView backTextView;
    TextView titleView;
    ImageView moreIcon;
    ImageView musicIcon2;
    ImageView arrowIcon;

    public BackMoreMusicTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_bmm, null);
        // Removes any existing children so the inflated layout is this bar's only child.
        removeAllViews();
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        findViews(view);
    }

    protected void findViews(View view) {
        backView = view.findViewById(R.id.back);
        backTextView = (TextView) view.findViewById(R.id.backtext);
        titleView = (TextView) view.findViewById(R.id.title);
        moreIcon = (ImageView) view.findViewById(R.id.moreicon);

        musicIcon2 = (ImageView) view.findViewById(R.id.musicicon);
        // The music icon is handed to the BaseTopbar helper together with the two drawables m1 and
        // m.
        bindMusicIcon(musicIcon2, R.drawable.m1, R.drawable.m);

        arrowIcon = (ImageView) view.findViewById(R.id.arrow);
    }

    private void rotateArrow() {
        arrowIcon.setRotation(90);
    }

    /**
     * A back tap finishes the given activity. When ActivityStack.activities holds exactly one
     * entry, IndexActivity is started first.
     */
    public void setBackListener(final BaseActivity activity) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                activity.finish();
            }
        });
    }

    /**
     * GONE also frees the icon's layout space.
     */
    public void hideMoreIcon() {
        moreIcon.setVisibility(GONE);
    }

    public void setOnMoreListener(OnClickListener listener) {
        moreIcon.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
