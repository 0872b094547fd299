/*
 * Creates and upgrades the app's SQLite schema through Android's SQLiteOpenHelper, up to version
 * 4. onCreate does not build the latest schema directly: it calls onUpgrade from version 0, so a
 * new install runs the same ordered steps as an old install. onUpgrade runs one private step for
 * each version it passes. Version 1 creates the original tables. Version 2 rebuilds logintable and
 * musiclistrecord and adds downloadtable and programrecord. Version 3 rebuilds programrecord and
 * adds analyzation. Version 4 adds tvplayprogress. Other classes open the database through this
 * helper and use these table names as literals.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;

public class DatabaseHelper extends SQLiteOpenHelper implements Serializable {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 4;
    // Database Name
    private static final String DATABASE_NAME = "MySQLite.db";

    /**
     * This name matches the table that migrateToVersion3 creates, but that statement uses its own
     * literal, so changing this constant alone does not rename the table.
     */
    public final static String ANALYZATION_TABLE = "analyzation";

    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. It then
        // calls onCreate for a new file, or onUpgrade with the stored and new versions.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Opens the database once so that it is created or upgraded
    public static void createDatabase(Context ctx) {
        (new DatabaseHelper(ctx)).getWritableDatabase().close();
    }

    // notice: 创建表
    private void createInitialTables(SQLiteDatabase db) {

        // 用户信息表 - 用户id、username、userface、islogin、是否第三方登录的信息
        db.execSQL("CREATE TABLE if not exists logintable (_id integer primary key autoincrement,"
                + "uid INTEGER,"
                + "uname text ,"
                + "uimg text ,"
                + "islogin INTEGER,"
                + "authid text ,"
                + "third text  )");

        // Later steps never change tvrecord, so it keeps its version 1 columns.
        db.execSQL("CREATE TABLE if not exists tvrecord (_id integer primary key autoincrement,"
                + "id INTEGER,"
                + "catid INTEGER,"
                + "cid INTEGER,"
                + "cname text ,"
                + "artist text  )");

        // This is the version 1 shape. migrateToVersion2 replaces it and keeps only id, title and
        // yanzouzhe.
        db.execSQL("create table if not exists musiclistrecord"
                + "(_id integer primary key autoincrement,"
                + "id text ,"
                + "catid text ,"
                + "title text ,"
                + "zhengqudizhi text ,"
                + "boxbg text ,"
                + "description text ,"
                + "url text ,"
                + "yanzouzhe text )");

        // 搜索历史表 - 第一行是自增长序号
        db.execSQL("CREATE TABLE IF NOT EXISTS searchhistory (_id integer primary key autoincrement,"
                + "keyword TEXT, "
                + "a TEXT"
                + ")");

        // Later steps never change downloadsong. migrateToVersion2 adds downloadtable as a
        // separate table.
        db.execSQL("CREATE TABLE if not exists downloadsong" +
                " (_id integer primary key autoincrement,"
                + "id text ,"
                + "catid text ,"
                + "title text ,"
                + "yanzouzhe text ,"
                + "zhengqudizhi text ,"
                + "boxbg text ,"
                + "description text ,"
                + "shareurl text ,"
                + "url text ,"
                + "size text ,"
                + "psize text ,"
                + "path text )");
    }

    // notice: 迁移到版本2
    private void migrateToVersion2(SQLiteDatabase db) {

        /* notice: 更改列信息 */

        db.execSQL("ALTER TABLE logintable RENAME TO temp_logintable");
        // The new logintable stores uid as text and names the token column auth instead of authid.
        // Both UserSession queries use the auth column.
        db.execSQL("CREATE TABLE if not exists logintable (_id integer primary key autoincrement,"
                + "uid text,"
                + "uname text ,"
                + "uimg text ,"
                + "islogin INTEGER,"
                + "auth text ,"
                + "third text  )");
        // SELECT * copies by column position, so both tables must keep the same seven columns in
        // the same order. The old authid values land in auth.
        db.execSQL("INSERT INTO logintable"
                + " SELECT * FROM temp_logintable "
        );
        // The temporary copy is dropped only after its rows are copied, so a failed copy leaves
        // the old data under temp_logintable.
        db.execSQL("DROP TABLE temp_logintable");

        // 下载信息表
        db.execSQL("CREATE TABLE if not exists downloadtable"
                + " (_id integer primary key autoincrement,"
                + "modelid text,"
                + "id text,"
                + "datajson text,"
                + "pics text,"
                + "images text,"
                + "progress integer,"
                + "status integer,"
                + "singlesize text)");

        // musiclistrecord is renamed, rebuilt and refilled because its column set changes
        // completely.
        db.execSQL("ALTER TABLE musiclistrecord RENAME TO temp_musiclistrecord");
        db.execSQL("CREATE TABLE if not exists musiclistrecord"
                + " (_id integer primary key autoincrement,"
                + "id text,"
                + "title text,"
                + "author text,"
                + "duration text,"
                + "recordtime long)"
        );
        // Only id and title carry over, and yanzouzhe becomes author. Old rows get null duration
        // and recordtime, and their other old columns are discarded.
        db.execSQL("insert into musiclistrecord (id,title,author)"
                + " select "
                + " id,title,yanzouzhe"
                + " FROM temp_musiclistrecord ");
        db.execSQL("DROP TABLE temp_musiclistrecord");

        // programrecord first appears here. migrateToVersion3 rebuilds it to add two columns.
        db.execSQL("CREATE TABLE if not exists programrecord (_id integer primary key autoincrement,"
                + "id text,"
                + "title text,"
                + "thumb text,"
                + "username text,"
                + "uid text,"
                + "zhengquid text,"
                + "qupuid text,"
                + "recordtime long)");
    }

    // notice: 迁移到版本3
    private void migrateToVersion3(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE programrecord RENAME TO temp_programrecord");

        db.execSQL("CREATE TABLE if not exists programrecord (_id integer primary key autoincrement,"
                + "id text,"
                + "title text,"
                + "thumb text,"
                + "username text,"
                + "uid text,"
                + "zhengquid text,"
                + "qupuid text,"
                + "recordtime long,"
                + "goods_typeid text,"
                + "vip_flag text "
                + ")");
        // The copy names the eight old columns, so the new goods_typeid and vip_flag stay null on
        // migrated rows.
        db.execSQL("insert into programrecord (id,title,thumb ,username ,uid ,"
                + "zhengquid ,qupuid,recordtime)"
                + " select "
                + " id,title,thumb ,username ,uid ,zhengquid ,qupuid,recordtime FROM temp_programrecord ");
        db.execSQL("DROP TABLE temp_programrecord");

        db.execSQL("CREATE TABLE if not exists analyzation (_id integer primary key autoincrement,"
                + "uid text,"
                + "location_date text,"
                + "location_data text)");
    }

    private void createTvPlayProgressTable(SQLiteDatabase db) {

        // video_id is the primary key, so the table holds one row per video, and a second plain
        // insert for the same id fails.
        db.execSQL("CREATE TABLE if not exists tvplayprogress ("
                + "video_id text primary key,"
                + "play_time long , "
                + "play_duration long"
                + ") ");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {

        /* notice: 升级操作相当于增量操作，在版本增高时只执行增高版本对应的方法 */

        while (oldVersion < newVersion) {
            // Each case runs the step that moves the schema from version oldVersion to
            // oldVersion+1. For example, upgrading from 2 to 4 runs migrateToVersion3 and then
            // createTvPlayProgressTable. A version with no case only advances.
            switch (oldVersion) {
                case 0:
                    createInitialTables(db);
                    break;
                case 1:
                    this.migrateToVersion2(db);
                    break;
                case 2:
                    this.migrateToVersion3(db);
                    break;
                case 3:
                    this.createTvPlayProgressTable(db);
                    break;
            }
            // Advancing after each step makes every step run once, in version order.
            oldVersion++;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        /* notice: 创建数据库，相当于设计了完整版本最新数据结构 */

        int oldVersion = 0;
        // This literal must equal DATABASE_VERSION, or a new database would be built to a
        // different version than the one SQLiteOpenHelper records.
        int newVersion = 4;
        // On a new file the loop starts at case 0, then applies each migration in turn, ending at
        // version 4.
        this.onUpgrade(db, oldVersion, newVersion);
    }
}
