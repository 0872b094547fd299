/* Stand-in for the app's API server: module "poster" - the splash picture and the music-box ads. */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PosterApi {
    private PosterApi() {
    }

    static void register(ApiServer api) {
        api.on("poster", "splash", PosterApi::splash);
        // A bare array of picture URLs, which MusicAdCache downloads and keeps.
        api.on("poster", "music_box", r -> r.store.app.getAsJsonArray("music_box").deepCopy());
    }

    /** WelBean: the splash; one pointing at a live class also carries that class. */
    private static JsonElement splash(Req r) {
        JsonObject splash = r.store.app.getAsJsonObject("splash").deepCopy();
        if ("43".equals(Store.s(splash, "modelid"))) {
            JsonObject live = r.store.content(Store.s(splash, "id"));
            if (live != null) splash.add("live", r.views().content(live));
        }
        return splash;
    }
}
