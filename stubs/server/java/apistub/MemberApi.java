/* Stand-in for the app's API server: module "member" - log in and out, the session check, account and profile, counts, musicians. */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MemberApi {
    private MemberApi() {
    }

    static void register(ApiServer api) {
        api.on("member", "login", MemberApi::login);
        api.on("member", "logout", MemberApi::logout);
        api.on("member", "check_login", MemberApi::checkLogin);
        api.on("member", "account_info", MemberApi::accountInfo);
        api.on("member", "user_info", r -> r.views().self(r.requireUser()));
        api.on("member", "counts", r -> r.views().counts(r.requireUser()));
        api.on("member", "recommend_musicians", MemberApi::musicians);
    }

    static JsonObject result(String error, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("msg", msg);
        return o;
    }

    /** A success with its data (none when null) and no msg. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "0");
        if (data != null) o.add("data", data);
        return o;
    }

    /** A success with one field beside the error. */
    static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "0");
        o.addProperty(key, value);
        return o;
    }

    /** The answer with error, msg and data. */
    static JsonObject result(String error, String msg, JsonElement data) {
        JsonObject o = result(error, msg);
        o.add("data", data);
        return o;
    }

    /**
     * POST account, password, field ("mobile": mobile or e-mail, or "username"): LoginResultBean with a
     * new session's auth. An account that needs the slide check (check_account) logs in only with one.
     */
    private static JsonElement login(Req r) {
        JsonObject user = r.store.findAccount(r.get("account"), r.get("account").contains("@") ? null : r.get("field"));
        if (user == null) return result("2", "账号不存在");
        if ("slide".equals(Store.s(user, "check")) || !r.get("afs_token").isEmpty()) AccountApi.useSlideCheck(r);
        if (!Store.s(user, "password").equals(r.get("password"))) return result("3", "密码错误");
        return AccountApi.loggedIn(r, user, "0", "登录成功");
    }

    /** Closes the session named by uid and auth. */
    private static JsonElement logout(Req r) {
        if (r.user() != null) r.store.sessions.remove(r.get("auth"));
        return result("0", "已退出登录");
    }

    /** ResultBean: error "0" while uid and auth name an open session, "1" (the app then logs out) otherwise. */
    private static JsonElement checkLogin(Req r) {
        return r.user() != null ? result("0", "登录有效") : result("1", "登录已失效");
    }

    /** AccountDataBean: error "0" and the account details in data. */
    private static JsonElement accountInfo(Req r) {
        JsonObject user = r.requireUser();
        JsonObject data = new JsonObject();
        for (String key : new String[]{"username", "avatar", "intro", "mobile", "email", "modelid", "qqid", "weiboid",
                "unionid", "receiver", "receiver_tel", "province", "city", "county", "address"}) {
            data.addProperty(key, Store.s(user, key));
        }
        return result("0", "", data);
    }

    /** PersonListBean of verified musicians and institutions, most fans first, paged. */
    private static JsonElement musicians(Req r) {
        JsonArray all = new JsonArray();
        r.store.users.stream()
                .filter(u -> "34".equals(Store.s(u, "modelid")) || "22".equals(Store.s(u, "modelid")))
                .filter(u -> !Store.s(u, "uid").equals(r.uid()))
                .sorted((a, b) -> Integer.compare(r.store.fansOf(Store.s(b, "uid")), r.store.fansOf(Store.s(a, "uid"))))
                .forEach(u -> all.add(r.views().person(u)));
        return Views.page(all, r.page(), r.pageSize(), "lists");
    }
}
