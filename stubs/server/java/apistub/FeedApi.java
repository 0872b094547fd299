/* Stand-in for the app's API server: module "feed" - the feed of followed users, a user's own posts, the recommended
   feed; a post's detail, likes (once per user), deleting one's own, publishing and sharing to the feed. */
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
        api.on("feed", "show", FeedApi::show);
        api.on("feed", "like", FeedApi::like);
        api.on("feed", "delete", FeedApi::delete);
        api.on("feed", "publish", FeedApi::publish);
        api.on("feed", "share", FeedApi::share);
    }

    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject f) -> Store.s(f, "time")).thenComparingLong(f -> Store.n(f, "id")).reversed();

    /**
     * DynamicListBean: posts of the user and of those the user follows (type=my: the user's own; space_uid: that
     * user's, for any viewer), newest first.
     */
    private static JsonElement lists(Req r) {
        String space = r.get("space_uid");
        String uid = space.isEmpty() ? Store.s(r.requireUser(), "uid") : space;
        Set<String> authors = "my".equals(r.get("type")) || !space.isEmpty() ? Set.of(uid) : r.store.followingOf(uid);
        if (!"my".equals(r.get("type")) && space.isEmpty()) authors.add(uid);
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

    private static JsonObject post(Req r) {
        for (JsonObject f : r.store.feeds) if (Store.s(f, "id").equals(r.get("id"))) return f;
        throw new ApiServer.ApiError("2", "动态不存在");
    }

    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("error", "0");
        out.addProperty("msg", "成功");
        return out;
    }

    /** DynamicContentBean: one post. */
    private static JsonElement show(Req r) {
        JsonObject out = ok();
        out.add("data", r.views().feed(post(r)));
        return out;
    }

    /** Likes a post; a user's second like of the same post is not counted. */
    private static JsonElement like(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonObject f = post(r);
        if (r.store.feedLikes.add(uid + ":" + Store.s(f, "id"))) f.addProperty("likes", String.valueOf(Store.n(f, "likes") + 1));
        JsonObject out = ok();
        out.addProperty("likes", Store.s(f, "likes"));
        return out;
    }

    /** Deletes one of the user's own posts, with its comments. */
    private static JsonElement delete(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonObject f = post(r);
        if (!Store.s(f, "uid").equals(uid)) throw new ApiServer.ApiError("3", "只能删除自己的动态");
        r.store.feeds.remove(f);
        r.store.comments.removeIf(c -> Store.s(c, "target").equals("feed-" + Store.s(f, "id")));
        return ok();
    }

    /** A new post of the user, now; it is the newest of the feed. */
    private static JsonObject newPost(Req r, String type) {
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(r.store.nextSocialId++));
        f.addProperty("uid", Store.s(r.requireUser(), "uid"));
        f.addProperty("type", type);
        f.addProperty("content", r.get("content"));
        f.addProperty("time", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        f.addProperty("likes", "0");
        r.store.feeds.add(0, f);
        return f;
    }

    /** POST content and picture[0..8] (the uploaded pictures' addresses). */
    private static JsonElement publish(Req r) {
        r.requireUser();
        JsonArray pics = new JsonArray();
        for (int i = 0; r.params.containsKey("picture[" + i + "]"); i++) pics.add(r.get("picture[" + i + "]"));
        if (r.get("content").isEmpty() && pics.size() == 0) throw new ApiServer.ApiError("2", "请输入内容");
        JsonObject f = newPost(r, "feed");
        if (pics.size() > 0) f.add("pic", pics);
        JsonObject out = ok();
        out.addProperty("id", Store.s(f, "id"));
        return out;
    }

    private static final java.util.Map<String, String> SHARED_TYPES = java.util.Map.of("21", "zhengqu", "24", "qudan",
            "20", "diantai", "29", "qupu", "27", "pudan", "28", "zhuanlan", "30", "jiemu", "31", "video", "43", "live", "1", "url");

    /** POST modelid and id of a song, score, ... (or title, thumb and url of a page), and content: a shared post. */
    private static JsonElement share(Req r) {
        r.requireUser();
        JsonObject f;
        if (!r.get("modelid").isEmpty()) {
            JsonObject item = r.store.content(r.get("id"));
            String type = SHARED_TYPES.get(r.get("modelid"));
            if (item == null || type == null || !Store.s(item, "modelid").equals(r.get("modelid"))) {
                throw new ApiServer.ApiError("2", "分享的内容不存在");
            }
            f = newPost(r, "share_" + type);
            f.addProperty("ref", r.get("id"));
        } else {
            if (r.get("url").isEmpty()) throw new ApiServer.ApiError("2", "分享的链接缺失");
            f = newPost(r, "share_url");
            for (String key : new String[]{"title", "thumb", "url"}) f.addProperty(key, r.get(key));
        }
        JsonObject out = ok();
        out.addProperty("id", Store.s(f, "id"));
        return out;
    }
}
