/*
 * Click handler for an already downloaded score: it opens an AskAgainDialog whose
 * ScoreDownloadDialogCallback reads the fields kept here to delete the record and rebind the same
 * views.
 */
package com.zenbevia.android.module.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.ui.self.dialog.AskAgainDialog;

class ScoreDownloadDialogClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final ScoreBean bean;
    final ImageView imageView;
    final TextView textView;
    final View button;
    final View.OnClickListener listener;

    ScoreDownloadDialogClickListener(BaseActivity activity, ScoreBean bean, ImageView imageView, TextView textView, View button, View.OnClickListener listener) {
        this.activity = activity;
        this.bean = bean;
        this.imageView = imageView;
        this.textView = textView;
        this.button = button;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        AskAgainDialog dialog = new AskAgainDialog(activity, "", new ScoreDownloadDialogCallback(this));
        dialog.show();
        // The caller's listener runs right after show, with the stored button rather than the
        // clicked view, whatever the user later picks in the dialog.
        if (listener != null)
            listener.onClick(button);
    }
}
