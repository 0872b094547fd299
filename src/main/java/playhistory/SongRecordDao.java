/*
 * Stores played songs in the musiclistrecord table, with add replacing any row of the same id, and
 * broadcasts ADD_TO_SONGRECORD or REMOVE_FROM_SONGRECORD when add or a notifying remove changes
 * it. Each method opens the database through a new DatabaseHelper and closes it before returning.
 */
package playhistory;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.moudle.music.MusicService;

import java.util.ArrayList;

public class SongRecordDao
{
  public static final String ACTION_ADD_TO_SONG_RECORD = "ADD_TO_SONGRECORD";
  public static final String ACTION_REMOVE_FROM_SONG_RECORD = "REMOVE_FROM_SONGRECORD";

  public static synchronized void add(Context context, SongBean bean)
  {
    // Deleting an existing row with notify false keeps a re-add from calling
    // MusicService.deleteFromList or sending the removal broadcast.
    if (exists(context, bean.getId()))
      remove(context, bean.getId(), false);
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("id", bean.getId());
    values.put("title", bean.getTitle());
    // The bean's zhengren value is kept in the author column, and getAll reads it back with
    // setZhengren.
    values.put("author", bean.getZhengren());
    values.put("duration", bean.getDuration());
    values.put("recordtime", Long.valueOf(System.currentTimeMillis()));
    database.insert("musiclistrecord", null, values);
    database.close();
    context.sendBroadcast(new Intent("ADD_TO_SONGRECORD"));
  }

  public static void clear(Context context)
  {
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    // Deletes every row and sends no broadcast, unlike add and a notifying remove.
    database.execSQL("delete from musiclistrecord");
    database.close();
  }

  public static int count(Context context)
  {
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    Cursor cursor = database.query("musiclistrecord", new String[] { "id" }, null, null, null, null, null);
    int i = cursor.getCount();
    cursor.close();
    database.close();
    return i;
  }

  public static ArrayList<SongBean> getAll(Context context)
  {
    ArrayList<SongBean> list = new ArrayList<>();
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    // Newest inserts come first, by _id descending.
    Cursor cursor = database.query("musiclistrecord", new String[] { "id", "title", "author", "duration", "recordtime" }, null, null, null, null, "_id desc");
    while (cursor.moveToNext())
    {
      // The constructor takes id, title and duration, so duration is read from index 3; author and
      // the long recordtime, indexes 2 and 4, are set afterwards.
      SongBean bean = new SongBean(cursor.getString(0), cursor.getString(1), cursor.getString(3));
      bean.setZhengren(cursor.getString(2));
      bean.setRecordtime(cursor.getLong(4));
      list.add(bean);
    }
    cursor.close();
    database.close();
    return list;
  }

  private static boolean exists(Context context, String id)
  {
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    Cursor cursor = database.query("musiclistrecord", new String[] { "id" }, "id=?", new String[] { id }, null, null, null);
    boolean found = false;
    while (cursor.moveToNext())
      found = true;
    cursor.close();
    database.close();
    return found;
  }

  public static void remove(Context context, String id, boolean notify)
  {
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    database.delete("musiclistrecord", "id=?", new String[] { "" + id });
    database.close();
    // notify true also drops the id via MusicService.deleteFromList and broadcasts
    // REMOVE_FROM_SONGRECORD.
    if (notify)
    {
      MusicService.deleteFromList(context, id);
      context.sendBroadcast(new Intent("REMOVE_FROM_SONGRECORD"));
    }
  }
}
