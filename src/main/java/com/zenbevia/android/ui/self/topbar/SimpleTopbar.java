/*
 * Titled top bar with a back button and the shared music button. The title comes from attribute
 * index 5 and the background from index 6: transparent when true, the theme gradient otherwise.
 * setTitle and setBackListener change the bar afterwards.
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

import stack.ActivityStack;

public class SimpleTopbar extends BaseTopbar {

    View backView;

    TextView titleView;

    String title;

    public SimpleTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.T1);

        // Read before bindViews, which copies it into titleView; a missing attribute yields null.
        title = array.getString(5);

        boolean isTransparent = array.getBoolean(6, false);

        array.recycle();

        final View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_simple, null);

        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bindViews(view);

        if (isTransparent)
            setBackgroundResource(R.color.translate);
        else
            setBackgroundResource(R.drawable.theme_gradient);
    }


    /**
     * Relies on title already being read, so it must run after the attributes are parsed in the
     * constructor.
     */
    protected void bindViews(View view) {
        backView = view.findViewById(R.id.back);

        titleView = (TextView) view.findViewById(R.id.title);

        titleView.setText(title);

        musicIcon = (ImageView) view.findViewById(R.id.musicicon);

        bindMusicIcon(musicIcon, R.drawable.m1, R.drawable.m);
    }


    /**
     * Keeps the field and the shown text in step.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }


    /**
     * Until this is called the back button has no click handler.
     */
    public void setBackListener(final BaseActivity activity) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last open activity: go back to the home screen instead of leaving the app
                if (ActivityStack.activities.size() == 1)
                    IndexActivity.start(activity);
                activity.finish();
            }
        });
    }

}
