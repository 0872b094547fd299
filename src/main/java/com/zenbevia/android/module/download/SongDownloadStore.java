/*
 * Saves one song item into the same download table under model id "21", using the same
 * check-then-insert steps as the score store but with no picture list. The pics column holds the
 * resource URL prefix from ApiEndpoints with the id appended, and the row is written with status
 * 2.
 */
package com.zenbevia.android.module.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.bean.gson.song.content.SongBean;

import app.db.DatabaseHelper;

/**
 * 歌谱（modelid=21）的下载元数据缓存。
 *
 * 把歌谱详情写入 downloadtable，pics 字段存放资源地址前缀拼接 id。
 */
public class SongDownloadStore extends DownloadDao {

    public static final String MODEL_ID = "21";

    /**
     * 将歌谱详情写入已下载表。
     *
     * @return true 表示写入成功；false 表示该条目已存在，跳过写入。
     */
    public static boolean save(Context context, SongBean bean) {
        String id = bean.getId();
        String modelId = MODEL_ID;

        // A non-zero status means the row already exists, so save returns false without writing
        // anything.
        if (queryStatus(context, id, modelId) != 0) {
            return false;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("modelid", modelId);
        contentValues.put("id", id);
        contentValues.put("datajson", new Gson().toJson(bean));
        // pics 字段存资源地址前缀 + id
        contentValues.put("pics", ApiEndpoints.sourceUrl() + id);
        contentValues.put("status", 2);

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        db.insert("downloadtable", null, contentValues);
        db.close();

        return true;
    }
}
