/*
 * Stores download records in the SQLite table downloadtable, where each row is found by the pair
 * id and modelid, and provides static queries and status updates over it. Every method opens its
 * own DatabaseHelper, runs its query or update, and closes the database before returning, so no
 * connection is shared between calls. The status values written here are 1 for paused, 2 for
 * downloading and 3 for finished. A status of 0 means no status filter in countItems and
 * queryItems, and it is what queryStatus returns when no row matches. Rows are read back into the
 * nested DownloadItem, whose constructor takes the eight selected columns in a fixed order.
 */
package com.zenbevia.android.module.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.zenbevia.android.util.common.CommonUtils;

import app.db.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadDao
{
    public static final String TABLE_NAME = "downloadtable";

    /**
     * Returns -1 when id is empty and 0 when no row matches. If several rows match, the last row's
     * status is returned. The method is synchronized on the class, so it never runs at the same
     * time as queryDownloadedIds.
     */
    public synchronized static int queryStatus(Context context, String id, String modelId) {
        if(!CommonUtils.isNotEmpty(id)) return -1;
        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
        Cursor stringCursor = sqLiteDatabase.query(TABLE_NAME,
                new String[]{
                        "status"
                }, "id=? and modelid=?", new String[]{id, modelId}, null, null, null);
        int status = 0;

        while (stringCursor.moveToNext())
        {
            status = stringCursor.getInt(0);
        }
        stringCursor.close();
        sqLiteDatabase.close();
        return status;
    }

    /**
     * Returns those of the given ids whose row under modelId is finished (status 3). It returns an
     * empty list without querying when the input is null or empty, when modelId is null, or when
     * every id is empty.
     */
    public synchronized static ArrayList<String> queryDownloadedIds(Context context, ArrayList<String> idArr, String modelId) {
        ArrayList<String> ints = new ArrayList<>();
        if(idArr == null || idArr.size() <= 0 || modelId == null) return ints;
        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
        String idSelection = "";
        ArrayList<String> idArgs = new ArrayList<>();
        for (int i = 0; i < idArr.size(); i++) {
            String id = idArr.get(i);
            if(!CommonUtils.isNotEmpty(id)) continue;
            idArgs.add(id);
            // Each id that is kept adds one placeholder clause, and its value goes into idArgs at
            // the same position.
            idSelection = idSelection + "id=? or ";
        }
        // Every id was empty, so the database opened above is closed before the early return.
        if(idArgs.isEmpty()) {
            sqLiteDatabase.close();
            return ints;
        }
        // Cutting the last three characters removes the trailing "or " but keeps its space. For
        // ids a and b, the selection becomes "(id=? or id=? ) and modelid=? and status=?" with the
        // arguments a, b, modelId, 3.
        idSelection = "(" + idSelection.substring(0, idSelection.length() - 3) + ") and modelid=? and status=?";
        idArgs.add(modelId);
        idArgs.add("3");

        Cursor stringCursor = sqLiteDatabase.query(TABLE_NAME,
                new String[]{
                        "id"
                }, idSelection, idArgs.toArray(new String[0]), null, null, null);
        while (stringCursor.moveToNext())
        {
            ints.add(stringCursor.getString(0));
        }
        stringCursor.close();
        sqLiteDatabase.close();
        return ints;
    }

    /**
     * Returns null when no row matches. Rows come ordered by _id descending and each one
     * overwrites data, so when there are duplicates the lowest _id is returned.
     */
    @Nullable
    public static DownloadItem queryItem(Context context, String id, String modelId) {
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        // The column order must match the DownloadItem constructor: modelid, id, datajson, pics,
        // images, progress, status, singlesize.
        Cursor cursor = database.query(TABLE_NAME,
                new String[]{
                        "modelid",
                        "id",
                        "datajson",
                        "pics",
                        "images",
                        "progress",
                        "status",
                        "singlesize",
                }, "id=? and  modelid=?", new String[]{id, modelId}, null, null, "_id desc");
        DownloadItem data = null;

        while (cursor.moveToNext())
        {
            data =  new DownloadItem(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getInt(5), cursor.getInt(6), cursor.getString(7));
        }
        cursor.close();
        database.close();
        return data;
    }

    /**
     * Returns every paused (1) or downloading (2) row, with the newest _id first.
     */
    public static ArrayList<DownloadItem> queryActiveItems(Context context) {
        ArrayList<DownloadItem> items = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        Cursor cursor = database.query(TABLE_NAME,
                new String[]{
                        "modelid",
                        "id",
                        "datajson",
                        "pics",
                        "images",
                        "progress",
                        "status",
                        "singlesize",
                }, "status=? or status=?", new String[]{"1", "2"}, null, null, "_id desc");

        while (cursor.moveToNext())
        {
            items.add(new DownloadItem(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getInt(5), cursor.getInt(6), cursor.getString(7)));
        }
        cursor.close();
        database.close();
        return items;
    }

    /**
     * A status of 0 or an empty modelId drops that filter; when both are absent, selection stays
     * null and every row is counted. For status 2 and modelId "29", the selection is "status=? and
     * modelid=?" with the arguments "2" and "29".
     */
    public static int countItems(Context context, int status, @Nullable String modelId){
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        String selection = null;
        String[] selectionArgs = null;
        if(status != 0)
            selectionArgs = new String[]{String.valueOf(status)};
        if(CommonUtils.isNotEmpty(modelId))
            selectionArgs = new String[]{modelId};
        // The combined case replaces the single-argument arrays chosen above. The else branch sets
        // at most one clause, which matches the single argument left in selectionArgs.
        if(status != 0 && CommonUtils.isNotEmpty(modelId)) {
            selectionArgs = new String[]{String.valueOf(status), modelId};
            selection = "status=? and modelid=?";
        }
        else {
            if (CommonUtils.isNotEmpty(modelId)) selection = "modelid=?";
            if (status != 0) selection = "status=?";
        }
        Cursor cursor = database.query(TABLE_NAME,
                new String[]{
                        "modelid",
                        "id",
                        "datajson",
                        "pics",
                        "images",
                        "progress",
                        "status",
                }, selection, selectionArgs, null, null, "_id desc");
        // The result is the number of rows in the cursor; the selected columns are never read.
        int count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }

    /**
     * @param status = 0时返回全部
     * @param modelId = ""或null时返回全部
     */
    public static ArrayList<DownloadItem> queryItems(Context context, int status, @Nullable String modelId) {
        // Uses the same filter rules as countItems but reads each row into a DownloadItem, newest
        // first. When nothing matches, the result is an empty list rather than null.
        ArrayList<DownloadItem> items = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        String selection = null;
        String[] selectionArgs = null;
        if(status != 0)
            selectionArgs = new String[]{String.valueOf(status)};
        if(CommonUtils.isNotEmpty(modelId))
            selectionArgs = new String[]{modelId};
        if(status != 0 && CommonUtils.isNotEmpty(modelId)) {
            selectionArgs = new String[]{String.valueOf(status), modelId};
            selection = "status=? and modelid=?";
        }
        else {
            if (CommonUtils.isNotEmpty(modelId)) selection = "modelid=?";
            if (status != 0) selection = "status=?";
        }
        Cursor cursor = database.query(TABLE_NAME,
                new String[]{
                        "modelid",
                        "id",
                        "datajson",
                        "pics",
                        "images",
                        "progress",
                        "status",
                        "singlesize",
                }, selection, selectionArgs, null, null, "_id desc");

        while (cursor.moveToNext())
        {
            items.add(new DownloadItem(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getInt(5), cursor.getInt(6), cursor.getString(7)));
        }
        cursor.close();
        database.close();
        return items;
    }

    /**
     * Reads the images column of the matching row and passes it to MediaLibraryHelper.rescanPaths,
     * then deletes every row for id and modelId. The read has to come before the delete, because
     * the paths exist only in that row.
     */
    public static void deleteItem(Context context, String id, String modelId) {
        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
        Cursor stringCursor = sqLiteDatabase.query(TABLE_NAME,
                new String[]{
                        "datajson",
                        "images"
                }, "id=? and modelid=?", new String[]{id, modelId}, null, null, null);
        String imagePaths = "";

        while (stringCursor.moveToNext())
        {
            imagePaths = stringCursor.getString(1);
        }
        stringCursor.close();
        MediaLibraryHelper.rescanPaths(imagePaths);
        sqLiteDatabase.delete(TABLE_NAME, "id=? and modelid=?", new String[]{id, modelId});
        sqLiteDatabase.close();
    }

    /**
     * Sets status 3, which is the value queryDownloadedIds filters on.
     */
    public static void markFinished(Context context, String id, String modelId) {
        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
        sqLiteDatabase.beginTransaction();   //手动设置开始事务
        ContentValues cv = new ContentValues();
        cv.put("status", 3);
        sqLiteDatabase.update(TABLE_NAME, cv, "id=? and modelid=?", new String[]{id, modelId});
        sqLiteDatabase.setTransactionSuccessful();   //设置事务处理成功，不设置会自动回滚不提交
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Sets status 1 and recomputes progress as the number of saved files in images over the number
     * of entries in pics. The read and the update happen in one transaction.
     */
    public static void markPaused(Context context, String id, String modelId) {
        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
        sqLiteDatabase.beginTransaction();   //手动设置开始事务
        Cursor stringCursor = sqLiteDatabase.query(TABLE_NAME,
                new String[]{
                        "pics",
                        "images"
                }, "id=? and modelid=?", new String[]{id, modelId}, null, null, null);
        String pics = "";
        String images = "";
        while (stringCursor.moveToNext())
        {
            pics = stringCursor.getString(0);
            images = stringCursor.getString(1);
        }
        stringCursor.close();
        String[] picsArr = new String[]{};
        String[] imagesArr = new String[]{};
        if(CommonUtils.isNotEmpty(pics))
            picsArr = pics.split(",");
        if(CommonUtils.isNotEmpty(images))
            imagesArr = images.split(",");

        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        // Progress is an integer percent: 2 images out of 5 pics gives 2*100/5 = 40, and 1 out of
        // 3 gives 33. With no pics, progress is 0 and no division takes place.
        cv.put("progress", picsArr.length > 0 ? imagesArr.length * 100/picsArr.length : 0);
        sqLiteDatabase.update(TABLE_NAME, cv, "id=? and modelid=?", new String[]{id, modelId});
        sqLiteDatabase.setTransactionSuccessful();   //设置事务处理成功，不设置会自动回滚不提交
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Turns every downloading row (2) into a paused row (1); progress stays as it was stored.
     */
    public static void pauseAllDownloading(Context context) {
        SQLiteDatabase sqLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
        sqLiteDatabase.beginTransaction();   //手动设置开始事务
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        sqLiteDatabase.update(TABLE_NAME, cv, "status=?", new String[]{"2"});
        sqLiteDatabase.setTransactionSuccessful();   //设置事务处理成功，不设置会自动回滚不提交
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
    }

    /**
     * When filePath is given, it is added to the comma-joined images list, with the read and the
     * update sharing one transaction. singleSize is written only when it is positive, so passing 0
     * keeps the stored size.
     */
    public static void updateProgress(Context context, String id, String filePath, int progress, long singleSize, String modelId) {
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        database.beginTransaction();

        ContentValues cv = new ContentValues();
        if(CommonUtils.isNotEmpty(filePath)){
            Cursor cursor = database.query(TABLE_NAME,
                    new String[]{
                            "images"
                    }, "id=? and modelid=?", new String[]{id, modelId}, null, null, null);
            String images = "";
            while (cursor.moveToNext())
            {
                images = cursor.getString(0);
            }
            cursor.close();
            if(CommonUtils.isNotEmpty(images)){
                // A path that already occurs as text in images is not appended a second time.
                // Appending "b.jpg" to "a.jpg" gives "a.jpg,b.jpg".
                if(!images.contains(filePath)) images = images + "," + filePath;
            }
            else images = filePath;
            cv.put("images", images);
        }
        cv.put("progress", progress);
        if(singleSize > 0) cv.put("singlesize", singleSize);

        database.update(TABLE_NAME, cv, "id=? and modelid=?", new String[]{id, modelId});
        database.setTransactionSuccessful();   //设置事务处理成功，不设置会自动回滚不提交
        database.endTransaction();
        database.close();
    }

    /**
     * Sets status 2; DownloadService.doRestart calls this after resuming a download.
     */
    public static void markDownloading(Context context, String id, String modelId) {
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        database.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("status", 2);
        database.update(TABLE_NAME, cv, "id=? and modelid=?", new String[]{id, modelId});
        database.setTransactionSuccessful();   //设置事务处理成功，不设置会自动回滚不提交
        database.endTransaction();
        database.close();
    }

    /**
     * A snapshot of one row, made Serializable so that restartDownload can put it into an Intent
     * extra. images holds the comma-joined paths added by updateProgress, and singleSize is read
     * back as text.
     */
    public static class DownloadItem implements Serializable
    {
        private String modelId;
        private String id;
        private String dataJson;
        private String pics;
        private String images;
        private int progress;
        private int status;
        private String singleSize;

        public DownloadItem(String modelId, String id, String dataJson, String pics, String images, int progress, int status, String singleSize) {
            this.modelId = modelId;
            this.id = id;
            this.dataJson = dataJson;
            this.pics = pics;
            this.images = images;
            this.progress = progress;
            this.status = status;
            this.singleSize = singleSize;
        }

        public String getDataJson() {
            return dataJson;
        }

        public String getId() {
            return id;
        }

        public String getImages() {
            return images;
        }

        public String getModelId() {
            return modelId;
        }

        public String getPics() {
            return pics;
        }

        public int getProgress() {
            return progress;
        }

        public String getSingleSize() {
            return singleSize;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The setters change only this object and leave the stored row as it is.
         */
        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setSingleSize(String singleSize) {
            this.singleSize = singleSize;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
