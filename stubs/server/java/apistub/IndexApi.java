/* Stand-in for the app's API server: module "index" - the home page and the piece, score and video tab pages. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class IndexApi {
    private IndexApi() {
    }

    static void register(ApiServer api) {
        api.on("index", "index", IndexApi::index);
        api.on("index", "recommend", r -> recommend(r, r.get("typeid"), r.page()));
        api.on("index", "zhengqu", r -> tabPage(r, "qu"));
        api.on("index", "qupu", r -> tabPage(r, "pu"));
        api.on("index", "video", IndexApi::video);
        api.on("index", "taps", IndexApi::taps);
    }

    /** IndexBean: banners, taps, live classes on air and coming, page 1 of each recommend tab, featured video columns. */
    private static JsonElement index(Req r) {
        JsonObject out = new JsonObject();
        out.add("gallery", r.views().galleries("index"));
        out.add("tap", r.store.home.getAsJsonObject("taps").getAsJsonArray("index").deepCopy());
        addLives(r, out);
        JsonArray recommend = new JsonArray();
        for (JsonElement tab : r.store.home.getAsJsonArray("index_tabs")) {
            recommend.add(recommend(r, Store.s(tab.getAsJsonObject(), "typeid"), 1));
        }
        out.add("recommend", recommend);
        out.add("trump_tv", trumpColumns(r));
        return out;
    }

    /** MoreListBean: one page of a recommend tab (typeid "" is all of them), newest first. */
    private static JsonObject recommend(Req r, String typeid, int page) {
        Set<String> modelids = new HashSet<>();
        for (JsonElement tab : r.store.home.getAsJsonArray("index_tabs")) {
            JsonObject t = tab.getAsJsonObject();
            if (Store.s(t, "typeid").equals(typeid)) {
                for (JsonElement m : t.getAsJsonArray("modelids")) modelids.add(m.getAsString());
            }
        }
        return Views.page(r.views().contents(r.store.latest(modelids)), page, r.pageSize(), "lists");
    }

    /** ScoreIndexBean of the piece ("qu") or score ("pu") tab. */
    private static JsonObject tabPage(Req r, String page) {
        JsonObject out = new JsonObject();
        out.add("tap", r.store.home.getAsJsonObject("taps").getAsJsonArray(page).deepCopy());
        out.add("gallery", r.views().galleries(page));
        out.add("recommend", ranks(r, page));
        String category = Store.s(r.store.home.getAsJsonObject("index_pages"), page);
        JsonArray latest = r.views().contents(ContentApi.inCategory(r.store, category, ""));
        out.add("lastest", Views.page(latest, 1, r.store.pageSize(), "lists").get("lists"));
        if (r.user() != null) out.add("user", r.views().counts(r.user()));
        return out;
    }

    /** The video tab: a ScoreIndexBean that also has live classes and the featured columns. */
    private static JsonElement video(Req r) {
        JsonObject out = tabPage(r, "video");
        addLives(r, out);
        out.add("trump_tv", trumpColumns(r));
        return out;
    }

    /** RecommendBean rankings of a tab: the top items of a model by hits or by date. */
    private static JsonArray ranks(Req r, String page) {
        JsonArray out = new JsonArray();
        int size = (int) Store.n(r.store.home, "rank_size");
        for (JsonElement e : r.store.home.getAsJsonObject("ranks").getAsJsonArray(page)) {
            out.add(VideoApi.rankRow(r, e.getAsJsonObject(), size));
        }
        return out;
    }

    /** lives1: classes on air; lives2: classes to come, soonest first. */
    private static void addLives(Req r, JsonObject out) {
        List<JsonObject> onAir = new ArrayList<>();
        List<JsonObject> coming = new ArrayList<>();
        for (JsonObject live : r.store.latest(Set.of("43"))) {
            String state = Store.s(live, "state");
            if (state.equals("1")) onAir.add(live);
            else if (state.equals("0") || state.equals("3")) coming.add(live);
        }
        coming.sort(Comparator.comparingLong(o -> Store.n(o, "start_timestamp")));
        out.add("lives1", r.views().contents(onAir));
        out.add("lives2", r.views().contents(coming));
    }

    private static JsonArray trumpColumns(Req r) {
        List<JsonObject> columns = new ArrayList<>();
        for (JsonObject c : r.store.latest(Set.of("31"))) if ("1".equals(Store.s(c, "trump"))) columns.add(c);
        return r.views().contents(columns);
    }

    /** A bare array of TaptypeBean: the groups of the "more" taps page. */
    private static JsonElement taps(Req r) {
        JsonObject taps = r.store.home.getAsJsonObject("taps");
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store.home.getAsJsonArray("tap_types")) {
            JsonObject group = new JsonObject();
            group.addProperty("label", Store.s(e.getAsJsonObject(), "label"));
            JsonArray items = new JsonArray();
            for (JsonElement ref : e.getAsJsonObject().getAsJsonArray("taps")) {
                String[] pageAndId = ref.getAsString().split(":");
                for (JsonElement tap : taps.getAsJsonArray(pageAndId[0])) {
                    if (Store.s(tap.getAsJsonObject(), "id").equals(pageAndId[1])) items.add(tap.deepCopy());
                }
            }
            group.add("items", items);
            out.add(group);
        }
        return out;
    }
}
