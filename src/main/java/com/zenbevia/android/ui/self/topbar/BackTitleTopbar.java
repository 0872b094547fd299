/*
 * Shows a top bar with back and title. Its title and background choice come from styled
 * attributes. The title is read before findViews because findViews writes it straight to the view.
 * setBackListener wires the back tap later.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.app.activity.BaseActivity;

import stack.ActivityStack;

public class BackTitleTopbar extends BaseTopbar {

    View backView;
    TextView titleView;
    String title;

    public BackTitleTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Index 5 is the title and index 6 chooses the translate colour background over
        // theme_gradient; it defaults to the gradient.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.T1);
        title = a.getString(5);
        boolean translate = a.getBoolean(6, false);
        a.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_backtitle, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        findViews(view);

        if (translate) {
            setBackgroundResource(R.color.translate);
        } else {
            setBackgroundResource(R.drawable.theme_gradient);
        }
    }

    protected void findViews(View view) {
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        // A null title from the attributes leaves the text empty.
        titleView.setText(title);
    }

    public void setTitle(String title) {
        // Keeps the title field in step with the view.
        this.title = title;
        titleView.setText(title);
    }

    public void setBackListener(final BaseActivity activity) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With exactly one entry in ActivityStack.activities, IndexActivity is started
                // before the activity finishes.
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                activity.finish();
            }
        });
    }

}
