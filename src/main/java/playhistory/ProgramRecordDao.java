/*
 * Stores viewed program records in the programrecord table and per-video playback positions in the
 * tvplayprogress table, and announces changes with broadcast intents whose actions equal the three
 * constants. programrecord is opened through a new DatabaseHelper and closed after each call,
 * while tvplayprogress goes through DatabaseManager with each openWritable matched by a release.
 * add, getPlayTime and savePlayProgress are synchronized on the class, so their check-then-write
 * steps do not interleave with each other.
 */
package playhistory;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;

import com.zenbevia.android.bean.gson.tv.program.ProgramBean;
import com.zenbevia.android.moudle.music.MusicService;

import java.util.ArrayList;

public class ProgramRecordDao
{
  public static final String ACTION_ADD_TO_TV_RECORD = "ADD_TO_TVRECORD";
  public static final String ACTION_REMOVE_FROM_TV_RECORD = "REMOVE_FROM_TVRECORD";
  public static final String ACTION_UPDATE_TO_PLAY_TIME = "UPDATE_TO_PLAYTIME";

  public static synchronized void add(Context context, ProgramBean bean)
  {
    // An existing record is deleted first with notify false, so a re-add sends only
    // ADD_TO_TVRECORD and does not touch the MusicService list.
    if (exists(context, bean.getId()))
      remove(context, bean.getId(), false);
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("id", bean.getId());
    values.put("title", bean.getTitle());
    values.put("thumb", bean.getThumb());
    values.put("username", bean.getUsername());
    values.put("uid", bean.getUid());
    values.put("zhengquid", bean.getZhengquid());
    values.put("qupuid", bean.getQupuid());
    // recordtime is always set to the current time, not taken from the bean.
    values.put("recordtime", Long.valueOf(System.currentTimeMillis()));
    values.put("goods_typeid", bean.getGoods_typeid());
    values.put("vip_flag", bean.getVip_flag());
    database.insert("programrecord", null, values);
    database.close();
    context.sendBroadcast(new Intent("ADD_TO_TVRECORD"));
  }

  public static int count(Context context)
  {
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    Cursor cursor = database.query("programrecord", new String[] { "id" }, null, null, null, null, null);
    // getCount gives the number of rows, so count covers every record currently in programrecord.
    int i = cursor.getCount();
    cursor.close();
    database.close();
    return i;
  }

  public static ArrayList<ProgramBean> getAll(Context context)
  {
    ArrayList<ProgramBean> list = new ArrayList<>();
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    // Rows come back ordered by _id descending, and each is read as ten strings in the listed
    // column order, recordtime included, to match the ProgramBean constructor's arguments.
    Cursor cursor = database.query("programrecord", new String[] { "id", "title", "thumb", "username", "uid", "zhengquid", "qupuid", "recordtime", "goods_typeid", "vip_flag" }, null, null, null, null, "_id desc");
    while (cursor.moveToNext())
      list.add(new ProgramBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9)));
    cursor.close();
    database.close();
    return list;
  }

  public static synchronized int getPlayTime(Context context, String videoId)
  {
    int i = 0;
    // When no progress row exists the table is not queried for a time and 0 is returned.
    if (hasPlayProgress(context, videoId))
    {
      SQLiteDatabase database = DatabaseManager.getInstance(new DatabaseHelper(context)).openWritable();
      Cursor cursor = database.query("tvplayprogress", new String[] { "play_time", "play_duration" }, "video_id=?", new String[] { videoId }, null, null, null);
      rows:
      while (true)
      {
        // The label makes a finished row reset i to 0 and resume reading from the next row, so the
        // result is the last row's play_time, or 0 when that row's time equals its duration; e.g.
        // play_time 300 with play_duration 300 returns 0, with play_duration 900 returns 300.
        i = 0;
        while (cursor.moveToNext())
        {
          i = cursor.getInt(0);
          // a video played to its end starts over from 0
          if (i == cursor.getInt(1))
            continue rows;
        }
        cursor.close();
        DatabaseManager.getInstance(new DatabaseHelper(context)).release();
        return i;
      }
    }
    return i;
  }

  private static boolean exists(Context context, String id)
  {
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    Cursor cursor = database.query("programrecord", new String[] { "id" }, "id=?", new String[] { id }, null, null, null);
    boolean found = false;
    while (cursor.moveToNext())
      found = true;
    cursor.close();
    database.close();
    return found;
  }

  private static boolean hasPlayProgress(Context context, String videoId)
  {
    SQLiteDatabase database = DatabaseManager.getInstance(new DatabaseHelper(context)).openWritable();
    Cursor cursor = database.query("tvplayprogress", new String[] { "video_id" }, "video_id=?", new String[] { videoId }, null, null, null);
    boolean found = false;
    while (cursor.moveToNext())
      found = true;
    cursor.close();
    DatabaseManager.getInstance(new DatabaseHelper(context)).release();
    return found;
  }

  public static void remove(Context context, String id, boolean notify)
  {
    SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
    database.delete("programrecord", "id=?", new String[] { "" + id });
    database.close();
    // With notify true the id is also removed through MusicService.deleteFromList and
    // REMOVE_FROM_TVRECORD is broadcast; add passes false for its internal replace.
    if (notify)
    {
      MusicService.deleteFromList(context, id);
      context.sendBroadcast(new Intent("REMOVE_FROM_TVRECORD"));
    }
  }

  public static synchronized void savePlayProgress(Context context, String videoId, int playTime, int playDuration)
  {
    // Updates the row for an existing video_id or inserts one otherwise; both paths broadcast
    // UPDATE_TO_PLAYTIME, so listeners cannot tell an insert from an update.
    if (hasPlayProgress(context, videoId))
    {
      SQLiteDatabase database = DatabaseManager.getInstance(new DatabaseHelper(context)).openWritable();
      ContentValues values = new ContentValues();
      values.put("play_time", Integer.valueOf(playTime));
      values.put("play_duration", Integer.valueOf(playDuration));
      database.update("tvplayprogress", values, "video_id=?", new String[] { videoId });
      DatabaseManager.getInstance(new DatabaseHelper(context)).release();
      context.sendBroadcast(new Intent("UPDATE_TO_PLAYTIME"));
    }
    else
    {
      SQLiteDatabase database = DatabaseManager.getInstance(new DatabaseHelper(context)).openWritable();
      ContentValues values = new ContentValues();
      values.put("video_id", videoId);
      values.put("play_time", Integer.valueOf(playTime));
      values.put("play_duration", Integer.valueOf(playDuration));
      database.insert("tvplayprogress", null, values);
      DatabaseManager.getInstance(new DatabaseHelper(context)).release();
      context.sendBroadcast(new Intent("UPDATE_TO_PLAYTIME"));
    }
  }
}
