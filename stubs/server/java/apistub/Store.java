/* Stand-in for the app's API server: the data set loaded from apistub/*.json into mutable tables, plus the open sessions. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {
    /** Where the data lies when it is not on the class path (running by hand from the project root). */
    private static final Path DATA_DIR = Paths.get("stubs", "server", "data", "apistub");
    private static final String[] CONTENT_FILES = {
            "songs.json", "songlists.json", "scores.json", "scorelists.json", "videos.json",
            "articles.json", "lives.json", "products.json",
            "scorecolumns.json", "music.json"};

    final List<JsonObject> users = list("users.json");
    final List<JsonObject> pianists = list("pianists.json");
    final List<JsonObject> categories = list("categories.json");
    final Map<String, JsonObject> contents = new LinkedHashMap<>();
    final List<JsonObject> coupons = list("coupons.json");
    final List<JsonObject> feeds = list("feeds.json");
    final List<JsonObject> messages = list("messages.json");
    final List<JsonObject> follows;
    final List<JsonObject> favorites;
    final List<JsonObject> orders;
    final JsonObject home = read("home.json").getAsJsonObject();
    final JsonObject app = read("app.json").getAsJsonObject();
    /** auth token to uid. */
    final Map<String, String> sessions = new HashMap<>();
    /** Files posted to the upload address, by key. */
    final Map<String, byte[]> uploads = new HashMap<>();
    // shop: balances, recharge goods and exchange codes (shop.json), and the orders sent to pay/order.
    final JsonObject shop = read("shop.json").getAsJsonObject();
    final List<JsonObject> trades = new ArrayList<>();
    // search and pianists: the kinds of pianists (pianist_kinds.json).
    final List<JsonObject> pianistKinds = list("pianist_kinds.json");
    private final SecureRandom random = new SecureRandom();
    // profile area: the feedback forms kept.
    final List<JsonObject> feedbacks = new ArrayList<>();
    // scores area: the tags of lists, users' marks on scores (uid, id, status) and download records (uid, id, modelid)
    final List<JsonObject> listTags = list("tags.json");
    final List<JsonObject> scoreMarks = new ArrayList<>();
    final List<JsonObject> downloads = new ArrayList<>();
    // ---- video area ----
    /** Danmaku of video files, as loaded and posted. */
    final List<JsonObject> bullets = list("bullets.json");
    // ---- social (H): comments with their replies, who liked which post or comment, ids for what users post ----
    final List<JsonObject> comments = list("comments.json");
    final Set<String> feedLikes = new HashSet<>();
    final Set<String> commentLikes = new HashSet<>();
    int nextSocialId = 50001;

    Store() {
        for (String file : CONTENT_FILES) {
            for (JsonObject item : list(file)) contents.put(s(item, "id"), item);
        }
        JsonObject relations = read("relations.json").getAsJsonObject();
        follows = objects(relations.getAsJsonArray("follows"));
        favorites = objects(relations.getAsJsonArray("favorites"));
        orders = objects(relations.getAsJsonArray("orders"));
    }

    // ---- loading ----

    /** A data file: from the class path as "apistub/NAME", else from stubs/server/data/apistub/NAME. */
    static InputStream open(String name) throws IOException {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("apistub/" + name);
        if (in != null) return in;
        Path file = DATA_DIR.resolve(name);
        return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
    }

    private static JsonElement read(String name) {
        try (InputStream in = open(name)) {
            if (in == null) throw new IllegalStateException("missing data file apistub/" + name);
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Each file starts with "//" comment lines, which are not JSON.
            String json = text.lines().filter(l -> !l.trim().startsWith("//")).collect(Collectors.joining("\n"));
            return JsonParser.parseString(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<JsonObject> list(String name) {
        return objects(read(name).getAsJsonArray());
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- field helpers ----

    /** The field as a string, "" when missing or null. */
    static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long n(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int pageSize() {
        return (int) n(home, "page_size");
    }

    // ---- users and sessions ----

    JsonObject user(String uid) {
        for (JsonObject u : users) if (s(u, "uid").equals(uid)) return u;
        return null;
    }

    /** The user whose mobile, username or email is the account; field "mobile"/"username" restricts which. */
    JsonObject findAccount(String account, String field) {
        if (account == null || account.isEmpty()) return null;
        for (JsonObject u : users) {
            boolean mobile = account.equals(s(u, "mobile"));
            boolean name = account.equals(s(u, "username")) || account.equals(s(u, "email"));
            if ("mobile".equals(field) ? mobile : "username".equals(field) ? name : mobile || name) return u;
        }
        return null;
    }

    String openSession(String uid) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), uid);
        return token.toString();
    }

    /** The user when uid and auth name an open session of that user, else null. */
    JsonObject sessionUser(String uid, String auth) {
        if (uid == null || auth == null || !uid.equals(sessions.get(auth))) return null;
        return user(uid);
    }

    // ---- relations ----

    boolean follows(String uid, String followid) {
        for (JsonObject f : follows) if (s(f, "uid").equals(uid) && s(f, "followid").equals(followid)) return true;
        return false;
    }

    Set<String> followingOf(String uid) {
        Set<String> out = new HashSet<>();
        for (JsonObject f : follows) if (s(f, "uid").equals(uid)) out.add(s(f, "followid"));
        return out;
    }

    int fansOf(String uid) {
        int n = 0;
        for (JsonObject f : follows) if (s(f, "followid").equals(uid)) n++;
        return n;
    }

    /** The user's favourites of a model, newest last as stored. */
    List<JsonObject> favoritesOf(String uid, String modelid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : favorites) if (s(f, "uid").equals(uid) && s(f, "modelid").equals(modelid)) out.add(f);
        return out;
    }

    boolean bought(String uid, String goodsid) {
        return lastOrder(uid, goodsid) != null;
    }

    /** The user's latest order of the goods, or null. */
    JsonObject lastOrder(String uid, String goodsid) {
        if (goodsid.isEmpty()) return null;
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (s(orders.get(i), "uid").equals(uid) && s(orders.get(i), "goodsid").equals(goodsid)) return orders.get(i);
        }
        return null;
    }

    int buyers(String goodsid) {
        int n = 0;
        for (JsonObject o : orders) if (!goodsid.isEmpty() && s(o, "goodsid").equals(goodsid)) n++;
        return n;
    }

    int ordersOf(String uid) {
        int n = 0;
        for (JsonObject o : orders) if (s(o, "uid").equals(uid)) n++;
        return n;
    }

    int unreadMessages(String uid) {
        int n = 0;
        for (JsonObject m : messages) if (s(m, "uid").equals(uid) && "0".equals(s(m, "status"))) n++;
        return n;
    }

    /** Unused coupons of the user that have not run out (validity dates compare as yyyy-MM-dd text). */
    int usableCoupons(String uid) {
        String today = java.time.LocalDate.now().toString();
        int n = 0;
        for (JsonObject c : coupons) {
            if (s(c, "uid").equals(uid) && "0".equals(s(c, "status")) && s(c, "validity_time").compareTo(today) >= 0) n++;
        }
        return n;
    }

    /** The comments on a target ("feed-ID", "content_CATID-ID"), replies included. */
    List<JsonObject> commentsOf(String target) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) if (s(c, "target").equals(target)) out.add(c);
        return out;
    }

    // ---- content ----

    JsonObject content(String id) {
        return contents.get(id);
    }

    JsonObject pianist(String id) {
        for (JsonObject p : pianists) if (s(p, "id").equals(id)) return p;
        return null;
    }

    /** Items of the given models, newest first (inputtime, then id). */
    List<JsonObject> latest(Set<String> modelids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : contents.values()) if (modelids.contains(s(c, "modelid"))) out.add(c);
        out.sort(NEWEST);
        return out;
    }

    List<JsonObject> byAuthor(String uid, String modelid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : contents.values()) {
            if (s(c, "uid").equals(uid) && s(c, "modelid").equals(modelid)) out.add(c);
        }
        out.sort(NEWEST);
        return out;
    }

    /** The category and all categories below it. */
    Set<String> categoryTree(String id) {
        Set<String> out = new HashSet<>();
        out.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : categories) {
                if (out.contains(s(c, "parentid")) && out.add(s(c, "id"))) grew = true;
            }
        }
        return out;
    }

    /** The first list of listModelid (24 piece lists, 27 score lists) holding the item. */
    JsonObject listHolding(String listModelid, String itemId) {
        for (JsonObject c : contents.values()) {
            if (!s(c, "modelid").equals(listModelid) || !c.has("items")) continue;
            for (JsonElement e : c.getAsJsonArray("items")) if (e.getAsString().equals(itemId)) return c;
        }
        return null;
    }

    int childCount(String parentId) {
        int n = 0;
        for (JsonObject c : contents.values()) if (s(c, "parent").equals(parentId)) n++;
        return n;
    }

    static final Comparator<JsonObject> NEWEST = Comparator
            .comparing((JsonObject o) -> s(o, "inputtime")).thenComparingLong(o -> n(o, "id")).reversed();
}
