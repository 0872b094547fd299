/*
 * Top bar with a back button, built by inflating its own layout into the base bar so it fills it.
 * Attribute index 6 of the T1 styleable picks a transparent background over the theme gradient;
 * the gradient is the default.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;

public class CommentTopbar extends BaseTopbar {

    View backView;


    public CommentTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.T1);

        // Read separately from the base constructor, which reads other indices of the same
        // styleable.
        boolean isTransparent = array.getBoolean(6, false);

        array.recycle();

        final View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_comment, null);

        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bindViews(view);

        if (isTransparent)
            setBackgroundResource(R.color.translate);
        else
            setBackgroundResource(R.drawable.theme_gradient);
    }


    /**
     * bindViews runs in the constructor, so backView is already set when this is called.
     */
    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }


    protected void bindViews(View view) {
        backView = view.findViewById(R.id.back);
    }


}
