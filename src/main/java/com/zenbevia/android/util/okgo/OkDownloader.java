/*
 * Downloads a URL on a new background thread using one shared OkHttpClient, streaming the body
 * into a temporary file that is renamed once complete. Progress, completion (with the absolute
 * path) and errors go to a DownloadCallback, which NetworkHelper also uses for its OkGo results.
 * Cancelling works two ways: markCancelled sets a flag that writeResponse checks after each read,
 * and cancelByTag cancels queued or running calls that carry the tag.
 */
package com.zenbevia.android.util.okgo;

import android.content.Context;

import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkDownloader {

  public static final String tag = "dy";

  /**
   * Every method is a no-op except onError, which prints and logs, so subclasses override only
   * what they need. During downloads these methods run on the download thread.
   */
  public static abstract class DownloadCallback {

    public void onError(Exception e) {
      e.printStackTrace();
      Logger.logMessage("e:" + e.getMessage());
    }

    public void onProgress(float progress, long total) {
    }

    public void onResponse(com.lzy.okgo.model.Response response) throws Exception {
    }

    public void onFinished(String result) throws Exception {}

    public void onBytes(byte[] response) throws Exception {
    }

  }

  /**
   * Built with default OkHttp settings. All downloads share it, and cancelByTag scans its
   * dispatcher.
   */
  private static final OkHttpClient client;
  private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
  static {
    client = clientBuilder.build();
  }

  /**
   * Per-tag cancel flags. A download resets its tag to false before starting, markCancelled sets
   * it to true, and writeResponse reads it on every chunk. A null tag uses a single shared entry.
   */
  public static Map<String, Boolean> cancelFlags = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());
  public static void cancelByTag(Object tag) {

    if (tag == null) return;

    //根据Tag取消请求
    synchronized (client.dispatcher().getClass()) {
      // Compares each call's request tag by equals, covering both calls waiting in the dispatcher
      // and calls already executing.
      for (Call call : client.dispatcher().queuedCalls()) {
        if (tag.equals(call.request().tag()))
          call.cancel();
      }
      for (Call call : client.dispatcher().runningCalls()) {
        if (tag.equals(call.request().tag()))
          call.cancel();
      }
    }
  }

  public static void downloadWithExtension(Context context, String url, final File fileDir,
      final String fileNameWithoutExt, final DownloadCallback callback, String tag) {

    if (url != null
        && callback != null
        && fileDir != null) {

      // This check and its onError run on the caller's thread before any thread starts. A null
      // url, callback or fileDir returns with no callback at all.
      if(!CommonUtils.isNetworkAvailable(context)) {
        callback.onError(new Exception("网络连接异常"));
        return;
      }

      Request.Builder reqBuilder = new Request.Builder().url(url);
      if(tag != null)
        reqBuilder.tag(tag);
      final Request request = reqBuilder.build();
      // Clears any earlier markCancelled for this tag, so a new download that reuses the tag is
      // not stopped at its first chunk.
      cancelFlags.put(tag, false);
      new Thread() {
        @Override
        public void run() {
          super.run();
          Response response;
          try {
            response = client.newCall(request).execute();
            // Only status 200 is written to disk. Any other code closes the response and reports
            // the same "response==null" message.
            if (response != null && response.code() == 200) {
              String extension = "";
              String contentType = response.header("content-type");
              // The extension comes from the MIME subtype: "image/png; charset=x" gives
              // "image/png" and then ".png". With no header, or no slash in it, the file gets no
              // extension.
              if (contentType != null && contentType.contains("/")) {
                String mimeType = contentType.split(";")[0].trim();
                extension = "." + mimeType
                    .substring(mimeType.lastIndexOf("/") + 1,
                        mimeType.length());
                Logger
                    .logMessage("ext:"+ extension);
              }
              writeResponse(tag, response, fileDir, fileNameWithoutExt + extension, callback);
            } else {
              if (response != null) {
                response.close();
              }
              callback.onError(new IOException("requestDownload：response==null"));
            }
          } catch (IOException e) {
            // On IOException, every queued or running call with this tag is cancelled before the
            // error is reported.
            cancelByTag(tag);
            callback.onError(e);
          }
        }
      }.start();
    }
  }

  public static void downloadFixedName(Context context, String url, final File fileDir,
      final String fileNameWithoutExt, final DownloadCallback callback, String tag) {

    if (url != null
        && callback != null
        && fileDir != null) {

      if(!CommonUtils.isNetworkAvailable(context)) {
        callback.onError(new Exception("网络连接异常"));
        return;
      }

      Request.Builder reqBuilder = new Request.Builder().url(url);
      if(tag != null)
        reqBuilder.tag(tag);
      final Request request = reqBuilder.build();
      cancelFlags.put(tag, false);
      new Thread() {
        @Override
        public void run() {
          super.run();
          Response response;
          try {
            response = client.newCall(request).execute();
            if (response != null && response.code() == 200) {
              String contentType = response.header("content-type");
              // The suffix is always ".u12", whatever content type the server sends.
              writeResponse(tag, response, fileDir, fileNameWithoutExt + ".u12", callback);
            } else {
              if (response != null) {
                response.close();
              }
              callback.onError(new IOException("requestDownload：response==null"));
            }
          } catch (IOException e) {
            cancelByTag(tag);
            callback.onError(e);
          }
        }
      }.start();
    }
  }

  /**
   * Takes effect at the next chunk read in writeResponse. It does not cancel the HTTP call itself;
   * cancelByTag does that.
   */
  public static void markCancelled(String tag) {
    cancelFlags.put(tag, true);
  }

  public static void writeResponse(String tag, Response response, File fileDir, String fileName, DownloadCallback callback) {

    // Writing goes to the sanitised name plus ".tmp", so a failed or cancelled download never
    // leaves partial data under the final name.
    byte[] buf = new byte[2048];
    // 下载时先写入临时文件，完成后再改名为 fileName
    String tempName = CommonUtils.sanitizeFileName(fileName) + ".tmp";

    long total;
    long current=0;
    float nowProgress = 0;
    InputStream is = null;
    FileOutputStream fos = null;
    try {
      try {
        is = response.body().byteStream();
        // contentLength is -1 when the server sends no length. The progress ratio is then
        // negative, so neither progress test below passes and onProgress is never called.
        total = response.body().contentLength();
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        }

        // A plain file standing where the directory should be is deleted so the directory can be
        // created.
        if (!fileDir.isDirectory()) {
          fileDir.delete();
          fileDir.mkdirs();
        }

        //删除旧的临时文件
        File f = new File(fileDir, tempName);
        if (f.exists()) {
          f.delete();
        }

        f = new File(fileDir, tempName);

        fos = new FileOutputStream(f);
        long sum = 0;

        int len;
        while ((len = is.read(buf)) != -1) {

          //已取消下载任务，关闭流后结束
          Boolean cancelled = cancelFlags.get(tag);
          // Returning here skips the rename and onFinished. The finally block still closes both
          // streams, and the next download to the same name deletes the leftover .tmp.
          if (cancelled != null && cancelled) {
            return;
          }

          sum += len;
          fos.write(buf, 0, len);

          current = sum;

          float thisProgress = current * 1.0f / (total * 1.0f);
          // Reports when progress has grown by more than 1% or the last byte has arrived. For
          // example, with total 1,000,000 and full 2048-byte reads, the first report comes after 5
          // reads (10,240 bytes, 1.024%).
          if (thisProgress-nowProgress > 0.01f || current==total) {
            nowProgress = thisProgress;
            callback.onProgress(nowProgress, total);
          }
        }

        //删除旧文件，改名
        if (f.exists()) {

          File f2 = new File(fileDir, fileName);

          // An existing file with the final name is deleted first. The temp file then takes its
          // place, and onFinished receives the final absolute path.
          if (f2.exists()) {
            f2.delete();
          }

          f.renameTo(new File(fileDir, fileName));
          Logger.logMessage("final:"+ new File(fileDir, fileName).getAbsolutePath());
          callback.onFinished(new File(fileDir, fileName).getAbsolutePath());
        }

      } catch (Exception e) {
        // Any failure here, including an exception thrown by a callback, removes the temp file
        // before onError.
        File f = new File(fileDir, tempName);
        if (f.exists()) {
          f.delete();
        }
        callback.onError(e);
      }
    } finally {
      // The streams are closed on every outcome, including the cancel return. A close failure also
      // deletes any remaining temp file and reports onError.
      try {
        if (fos != null) {
          fos.close();
        }
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        File f = new File(fileDir, tempName);
        if (f.exists()) {
          f.delete();
        }
        callback.onError(e);
      }
    }
  }

}
