package like;

import android.content.Context;
import android.content.SharedPreferences;

import app.db.UserSession;

/**
 * Remembers on the device which comments the logged-in user has liked ("zan"), so a comment is
 * liked at most once and shows as liked. Feed likes are kept apart (likes.LikeManager): the ids
 * of comments and feeds are separate numbers.
 */
public final class LikeManager {

    private static final String PREFS = "comment_likes";

    private LikeManager() {
    }

    public static boolean isLiked(Context context, String commentId) {
        return isLiked(context, PREFS, commentId);
    }

    public static void markLiked(Context context, String commentId) {
        markLiked(context, PREFS, commentId);
    }

    /** The same record in another store of ids (likes.LikeManager keeps feed likes in its own). */
    public static boolean isLiked(Context context, String store, String id) {
        return prefs(context, store).getBoolean(key(context, id), false);
    }

    public static void markLiked(Context context, String store, String id) {
        prefs(context, store).edit().putBoolean(key(context, id), true).apply();
    }

    private static SharedPreferences prefs(Context context, String store) {
        return context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    private static String key(Context context, String id) {
        return UserSession.getUserId(context) + ":" + id;
    }
}
