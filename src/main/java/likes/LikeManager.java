package likes;

import android.content.Context;
import android.content.SharedPreferences;

import app.db.UserSession;

/**
 * Remembers on the device which feed posts the logged-in user has liked, so a post is liked at
 * most once and shows as liked. Comment likes are kept apart (like.LikeManager).
 */
public final class LikeManager {

    private static final String PREFS = "feed_likes";

    private LikeManager() {
    }

    public static boolean isLiked(Context context, String feedId) {
        return prefs(context).getBoolean(key(context, feedId), false);
    }

    public static void like(Context context, String feedId) {
        prefs(context).edit().putBoolean(key(context, feedId), true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(Context context, String id) {
        return UserSession.getUserId(context) + ":" + id;
    }
}
