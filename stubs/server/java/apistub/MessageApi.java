/* Stand-in for the app's API server: module "message" - a user's messages by type (1 interactions, 2 system) or by
   action, with the unread counts; marking read one, several or all of a type, deleting, and clearing a type. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MessageApi {
    private MessageApi() {
    }

    static void register(ApiServer api) {
        api.on("message", "lists", MessageApi::lists);
        api.on("message", "set_read", MessageApi::setRead);
        api.on("message", "set_all_read", MessageApi::setAllRead);
        api.on("message", "delete", MessageApi::delete);
        api.on("message", "delete_all", MessageApi::deleteAll);
    }

    /** Actions of what other users did to the user: the interaction tab (type 1); the rest are system messages (type 2). */
    private static final Set<String> INTERACTIONS = Set.of("follow", "comment", "comment_reply", "feed_comment_reply",
            "comment_feed", "feed_support", "support", "wenda_answer");

    /** The actions that the app's lists by action (MessageExpandlistActivity) take in besides their own name. */
    private static final Map<String, Set<String>> LISTS = Map.of("support", Set.of("support", "feed_support"),
            "comment", Set.of("comment", "comment_reply", "comment_feed", "feed_comment_reply"));

    /** The user's messages the request selects by type or action (all when neither is sent), newest first. */
    private static List<JsonObject> selected(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        String type = r.get("type");
        String action = r.get("action");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.store.messages) {
            if (!Store.s(m, "uid").equals(uid)) continue;
            if (!type.isEmpty() && !type.equals(INTERACTIONS.contains(Store.s(m, "action")) ? "1" : "2")) continue;
            if (!action.isEmpty() && !LISTS.getOrDefault(action, Set.of(action)).contains(Store.s(m, "action"))) continue;
            out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> Store.s(m, "message_time")).reversed());
        return out;
    }

    /** A MessageBean: status and unread are 1 for unread, 2 for read; content gets who acted and the live class. */
    private static JsonObject view(Req r, JsonObject m) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"messageid", "action", "subject", "message_time"}) out.addProperty(key, Store.s(m, key));
        String read = "0".equals(Store.s(m, "status")) ? "1" : "2";
        out.addProperty("status", read);
        out.addProperty("unread", read);
        JsonObject content = m.getAsJsonObject("content").deepCopy();
        JsonObject actor = r.store.user(Store.s(content, "uid"));
        if (actor != null) content.add("login_user", r.views().person(actor));
        JsonObject live = "43".equals(Store.s(content, "modelid")) ? r.store.content(Store.s(content, "id")) : null;
        if (live != null) content.add("live", r.views().content(live));
        out.add("content", content);
        return out;
    }

    /** MessageListBean: data, total, num1 unread and num2 read. */
    private static JsonElement lists(Req r) {
        JsonArray data = new JsonArray();
        int unread = 0;
        for (JsonObject m : selected(r)) {
            data.add(view(r, m));
            if ("0".equals(Store.s(m, "status"))) unread++;
        }
        JsonObject out = FeedApi.ok();
        out.add("data", data);
        out.addProperty("total", String.valueOf(data.size()));
        out.addProperty("num1", String.valueOf(unread));
        out.addProperty("num2", String.valueOf(data.size() - unread));
        return out;
    }

    /** The user's messages among messageid=ID[,ID...]. */
    private static List<JsonObject> named(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        List<String> ids = Arrays.asList(r.get("messageid").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.store.messages) if (Store.s(m, "uid").equals(uid) && ids.contains(Store.s(m, "messageid"))) out.add(m);
        return out;
    }

    private static JsonElement setRead(Req r) {
        for (JsonObject m : named(r)) m.addProperty("status", "1");
        return FeedApi.ok();
    }

    private static JsonElement setAllRead(Req r) {
        for (JsonObject m : selected(r)) m.addProperty("status", "1");
        return FeedApi.ok();
    }

    private static JsonElement delete(Req r) {
        r.store.messages.removeAll(named(r));
        return FeedApi.ok();
    }

    private static JsonElement deleteAll(Req r) {
        r.store.messages.removeAll(selected(r));
        return FeedApi.ok();
    }
}
