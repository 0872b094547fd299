/* Stand-in for the app's API server: video programs (model 30) and columns (31), their lists, play info, danmaku and the rankings. */
package apistub;

import static apistub.MemberApi.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class VideoApi {
    private VideoApi() {
    }

    static void register(ApiServer api) {
        api.on("content", "data#30", VideoApi::program);
        api.on("content", "data#31", VideoApi::column);
        api.on("content", "lists#30", VideoApi::list);
        api.on("content", "lists#31", VideoApi::list);
        api.on("video", "types", VideoApi::types);
        api.on("video", "type_lists", VideoApi::typeLists);
        api.on("video", "vip_lists", VideoApi::vipLists);
        api.on("video", "play_info", VideoApi::playInfo);
        api.on("bullet", "lists", VideoApi::bullets);
        api.on("bullet", "post", VideoApi::postBullet);
        api.on("content", "type21", r -> ranks(r, "21"));
        api.on("content", "type29", r -> ranks(r, "29"));
    }

    private static JsonObject item(Req r, String modelid) {
        JsonObject item = r.store.content(r.get("id"));
        if (item == null || !modelid.equals(Store.s(item, "modelid"))) throw new ApiServer.ApiError("1", "内容不存在");
        return item;
    }

    /** Programs of a column in the column's order (oldest first). */
    static List<JsonObject> programsOf(Store store, String columnId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.contents.values()) if (Store.s(c, "parent").equals(columnId)) out.add(c);
        out.sort(Store.NEWEST.reversed());
        return out;
    }

    static JsonObject programRow(Req r, JsonObject p) {
        JsonObject row = r.views().content(p);
        row.addProperty("filenum", String.valueOf(p.has("file") ? p.getAsJsonArray("file").size() : 0));
        return row;
    }

    static JsonArray programRows(Req r, List<JsonObject> programs) {
        JsonArray out = new JsonArray();
        for (JsonObject p : programs) out.add(programRow(r, p));
        return out;
    }

    /** A column as the video part of a program and as TvlistBean: goods, coupons, whether the viewer bought it. */
    private static JsonObject columnView(Req r, JsonObject column) {
        JsonObject c = r.views().content(column);
        String goodsid = Store.s(column, "goodsid");
        JsonObject goods = r.store.content(goodsid);
        JsonObject g = new JsonObject();
        g.addProperty("id", goods == null ? "0" : goodsid);
        if (goods != null) {
            for (String key : new String[]{"title", "thumb", "banner", "price", "price2"}) g.addProperty(key, Store.s(goods, key));
            g.addProperty("typeid", Store.s(goods, "goods_typeid"));
        }
        c.add("goods", g);
        c.add("coupons", new JsonArray());
        c.add("code_coupons", new JsonArray());
        c.addProperty("course_type", goodsid.isEmpty() ? "1" : "2");
        c.addProperty("sort_type", "1");
        return c;
    }

    /** ProgramDataBean: the program, its files, its column (video), the column's other programs and related items. */
    private static JsonElement program(Req r) {
        JsonObject item = item(r, "30");
        JsonObject p = r.views().content(item);
        p.addProperty("url", "pages/program.html?id=" + Store.s(item, "id")); // the program's shared page
        JsonObject column = r.store.content(Store.s(item, "parent"));
        String goodsid = Store.s(column, "goodsid");
        // is_buy: the program is paid; bought: the viewer bought its column.
        p.addProperty("is_buy", Views.flag(!goodsid.isEmpty()));
        p.addProperty("bought", Views.flag(r.store.bought(r.uid(), goodsid)));
        if (Store.s(item, "content").isEmpty()) p.addProperty("content", Store.s(item, "description"));
        if (column != null) {
            p.add("video", columnView(r, column));
            p.addProperty("goods_typeid", Store.s(column, "goods_typeid"));
            p.add("lists", programRows(r, programsOf(r.store, Store.s(column, "id"))));
        }
        JsonArray related = new JsonArray();
        for (JsonObject c : r.store.latest(Set.of("30"))) {
            if (Store.s(c, "catid").equals(Store.s(item, "catid")) && !Store.s(c, "parent").equals(Store.s(item, "parent"))) related.add(programRow(r, c));
        }
        p.add("jiemu_lists", related);
        JsonObject piece = r.store.content(Store.s(item, "zhengquid"));
        if (piece != null) p.add("zhengqu_lists", r.views().contents(List.of(piece)));
        JsonObject score = r.store.content(Store.s(item, "qupuid"));
        if (score != null) p.add("qupu_lists", r.views().contents(List.of(score)));
        JsonObject pianist = r.store.pianist(Store.s(item, "zhengrenid"));
        if (pianist != null) p.addProperty("zhengren", Store.s(pianist, "title"));
        return ok(p);
    }

    /** TvDataBean: the column with its programs. */
    private static JsonElement column(Req r) {
        JsonObject column = item(r, "31");
        JsonObject c = columnView(r, column);
        c.addProperty("url", "pages/column.html?id=" + Store.s(column, "id")); // the column's shared page
        c.add("lists", programRows(r, programsOf(r.store, Store.s(column, "id"))));
        return ok(c);
    }

    /** ContentlistListBean of programs or columns: typeid or catid (a category), sorter_field hits|inputtime, sorter_type ASC|DESC, paged. */
    private static JsonElement list(Req r) {
        String modelid = r.get("modelid");
        String category = r.get("typeid").isEmpty() ? r.get("catid") : r.get("typeid");
        List<JsonObject> items = category.isEmpty() ? r.store.latest(Set.of(modelid))
                : ContentApi.inCategory(r.store, category, modelid);
        if ("hits".equals(r.get("sorter_field"))) items.sort(Comparator.comparingLong((JsonObject o) -> Store.n(o, "hits")).reversed());
        if ("ASC".equalsIgnoreCase(r.get("sorter_type"))) java.util.Collections.reverse(items);
        JsonArray rows = "30".equals(modelid) ? programRows(r, items) : r.views().contents(items);
        return Views.page(rows, r.page(), r.pageSize(), "lists");
    }

    /** A bare TapBean array: the video categories, each opening the column list of its type. */
    private static JsonElement types(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : r.store.categories) {
            if (!"30".equals(Store.s(c, "modelid")) || "0".equals(Store.s(c, "parentid"))) continue;
            JsonObject tap = new JsonObject();
            tap.addProperty("id", Store.s(c, "id"));
            tap.addProperty("typeid", Store.s(c, "id"));
            tap.addProperty("label", Store.s(c, "name"));
            tap.addProperty("modelid", "31");
            out.add(tap);
        }
        return out;
    }

    /** TvTypeListBean: {video: {lists, total}}, the columns of the type, most watched first. */
    private static JsonElement typeLists(Req r) {
        List<JsonObject> columns = ContentApi.inCategory(r.store, r.get("typeid"), "31");
        columns.sort(Comparator.comparingLong((JsonObject o) -> Store.n(o, "hits")).reversed());
        JsonObject video = new JsonObject();
        video.add("lists", r.views().contents(columns));
        video.addProperty("total", String.valueOf(columns.size()));
        JsonObject out = new JsonObject();
        out.add("video", video);
        return out;
    }

    /** ContentlistListBean of the paid columns (those sold as goods), newest first, paged. */
    private static JsonElement vipLists(Req r) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject c : r.store.latest(Set.of("31"))) if (!Store.s(c, "goodsid").isEmpty()) paid.add(c);
        return Views.page(r.views().contents(paid), r.page(), r.pageSize(), "lists");
    }

    /** {url, appid}: where the file of this id plays. */
    private static JsonElement playInfo(Req r) {
        for (JsonObject p : r.store.latest(Set.of("30"))) {
            for (JsonElement f : p.getAsJsonArray("file")) {
                JsonObject file = f.getAsJsonObject();
                if (!r.get("fileid").isEmpty() && Store.s(file, "id").equals(r.get("fileid"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("url", Store.s(file, "url"));
                    out.addProperty("appid", r.get("appid"));
                    return out;
                }
            }
        }
        // a live class's recording is a video file too
        for (JsonObject live : r.store.latest(Set.of("43"))) {
            if (!r.get("fileid").isEmpty() && Store.s(live, "videoid").equals(r.get("fileid")) && !Store.s(live, "video_url").isEmpty()) {
                JsonObject out = new JsonObject();
                out.addProperty("url", Store.s(live, "video_url"));
                out.addProperty("appid", r.get("appid"));
                return out;
            }
        }
        throw new ApiServer.ApiError("1", "视频文件不存在");
    }

    /** DanmakuItemBean: the file's danmaku in play-time order; others' only when approved, the viewer's own always. */
    private static JsonElement bullets(Req r) {
        JsonArray lists = new JsonArray();
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject b : r.store.bullets) {
            if (Store.s(b, "fileid").equals(r.get("fileid")) && ("1".equals(Store.s(b, "status")) || Store.s(b, "uid").equals(r.uid()))) shown.add(b);
        }
        shown.sort(Comparator.comparingLong(b -> Store.n(b, "timestamp")));
        for (JsonObject b : shown) {
            JsonObject row = b.deepCopy();
            row.addProperty("username", Store.s(r.store.user(Store.s(b, "uid")), "username"));
            lists.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("lists", lists);
        data.addProperty("total", String.valueOf(lists.size()));
        JsonObject out = ok(data);
        out.addProperty("error", 0);
        return out;
    }

    /** Keeps a danmaku of the logged-in user at its play time (ms); approved at once. */
    private static JsonElement postBullet(Req r) {
        JsonObject user = r.requireUser();
        if (r.get("content").isEmpty() || r.get("fileid").isEmpty()) {
            throw new ApiServer.ApiError("1", "弹幕内容为空");
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", String.valueOf(r.store.bullets.size() + 1));
        b.addProperty("fileid", r.get("fileid"));
        b.addProperty("commentid", r.get("tcid"));
        b.addProperty("uid", Store.s(user, "uid"));
        b.addProperty("content", r.get("content"));
        b.addProperty("timestamp", String.valueOf(Math.max(0, r.intParam("timestamp", 0))));
        b.addProperty("status", "1");
        b.addProperty("creat_at", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        r.store.bullets.add(b);
        JsonObject out = new JsonObject();
        out.addProperty("error", 0);
        out.addProperty("msg", "发表成功");
        return out;
    }

    /** The ranking of this id from the pages' rankings, or null. */
    static JsonObject rank(Store store, String id) {
        for (java.util.Map.Entry<String, JsonElement> page : store.home.getAsJsonObject("ranks").entrySet()) {
            for (JsonElement e : page.getValue().getAsJsonArray()) if (Store.s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The ranking's items: its model by hits or newest first. */
    static List<JsonObject> rankItems(Store store, JsonObject rank) {
        List<JsonObject> items = store.latest(Set.of(Store.s(rank, "modelid")));
        if ("hits".equals(Store.s(rank, "sort"))) items.sort(Comparator.comparingLong((JsonObject o) -> Store.n(o, "hits")).reversed());
        return items;
    }

    /** A RecommendBean row: the ranking with its item count, first picture and top items. */
    static JsonObject rankRow(Req r, JsonObject rank, int size) {
        List<JsonObject> items = rankItems(r.store, rank);
        JsonObject row = rank.deepCopy();
        row.remove("sort");
        row.addProperty("total", String.valueOf(items.size()));
        row.addProperty("thumb", items.isEmpty() ? "" : Store.s(items.get(0), "thumb"));
        row.add("lists", r.views().contents(items.subList(0, Math.min(size, items.size()))));
        return row;
    }

    /** A bare RecommendBean array: the rankings of a model with their first items. */
    private static JsonElement ranks(Req r, String modelid) {
        JsonArray out = new JsonArray();
        int size = (int) Store.n(r.store.home, "rank_size");
        for (java.util.Map.Entry<String, JsonElement> page : r.store.home.getAsJsonObject("ranks").entrySet()) {
            for (JsonElement e : page.getValue().getAsJsonArray()) {
                JsonObject rank = e.getAsJsonObject();
                if (!modelid.equals(Store.s(rank, "modelid"))) continue;
                out.add(rankRow(r, rank, size));
            }
        }
        return out;
    }
}
