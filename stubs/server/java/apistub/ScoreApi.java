/* Stand-in for the app's API server, scores area: a score (29) with its pages and lock, score lists (27), piece lists (24), score
   columns (28), radio columns (20) and exam institutions (46): their pages and lists, creating and editing them, adding to a list,
   the order of a list, a user's marks on scores (想弹/在弹/弹过) and download records. */
package apistub;

import static apistub.MemberApi.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ScoreApi {
    /** info[catid] sent by the app's create and edit forms, to the model it creates. */
    private static final Map<String, String> MODEL_OF_CATID = Map.of("2", "29", "26", "24", "86", "27", "42", "28", "66", "20");
    private static final String[] MARK_TITLES = {"我想弹的", "我在弹的", "我弹过的"};

    private ScoreApi() {
    }

    static void register(ApiServer api) {
        api.on("content", "data#29", ScoreApi::score);
        api.on("pay", "buy_check#29", ScoreApi::buyCheck);
        for (String m : new String[]{"27", "28", "46"}) api.on("content", "data#" + m, ScoreApi::list);
        for (String m : new String[]{"24", "27", "46"}) api.on("content", "lists#" + m, ScoreApi::lists);
        for (String m : new String[]{"20", "24", "27", "28"}) api.on("content", "model_lists#" + m, ScoreApi::ownLists);
        api.on("content", "model_lists_by_flag", ScoreApi::tags);
        api.on("content", "qupu_columns", r -> columns(r, "28"));
        api.on("content", "diantai_columns", r -> columns(r, "20"));
        api.on("content", "add", r -> save(r, null));
        api.on("content", "edit", r -> save(r, owned(r, r.get("id"), null)));
        api.on("pudan", "add_content", r -> addToList(r, r.get("qupuid"), "27", "29"));
        api.on("qudan", "add_content", r -> addToList(r, r.get("zhengquid"), "24", "21"));
        api.on("qupu", "column_order", ScoreApi::order);
        api.on("qupu", "status", r -> mark(r, r.get("status")));
        api.on("qupu", "show", r -> mark(r, ""));
        api.on("space", "detail", ScoreApi::marks);
        api.on("content", "detail", r -> download(r, true));
        api.on("content", "model_content", r -> download(r, false));
        for (String m : new String[]{"21", "29"}) api.on("content", "model_info#" + m, ScoreApi::downloads);
    }

    // ---- scores and lists ----

    /** ScoreDataBean: the score, its column, and the lock: a score of a column for sale shows no pages until bought. */
    private static JsonElement score(Req r) {
        JsonObject item = item(r, r.get("id"), "29");
        JsonObject s = r.views().content(item);
        JsonObject column = r.store.listHolding("28", r.get("id"));
        String goodsid = Store.s(column, "goodsid");
        boolean bought = r.store.bought(r.uid(), goodsid) || (column != null && Store.s(column, "uid").equals(r.uid()));
        JsonObject zhuanlan = column == null ? new JsonObject() : Views.brief(column);
        if (column != null) {
            zhuanlan.addProperty("goodsid", goodsid);
            JsonObject goods = r.store.content(goodsid);
            if (goods != null) {
                JsonObject g = r.views().content(goods);
                g.addProperty("typeid", Store.s(goods, "goods_typeid"));
                zhuanlan.add("goods", g);
            }
        }
        s.add("zhuanlan", zhuanlan);
        s.addProperty("is_buy", Views.flag(!goodsid.isEmpty()));
        s.addProperty("bought", Views.flag(bought));
        if (!goodsid.isEmpty() && !bought) s.add("picture", new JsonArray());
        s.addProperty("content", Store.s(item, "description"));
        return ok(s);
    }

    /** pay/buy_check of scores: per id "2" must buy (its column is for sale and not bought), "1" bought, "0" free; with the column's product. */
    static JsonElement buyCheck(Req r) {
        JsonArray states = new JsonArray();
        JsonArray goods = new JsonArray();
        for (String id : r.get("id").split(",")) {
            JsonObject column = r.store.listHolding("28", item(r, id.trim(), "29").get("id").getAsString());
            JsonObject product = r.store.content(Store.s(column, "goodsid"));
            JsonObject g = new JsonObject();
            if (product != null) {
                g = Views.brief(product);
                g.addProperty("typeid", Store.s(product, "goods_typeid"));
            }
            boolean bought = product != null && (r.store.bought(r.uid(), Store.s(product, "id")) || Store.s(column, "uid").equals(r.uid()));
            states.add(product == null ? "0" : bought ? "1" : "2");
            goods.add(g);
        }
        JsonObject out = ok(null);
        out.add("lists", states);
        out.add("goodslists", goods);
        return out;
    }

    /** ScoreDataBean of a list, column or institution: the list and its items in order, tags, seller; an institution's levels. */
    private static JsonElement list(Req r) {
        JsonObject item = item(r, r.get("id"), r.get("modelid"));
        JsonObject l = r.views().content(item);
        l.remove("pudan");
        l.remove("qudan");
        if (item.has("items")) l.add("lists", r.views().contents(items(r.store, item)));
        l.add("tags", tagsOf(r.store, Store.s(item, "id")));
        JsonObject goods = r.store.content(Store.s(item, "goodsid"));
        if (goods != null) {
            l.add("goods", r.views().content(goods));
            l.addProperty("bought", Views.flag(r.store.bought(r.uid(), Store.s(item, "goodsid"))));
        }
        if (item.has("pudan")) l.add("pudan_lists", r.views().contents(byIds(r.store, item.getAsJsonArray("pudan"))));
        if (item.has("qudan")) l.add("qudan_lists", r.views().contents(byIds(r.store, item.getAsJsonArray("qudan"))));
        return ok(l);
    }

    /** ContentlistListBean of a model: optional tagid, sorter_field "hits" for the most played (else newest), paged; with the model's tags. */
    private static JsonElement lists(Req r) {
        String modelid = r.get("modelid");
        List<JsonObject> items = new ArrayList<>();
        JsonObject tag = tag(r.store, r.get("tagid"));
        for (JsonObject c : r.store.latest(java.util.Set.of(modelid))) {
            if (tag == null || ids(tag.getAsJsonArray("items")).contains(Store.s(c, "id"))) items.add(c);
        }
        if ("hits".equals(r.get("sorter_field"))) items.sort(Comparator.comparingLong((JsonObject o) -> Store.n(o, "hits")).reversed());
        JsonObject out = Views.page(r.views().contents(items), r.page(), r.pageSize(), "lists");
        out.add("tags", (JsonArray) tags(r));
        return out;
    }

    /** The logged-in user's own lists of a model, newest first, paged. */
    private static JsonElement ownLists(Req r) {
        List<JsonObject> mine = r.store.byAuthor(Store.s(r.requireUser(), "uid"), r.get("modelid"));
        return Views.page(counted(r, mine), r.page(), r.pageSize(), "lists");
    }

    /** A bare array of TagBean: the tags of a model. */
    private static JsonElement tags(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : r.store.listTags) {
            if (Store.s(t, "modelid").equals(r.get("modelid"))) out.add(tagBean(t));
        }
        return out;
    }

    /** Columns of a model, newest first and paged, with the two most visited and their authors. */
    private static JsonElement columns(Req r, String modelid) {
        List<JsonObject> all = r.store.latest(java.util.Set.of(modelid));
        JsonObject out = Views.page(counted(r, all), r.page(), r.pageSize(), "lists");
        List<JsonObject> hot = new ArrayList<>(all);
        hot.sort(Comparator.comparingLong((JsonObject o) -> Store.n(o, "hits")).reversed());
        out.add("hot_lists", counted(r, hot.subList(0, Math.min(2, hot.size()))));
        JsonArray people = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject c : all) {
            JsonObject u = r.store.user(Store.s(c, "uid"));
            if (u != null && !seen.contains(Store.s(u, "uid"))) {
                seen.add(Store.s(u, "uid"));
                people.add(r.views().person(u));
            }
        }
        out.add("yinyueren", people);
        return out;
    }

    // ---- creating and changing ----

    /** content/add (item null) or content/edit: the form's info[...] fields; a score needs pictures and a column of the user's own. */
    private static JsonElement save(Req r, JsonObject item) {
        JsonObject user = r.requireUser();
        String modelid = item != null ? Store.s(item, "modelid") : MODEL_OF_CATID.getOrDefault(r.get("info[catid]"), "");
        if (modelid.isEmpty()) throw new ApiServer.ApiError("1", "栏目不存在");
        if (r.get("info[title]").isEmpty()) throw new ApiServer.ApiError("1", "请填写标题");
        JsonArray pictures = new JsonArray();
        for (int i = 0; !r.get("picture_url[" + i + "]").isEmpty(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("url", r.get("picture_url[" + i + "]"));
            p.addProperty("alt", "第" + (i + 1) + "页");
            pictures.add(p);
        }
        JsonObject column = null;
        if (modelid.equals("29")) {
            if (pictures.size() == 0) throw new ApiServer.ApiError("1", "请选择曲谱");
            column = owned(r, r.get("info[zhuanlanid]"), "28");
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", nextId(r.store, modelid));
            item.addProperty("modelid", modelid);
            item.addProperty("uid", Store.s(user, "uid"));
            item.addProperty("inputtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            item.addProperty("hits", "0");
            if (!modelid.equals("29")) item.add("items", new JsonArray());
            r.store.contents.put(Store.s(item, "id"), item);
        }
        String id = Store.s(item, "id");
        item.addProperty("title", r.get("info[title]"));
        item.addProperty("is_original", r.get("info[is_original]"));
        String field = modelid.equals("29") ? "description" : "content";
        if (r.params.containsKey("info[content]")) item.addProperty(field, r.get("info[content]"));
        if (r.params.containsKey("info[zhengren]")) item.addProperty("zhengren", r.get("info[zhengren]"));
        if (!r.get("info[thumb]").isEmpty()) item.addProperty("thumb", r.get("info[thumb]"));
        if (pictures.size() > 0) {
            item.add("picture", pictures);
            item.addProperty("thumb", pictures.get(0).getAsJsonObject().get("url").getAsString());
        }
        if (column != null) {
            JsonObject before = r.store.listHolding("28", id);
            if (before != null) remove(before.getAsJsonArray("items"), id);
            column.getAsJsonArray("items").add(id);
        }
        if (r.params.keySet().stream().anyMatch(k -> k.startsWith("info[tagid]"))) {
            for (JsonObject t : r.store.listTags) {
                remove(t.getAsJsonArray("items"), id);
                for (int i = 0; r.params.containsKey("info[tagid][" + i + "]"); i++) {
                    if (Store.s(t, "id").equals(r.get("info[tagid][" + i + "]"))) t.getAsJsonArray("items").add(id);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        JsonObject out = ok(data);
        out.addProperty("msg", "保存成功");
        return out;
    }

    /** Adds the item (of itemModel) to the user's own list "id" of listModel; an item already there is refused. */
    private static JsonElement addToList(Req r, String itemId, String listModel, String itemModel) {
        JsonObject list = owned(r, r.get("id"), listModel);
        item(r, itemId, itemModel);
        if (ids(list.getAsJsonArray("items")).contains(itemId)) throw new ApiServer.ApiError("1", "已在列表中");
        list.getAsJsonArray("items").add(itemId);
        return ok(null);
    }

    /** qupuids[i] with listorders[i] give the new order of the user's own list; the ids must be the list's own. */
    private static JsonElement order(Req r) {
        JsonObject list = owned(r, r.get("qupudanid"), null);
        TreeMap<Integer, String> byOrder = new TreeMap<>();
        for (int i = 0; r.params.containsKey("qupuids[" + i + "]"); i++) {
            byOrder.put(r.intParam("listorders[" + i + "]", i), r.get("qupuids[" + i + "]"));
        }
        List<String> now = ids(list.getAsJsonArray("items"));
        List<String> wanted = new ArrayList<>(byOrder.values());
        if (wanted.size() != now.size() || !wanted.containsAll(now)) throw new ApiServer.ApiError("1", "列表内容已变化，请刷新后重试");
        JsonArray items = new JsonArray();
        for (String id : wanted) items.add(id);
        list.add("items", items);
        return ok(null);
    }

    // ---- marks ----

    /** Sets (status 1 想弹, 2 在弹, 3 弹过) or clears (status "") the user's mark on a score. */
    private static JsonElement mark(Req r, String status) {
        String uid = Store.s(r.requireUser(), "uid");
        item(r, r.get("qupuid"), "29");
        if (!status.isEmpty() && !List.of("1", "2", "3").contains(status)) throw new ApiServer.ApiError("1", "状态不正确");
        r.store.scoreMarks.removeIf(m -> Store.s(m, "uid").equals(uid) && Store.s(m, "id").equals(r.get("qupuid")));
        if (!status.isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("uid", uid);
            m.addProperty("id", r.get("qupuid"));
            m.addProperty("status", status);
            r.store.scoreMarks.add(m);
        }
        return ok(null);
    }

    /** SignStatusBean: the viewer's mark on score id ("0" none) and the three groups of marked scores of space_uid (else the viewer). */
    private static JsonElement marks(Req r) {
        String owner = r.get("space_uid").isEmpty() ? Store.s(r.requireUser(), "uid") : r.get("space_uid");
        JsonObject out = new JsonObject();
        String status = "0";
        JsonArray groups = new JsonArray();
        for (int s = 1; s <= 3; s++) {
            List<JsonObject> scores = new ArrayList<>();
            for (JsonObject m : r.store.scoreMarks) {
                if (!Store.s(m, "status").equals(String.valueOf(s))) continue;
                if (Store.s(m, "uid").equals(r.uid()) && Store.s(m, "id").equals(r.get("id"))) status = String.valueOf(s);
                if (Store.s(m, "uid").equals(owner)) scores.add(r.store.content(Store.s(m, "id")));
            }
            JsonObject g = new JsonObject();
            g.addProperty("status", String.valueOf(s));
            g.addProperty("title", MARK_TITLES[s - 1]);
            g.addProperty("num", String.valueOf(scores.size()));
            g.add("lists", r.views().contents(scores));
            groups.add(g);
        }
        out.addProperty("status", status);
        out.add("lists", groups);
        return out;
    }

    // ---- download records ----

    /** content/detail records a download of id (a locked score is refused); content/model_content removes it. */
    private static JsonElement download(Req r, boolean add) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonObject item = item(r, r.get("id"), r.get("modelid"));
        r.store.downloads.removeIf(d -> Store.s(d, "uid").equals(uid) && Store.s(d, "id").equals(Store.s(item, "id")));
        if (add) {
            JsonObject column = r.store.listHolding("28", Store.s(item, "id"));
            String goodsid = Store.s(column, "goodsid");
            if (!goodsid.isEmpty() && !r.store.bought(uid, goodsid) && !Store.s(column, "uid").equals(uid)) {
                throw new ApiServer.ApiError("1", "请先购买曲谱");
            }
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid);
            d.addProperty("id", Store.s(item, "id"));
            d.addProperty("modelid", Store.s(item, "modelid"));
            r.store.downloads.add(d);
        }
        return ok(null);
    }

    /** The user's download records of a model, latest first: what DownloadActivity shows as in the cloud. */
    private static JsonElement downloads(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject d : r.store.downloads) {
            if (Store.s(d, "uid").equals(uid) && Store.s(d, "modelid").equals(r.get("modelid"))) items.add(0, r.store.content(Store.s(d, "id")));
        }
        return Views.page(r.views().contents(items), 1, Math.max(1, items.size()), "lists");
    }

    // ---- helpers ----

    /** ContentBeans of lists with the count of scores ("qupus", lists 27 and columns 28) or pieces ("zhengqus") they hold. */
    private static JsonArray counted(Req r, List<JsonObject> lists) {
        JsonArray out = r.views().contents(lists);
        for (int i = 0; i < lists.size(); i++) {
            if (!lists.get(i).has("items")) continue;
            String count = String.valueOf(lists.get(i).getAsJsonArray("items").size());
            boolean scores = List.of("27", "28").contains(Store.s(lists.get(i), "modelid"));
            out.get(i).getAsJsonObject().addProperty(scores ? "qupus" : "zhengqus", count);
        }
        return out;
    }

    /** The stored item of the model (any model when modelid is empty), or error 1. */
    private static JsonObject item(Req r, String id, String modelid) {
        JsonObject item = r.store.content(id);
        if (item == null || !(modelid.isEmpty() || Store.s(item, "modelid").equals(modelid))) {
            throw new ApiServer.ApiError("1", "内容不存在");
        }
        return item;
    }

    /** The logged-in user's own list (of the model when given), or error 1. */
    private static JsonObject owned(Req r, String id, String modelid) {
        JsonObject user = r.requireUser();
        JsonObject item = item(r, id, modelid == null ? "" : modelid);
        if (!Store.s(item, "uid").equals(Store.s(user, "uid"))) throw new ApiServer.ApiError("1", "只能修改自己创建的内容");
        return item;
    }

    private static List<JsonObject> items(Store store, JsonObject list) {
        return byIds(store, list.getAsJsonArray("items"));
    }

    private static List<JsonObject> byIds(Store store, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids(ids)) if (store.content(id) != null) out.add(store.content(id));
        return out;
    }

    private static List<String> ids(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsString());
        return out;
    }

    private static void remove(JsonArray array, String id) {
        for (int i = array.size() - 1; i >= 0; i--) if (array.get(i).getAsString().equals(id)) array.remove(i);
    }

    private static JsonObject tag(Store store, String id) {
        for (JsonObject t : store.listTags) if (Store.s(t, "id").equals(id)) return t;
        return null;
    }

    private static JsonObject tagBean(JsonObject t) {
        JsonObject b = new JsonObject();
        for (String key : new String[]{"id", "name", "modelid"}) b.addProperty(key, Store.s(t, key));
        return b;
    }

    private static JsonArray tagsOf(Store store, String listId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : store.listTags) if (ids(t.getAsJsonArray("items")).contains(listId)) out.add(tagBean(t));
        return out;
    }

    private static String nextId(Store store, String modelid) {
        long max = Long.parseLong(modelid) * 100;
        for (JsonObject c : store.contents.values()) if (Store.s(c, "modelid").equals(modelid)) max = Math.max(max, Store.n(c, "id"));
        while (store.contents.containsKey(String.valueOf(max + 1))) max++;
        return String.valueOf(max + 1);
    }
}
