/*
 * Click handler for an already downloaded song, matching the score version: it opens an
 * AskAgainDialog whose SongDownloadDialogCallback deletes the record and rebinds the button.
 */
package com.zenbevia.android.module.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.ui.self.dialog.AskAgainDialog;

class SongDownloadClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final SongBean song;
    final ImageView imageView;
    final TextView textView;
    final View button;
    final View.OnClickListener listener;
    /**
     * edIcon and downloadIcon are kept so the rebind after deletion restores the caller's custom
     * icons; 0 in either picks the default drawable.
     */
    final int edIcon;
    final int downloadIcon;

    SongDownloadClickListener(BaseActivity activity, SongBean song, ImageView imageView, TextView textView, View button, View.OnClickListener listener, int edIcon, int downloadIcon) {
        this.activity = activity;
        this.song = song;
        this.imageView = imageView;
        this.textView = textView;
        this.button = button;
        this.listener = listener;
        this.edIcon = edIcon;
        this.downloadIcon = downloadIcon;
    }

    @Override
    public void onClick(View view) {
        AskAgainDialog dialog = new AskAgainDialog(activity, "", new SongDownloadDialogCallback(this));
        dialog.show();
        // The caller's listener gets the stored button as soon as the dialog is shown, not after a
        // choice is made.
        if (listener != null)
            listener.onClick(button);
    }
}
