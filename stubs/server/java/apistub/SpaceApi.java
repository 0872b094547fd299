/* Stand-in for the app's API server: module "space" - the logged-in user's own page ("mine" tabs) and any user's space. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class SpaceApi {
    private SpaceApi() {
    }

    static void register(ApiServer api) {
        api.on("space", "my", SpaceApi::my);
        api.on("space", "show", SpaceApi::show);
        api.on("space", "contents", SpaceApi::contents);
    }

    /**
     * One tab of the "mine" page, by modelid: 31 video (favourites and purchases only), 20 pieces (the user's piece
     * lists), 28 scores (the user's score lists), 1 articles (the user's articles, nested in "mine"). "category" holds
     * the favourite counts the tab shows as a grid; "mine"/"total" page the user's own items.
     */
    private static JsonElement my(Req r) {
        JsonObject user = r.requireUser();
        String uid = Store.s(user, "uid");
        String tab = r.get("modelid");
        JsonObject out = new JsonObject();
        JsonArray category = new JsonArray();
        String ownModel = listing(r, uid, tab, category);
        if (tab.equals("31")) {
            category.add(entry("已购课程", "files/img/red.png", String.valueOf(r.store.ordersOf(uid)), "buy", "37"));
            ownModel = null;
        } else if (tab.equals("1")) {
            category.add(entry("设为的曲目", "files/img/grey.png",
                    String.valueOf(r.store.scoreMarks.stream().filter(m -> Store.s(m, "uid").equals(uid)).count()), "favorite_status", "29"));
        }
        out.add("category", category);
        JsonObject page = ownModel == null ? Views.page(new JsonArray(), 1, 1, "lists")
                : Views.page(r.views().contents(r.store.byAuthor(uid, ownModel)), r.page(), r.pageSize(), "lists");
        if (tab.equals("1")) {
            out.add("mine", page);
        } else {
            out.add("mine", page.get("lists"));
            out.add("total", page.get("total"));
        }
        return out;
    }

    /** PersonDataBean: a user's public profile with the link that shares the space. */
    private static JsonElement show(Req r) {
        JsonObject u = r.store.user(r.get("space_uid"));
        if (u == null) throw new ApiServer.ApiError("2", "用户不存在");
        JsonObject info = r.views().person(u);
        info.addProperty("islock", "1");
        info.addProperty("url", "pages/space.html?uid=" + Store.s(u, "uid"));
        JsonObject out = new JsonObject();
        out.addProperty("error", "0");
        out.add("info", info);
        return out;
    }

    /** One tab of another user's works (HisActivity), by modelid as in "my": their favourite counts and own items. */
    private static JsonElement contents(Req r) {
        JsonObject u = r.store.user(r.get("space_uid"));
        if (u == null) throw new ApiServer.ApiError("2", "用户不存在");
        String uid = Store.s(u, "uid");
        JsonObject out = new JsonObject();
        JsonArray category = new JsonArray();
        String ownModel = listing(r, uid, r.get("modelid"), category);
        out.add("category", category);
        JsonObject page = Views.page(r.views().contents(r.store.byAuthor(uid, ownModel)), r.page(), r.pageSize(), "lists");
        out.add("lists", page.get("lists"));
        out.add("total", page.get("total"));
        return out;
    }

    /** Adds a tab's favourite categories (by modelid, as in "my") to category; returns the model of the user's own items on it. */
    private static String listing(Req r, String uid, String tab, JsonArray category) {
        switch (tab) {
            case "31":
                category.add(favorite(r, uid, "30", "收藏的节目"));
                category.add(favorite(r, uid, "31", "收藏的栏目"));
                return "31";
            case "20":
                category.add(favorite(r, uid, "21", "收藏的钢琴曲"));
                category.add(favorite(r, uid, "24", "收藏的曲单"));
                return "24";
            case "28":
                category.add(favorite(r, uid, "29", "收藏的曲谱"));
                category.add(favorite(r, uid, "27", "收藏的谱单"));
                return "27";
            case "1":
                category.add(favorite(r, uid, "1", "收藏的文章"));
                return "1";
            default:
                throw new ApiServer.ApiError("2", "unknown modelid: " + tab);
        }
    }

    /** A favourite category: count of the user's favourites of the model, pictured by the newest one. */
    private static JsonObject favorite(Req r, String uid, String modelid, String title) {
        List<JsonObject> favs = r.store.favoritesOf(uid, modelid);
        String icon = favs.isEmpty() ? "files/img/grey.png"
                : Store.s(r.store.content(Store.s(favs.get(favs.size() - 1), "id")), "thumb");
        return entry(title, icon, String.valueOf(favs.size()), "favorite", modelid);
    }

    private static JsonObject entry(String title, String icon, String num, String action, String modelid) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("icon", icon);
        c.addProperty("num", num);
        c.addProperty("action", action);
        c.addProperty("modelid", modelid);
        return c;
    }
}
