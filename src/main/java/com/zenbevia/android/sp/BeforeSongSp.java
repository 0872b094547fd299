/*
 * Saves and restores a playback snapshot in the "sp_before_song" preferences: the song to play
 * next, the playlist as Gson JSON, a radio flag, and the album id, title, thumbnail and URL.
 * saveSong writes all of these in one commit, so one call replaces the whole snapshot. Each getter
 * reads back one key. clearAll wipes the snapshot.
 */
package com.zenbevia.android.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BeforeSongSp {
    public static final String SP_NAME = "sp_before_song";
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public BeforeSongSp(Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    /**
     * Rebuilds the song from three string keys. Only the id decides whether a song exists: a
     * missing id returns null even when a title or duration is stored.
     */
    public SongBean getSong() {
        String songId = prefs.getString("id", null);
        if (songId == null)
            return null;
        String title = prefs.getString("title", null);
        String duration = prefs.getString("duration", null);
        SongBean song = new SongBean(songId, title, duration);

        return song;
    }

    public ArrayList<SongBean> getSongs() {
        String songsStr = prefs.getString("songs", null);
        if (CommonUtils.isNotEmpty(songsStr)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SongBean objects rather than untyped maps.
            Type type = new TypeToken<ArrayList<SongBean>>() {
            }.getType();
            ArrayList<SongBean> songs = new Gson().fromJson(songsStr, type);

            return songs;
        }

        return null;
    }

    public void saveSong(SongBean nextSong, ArrayList<SongBean> songs, boolean isRadio, String albumTitle, String albumId, String albumThumb, String albumUrl) {
        // A null nextSong writes null strings, which SharedPreferences treats as removing the key,
        // so getSong then returns null.
        editor.putString("id", nextSong == null ? null : nextSong.getId());
        editor.putString("title", nextSong == null ? null : nextSong.getTitle());
        editor.putString("duration", nextSong == null ? null : nextSong.getDuration());
        editor.putBoolean("isRadio", isRadio);
        editor.putString("albumtitle", albumTitle);
        editor.putString("songs", songs == null ? null : new Gson().toJson(songs));

        editor.putString("albumid", albumId);
        editor.putString("albumthumb", albumThumb);
        editor.putString("albumurl", albumUrl);
        editor.commit();
    }

    public String getAlbumId() {
        return prefs.getString("albumid", null);
    }

    public String getAlbumThumb() {
        return prefs.getString("albumthumb", null);
    }

    public String getAlbumTitle() {
        return prefs.getString("albumtitle", null);
    }

    public String getAlbumUrl() {
        return prefs.getString("albumurl", null);
    }

    public boolean isRadio() {
        return prefs.getBoolean("isRadio", false);
    }
}
