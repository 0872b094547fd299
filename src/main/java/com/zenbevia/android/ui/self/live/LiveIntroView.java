/*
 * A live action item with the courseware icon that opens a LiveIntroDialog for the stored id when
 * tapped, ignoring rapid repeat taps. bind stores the id and enables the item only when the id is
 * non-empty.
 */
package com.zenbevia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.LiveActionItemView;
import com.zenbevia.android.util.common.CommonUtils;

public class LiveIntroView extends LiveActionItemView {
    LiveIntroDialog introDialog;
    String url;
    public LiveIntroView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        icon.setImageResource(R.drawable.icon_live_courseware);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any dialog still held is dismissed and dropped first, so at most one intro
                // dialog from this view is open; a new one is built on every accepted tap.
                if (!CommonUtils.isFastClick()) {
                    if (introDialog != null) {
                        introDialog.dismiss();
                        introDialog = null;
                    }
                    introDialog = new LiveIntroDialog((BaseActivity) getContext());
                    introDialog.showUrl(url);
                }
            }
        });
    }

    public void bind(String id, String url){
        this.url = url;
        // Enablement depends only on the id; an empty or null id disables the item.
        boolean available = CommonUtils.isNotEmpty(id);
        setEnable(available);
    }


}
