/*
 * Receives a PlayNetRequest's loaded song list or its song result.
 */
package com.zenbevia.android.module.play.net;

public interface PlayNetListener {
    void onSongListLoaded(PlayNetRequest request, SongList result);

    void onSongResult(PlayNetRequest request, String orderSongId, int songId);
}
