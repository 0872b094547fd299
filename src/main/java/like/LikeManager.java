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
        return prefs(context).getBoolean(key(context, commentId), false);
    }

    public static void markLiked(Context context, String commentId) {
        prefs(context).edit().putBoolean(key(context, commentId), true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(Context context, String id) {
        return UserSession.getUserId(context) + ":" + id;
    }
}
