/* Stand-in for the app's API server: one request - its query and form parameters, the data and the logged-in user. */
package apistub;

import com.google.gson.JsonObject;

import java.util.Map;

final class Req {
    final String method;
    final Map<String, String> params;
    final Store store;
    private final JsonObject user;

    Req(String method, Map<String, String> params, Store store) {
        this.method = method;
        this.params = params;
        this.store = store;
        this.user = store.sessionUser(params.get("uid"), params.get("auth"));
    }

    /** The parameter, or "" when it is missing. */
    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 1 or more: the "page" parameter. */
    int page() {
        return Math.max(1, intParam("page", 1));
    }

    /** The page size: "num" or "pagesize" when sent, else the data set's default. */
    int pageSize() {
        int size = intParam("num", intParam("pagesize", store.pageSize()));
        return size > 0 ? size : store.pageSize();
    }

    /** The user whose uid and auth match an open session, or null. */
    JsonObject user() {
        return user;
    }

    String uid() {
        return user == null ? "" : Store.s(user, "uid");
    }

    /** The logged-in user; answers {"error":"1","msg":...} when the uid and auth do not match a session. */
    JsonObject requireUser() {
        if (user == null) throw new ApiServer.ApiError("1", "请先登录");
        return user;
    }

    Views views() {
        return new Views(store, user);
    }
}
