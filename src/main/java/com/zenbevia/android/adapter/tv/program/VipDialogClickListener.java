package com.zenbevia.android.adapter.tv.program;

import android.view.View;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.dialog.tv.ProgramDoDialog;

class VipDialogClickListener implements View.OnClickListener {
    final ContentAdapter adapter;
    final ContentBean bean;
    final int position;

    VipDialogClickListener(ContentAdapter adapter, ContentBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context must be a BaseActivity for this cast to succeed.
        new ProgramDoDialog((BaseActivity) adapter.context, 5).showWithCallback(bean, new VipDialogCallback(this));
    }
}
