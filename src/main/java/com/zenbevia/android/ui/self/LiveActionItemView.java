/*
 * A fixed-size square button holding one icon, whose image can be set from an XML attribute and
 * which dims when disabled. onMeasure forces both dimensions to itemSize, and setEnable toggles
 * clickability together with the icon's opacity.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbevia.android.R;

public class LiveActionItemView extends FrameLayout {

    public ImageView icon;
    /**
     * Initialized after the super constructor returns, so resources are available here; both
     * measured dimensions use this value.
     */
    public int itemSize = getResources().getDimensionPixelSize(R.dimen.p30);
    public boolean enabled;

    public LiveActionItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View v = LayoutInflater.from(context).inflate(R.layout.item_live_action_item, null);
        bindViews(v);
        addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.z0);
        Drawable drawable = ta.getDrawable(0);
        // Without the attribute, the icon keeps whatever image the inflated layout gives it.
        if (drawable != null) icon.setImageDrawable(drawable);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        // The width spec is passed for the height as well, so the incoming specs are ignored and
        // the view is always itemSize square.
        super.onMeasure(widthSize, widthSize);
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
        setClickable(enable);
        // A disabled item shows its icon at 40% opacity.
        icon.setAlpha(enabled ? 1f : 0.4f);
    }

    private void bindViews(View v) {
        icon = (ImageView) v.findViewById(R.id.icon);
    }
}
