/*
 * Top bar for web pages, with back, title, music and more buttons on a white background. The
 * constructor reads the title from attribute index 5 before bindViews shows it. setActivity wires
 * the back button and stores the activity that the share handler from setShareData uses, so it
 * must be called before the more button is tapped.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.zenbevia.android.util.common.CommonUtils;

import stack.ActivityStack;

public class SimpleWebviewTopbar extends BaseTopbar {

    private View backView;

    private View moreView;

    private TextView titleView;

    private BaseActivity activity;

    private String title;

    public SimpleWebviewTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.T1);

        // A missing attribute leaves title null.
        title = array.getString(5);

        array.recycle();

        final View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_simplewebview, null);

        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bindViews(view);

        setBackgroundResource(R.color.white);
    }



    protected void bindViews(View view) {
        backView = view.findViewById(R.id.back);

        titleView = (TextView) view.findViewById(R.id.title);

        titleView.setText(title);

        musicIcon = (ImageView) view.findViewById(R.id.musicicon);

        bindMusicIcon(musicIcon, R.drawable.m1, R.drawable.m);

        // Looked up on this bar, not the inflated view; it is found because the view was added
        // before bindViews ran.
        moreView = findViewById(R.id.more);
    }

    public void setTitle(String title){
        this.title = title;
        titleView.setText(title);
    }

    public void setShareData(final ShareHelper.ShareContent content) {
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick, keyed by the view id, drops a quick repeat tap so one burst shares
                // only once.
                if(CommonUtils.isFastClick(v.getId()))
                    return;
                ShareHelper.share2(activity, content);
            }
        });
    }


    /**
     * Without this call the back button has no handler and activity stays null.
     */
    public void setActivity(final BaseActivity activity) {
        this.activity = activity;

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last open activity: go back to the home screen instead of leaving the app
                if(ActivityStack.activities.size() == 1)
                    IndexActivity.start(activity);
                activity.finish();
            }
        });
    }
}
