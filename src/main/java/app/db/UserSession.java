/*
 * Tracks the logged-in user through logintable and caches it in a static field. saveUser adds a
 * row or updates the row with the user's uid, setting islogin to 1. loadCurrentUser reads rows
 * with islogin=1 once and then serves them from the cache. getAuthToken and getUserId read from
 * loadCurrentUser. logout clears the flag on every row and the cache. Each method opens its own
 * DatabaseHelper connection for the work it does.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.util.common.CommonUtils;

public class UserSession {
    /**
     * A null value makes the next loadCurrentUser query the table again. Nothing other than
     * loadCurrentUser sets this field, so saveUser alone does not replace a cached user.
     */
    public static UserBean currentUser;

    // -1. logout
    public static void logout(Context ctx) {

        SQLiteDatabase db = (new DatabaseHelper(ctx)).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("islogin", 0);
        // The null where clause updates every row, so all stored users are marked logged out, not
        // only the current one.
        db.update("logintable", values, null, null);
        db.close();
        currentUser = null;
    }

    // 1. 当前用户的访问口令 - authorize
    public static String getAuthToken(Context ctx) {

        String token = null;
        UserBean user = loadCurrentUser(ctx);
        // Returns null both when no user is logged in and when the stored token is empty.
        if (user != null && CommonUtils.isNotEmpty(user.getAuth())) {
            token = user.getAuth();
        }
        return token;
    }

    public static String getUserId(Context ctx) {

        String uid = null;
        UserBean user = loadCurrentUser(ctx);
        if (user != null && CommonUtils.isNotEmpty(user.getUid())) {
            uid = user.getUid();
        }
        return uid;
    }

    // 2. 取当前登录用户
    public static UserBean loadCurrentUser(Context ctx) {

        // 优先取静态变量 -- 取登录数据库文件
        if (currentUser == null) {

            // 先查询User表中islogin=1的用户，取到对应user_id，则账户已登录
            SQLiteDatabase db = (new DatabaseHelper(ctx)).getReadableDatabase();
            // The projection puts uid at index 1, uname at 2 and auth at 4. Rows are ordered by
            // _id descending, and each row overwrites user, so the row read last is kept. For
            // example, if rows with _id 5 and 3 both have islogin=1, the one with _id 3 is
            // returned and cached.
            Cursor cur = db.query("logintable", new String[]{"_id", "uid", "uname", "islogin", "auth"}, "islogin=?", new String[]{"1"}, null, null, "_id desc");

            UserBean user = null;
            while (cur.moveToNext()) {
                user = new UserBean(
                        cur.getString(1),   // uid
                        cur.getString(2),   // uname
                        cur.getString(4));  // auth
                currentUser = user;
            }
            cur.close();
            db.close();
            // When no row matches, this returns null and the cache stays null, so the next call
            // queries again.
            return user;
        } else {
            return currentUser;
        }
    }

    // 3. 保存本地用户
    public static void saveUser(Context ctx, UserBean user) {

        SQLiteDatabase db = (new DatabaseHelper(ctx)).getWritableDatabase();
        String[] CV = new String[]{"_id", "uid", "islogin"};
        Cursor c = null;

        ContentValues values = new ContentValues();
        // A user without a uid is never written.
        if (CommonUtils.isNotEmpty(user.getUid())) {

            String extStorageDirectory = Environment.getExternalStorageState();
            // Writing happens only when external storage reports MEDIA_MOUNTED. In any other
            // state, nothing is saved.
            if (extStorageDirectory.equals(Environment.MEDIA_MOUNTED)) {

                boolean exists;
                // Looking up by uid decides between updating that user's rows and inserting a new
                // row.
                c = db.query("logintable", CV, "uid=?", new String[]{"" + user.getUid()}, null, null, "_id desc");
                exists = c.moveToFirst();

                c.close();
                values.put("islogin", 1); // 登录状态
                values.put("uname", user.getUsername()); // 用户名
                values.put("uid", user.getUid());
                values.put("auth", user.getAuth());
                if (exists) {

                    // 非初次登陆，更新表即可
                    // - 更新有的
                    db.update("logintable", values, "uid=?", new String[]{"" + user.getUid()});
                } else {

                    // 首个用户登录做初始化操作
                    db.insert("logintable", null, values);
                }
                db.close();
            }
        }
    }
}
