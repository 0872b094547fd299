/*
 * ActivityAlertDialog subclass adding two empty hooks, onSongSelected and onTitleChanged, that
 * subclasses override to receive a chosen song or a new title.
 */
package com.zenbevia.android.ui.self.dialog;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.song.content.SongBean;

public class SongActionDialog extends ActivityAlertDialog {

    protected SongActionDialog(BaseActivity context, int themeResId) {
        super(context, themeResId);
    }

    public void onSongSelected(SongBean songBean){

    }

    public void onTitleChanged(String str){

    }
}
