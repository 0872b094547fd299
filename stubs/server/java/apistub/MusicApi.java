/*
 * Stand-in for the app's API server: what the music screens call - a piece, a piece list or radio with its pieces
 * (content/data for models 21, 24, 20), a piece's sound (content/source), whether a piece must be bought
 * (pay/buy_check for model 21; with no modelid, for the model of the content named), favourites of every model
 * (favorite/*), the lists of columns (content/model_lists, space/model_lists), pieces to play when nothing was
 * playing (content/casual_lists) and play counts (content/count).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MusicApi {
    /** Sample rate of the pieces' tones: 8-bit mono. */
    private static final int RATE = 8000;

    private MusicApi() {
    }

    static void register(ApiServer api) {
        Map<String, Integer> plays = new HashMap<>();
        api.on("content", "data#21", MusicApi::piece);
        api.on("content", "data#24", MusicApi::pieceList);
        api.on("content", "data#20", MusicApi::pieceList);
        api.onFile("content", "source", "audio/wav", MusicApi::source);
        api.on("pay", "buy_check#21", MusicApi::buyCheck);
        // A check sent with no modelid is made for the model of the content it names: a score's or a piece's.
        api.on("pay", "buy_check#", r -> Store.s(r.store.content(r.get("id").split(",")[0].trim()), "modelid").equals("29")
                ? ScoreApi.buyCheck(r) : buyCheck(r));
        api.on("favorite", "check", MusicApi::favoriteCheck);
        api.on("favorite", "add", MusicApi::favoriteAdd);
        api.on("favorite", "delete", MusicApi::favoriteDelete);
        api.on("favorite", "lists", MusicApi::favoriteLists);
        api.on("content", "casual_lists", MusicApi::casualLists);
        api.on("content", "model_lists", MusicApi::modelLists);
        api.on("space", "model_lists", MusicApi::spaceModelLists);
        api.on("content", "count", r -> {
            JsonObject out = ok("");
            out.addProperty("hits", plays.merge(r.get("modelid") + "-" + r.get("id"), 1, Integer::sum));
            return out;
        });
    }

    private static JsonObject ok(String msg) {
        return MemberApi.result("0", msg);
    }

    private static JsonObject item(Req r, String id, String modelid) {
        JsonObject c = r.store.content(id);
        if (c == null || !Store.s(c, "modelid").equals(modelid)) throw new ApiServer.ApiError("2", "内容不存在");
        return c;
    }

    /** A stored item as the app's beans read it; lists and radios with their count of pieces. */
    private static JsonObject view(Req r, JsonObject c) {
        String modelid = Store.s(c, "modelid");
        if (modelid.equals("30")) return VideoApi.programRow(r, c); // a program, with its filenum
        JsonObject v = r.views().content(c);
        if ((modelid.equals("20") || modelid.equals("28")) && c.has("items")) {
            v.addProperty(modelid.equals("20") ? "zhengqus" : "qupus", String.valueOf(c.getAsJsonArray("items").size()));
        }
        if (modelid.equals("21")) v.addProperty("url", "pages/song.html?id=" + Store.s(c, "id")); // the piece's shared page
        return v;
    }

    /** SongDataBean: the piece, its performer, and the radio it is played on ("diantai"). */
    private static JsonElement piece(Req r) {
        JsonObject song = item(r, r.get("id"), "21");
        JsonObject data = view(r, song);
        JsonObject radio = r.store.listHolding("20", r.get("id"));
        if (radio != null) data.add("diantai", Views.brief(radio));
        return MemberApi.result("0", "", data);
    }

    /** list SongDataBean: a piece list (24) or radio (20) with its owner and its pieces in order. */
    private static JsonElement pieceList(Req r) {
        JsonObject list = item(r, r.get("id"), r.get("modelid"));
        JsonObject data = view(r, list);
        JsonArray songs = new JsonArray();
        for (JsonElement e : list.getAsJsonArray("items")) {
            JsonObject song = r.store.content(e.getAsString());
            if (song != null) songs.add(view(r, song));
        }
        data.add("lists", songs);
        return MemberApi.result("0", "", data);
    }

    /** True when the piece is sold and the viewer has not bought it. */
    private static boolean mustBuy(Req r, JsonObject song) {
        String goodsid = Store.s(song, "goodsid");
        return !goodsid.isEmpty() && !r.store.bought(r.uid(), goodsid);
    }

    /** The piece's sound: a plain tone as long as the piece ("mm:ss"); none for a piece that must be bought first. */
    private static byte[] source(Req r) {
        JsonObject song = r.store.content(r.get("id"));
        if (song == null || !Store.s(song, "modelid").equals("21") || mustBuy(r, song)) return null;
        String[] mmss = Store.s(song, "duration").split(":");
        int seconds = mmss.length == 2 ? Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]) : 1;
        int samples = seconds * RATE;
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.write(head.array(), 0, 44);
        double hz = 220 + 20 * (Store.n(song, "id") % 12);
        for (int i = 0; i < samples; i++) out.write((int) (128 + 40 * Math.sin(2 * Math.PI * hz * i / RATE)));
        return out.toByteArray();
    }

    /**
     * id=ID,ID...: "lists" holds per piece "2" when it must be bought, "1" when it is sold and bought, "0" when free;
     * "goodslists" the goods of each (empty for a free piece).
     */
    private static JsonElement buyCheck(Req r) {
        JsonArray states = new JsonArray();
        JsonArray goods = new JsonArray();
        for (String id : r.get("id").split(",")) {
            JsonObject song = item(r, id.trim(), "21");
            JsonObject product = r.store.content(Store.s(song, "goodsid"));
            JsonObject g = new JsonObject();
            if (product != null) {
                g = Views.brief(product);
                g.addProperty("typeid", Store.s(product, "goods_typeid"));
            }
            states.add(product == null ? "0" : mustBuy(r, song) ? "2" : "1");
            goods.add(g);
        }
        JsonObject out = ok("");
        out.add("lists", states);
        out.add("goodslists", goods);
        return out;
    }

    private static JsonObject favorite(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        for (JsonObject f : r.store.favorites) {
            if (Store.s(f, "uid").equals(uid) && Store.s(f, "modelid").equals(r.get("modelid")) && Store.s(f, "id").equals(r.get("id"))) {
                return f;
            }
        }
        return null;
    }

    /** A bare array: [1] when the viewer has the item (id, modelid) among their favourites, else [0]. */
    private static JsonElement favoriteCheck(Req r) {
        JsonArray out = new JsonArray();
        out.add(favorite(r) == null ? 0 : 1);
        return out;
    }

    private static JsonElement favoriteAdd(Req r) {
        if (r.store.content(r.get("id")) == null) throw new ApiServer.ApiError("2", "内容不存在");
        if (favorite(r) != null) throw new ApiServer.ApiError("3", "已经收藏过了");
        JsonObject f = new JsonObject();
        f.addProperty("uid", r.uid());
        f.addProperty("modelid", r.get("modelid"));
        f.addProperty("id", r.get("id"));
        r.store.favorites.add(f);
        return ok("收藏成功");
    }

    private static JsonElement favoriteDelete(Req r) {
        JsonObject f = favorite(r);
        if (f == null) throw new ApiServer.ApiError("3", "没有收藏过");
        r.store.favorites.remove(f);
        return ok("已取消收藏");
    }

    /** The favourites of one model of space_uid (else the viewer), newest first: "lists", "total". */
    private static JsonElement favoriteLists(Req r) {
        String uid = r.get("space_uid").isEmpty() ? Store.s(r.requireUser(), "uid") : r.get("space_uid");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject f : r.store.favoritesOf(uid, r.get("modelid"))) {
            JsonObject c = r.store.content(Store.s(f, "id"));
            if (c != null) items.add(c);
        }
        Collections.reverse(items);
        JsonArray all = new JsonArray();
        for (JsonObject c : items) all.add(view(r, c));
        JsonObject out = Views.page(all, r.page(), r.pageSize(), "lists");
        out.addProperty("content", "");
        return out;
    }

    /** Pieces to play when nothing was playing: the most played first. */
    private static JsonElement casualLists(Req r) {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonObject c : r.store.contents.values()) if (Store.s(c, "modelid").equals(r.get("modelid"))) songs.add(c);
        songs.sort((a, b) -> Long.compare(Store.n(b, "hits"), Store.n(a, "hits")));
        JsonArray all = new JsonArray();
        for (JsonObject c : songs) all.add(view(r, c));
        return Views.page(all, r.page(), r.pageSize(), "lists");
    }

    /**
     * The viewer's own lists: of one model as a page ("lists", "total"); with no model, a bare array of their score
     * columns (28), as the music manager reads it.
     */
    private static JsonElement modelLists(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        String modelid = r.get("modelid");
        JsonArray all = new JsonArray();
        for (JsonObject c : r.store.byAuthor(uid, modelid.isEmpty() ? "28" : modelid)) all.add(view(r, c));
        return modelid.isEmpty() ? all : Views.page(all, r.page(), r.pageSize(), "lists");
    }

    /**
     * A bare array of space_uid's own lists of one model (31 video columns, 28 score columns, 20 radios); with no model,
     * of all three, as the column screen asks for each of its sections.
     */
    private static JsonElement spaceModelLists(Req r) {
        JsonArray all = new JsonArray();
        String modelid = r.get("modelid");
        for (String m : modelid.isEmpty() ? new String[]{"31", "28", "20"} : new String[]{modelid}) {
            for (JsonObject c : r.store.byAuthor(r.get("space_uid"), m)) all.add(view(r, c));
        }
        return all;
    }
}
