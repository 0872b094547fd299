/*
 * Shares one SQLiteDatabase between callers by counting opens. The first openReadable or
 * openWritable gets the database from the helper, later opens return the same object, and the
 * release that brings the count back to zero closes it. Each open therefore needs exactly one
 * matching release. A single instance and its helper are fixed by the first init call.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    /**
     * Only the first init stores a helper; later calls keep the original and ignore their
     * argument.
     */
    private static SQLiteOpenHelper helper;
    private static DatabaseManager instance;

    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            init(helper);
        }
        return instance;
    }

    public static synchronized void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public synchronized void release() {
        int count = openCount.decrementAndGet();
        // Callers that are still open keep using the shared object, so it is closed only when the
        // last one releases it.
        if (count == 0) {
            database.close();
        }
    }

    public synchronized SQLiteDatabase openReadable() {
        int count = openCount.incrementAndGet();

        // Only the first opener chooses between readable and writable. An openWritable that
        // arrives while a readable open is outstanding gets that same object back.
        if (count == 1){
            database = helper.getReadableDatabase();
        }

        return database;
    }

    public synchronized SQLiteDatabase openWritable() {
        int count = openCount.incrementAndGet();
        if (count == 1){
            database = helper.getWritableDatabase();
        }
        return database;
    }
}
