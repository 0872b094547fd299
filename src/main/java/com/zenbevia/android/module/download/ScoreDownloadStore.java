/*
 * Saves one score item into the local download table as a single row keyed by its id and model id
 * "29", and skips ids already stored. save serialises the bean to JSON with Gson and packs its
 * picture URLs into one comma-separated string through joinPicUrls. It then inserts the row with
 * status 2. queryStatus, inherited from DownloadDao, decides whether a row already exists.
 */
package com.zenbevia.android.module.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zenbevia.android.bean.gson.score.content.PicBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

import app.db.DatabaseHelper;

/**
 * 版谱（modelid=29）的下载元数据缓存。
 *
 * 把版谱信息以 JSON 形式写入本地下载表，pics 字段存放所有图片的 url（逗号分隔）。
 */
public class ScoreDownloadStore extends DownloadDao {

    public static final String MODEL_ID = "29";

    /**
     * 将版谱详情写入已下载表。
     *
     * @return true 表示写入成功；false 表示该条目已存在，跳过写入。
     */
    public static boolean save(Context context, ScoreBean bean) {
        String id = bean.getId();
        String modelId = MODEL_ID;

        // Any non-zero status counts as an existing row, so the same score is not inserted twice.
        if (queryStatus(context, id, modelId) != 0) {
            return false;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("modelid", modelId);
        contentValues.put("id", id);
        contentValues.put("datajson", new Gson().toJson(bean));
        // 所有图片 url 用逗号拼接后存入 pics 字段
        contentValues.put("pics", joinPicUrls(bean.getPicture()));
        contentValues.put("status", 2);

        // A helper and a writable database are opened for each call and closed right after the
        // insert.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        db.insert("downloadtable", null, contentValues);
        db.close();

        return true;
    }

    /**
     * 把版谱图片列表的 url 用逗号拼接起来。
     */
    private static String joinPicUrls(ArrayList<PicBean> pictures) {
        // The loop builds "a,b," and the trailing comma is then trimmed, so [a, b] gives "a,b". An
        // empty list leaves the empty string as it is. The list itself must not be null.
        String result = "";
        for (PicBean pic : pictures) {
            result += pic.getUrl() + ",";
        }
        if (CommonUtils.isNotEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
