/* Stand-in for the app's API server: module "app" - the newest version for the update check and the privacy policy. */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AppApi {
    private AppApi() {
    }

    static void register(ApiServer api) {
        api.on("app", "version", AppApi::version);
        api.on("app", "privacy", r -> r.store.app.getAsJsonObject("privacy").deepCopy());
    }

    /** UpdateInfoBean of the highest released version; the app compares it with its own versionName. */
    private static JsonElement version(Req r) {
        JsonObject newest = null;
        for (JsonElement e : r.store.app.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (newest == null || compareVersions(Store.s(v, "version"), Store.s(newest, "version")) > 0) newest = v;
        }
        return newest == null ? new JsonObject() : newest.deepCopy();
    }

    /** Compares dotted versions number by number: "1.10" is above "1.9", "1.0.1" above "1.0". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
