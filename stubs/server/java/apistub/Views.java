/* Stand-in for the app's API server: turns stored rows into the JSON shapes the app's beans read, as seen by one viewer. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class Views {
    /** Stored fields that are the server's own and never sent as they are. */
    private static final Set<String> INTERNAL = Set.of("items", "trump", "parent", "password", "live_id", "recommend", "sort");

    private final Store store;
    /** The logged-in viewer, or null. */
    private final JsonObject viewer;

    Views(Store store, JsonObject viewer) {
        this.store = store;
        this.viewer = viewer;
    }

    private String viewerId() {
        return viewer == null ? "" : Store.s(viewer, "uid");
    }

    /** A PersonBean: public profile, counts, and isFollow for the viewer. */
    JsonObject person(JsonObject u) {
        JsonObject p = new JsonObject();
        if (u == null) return p;
        String uid = Store.s(u, "uid");
        p.addProperty("uid", uid);
        p.addProperty("userid", uid);
        for (String key : new String[]{"username", "avatar", "intro", "modelid", "level", "vip", "vip_url"}) {
            p.addProperty(key, Store.s(u, key));
        }
        p.addProperty("thumb", Store.s(u, "avatar"));
        p.addProperty("fans", String.valueOf(store.fansOf(uid)));
        p.addProperty("follow", String.valueOf(store.followingOf(uid).size()));
        p.addProperty("isFollow", viewer != null && store.follows(viewerId(), uid));
        int lives = 0;
        for (JsonObject live : store.latest(Set.of("43"))) if (Store.s(live, "teacher_uid").equals(uid)) lives++;
        p.addProperty("lives", String.valueOf(lives));
        p.addProperty("videos", String.valueOf(store.byAuthor(uid, "31").size()));
        p.addProperty("jiemus", String.valueOf(store.byAuthor(uid, "30").size()));
        return p;
    }

    /** The viewer's own PersonBean, with the unread message and usable coupon counts. */
    JsonObject self(JsonObject u) {
        JsonObject p = person(u);
        String uid = Store.s(u, "uid");
        p.addProperty("message", String.valueOf(store.unreadMessages(uid)));
        p.addProperty("coupons", String.valueOf(store.usableCoupons(uid)));
        return p;
    }

    /** A ContentBean (and the fields of the richer beans) for any stored item. */
    JsonObject content(JsonObject item) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (!INTERNAL.contains(e.getKey())) c.add(e.getKey(), e.getValue().deepCopy());
        }
        String modelid = Store.s(item, "modelid");
        JsonObject author = store.user(Store.s(item, "uid"));
        if (author != null) {
            c.add("user", person(author));
            c.addProperty("username", Store.s(author, "username"));
        }
        switch (modelid) {
            case "21": {
                JsonObject pianist = store.pianist(Store.s(item, "zhengrenid"));
                if (pianist != null) c.addProperty("zhengren", Store.s(pianist, "title"));
                break;
            }
            case "24":
                c.addProperty("zhengqus", String.valueOf(item.getAsJsonArray("items").size()));
                break;
            case "27":
                c.addProperty("qupus", String.valueOf(item.getAsJsonArray("items").size()));
                break;
            case "30": {
                JsonObject column = store.content(Store.s(item, "parent"));
                if (column != null) {
                    c.add("parent", brief(column));
                    c.addProperty("goodsid", Store.s(column, "goodsid"));
                    c.addProperty("is_buy", flag(store.bought(viewerId(), Store.s(column, "goodsid"))));
                }
                break;
            }
            case "31":
                c.addProperty("jiemus", String.valueOf(store.childCount(Store.s(item, "id"))));
                c.addProperty("bought", flag(store.bought(viewerId(), Store.s(item, "goodsid"))));
                c.addProperty("is_buy", flag(store.bought(viewerId(), Store.s(item, "goodsid"))));
                break;
            case "37": {
                c.addProperty("isbuy", flag(store.bought(viewerId(), Store.s(item, "id"))));
                c.addProperty("bought_count", String.valueOf(store.buyers(Store.s(item, "id"))));
                c.addProperty("bought_total", String.valueOf(store.buyers(Store.s(item, "id"))));
                JsonObject live = store.content(Store.s(item, "live_id"));
                if (live != null) c.add("live", content(live));
                if (author != null) c.add("teacher_info", person(author));
                break;
            }
            case "43": {
                JsonObject teacher = store.user(Store.s(item, "teacher_uid"));
                c.add("teacher", person(teacher));
                c.add("teacher_info", person(teacher));
                if (teacher != null) c.add("user", person(teacher));
                String goodsid = Store.s(item, "goodsid");
                JsonObject goods = store.content(goodsid);
                if (goods != null) {
                    JsonObject g = brief(goods);
                    for (String key : new String[]{"price", "price2", "price_type", "goods_typeid", "description"}) {
                        g.addProperty(key, Store.s(goods, key));
                    }
                    c.add("goods", g);
                }
                // the room's teacher and admin are entitled to it as a buyer is
                boolean bought = store.bought(viewerId(), goodsid) || viewerId().equals(Store.s(item, "teacher_uid"))
                        || viewerId().equals(Store.s(item, "admin_uid"));
                c.addProperty("isbuy", flag(bought));
                c.addProperty("is_buy", flag(bought));
                c.addProperty("bought_total", String.valueOf(store.buyers(goodsid)));
                break;
            }
            default:
                break;
        }
        return c;
    }

    /** id, title, modelid and thumb only: the BelongBean shape, and a nested reference. */
    static JsonObject brief(JsonObject item) {
        JsonObject b = new JsonObject();
        for (String key : new String[]{"id", "title", "modelid", "thumb"}) b.addProperty(key, Store.s(item, key));
        return b;
    }

    JsonArray contents(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) out.add(content(item));
        return out;
    }

    /** {listKey: the page's items, "total": count of all}; page counts from 1. */
    static JsonObject page(JsonArray all, int page, int size, String listKey) {
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) slice.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add(listKey, slice);
        out.addProperty("total", String.valueOf(all.size()));
        return out;
    }

    /** A gallery entry (GalleryBean); a live banner also carries the live class its click needs. */
    JsonObject gallery(JsonObject g) {
        JsonObject out = g.deepCopy();
        JsonObject setting = out.getAsJsonObject("setting");
        setting.addProperty("id", Store.s(setting, "id"));
        if ("43".equals(Store.s(setting, "modelid"))) {
            JsonObject live = store.content(Store.s(setting, "id"));
            if (live != null) setting.add("live", content(live));
        }
        return out;
    }

    JsonArray galleries(String page) {
        JsonArray out = new JsonArray();
        for (JsonElement g : store.home.getAsJsonObject("galleries").getAsJsonArray(page)) out.add(gallery(g.getAsJsonObject()));
        return out;
    }

    /** A DynamicBean: the post, its author, and in "data" what it is about. */
    JsonObject feed(JsonObject f) {
        JsonObject d = new JsonObject();
        String type = Store.s(f, "type");
        for (String key : new String[]{"id", "type", "content", "time", "likes", "comments"}) d.addProperty(key, Store.s(f, key));
        d.addProperty("type_title", typeTitle(type));
        d.add("user", person(store.user(Store.s(f, "uid"))));
        JsonObject data;
        JsonObject ref = store.content(Store.s(f, "ref"));
        if (ref != null) {
            data = content(ref);
            data.addProperty("image", Store.s(ref, "thumb"));
            JsonObject belong = belongOf(ref);
            if (belong != null) data.add("belong", belong);
            if ("43".equals(Store.s(ref, "modelid"))) data.add("live", content(ref));
        } else {
            data = new JsonObject();
            data.addProperty("id", Store.s(f, "id"));
            if (f.has("pic")) data.add("pic", f.get("pic").deepCopy());
            if (f.has("image")) data.addProperty("image", Store.s(f, "image"));
            for (String key : new String[]{"title", "thumb", "url"}) if (f.has(key)) data.addProperty(key, Store.s(f, key));
        }
        d.add("data", data);
        return d;
    }

    /** The list or column an item belongs to: a program's column, a piece's or score's first list. */
    private JsonObject belongOf(JsonObject item) {
        JsonObject holder;
        switch (Store.s(item, "modelid")) {
            case "30":
                holder = store.content(Store.s(item, "parent"));
                break;
            case "21":
                holder = store.listHolding("24", Store.s(item, "id"));
                break;
            case "29":
                holder = store.listHolding("27", Store.s(item, "id"));
                break;
            default:
                holder = null;
        }
        return holder == null ? null : brief(holder);
    }

    private static String typeTitle(String type) {
        switch (type) {
            case "feed": return "发布了动态";
            case "diary": return "练琴日记";
            case "zhengqu": return "发布了钢琴曲";
            case "qupu": return "发布了曲谱";
            case "jiemu": return "更新了节目";
            case "news": return "分享了文章";
            case "live": return "预告了直播";
            default: return type.startsWith("share_") ? "分享了内容" : "";
        }
    }

    /** PersonCountBean: what the user created, favourited and bought. */
    JsonObject counts(JsonObject u) {
        String uid = Store.s(u, "uid");
        JsonObject c = new JsonObject();
        String[][] models = {{"zhengqu", "21"}, {"qudan", "24"}, {"qupu", "29"}, {"pudan", "27"}, {"zhuanlan", "28"},
                {"jiemu", "30"}, {"video", "31"}, {"news", "1"}, {"diantai", "20"}};
        String favoriteThumb = "";
        for (String[] m : models) {
            c.addProperty(m[0], String.valueOf(store.byAuthor(uid, m[1]).size()));
            List<JsonObject> favs = store.favoritesOf(uid, m[1]);
            c.addProperty(m[0] + "_favorite", String.valueOf(favs.size()));
            if (favoriteThumb.isEmpty() && (m[1].equals("30") || m[1].equals("31")) && !favs.isEmpty()) {
                favoriteThumb = Store.s(store.content(Store.s(favs.get(favs.size() - 1), "id")), "thumb");
            }
        }
        c.addProperty("album", "0");
        c.addProperty("wenda", "0");
        c.addProperty("answer", "0");
        c.addProperty("follow", String.valueOf(store.followingOf(uid).size()));
        c.addProperty("fans", String.valueOf(store.fansOf(uid)));
        c.addProperty("avatar", Store.s(u, "avatar"));
        c.addProperty("favorite_thumb", favoriteThumb);
        c.addProperty("goods_buy", String.valueOf(store.ordersOf(uid)));
        return c;
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }
}
