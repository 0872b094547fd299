/* Stand-in for the app's API server: module "search" (hot words, the combined index, lists by type, news) and the
 * pianists (content/pianists, content/data#23, content/pianist_contents). */
package apistub;

import static apistub.MemberApi.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SearchApi {
    /** keyword to how often it was searched, first searched first. */
    private final Map<String, Integer> searched = new LinkedHashMap<>();

    private SearchApi() {
    }

    static void register(ApiServer api) {
        SearchApi search = new SearchApi();
        api.on("search", "words", search::words);
        api.on("search", "index", search::index);
        api.on("search", "lists", SearchApi::lists);
        api.on("search", "news", r -> ok(rows(r.views().contents(match(r.store, "1", r.get("keyword"))), r.page(), r.pageSize())));
        api.on("content", "pianists", SearchApi::pianists);
        api.on("content", "data#23", SearchApi::pianist);
        api.on("content", "pianist_contents", SearchApi::pianistContents);
    }

    /** The items of one model whose title holds the keyword (any case), newest first. */
    static List<JsonObject> match(Store store, String modelid, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        String k = keyword.toLowerCase(Locale.ROOT);
        for (JsonObject c : store.latest(Set.of(modelid))) {
            if (!k.isEmpty() && Store.s(c, "title").toLowerCase(Locale.ROOT).contains(k)) out.add(c);
        }
        return out;
    }

    private static List<JsonObject> matchPianists(Store store, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.pianists) if (!keyword.isEmpty() && Store.s(p, "title").contains(keyword)) out.add(p);
        return out;
    }

    private static List<JsonObject> matchUsers(Store store, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        String k = keyword.toLowerCase(Locale.ROOT);
        for (JsonObject u : store.users) {
            if (!k.isEmpty() && Store.s(u, "username").toLowerCase(Locale.ROOT).contains(k)) out.add(u);
        }
        return out;
    }

    /** RowData: {rows: one page, total: all}. */
    private static JsonObject rows(JsonArray all, int page, int size) {
        JsonObject o = Views.page(all, page, size, "rows");
        o.addProperty("total", all.size());
        return o;
    }

    /** {lists: one page, total}, the ContentlistListBean shape. */
    private static JsonObject lists(JsonArray all, int page, int size) {
        return Views.page(all, page, size, "lists");
    }

    private static JsonArray pianistViews(Store store, List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) out.add(pianistView(store, p));
        return out;
    }

    private static JsonObject pianistView(Store store, JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject u = store.user(Store.s(p, "uid"));
        if (u != null) o.add("user", new Views(store, null).person(u));
        o.addProperty("url", "pages/pianist.html?id=" + Store.s(p, "id"));
        return o;
    }

    /** The most searched keywords, most first (first searched first on a tie). */
    private JsonElement words(Req r) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(searched.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray words = new JsonArray();
        for (int i = 0; i < Math.min(10, entries.size()); i++) words.add(entries.get(i).getKey());
        JsonObject o = new JsonObject();
        o.addProperty("error", "0");
        o.add("lists", words);
        return o;
    }

    /** SearchIndexBean: a few of each kind of result with its total; the keyword counts as searched. */
    private JsonElement index(Req r) {
        String k = r.get("keyword");
        if (!k.isEmpty()) searched.merge(k, 1, Integer::sum);
        Views v = r.views();
        JsonObject data = new JsonObject();
        data.add("zhengren", rows(pianistViews(r.store, matchPianists(r.store, k)), 1, 4));
        String[][] kinds = {{"video", "31"}, {"jiemu", "30"}, {"qudan", "24"}, {"qu", "21"}, {"pudan", "27"}, {"pu", "29"}, {"news", "1"}};
        for (String[] kind : kinds) data.add(kind[0], rows(v.contents(match(r.store, kind[1], k)), 1, 5));
        return ok(data);
    }

    /**
     * search/lists: typeid member (users), gangqinjia (pianists), or qu / pu / video; with a flag, one paged list of
     * that kind, without, the columns (5) and the first page of the items of the type.
     */
    private static JsonElement lists(Req r) {
        String k = r.get("keyword");
        Views v = r.views();
        switch (r.get("typeid")) {
            case "member": {
                JsonArray people = new JsonArray();
                for (JsonObject u : matchUsers(r.store, k)) people.add(v.person(u));
                return lists(people, r.page(), r.pageSize());
            }
            case "gangqinjia":
                return lists(pianistViews(r.store, matchPianists(r.store, k)), r.page(), r.pageSize());
            default:
                break;
        }
        Map<String, String> models = Map.of("qudan", "24", "zhengqu", "21", "pudan", "27", "qupu", "29", "tv", "31", "jiemu", "30");
        if (models.containsKey(r.get("flag"))) {
            return lists(v.contents(match(r.store, models.get(r.get("flag")), k)), r.page(), r.pageSize());
        }
        String[] pair;
        switch (r.get("typeid")) {
            case "qu": pair = new String[]{"qudan", "zhengqu"}; break;
            case "pu": pair = new String[]{"pudan", "qupu"}; break;
            case "video": pair = new String[]{"tv", "jiemu"}; break;
            default: throw new ApiServer.ApiError("1", "搜索类型错误");
        }
        JsonObject out = new JsonObject();
        out.addProperty("error", "0");
        out.add(pair[0], lists(v.contents(match(r.store, models.get(pair[0]), k)), 1, 5));
        out.add(pair[1], lists(v.contents(match(r.store, models.get(pair[1]), k)), 1, r.pageSize()));
        return out;
    }

    private static List<JsonObject> membersOf(Store store, JsonObject kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : kind.getAsJsonArray("members")) {
            JsonObject p = store.pianist(id.getAsString());
            if (p != null) out.add(p);
        }
        return out;
    }

    /** content/pianists: every kind with its first page (num, 3 by default), or with typeid one page of that kind. */
    private static JsonElement pianists(Req r) {
        int num = r.intParam("num", 3);
        if (!r.get("typeid").isEmpty()) {
            for (JsonObject kind : r.store.pianistKinds) {
                if (Store.s(kind, "typeid").equals(r.get("typeid"))) {
                    return ok(lists(pianistViews(r.store, membersOf(r.store, kind)), r.page(), num));
                }
            }
            throw new ApiServer.ApiError("1", "没有这类音乐家");
        }
        JsonArray kinds = new JsonArray();
        for (JsonObject kind : r.store.pianistKinds) {
            JsonObject k = new JsonObject();
            k.addProperty("typeid", Store.s(kind, "typeid"));
            k.addProperty("name", Store.s(kind, "name"));
            k.add("data", lists(pianistViews(r.store, membersOf(r.store, kind)), 1, num));
            kinds.add(k);
        }
        return ok(kinds);
    }

    private static List<JsonObject> contentsOf(Store store, String pianistId, String modelid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.latest(Set.of(modelid))) if (Store.s(c, "zhengrenid").equals(pianistId)) out.add(c);
        return out;
    }

    /** ZhengrenBean: the pianist with the first items of each kind of their content (lists_MODELID). */
    private static JsonElement pianist(Req r) {
        JsonObject p = r.store.pianist(r.get("id"));
        if (p == null) throw new ApiServer.ApiError("1", "音乐家不存在");
        JsonObject data = pianistView(r.store, p);
        for (String modelid : new String[]{"43", "31", "30", "20", "21", "28", "29", "24", "27"}) {
            data.add("lists_" + modelid, lists(r.views().contents(contentsOf(r.store, Store.s(p, "id"), modelid)), 1, 5).get("lists"));
        }
        return ok(data);
    }

    /** content/pianist_contents: one page of one kind of the pianist's content, as lists_MODELID. */
    private static JsonElement pianistContents(Req r) {
        List<JsonObject> items = contentsOf(r.store, r.get("id"), r.get("modelid"));
        JsonObject out = lists(r.views().contents(items), r.page(), r.pageSize());
        out.add("lists_" + r.get("modelid"), out.remove("lists"));
        out.addProperty("error", "0");
        return out;
    }
}
