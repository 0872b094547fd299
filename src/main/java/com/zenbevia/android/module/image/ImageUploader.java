/*
 * Uploads a local image to OSS with a form-style multipart POST. upload first asks OssSignFetcher
 * for a signed policy, builds the object key and form fields from it, and hands them to
 * uploadFile, which sends the request through OkHttp. On success the caller gets the object's
 * public URL. On failure reportFailure calls onFailure on the main thread. If the signature
 * request fails, only OssSignFetcher's toast appears and neither callback method runs.
 */
package com.zenbevia.android.module.image;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.oss.OssSignBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUploader {

    /**
     * 获取 OSS 签名后上传图片到 OSS
     *
     * @param activity 当前 BaseActivity
     * @param fileToUpload      源文件
     * @param callback 上传回调
     */
    public static void upload( final BaseActivity activity,  final File fileToUpload,  UploadCallback callback) {
        // Only exceptions thrown while starting the signature request are caught here. Errors
        // inside the later callbacks are not.
        try {
            OssSignFetcher.fetchOssSign(activity, OssSignFetcher.OSS_DIR, new OssSignFetcher.SignCallback() {
                @Override
                public void onSignReady(OssSignBean sign) {
                    Map<String, String> params = new LinkedHashMap<>();
                    long timestamp = System.currentTimeMillis();
                    Date date = new Date(timestamp);
                    // The key is "img/" followed by a year folder, a four-digit month-and-day
                    // folder, and the millisecond timestamp with ".jpg".
                    String timepath = new SimpleDateFormat("yyyy/MMdd").format(date);
                    String key = OssSignFetcher.OSS_DIR + "/" + timepath + "/" + timestamp + ".jpg";
                    params.put("key", key);
                    params.put("OSSAccessKeyId", sign.getAccessid());
                    params.put("policy", sign.getPolicy());
                    params.put("signature", sign.getSignature());
                    // Asks OSS to answer a successful post with status 200.
                    params.put("success_action_status", "200");
                    // The URL is built from the host and key before the upload starts, and it is
                    // reported only after the upload succeeds.
                    String resultUrl = sign.getHost() + "/" + key;
                    uploadFile(activity, sign.getHost(), timestamp + ".jpg", resultUrl, params, fileToUpload, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enqueueUpload( BaseActivity activity, String file,  Callback callback) {

    }

    private static void uploadFile(BaseActivity activity, final String url, final String fileName, final String resultUrl, final Map<String, String> params, final File file, final UploadCallback callback) {
        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }

        if (file != null) {
            // The MIME type follows the file name's extension. upload always passes a ".jpg" name,
            // so it sends image/jpeg.
            builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse((fileName.endsWith(".png") ? "image/png" : "image/jpeg")), file));
        }

        // Tagging the request with the activity lets pending calls be found by that tag.
        Request request = new Request.Builder().url(url).post(builder.build()).tag(activity).build();

        // A derived client with a 15-second read timeout. The connect and write timeouts keep
        // OkHttp's defaults.
        OkHttpClient newClient = client.newBuilder().readTimeout(15000, TimeUnit.MILLISECONDS).build();

        //get response
        newClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reportFailure(activity, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's background thread, not the main thread. Non-2xx responses
                // and failures are reported through onFailure, on the main thread.
                if (response.isSuccessful()) {
                    // string() reads and closes the body, which frees the connection. The content
                    // itself is not used.
                    response.body().string();
                    callback.onSuccess(resultUrl);
                } else {
                    // Closing the unread response releases its connection before the failure is
                    // reported.
                    response.close();
                    reportFailure(activity, callback);
                }
            }
        });
    }

    /**
     * Callers update their views in onFailure, so it runs on the main thread.
     */
    private static void reportFailure(BaseActivity activity, final UploadCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure();
    }

    public static class UploadResult {
        public int code;
        public String message;

        public UploadResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
