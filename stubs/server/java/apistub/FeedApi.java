/* Stand-in for the app's API server: module "feed" - the feed of followed users and the recommended feed. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class FeedApi {
    private FeedApi() {
    }

    static void register(ApiServer api) {
        api.on("feed", "lists", FeedApi::lists);
        api.on("feed", "recommend", FeedApi::recommend);
    }

    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject f) -> Store.s(f, "time")).thenComparingLong(f -> Store.n(f, "id")).reversed();

    /** DynamicListBean: posts of the user and of those the user follows (type=my: the user's own), newest first. */
    private static JsonElement lists(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        Set<String> authors = "my".equals(r.get("type")) ? Set.of(uid) : r.store.followingOf(uid);
        if (!"my".equals(r.get("type"))) authors.add(uid);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject f : r.store.feeds) if (authors.contains(Store.s(f, "uid"))) posts.add(f);
        posts.sort(NEWEST);
        return Views.page(feeds(r, posts), r.page(), r.pageSize(), "lists");
    }

    /** RecommendDynamicBean: recommended posts, most liked first, and the musicians to follow. */
    private static JsonElement recommend(Req r) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject f : r.store.feeds) if ("1".equals(Store.s(f, "recommend"))) posts.add(f);
        posts.sort(Comparator.comparingLong((JsonObject f) -> Store.n(f, "likes")).reversed().thenComparing(NEWEST));
        JsonObject out = Views.page(feeds(r, posts), r.page(), r.pageSize(), "lists");
        JsonArray musicians = new JsonArray();
        for (JsonObject u : r.store.users) {
            String modelid = Store.s(u, "modelid");
            if ((modelid.equals("34") || modelid.equals("22")) && !Store.s(u, "uid").equals(r.uid())) musicians.add(r.views().person(u));
        }
        out.add("yinyueren", musicians);
        return out;
    }

    private static JsonArray feeds(Req r, List<JsonObject> posts) {
        JsonArray out = new JsonArray();
        for (JsonObject f : posts) out.add(r.views().feed(f));
        return out;
    }
}
