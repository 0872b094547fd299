/*
 * Stores search keywords, each with an extra string, in the searchhistory table through
 * DatabaseHelper. Static methods save, delete one keyword, clear all, check existence and read
 * back recent entries. Each method opens its own database from a new DatabaseHelper and closes it
 * before returning, so no connection is kept between calls. save relies on exists and delete to
 * keep one row per keyword, and queryAll returns rows in descending _id order.
 */
package com.zenbevia.android.module.search;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

/**
 * 搜索历史记录
 */
public class SearchHistoryDb
{
    /**
     * Row value: keyword maps to the keyword column and extra to column a. doMusic in both result
     * fragments also takes this type as its event.
     */
    public static class SearchHistory
    {
        public String keyword;
        public String extra;

        public SearchHistory( String keyword )
        {
            this.keyword = keyword;
            this.extra = "24";
        }

        public SearchHistory( String keyword, String extra )
        {
            this.keyword = keyword;
            this.extra = extra;
        }
    }


    /**
     * Upper bound on rows returned by queryAll; rows beyond it are not deleted, only left out of
     * the result.
     */
    public static final int MAX_HISTORY = 50;


    public static void save( Context paramContext, SearchHistory search )
    {
        // A null search, or a keyword that isNotEmpty rejects, is ignored and nothing is written.
        if( search == null || !CommonUtils.isNotEmpty(search.keyword) )
        {
            return;
        }
        // Removing the existing row first keeps a single row per keyword, and the re-saved keyword
        // is written as a new row.
        if( exists( paramContext, search ) )
        {
            delete( paramContext, search.keyword );
        }
        final DatabaseHelper dh = new DatabaseHelper(paramContext);
        SQLiteDatabase localSQLiteDatabase = dh.getWritableDatabase();
        // The keyword and extra are passed as bound arguments rather than joined into the SQL
        // text; extra goes to column a.
        localSQLiteDatabase.execSQL("insert into searchhistory(keyword,a) values(?,?)", new Object[] { search.keyword, search.extra });
        localSQLiteDatabase.close();
    }

    public static void clearAll( Context paramContext )
    {
        final DatabaseHelper dh = new DatabaseHelper(paramContext);
        SQLiteDatabase localSQLiteDatabase = dh.getWritableDatabase();
        localSQLiteDatabase.execSQL("delete  from searchhistory ");
        localSQLiteDatabase.close();
    }
    public static boolean delete( Context paramContext, String searchkeyworld )
    {
        // Returns false without opening the database when the keyword is rejected; otherwise it
        // returns true even if no row matched.
        if( CommonUtils.isNotEmpty(searchkeyworld) )
        {
            final DatabaseHelper dh = new DatabaseHelper(paramContext);
            SQLiteDatabase localSQLiteDatabase = dh.getWritableDatabase();
            localSQLiteDatabase.execSQL("delete from searchhistory  where keyword=?",
                    new Object[] { searchkeyworld });
            localSQLiteDatabase.close();
            return true;
        }
        else
        {
            return false;
        }
    }

    public static ArrayList<SearchHistory> queryAll( Activity paramContext )
    {
        ArrayList<SearchHistory> al= new ArrayList<>();
        final DatabaseHelper dh = new DatabaseHelper(paramContext);
        SQLiteDatabase localSQLiteDatabase = dh.getReadableDatabase();
        Cursor localCursor = localSQLiteDatabase.rawQuery( "select keyword,a from searchhistory  ORDER BY _id  DESC ", null );
        int k =0;
        // Reads at most MAX_HISTORY rows. With 80 rows stored, the 50 with the highest _id come
        // back.
        while( localCursor.moveToNext() && k < SearchHistoryDb.MAX_HISTORY )
        {
            SearchHistory sh = new SearchHistory(localCursor.getString(0),localCursor.getString(1));
            al.add( sh  );
            k++;
        }
        localCursor.close();
        localSQLiteDatabase.close();
        return al ;
    }

    public static boolean exists( Context context, SearchHistory search )
    {
        final DatabaseHelper dh = new DatabaseHelper(context);
        SQLiteDatabase localSQLiteDatabase = dh.getReadableDatabase();
        Cursor localCursor = localSQLiteDatabase.rawQuery( "select keyword,a from searchhistory where keyword=? ",  new String[]{search.keyword} );
        boolean result = false;
        // Any matching row makes the result true; the loop stops after the first one.
        while( localCursor.moveToNext() )
        {
            result = true;
            break;
        }
        localCursor.close();
        localSQLiteDatabase.close();
        return result;
    }
}
