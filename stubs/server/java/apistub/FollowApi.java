/* Stand-in for the app's API server: module "follow" - which of a list of users the logged-in user follows. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class FollowApi {
    private FollowApi() {
    }

    static void register(ApiServer api) {
        api.on("follow", "check", FollowApi::check);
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
}
