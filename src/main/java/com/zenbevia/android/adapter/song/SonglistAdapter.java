package com.zenbevia.android.adapter.song;

import android.content.Context;

import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.song.list.SonglistBean;
import com.zenbevia.android.ui.self.RankView;

import java.util.ArrayList;

/**
 * The songs of one song list (radio) screen: SongAdapter bound to the list, so each row's action
 * dialog knows the list it belongs to.
 */
public class SonglistAdapter extends SongAdapter {

    public SonglistAdapter(Context context, String listType, SonglistBean songlist, ArrayList<ContentBean> items,
                           RankView.RankDialogCallback listener) {
        super(context, listType, songlist, items, listener);
    }
}
