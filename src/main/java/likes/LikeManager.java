package likes;

import android.content.Context;

/**
 * Remembers on the device which feed posts the logged-in user has liked, so a post is liked at
 * most once and shows as liked. Comment likes are kept apart (like.LikeManager, which keeps both).
 */
public final class LikeManager {

    private static final String PREFS = "feed_likes";

    private LikeManager() {
    }

    public static boolean isLiked(Context context, String feedId) {
        return like.LikeManager.isLiked(context, PREFS, feedId);
    }

    public static void like(Context context, String feedId) {
        like.LikeManager.markLiked(context, PREFS, feedId);
    }
}
