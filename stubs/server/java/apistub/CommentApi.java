/* Stand-in for the app's API server: module "comment" - comments on feed posts ("feed-ID") and on content
   ("content_CATID-ID"): the list with replies and the most liked, posting and replying, likes once per user, and
   deleting one's own. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CommentApi {
    private CommentApi() {
    }

    static void register(ApiServer api) {
        api.on("comment", "lists", CommentApi::lists);
        api.on("comment", "post", CommentApi::post);
        api.on("comment", "support", CommentApi::support);
        api.on("comment", "delete", CommentApi::delete);
    }

    /** Comments liked this often are shown apart as the best ("wonderful"). */
    private static final int WONDERFUL = 3;

    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject c) -> Store.s(c, "time")).thenComparingLong(c -> Store.n(c, "id")).reversed();

    private static JsonObject comment(Req r, String id) {
        for (JsonObject c : r.store.comments) if (Store.s(c, "id").equals(id)) return c;
        throw new ApiServer.ApiError("2", "评论不存在");
    }

    /** The post a "feed-ID" target names, or null for content. */
    private static JsonObject feedOf(Req r, String target) {
        if (!target.startsWith("feed-")) return null;
        for (JsonObject f : r.store.feeds) if (("feed-" + Store.s(f, "id")).equals(target)) return f;
        throw new ApiServer.ApiError("2", "动态不存在");
    }

    /** A CommentBean: the comment, its author and its replies, oldest reply first. */
    private static JsonObject view(Req r, JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.s(c, "id"));
        out.addProperty("content", Store.s(c, "content"));
        out.addProperty("frendly_time", Store.s(c, "time"));
        out.addProperty("support", Store.s(c, "support"));
        out.add("user", r.views().person(r.store.user(Store.s(c, "uid"))));
        JsonArray replies = new JsonArray();
        List<JsonObject> all = new ArrayList<>(r.store.comments);
        all.sort(NEWEST.reversed());
        for (JsonObject reply : all) {
            if (!Store.s(reply, "parent").equals(Store.s(c, "id"))) continue;
            JsonObject rv = new JsonObject();
            JsonObject author = r.store.user(Store.s(reply, "uid"));
            rv.addProperty("id", Store.s(reply, "id"));
            rv.addProperty("username", Store.s(author, "username"));
            rv.addProperty("content", Store.s(reply, "content"));
            rv.add("user", r.views().person(author));
            replies.add(rv);
        }
        out.add("replylist", replies);
        return out;
    }

    /** CommentListBean: commentid's comments newest first, a page of them, and on every page the most liked. */
    private static JsonElement lists(Req r) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : r.store.commentsOf(r.get("commentid"))) if (Store.s(c, "parent").isEmpty()) top.add(c);
        top.sort(NEWEST);
        JsonArray all = new JsonArray();
        for (JsonObject c : top) all.add(view(r, c));
        JsonObject out = Views.page(all, r.page(), r.pageSize(), "data");
        top.sort(Comparator.comparingLong((JsonObject c) -> Store.n(c, "support")).reversed().thenComparing(NEWEST));
        JsonArray wonderful = new JsonArray();
        for (JsonObject c : top) if (Store.n(c, "support") >= WONDERFUL && wonderful.size() < 3) wonderful.add(view(r, c));
        out.add("wonderful", wonderful);
        out.addProperty("page", String.valueOf(r.page()));
        out.addProperty("pages", String.valueOf((top.size() + r.pageSize() - 1) / r.pageSize()));
        return out;
    }

    /** POST content to contentid; with id, a reply to that comment. */
    private static JsonElement post(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        String target = r.get("contentid");
        if (r.get("content").isEmpty()) throw new ApiServer.ApiError("2", "请输入内容");
        if (!target.startsWith("feed-") && !target.startsWith("content_")) throw new ApiServer.ApiError("2", "评论对象缺失");
        JsonObject feed = feedOf(r, target);
        if (!r.get("id").isEmpty() && !Store.s(comment(r, r.get("id")), "target").equals(target)) {
            throw new ApiServer.ApiError("2", "评论不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(r.store.nextSocialId++));
        c.addProperty("target", target);
        c.addProperty("uid", uid);
        if (!r.get("id").isEmpty()) c.addProperty("parent", r.get("id"));
        c.addProperty("content", r.get("content"));
        c.addProperty("time", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        c.addProperty("support", "0");
        r.store.comments.add(c);
        if (feed != null) feed.addProperty("comments", String.valueOf(Store.n(feed, "comments") + 1));
        JsonObject out = FeedApi.ok();
        out.addProperty("id", Store.s(c, "id"));
        return out;
    }

    /** Likes comment id; a user's second like of it is not counted. */
    private static JsonElement support(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonObject c = comment(r, r.get("id"));
        if (r.store.commentLikes.add(uid + ":" + Store.s(c, "id"))) c.addProperty("support", String.valueOf(Store.n(c, "support") + 1));
        JsonObject out = FeedApi.ok();
        out.addProperty("support", Store.s(c, "support"));
        return out;
    }

    /** Deletes one of the user's own comments or replies, with the replies to it. */
    private static JsonElement delete(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonObject c = comment(r, r.get("id"));
        if (!Store.s(c, "uid").equals(uid)) throw new ApiServer.ApiError("3", "只能删除自己的评论");
        int before = r.store.comments.size();
        r.store.comments.removeIf(x -> x == c || Store.s(x, "parent").equals(Store.s(c, "id")));
        JsonObject feed = feedOf(r, Store.s(c, "target"));
        if (feed != null) feed.addProperty("comments", String.valueOf(Math.max(0, Store.n(feed, "comments") - (before - r.store.comments.size()))));
        return FeedApi.ok();
    }
}
