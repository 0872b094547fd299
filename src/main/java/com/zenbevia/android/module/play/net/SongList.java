package com.zenbevia.android.module.play.net;

/**
 * The song list a PlayNetRequest loads, handed to PlayNetListener.onSongListLoaded.
 */
public class SongList {
}
