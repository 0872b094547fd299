/*
 * Shows a top bar with back, title and save controls; the title and save label come from styled
 * attributes. The constructor reads the attributes before calling findViews, and findViews writes
 * each string only when it is non-empty, so the layout's own text stays otherwise. Clicks are
 * wired separately through setListeners after construction. Save taps pass a fast-click check
 * before reaching SaveListener.onSave.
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
import com.zenbevia.android.util.common.CommonUtils;

import stack.ActivityStack;

public class BackTitleSaveTopbar extends BaseTopbar {

    public View  backView, saveView;
    public TextView titleView, saveTextView;

    public String title, saveText;

    public BackTitleSaveTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_bts, null);

        // Index 5 holds the title and index 4 the save label; either may be null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.T1);
        title = a.getString(5);
        saveText = a.getString(4);
        a.recycle();

        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        findViews(view);

        // Theme gradient background is applied after the content is added.
        setBackgroundResource(R.drawable.theme_gradient);
    }

    public void setListeners(final BaseActivity activity, final SaveListener listener) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When ActivityStack.activities holds exactly one entry, IndexActivity is started
                // before this activity finishes.
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                activity.finish();
            }
        });

        // With a null listener the save view gets no click handler at all.
        if (listener != null) {
            saveView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onSave runs only when CommonUtils.isFastClick returns false; otherwise the
                    // tap is dropped.
                    if (!CommonUtils.isFastClick()) {
                        listener.onSave();
                    }
                }
            });
        }
    }

    protected void findViews(View view) {
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        if (CommonUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }

        saveView = view.findViewById(R.id.save);
        saveTextView = (TextView) view.findViewById(R.id.savetext);
        if (CommonUtils.isNotEmpty(saveText)) {
            saveTextView.setText(saveText);
        }
    }

    public void setTitle(String title) {
        // Keeps the title field in step with the displayed text.
        this.title = title;
        titleView.setText(title);
    }

    public void setSaveClickable(boolean clickable) {
        saveView.setClickable(clickable);
    }

    /**
     * Finds the save label by id within this bar instead of using saveTextView.
     */
    public void setSaveTitle(String text) {
        TextView textView = (TextView) findViewById(R.id.savetext);
        textView.setText(text);
    }

    /**
     * Callback for save taps, installed through setListeners.
     */
    public interface SaveListener {
        public void onSave();
    }

}
