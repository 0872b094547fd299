/* Stand-in for the app's API server: module "content" - lists of a category. */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class ContentApi {
    private ContentApi() {
    }

    static void register(ApiServer api) {
        api.on("content", "category_lists", ContentApi::categoryList);
    }

    /** RecommendListBean: id (category, or a ranking's id for its items), optional modelid, page (or num alone for one page of that many). */
    private static JsonElement categoryList(Req r) {
        JsonObject rank = VideoApi.rank(r.store, r.get("id"));
        List<JsonObject> items = rank != null ? VideoApi.rankItems(r.store, rank) : inCategory(r.store, r.get("id"), r.get("modelid"));
        return Views.page(r.views().contents(items), r.page(), r.pageSize(), "lists");
    }

    /** Items of the category or any category below it, of one model when modelid is not empty, newest first. */
    static List<JsonObject> inCategory(Store store, String id, String modelid) {
        Set<String> tree = store.categoryTree(id);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.contents.values()) {
            if (tree.contains(Store.s(c, "catid")) && (modelid.isEmpty() || modelid.equals(Store.s(c, "modelid")))) out.add(c);
        }
        out.sort(Store.NEWEST);
        return out;
    }
}
