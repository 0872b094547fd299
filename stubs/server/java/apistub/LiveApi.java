/* Stand-in for the app's API server: module "live" - the live index and columns, rooms and their goods, watch rights,
 * the chat kept per room, members with shutting up and kicking, the message switch, the threshold and recordings. */
package apistub;

import static apistub.MemberApi.ok;
import static apistub.MemberApi.one;
import static apistub.MemberApi.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Answers the live module's calls, and the IM send call, from the shared Store plus an extra JSON
 * file that is read once, when register builds the single LiveApi instance. The constructor seeds
 * each room's member set from that file's "members" object. Room members, kicks and shut-ups are
 * kept only in this instance's three maps, keyed by room id, and chat lines are appended to the
 * parsed "messages" object in memory. watchAuth adds a viewer who has not been kicked to the
 * room's members. Kicking, shutting up, the message switch and start or end all require the room's
 * teacher or admin. imSend refuses a sender who is shut up in the room with 10017. Rooms are
 * contents with modelid "43": state "0" or "3" counts as coming, "1" as on air and "2" as ended.
 */
final class LiveApi {
    private final JsonObject extra = read("live_extra.json");
    /** room id to the uids in the room, the uids kicked out, the uids shut up. */
    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, Set<String>> kicked = new HashMap<>();
    private final Map<String, Set<String>> shutUp = new HashMap<>();

    private LiveApi() {
        for (Map.Entry<String, JsonElement> e : extra.getAsJsonObject("members").entrySet()) {
            for (JsonElement uid : e.getValue().getAsJsonArray()) set(members, e.getKey()).add(uid.getAsString());
        }
    }

    static void register(ApiServer api) {
        LiveApi live = new LiveApi();
        api.on("live", "index", live::index);
        api.on("live", "user_info", LiveApi::userInfo);
        api.on("live", "states", r -> {
            JsonObject page = Views.page(r.views().contents(ended(r.store)), r.page(), r.pageSize(), "data");
            page.addProperty("error", "0");
            return page;
        });
        api.on("live", "columns", LiveApi::columns);
        api.on("live", "room", live::roomData);
        // A pushed class names the viewer's own IM identity in uuid.
        api.on("live", "push_class", r -> {
            JsonObject out = live.roomData(r).getAsJsonObject();
            JsonObject u = viewer(r);
            if (u != null) out.getAsJsonObject("data").addProperty("uuid", Store.s(u, "uid"));
            return out;
        });
        api.on("live", "type", r -> ok(one("typeid", Store.s(room(r), "typeid"))));
        api.on("live", "watch_auth", live::watchAuth);
        api.on("live", "user_sig", r -> one("usersig", sig(viewer(r))));
        api.on("live", "messages", live::messages);
        api.on("live", "speech_state", live::speechState);
        api.on("live", "members", live::speechState);
        api.on("live", "kick_lists", live::kickLists);
        api.on("live", "kick", live::kick);
        api.on("live", "shut_up", r -> live.shutUp(r, r.get("uid")));
        api.on("live", "shut_up_many", r -> live.shutUp(r, r.get("uid")));
        api.on("live", "allow_message", LiveApi::allowMessage);
        api.on("live", "data", r -> ok(one("live_threshold", Store.s(room(r), "threshold"))));
        api.on("live", "check_courseware", r -> Store.s(room(r), "courseware").isEmpty()
                ? result("1", "暂无课件") : ok(new JsonObject()));
        api.on("live", "record_videos", live::recordings);
        api.on("live", "start", r -> setState(r, "1"));
        api.on("live", "end", r -> setState(r, "2"));
        api.on("live", "goods", LiveApi::goods);
        api.on("im", "send", live::imSend);
    }

    // ---- reading ----

    private static JsonObject read(String name) {
        try (InputStream in = Store.open(name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.lines().filter(l -> !l.trim().startsWith("//"))
                    .collect(Collectors.joining("\n"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Set<String> set(Map<String, Set<String>> map, String roomId) {
        return map.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
    }

    /** The logged-in user: uid and auth, or the auth alone as most live calls send it. */
    private static JsonObject viewer(Req r) {
        JsonObject u = r.user();
        return u != null ? u : r.store.user(r.store.sessions.get(r.get("auth")));
    }

    private static JsonObject room(Req r) {
        JsonObject room = r.store.content(r.get("id"));
        if (room == null || !"43".equals(Store.s(room, "modelid"))) throw new ApiServer.ApiError("1", "直播不存在");
        return room;
    }

    private static boolean isHost(JsonObject room, String uid) {
        return uid.equals(Store.s(room, "teacher_uid")) || uid.equals(Store.s(room, "admin_uid"));
    }

    /** The room's host or admin; anyone else is refused. */
    private static JsonObject requireHost(Req r, JsonObject room) {
        JsonObject u = viewer(r);
        if (u == null) throw new ApiServer.ApiError("1", "请先登录");
        if (!isHost(room, Store.s(u, "uid"))) throw new ApiServer.ApiError("1", "没有管理权限");
        return u;
    }

    private static List<JsonObject> ended(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject live : store.latest(Set.of("43"))) if ("2".equals(Store.s(live, "state"))) out.add(live);
        return out;
    }

    /** A signature for the IM and room log-in of this user, "" when not logged in. */
    private static String sig(JsonObject user) {
        return user == null ? "" : "sig-" + Integer.toHexString(("zenbevia:" + Store.s(user, "uid")).hashCode());
    }

    // ---- index, columns, goods ----

    private JsonElement index(Req r) {
        JsonObject data = new JsonObject();
        JsonArray gallery = new JsonArray();
        Views views = new Views(r.store, viewer(r));
        for (JsonElement g : extra.getAsJsonArray("gallery")) gallery.add(views.gallery(g.getAsJsonObject()));
        data.add("gallery", gallery);
        List<JsonObject> coming = new ArrayList<>();
        List<JsonObject> onAir = new ArrayList<>();
        for (JsonObject live : r.store.latest(Set.of("43"))) {
            String state = Store.s(live, "state");
            if (state.equals("1")) onAir.add(live);
            else if (state.equals("0") || state.equals("3")) coming.add(live);
        }
        coming.sort(Comparator.comparingLong(o -> Store.n(o, "start_timestamp")));
        data.add("list0", views.contents(coming));
        data.add("list1", views.contents(onAir));
        data.add("list2", Views.page(views.contents(ended(r.store)), 1, r.store.pageSize(), "lists").get("lists"));
        return ok(data);
    }

    /** BoughtCountData: how many live classes the user has bought. */
    private static JsonElement userInfo(Req r) {
        JsonObject u = viewer(r);
        if (u == null) return result("1", "请先登录");
        Set<String> goods = new LinkedHashSet<>();
        for (JsonObject live : r.store.latest(Set.of("43"))) {
            if (r.store.bought(Store.s(u, "uid"), Store.s(live, "goodsid"))) goods.add(Store.s(live, "goodsid"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("thumb", Store.s(u, "avatar"));
        data.addProperty("username", Store.s(u, "username"));
        data.addProperty("live_count", String.valueOf(goods.size()));
        return ok(data);
    }

    /** LiveColumnBean: the live classes a teacher gives, newest first. */
    private static JsonElement columns(Req r) {
        JsonObject teacher = r.store.user(r.get("uid"));
        if (teacher == null) return result("1", "用户不存在");
        List<JsonObject> lives = new ArrayList<>();
        for (JsonObject live : r.store.latest(Set.of("43"))) {
            if (Store.s(live, "teacher_uid").equals(r.get("uid"))) lives.add(live);
        }
        Views views = new Views(r.store, viewer(r));
        JsonObject data = Views.page(views.contents(lives), r.page(), r.pageSize(), "lists");
        data.add("user", views.person(teacher));
        data.addProperty("title", Store.s(teacher, "username") + "的直播课");
        data.addProperty("thumb", Store.s(teacher, "avatar"));
        data.addProperty("url", "pages/live.html?uid=" + r.get("uid"));
        return ok(data);
    }

    /** ProductBean of a live product, with the whole live class it sells. */
    private static JsonElement goods(Req r) {
        JsonObject product = r.store.content(r.get("id"));
        if (product == null || !"37".equals(Store.s(product, "modelid"))) return result("1", "商品不存在");
        Views views = new Views(r.store, viewer(r));
        JsonObject data = views.content(product);
        JsonObject live = r.store.content(Store.s(product, "live_id"));
        if (live != null) data.add("live", views.content(live));
        JsonObject u = viewer(r);
        data.addProperty("isbuy", Views.flag(u != null && r.store.bought(Store.s(u, "uid"), Store.s(product, "id"))));
        data.addProperty("typeid", Store.s(product, "goods_typeid"));
        data.add("coupons", new JsonArray());
        data.add("code_coupons", new JsonArray());
        return ok(data);
    }

    // ---- one room ----

    /** LiveClassDataBean: the room as the viewer sees it, with the stream, signature and threshold. */
    private JsonElement roomData(Req r) {
        JsonObject room = room(r);
        JsonObject u = viewer(r);
        JsonObject data = new Views(r.store, u).content(room);
        String uid = u == null ? "" : Store.s(u, "uid");
        boolean entitled = u != null && (isHost(room, uid) || r.store.bought(uid, Store.s(room, "goodsid")));
        data.addProperty("isbuy", Views.flag(entitled));
        data.addProperty("is_buy", Views.flag(entitled));
        data.addProperty("live_threshold", Store.s(room, "threshold"));
        data.addProperty("home_screen", "0".equals(Store.s(room, "mode")) ? "1" : "0");
        data.addProperty("userSig", sig(u));
        data.addProperty("uuidSig", sig(u));
        data.addProperty("url", "pages/live.html?id=" + Store.s(room, "id"));
        String stream = Store.s(room, "stream");
        if (!stream.isEmpty()) {
            JsonObject urls = new JsonObject();
            urls.addProperty("flv", stream);
            urls.addProperty("m3u8", stream.replace(".flv", ".m3u8"));
            urls.addProperty("rtmp", "");
            data.add("play_urls", urls);
        }
        return ok(data);
    }

    /** status "1": the user was removed from the room (the app then says so); any other status lets the user in. */
    private JsonElement watchAuth(Req r) {
        JsonObject room = room(r);
        JsonObject u = viewer(r);
        if (u == null) return result("1", "请先登录");
        String uid = Store.s(u, "uid");
        boolean removed = set(kicked, Store.s(room, "id")).contains(uid);
        if (!removed) set(members, Store.s(room, "id")).add(uid);
        return one("status", removed ? "1" : "0");
    }

    /** The room's chat, oldest first; "mid" pages back to the messages before that one, "num" keeps the latest ones. */
    private JsonElement messages(Req r) {
        JsonObject room = room(r);
        JsonArray out = new JsonArray();
        JsonElement kept = extra.getAsJsonObject("messages").get(Store.s(room, "id"));
        if (kept != null) {
            for (JsonElement e : kept.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                if (r.intParam("mid", 0) > 0 && Store.n(m, "id") >= r.intParam("mid", 0)) continue;
                JsonObject msg = m.deepCopy();
                JsonObject author = r.store.user(Store.s(m, "uid"));
                msg.addProperty("username", Store.s(author, "username"));
                msg.addProperty("avatar", Store.s(author, "avatar"));
                out.add(msg);
            }
        }
        int num = r.intParam("num", 0);
        while (num > 0 && out.size() > num) out.remove(0);
        return ok(out);
    }

    /** One user's speech state ("speech" "1" = shut up) when uid is sent, else the members with their states. */
    private JsonElement speechState(Req r) {
        JsonObject room = room(r);
        String id = Store.s(room, "id");
        if (!r.get("uid").isEmpty()) {
            if (!set(members, id).contains(r.get("uid"))) return result("1", "未知的用户");
            return one("speech", set(shutUp, id).contains(r.get("uid")) ? "1" : "0");
        }
        Views views = new Views(r.store, viewer(r));
        JsonArray list = new JsonArray();
        for (String uid : set(members, id)) {
            if (set(kicked, id).contains(uid)) continue;
            JsonObject member = new JsonObject();
            JsonObject person = views.person(r.store.user(uid));
            boolean muted = set(shutUp, id).contains(uid);
            person.addProperty("speech", muted ? "1" : "0");
            member.add("user", person);
            member.addProperty("flag", muted ? "1" : "0");
            list.add(member);
        }
        JsonObject data = new JsonObject();
        data.addProperty("MemberNum", String.valueOf(list.size()));
        data.add("MemberList", list);
        return ok(data);
    }

    private JsonElement kickLists(Req r) {
        JsonObject room = room(r);
        Views views = new Views(r.store, viewer(r));
        JsonArray out = new JsonArray();
        for (String uid : set(kicked, Store.s(room, "id"))) out.add(views.person(r.store.user(uid)));
        return ok(out);
    }

    /** Kicks the user out of the room (status "0" lets the user back in); a host cannot be kicked. */
    private JsonElement kick(Req r) {
        JsonObject room = room(r);
        requireHost(r, room);
        String uid = r.get("uid");
        if (r.store.user(uid) == null || isHost(room, uid)) return result("1", "不能踢出该用户");
        if ("0".equals(r.get("status"))) set(kicked, Store.s(room, "id")).remove(uid);
        else set(kicked, Store.s(room, "id")).add(uid);
        return ok(new JsonObject());
    }

    /** second "0" lets the users speak again, any other number shuts them up; hosts are never shut up. */
    private JsonElement shutUp(Req r, String uids) {
        JsonObject room = room(r);
        requireHost(r, room);
        Set<String> muted = set(shutUp, Store.s(room, "id"));
        for (String uid : uids.split(",")) {
            uid = uid.trim();
            if (uid.isEmpty() || isHost(room, uid)) continue;
            if ("0".equals(r.get("second"))) muted.remove(uid);
            else muted.add(uid);
        }
        return ok(new JsonObject());
    }

    private static JsonElement allowMessage(Req r) {
        JsonObject room = room(r);
        requireHost(r, room);
        if (!"0".equals(r.get("state")) && !"1".equals(r.get("state"))) return result("1", "参数错误");
        room.addProperty("allow_message", r.get("state"));
        return ok(new JsonObject());
    }

    /** The host starts (state "1") or ends (state "2") the class. */
    private static JsonElement setState(Req r, String state) {
        JsonObject room = room(r);
        requireHost(r, room);
        room.addProperty("state", state);
        return ok(new JsonObject());
    }

    /**
     * The chat service's rule for a group message (the IM stand-in's call, group = room id): refused
     * with 10017 while the sender is shut up in the room; a chat line (JSON with "msg") is kept.
     */
    private JsonElement imSend(Req r) {
        JsonObject room = r.store.content(r.get("group"));
        if (room == null || !"43".equals(Store.s(room, "modelid"))) return ok(new JsonObject());
        String id = Store.s(room, "id");
        if (set(shutUp, id).contains(r.get("from"))) return result("10017", "您已被禁言");
        JsonElement line;
        try {
            line = JsonParser.parseString(r.get("content"));
        } catch (RuntimeException notJson) {
            return ok(new JsonObject());
        }
        if (!line.isJsonObject() || !line.getAsJsonObject().has("msg")) return ok(new JsonObject());
        JsonObject chat = extra.getAsJsonObject("messages");
        if (!chat.has(id)) chat.add(id, new JsonArray());
        JsonArray kept = chat.getAsJsonArray(id);
        long last = 0;
        for (JsonElement m : kept) last = Math.max(last, Store.n(m.getAsJsonObject(), "id"));
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(last + 1));
        m.addProperty("uid", r.get("from"));
        m.addProperty("content", Store.s(line.getAsJsonObject(), "msg"));
        m.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        kept.add(m);
        return ok(m);
    }

    private JsonElement recordings(Req r) {
        JsonObject room = room(r);
        JsonElement clips = extra.getAsJsonObject("recordings").get(Store.s(room, "id"));
        return ok(clips == null ? new JsonArray() : clips.deepCopy());
    }
}
