/*
 * Keeps, per user id, a count of how often each city id has been recorded. The data lives in the
 * analyzation table, with the counts serialized as text in location_data and the last write time
 * in location_date. loadLocation reads a user's row back, and recordAndGetTopLocation adds one to
 * the given city and returns the city with the highest count. Each method opens the database
 * through DatabaseManager and calls release when done.
 */
package com.zenbevia.android.module.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;

/**
 * 位置信息数据存储入口
 */
public class LocationStore {
    public static LocationRecord loadLocation(Context context,String uid){

        Cursor cursor = DatabaseManager.getInstance(new DatabaseHelper(context))
                .openReadable()
                .query("analyzation",new String[]{"uid","location_date","location_data"},"uid=?",new String[]{uid},null,null,null);
        LocationRecord record = null;
        // If several rows match, the last one with all three columns non-empty wins. Rows with any
        // empty column are skipped, and null is returned when none qualifies.
        while (cursor.moveToNext()){
            String uidKey = cursor.getString(0);
            String locationDate = cursor.getString(1);
            String locationData = cursor.getString(2);
            if(CommonUtils.isNotEmpty(uidKey)&&CommonUtils.isNotEmpty(locationDate)&&CommonUtils.isNotEmpty(locationData)){
                record = new LocationRecord(uidKey,locationDate,locationData);
            }

        }
        cursor.close();
        DatabaseManager.getInstance(new DatabaseHelper(context)).release();
        return record;

    }

    public static String recordAndGetTopLocation(Context context,String uid,String cityId){
        SQLiteDatabase db=DatabaseManager.getInstance(new DatabaseHelper(context)).openWritable();
        Cursor cursor = db
                .query("analyzation",new String[]{"uid","location_date","location_data"},"uid=?",new String[]{uid},null,null,null);
        LocationRecord record = null;
        boolean change = false;
        while (cursor.moveToNext()){
            String uidKey = cursor.getString(0);
            String locationDate = cursor.getString(1);
            String locationData = cursor.getString(2);
            if(CommonUtils.isNotEmpty(uidKey)&&CommonUtils.isNotEmpty(locationDate)&&CommonUtils.isNotEmpty(locationData)){
                record = new LocationRecord(uidKey,locationDate,locationData);
            }
            // Set for any matching row, complete or not, so an existing row is updated rather than
            // a second one inserted.
            change = true;
        }
        cursor.close();

        ContentValues contentValues = new ContentValues();
        contentValues.put("uid",uid);
        contentValues.put("location_date",CommonUtils.currentDateTime());
        String topKey = cityId;
        if(change){
            HashMap<String,String> map = new HashMap();
            // When the matching rows are all incomplete, counting starts from an empty map.
            if(record!=null) {
                map = new Gson().fromJson(record.locationData, new TypeToken<HashMap<String, String>>() {
                }.getType());
            }
            // Counts are stored as strings. For example, an entry of 2 becomes 3, and a city not
            // yet present starts at 1.
            String cityCount = map.get(cityId);
            if(cityCount!=null){
                map.put(cityId,String.valueOf(CommonUtils.parseLong(cityCount)+1));
            }else{
                map.put(cityId,"1");
            }
            // The map is written with HashMap.toString, in the form {id=count, ...}. The update
            // touches every row with this uid.
            contentValues.put("location_data",map.toString());
            db.update("analyzation",contentValues,"uid=?",new String[]{uid});

            // Starts from the recorded city and switches only to a strictly larger count, so ties
            // go to cityId. With {A=3, B=2} and cityId B, B rises to 3 and B is returned; with
            // {A=5}, recording B returns A.
            long currentMax=CommonUtils.parseLong(map.get(cityId));
            for (Map.Entry<String, String> entry : map.entrySet()) {
                long count = CommonUtils.parseLong(entry.getValue());
                if(count>currentMax){
                    currentMax=count;
                    topKey = entry.getKey();
                }
            }

        }else{
            // First record for this uid: a new row is inserted with a count of 1, and cityId is
            // returned as the top city.
            HashMap<String,String> map = new HashMap();
            map.put(cityId,"1");
            contentValues.put("location_data",map.toString());
            db.insert("analyzation",null,contentValues);
        }
        DatabaseManager.getInstance(new DatabaseHelper(context)).release();
        return topKey;
    }

    public static class LocationRecord{
        public String uid;
        public String locationDate;
        public String locationData;
        public LocationRecord(String uid,String locationDate,String locationData){
            this.uid = uid;
            this.locationDate = locationDate;
            this.locationData = locationData;
        }
    }
}
