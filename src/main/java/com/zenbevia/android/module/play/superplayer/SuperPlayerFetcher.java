package com.zenbevia.android.module.play.superplayer;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.module.tcplayer.VideoInfo;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up how to play a cloud video file. The request's VideoInfo carries the file id in codec
 * and the cloud app id in videoHeight; the answer is a VideoInfo whose name is the playable URL
 * and whose videoHeight is the app id to use. The listener is called on a network thread.
 */
public class SuperPlayerFetcher {

    /** Error ids passed to onError. */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_RESPONSE = 2;

    public interface FetchListener {
        void onSuccess(VideoInfo videoInfo);

        void onError(int errorId);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private FetchListener listener;

    public void setFetchListener(FetchListener listener) {
        this.listener = listener;
    }

    public void fetch(final VideoInfo request) {
        Request httpRequest = new Request.Builder()
                .url(ApiEndpoints.playInfoUrl(request.videoHeight, request.codec))
                .build();
        CLIENT.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onError(ERROR_NETWORK);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        if (listener != null) listener.onError(ERROR_RESPONSE);
                        return;
                    }
                    JSONObject json = new JSONObject(r.body().string());
                    String url = json.optString("url");
                    if (url.isEmpty()) {
                        if (listener != null) listener.onError(ERROR_RESPONSE);
                        return;
                    }
                    VideoInfo info = new VideoInfo();
                    info.id = request.codec;
                    info.codec = request.codec;
                    info.name = url;
                    info.url = url;
                    info.videoHeight = json.optInt("appid", request.videoHeight);
                    if (listener != null) listener.onSuccess(info);
                } catch (Exception e) {
                    if (listener != null) listener.onError(ERROR_RESPONSE);
                }
            }
        });
    }
}
