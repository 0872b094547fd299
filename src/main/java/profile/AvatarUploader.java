/*
 * Each public call puts one form field into an ordered map and hands it to post. Post runs the
 * endpoint URL through ApiEndpoints.appendUserParams and lets the activity send the request, and
 * the reply goes to the caller's callback. Nickname and intro share the profile-setting URL and
 * differ only in the field name.
 */
package profile;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.LinkedHashMap;

/**
 * Sends the logged-in user's profile changes: a new avatar (Base64 JPEG), nickname or intro.
 * The callback receives the server's JSON reply ({"error":"0","msg":...} on success).
 */
public final class AvatarUploader {

    private AvatarUploader() {
    }

    public static void upload(BaseActivity activity, String avatarBase64, OkDownloader.DownloadCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The string is sent as given; the caller does the Base64 encoding.
        params.put("avatar", avatarBase64);
        post(activity, ApiEndpoints.uploadAvatarUrl(), params, callback);
    }

    public static void modifyNickname(BaseActivity activity, String nickname, OkDownloader.DownloadCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The server's field for the nickname is named username.
        params.put("username", nickname);
        post(activity, ApiEndpoints.profileSettingUrl(), params, callback);
    }

    public static void modifyIntro(BaseActivity activity, String intro, OkDownloader.DownloadCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("intro", intro);
        post(activity, ApiEndpoints.profileSettingUrl(), params, callback);
    }

    private static void post(BaseActivity activity, String url, LinkedHashMap<String, String> params,
                             OkDownloader.DownloadCallback callback) {
        activity.requestWithParams(ApiEndpoints.appendUserParams(activity, url), callback, params);
    }
}
