/* Stand-in for the app's API server: module "follow" - following and unfollowing users, a user's fans and follows, and
   which of a list of users the logged-in user follows. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class FollowApi {
    private FollowApi() {
    }

    static void register(ApiServer api) {
        api.on("follow", "check", FollowApi::check);
        api.on("follow", "add", FollowApi::add);
        api.on("follow", "delete", FollowApi::delete);
        api.on("follow", "lists", FollowApi::lists);
    }

    /** followid=3,7,...: a bare array of 1 (followed) or 0, in the order asked. */
    private static JsonElement check(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonArray out = new JsonArray();
        for (String id : r.get("followid").split(",")) {
            if (!id.trim().isEmpty()) out.add(r.store.follows(uid, id.trim()) ? 1 : 0);
        }
        return out;
    }

    /** The followed user's fans and the follower's follows after the change. */
    private static JsonElement counts(Req r, String uid, String followid) {
        JsonObject out = FeedApi.ok();
        out.addProperty("fans", String.valueOf(r.store.fansOf(followid)));
        out.addProperty("follow", String.valueOf(r.store.followingOf(uid).size()));
        return out;
    }

    private static JsonElement add(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        String followid = r.get("followid");
        if (r.store.user(followid) == null) throw new ApiServer.ApiError("2", "用户不存在");
        if (followid.equals(uid)) throw new ApiServer.ApiError("3", "不能关注自己");
        if (!r.store.follows(uid, followid)) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("followid", followid);
            r.store.follows.add(f);
        }
        return counts(r, uid, followid);
    }

    private static JsonElement delete(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        String followid = r.get("followid");
        r.store.follows.removeIf(f -> Store.s(f, "uid").equals(uid) && Store.s(f, "followid").equals(followid));
        return counts(r, uid, followid);
    }

    /** PersonListBean: whom space_uid follows, or with relate=fans who follows space_uid, in the order they did. */
    private static JsonElement lists(Req r) {
        String space = r.get("space_uid");
        boolean fans = "fans".equals(r.get("relate"));
        JsonArray people = new JsonArray();
        for (JsonObject f : r.store.follows) {
            if (Store.s(f, fans ? "followid" : "uid").equals(space)) {
                people.add(r.views().person(r.store.user(Store.s(f, fans ? "uid" : "followid"))));
            }
        }
        return Views.page(people, r.page(), r.pageSize(), "lists");
    }
}
