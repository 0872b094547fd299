/* Stand-in for the sign-in providers' web APIs that the app calls after a sign-in result: QQ's
 * oauth2.0/me (openid and unionid of an access token) and WeChat's sns/oauth2/access_token (a code to
 * a token) and sns/userinfo (nickname and picture), answered from the providers' accounts in signin.json. */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class SignInApi {
    private SignInApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/oauth2.0/me", ex -> answer(ex, qqMe(query(ex))));
        server.createContext("/sns/oauth2/access_token", ex -> answer(ex, weixin(query(ex), "code").toString()));
        server.createContext("/sns/userinfo", ex -> answer(ex, weixinUser(ex, query(ex)).toString()));
    }

    /** The QQ account of the access token, in the JSONP form that QQ answers. */
    private static String qqMe(Map<String, String> q) {
        JsonObject a = find("qq", "access_token", q.get("access_token"));
        JsonObject out = new JsonObject();
        if (a == null) {
            out.addProperty("error", 100016);
            out.addProperty("error_description", "access token check failed");
        } else {
            // QQ answers with the id of the app the token was issued to; in this stub client_id is
            // always the same fixed text.
            out.addProperty("client_id", "YOUR_QQ_APP_ID");
            out.addProperty("openid", Store.s(a, "openid"));
            if ("1".equals(q.get("unionid"))) out.addProperty("unionid", Store.s(a, "unionid"));
        }
        return "callback( " + out + " );";
    }

    /** The WeChat token for a sign-in code. */
    private static JsonObject weixin(Map<String, String> q, String by) {
        JsonObject a = find("weixin", by, q.get(by));
        JsonObject out = new JsonObject();
        if (a == null) {
            out.addProperty("errcode", 40029);
            out.addProperty("errmsg", "invalid " + by);
            return out;
        }
        // WeChat's access_token call also needs appid, secret and grant_type and gives expires_in
        // as a number; this stub ignores those parameters and copies each field as a string.
        for (String key : new String[]{"access_token", "expires_in", "openid", "unionid"}) out.addProperty(key, Store.s(a, key));
        out.addProperty("refresh_token", "r-" + Store.s(a, "access_token"));
        out.addProperty("scope", "snsapi_userinfo");
        return out;
    }

    /** The WeChat profile of the token's account. */
    private static JsonObject weixinUser(HttpExchange ex, Map<String, String> q) {
        JsonObject a = find("weixin", "access_token", q.get("access_token"));
        JsonObject out = new JsonObject();
        if (a == null || !Store.s(a, "openid").equals(q.get("openid"))) {
            out.addProperty("errcode", 40001);
            out.addProperty("errmsg", "invalid credential");
            return out;
        }
        for (String key : new String[]{"openid", "unionid", "nickname"}) out.addProperty(key, Store.s(a, key));
        out.addProperty("headimgurl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + Store.s(a, "headimgurl"));
        return out;
    }

    private static JsonObject find(String provider, String key, String value) {
        for (JsonElement e : AccountApi.PROVIDERS.getAsJsonArray(provider)) {
            if (value != null && Store.s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }
}
