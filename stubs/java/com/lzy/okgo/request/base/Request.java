/* Stand-in for OkGo's request base (com.lzy.okgo.request.base.Request): tag, cache mode, form
   parameters, and execute() that runs the call through OkHttp on a worker thread, retries failed
   connections, keeps/reads the cached body and answers the callback on the main thread. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

public abstract class Request<R extends Request<R>> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected Object tag;
    protected CacheMode cacheMode;
    protected long cacheTime;
    protected int retryCount;
    private volatile boolean canceled;
    private volatile Call call;

    protected Request(String url) {
        this.url = url;
        OkGo okGo = OkGo.getInstance();
        cacheMode = okGo.getCacheMode();
        cacheTime = okGo.getCacheTime();
        retryCount = okGo.getRetryCount();
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Sets the tag that OkGo.cancelTag reaches. */
    public R u0(Object tag) {
        this.tag = tag;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return self();
    }

    /** Adds a parameter: a form field for POST, a query parameter for GET. */
    public R l0(String key, String value) {
        params.put(key, value);
        return self();
    }

    public Object getTag() {
        return tag;
    }

    protected abstract okhttp3.Request buildRequest();

    protected String cacheKey() {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Stops the call; no callback follows. */
    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    /**
     * Sends no start or finish notice here, unlike the library, whose callbacks get onStart before
     * the call and onFinish after every outcome; only one success, cached-success or failure call
     * reaches the callback.
     */
    public <T> void execute(a3.a_2<T> callback) {
        OkGo okGo = OkGo.getInstance();
        okGo.track(this, true);
        okGo.getExecutor().execute(() -> run(okGo, callback));
    }

    private <T> void run(OkGo okGo, a3.a_2<T> callback) {
        byte[] body = null;
        int code = -1;
        Throwable error = null;
        for (int attempt = 0; !canceled; attempt++) {
            try {
                call = okGo.getOkHttpClient().newCall(buildRequest());
                try (okhttp3.Response raw = call.execute()) {
                    code = raw.code();
                    ResponseBody rb = raw.body();
                    if (!raw.isSuccessful()) {
                        error = new IOException("HTTP " + code + " for " + url);
                    } else {
                        body = rb == null ? new byte[0] : rb.bytes();
                        error = null;
                    }
                }
                break;
            } catch (IOException e) {
                error = e;
                if (attempt >= retryCount) break;
            } catch (RuntimeException e) {
                // A malformed URL: nothing to retry.
                error = e;
                break;
            }
        }
        if (canceled) {
            okGo.track(this, false);
            return;
        }
        boolean useCache = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE;
        String key = cacheKey();
        if (error == null) {
            try {
                // Converts the raw body bytes here, whereas the library's converter is handed the
                // okhttp3.Response itself.
                T value = callback.convert(body);
                if (useCache) com.lzy.okgo.db.b_2.O().put(key, body);
                final int ok = code;
                deliver(okGo, () -> callback.d(new Response<>(value, ok, null)));
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        if (useCache) {
            byte[] cached = com.lzy.okgo.db.b_2.O().get(key, cacheTime);
            if (cached != null) {
                try {
                    T value = callback.convert(cached);
                    final int c = code;
                    deliver(okGo, () -> callback.h(new Response<>(value, c, null)));
                    return;
                } catch (Exception ignored) {
                    // Fall through to the failure.
                }
            }
        }
        final int c = code;
        final Throwable t = error;
        deliver(okGo, () -> callback.c(new Response<>(null, c, t)));
    }

    private void deliver(OkGo okGo, Runnable r) {
        okGo.getMainHandler().post(() -> {
            okGo.track(this, false);
            if (!canceled) r.run();
        });
    }
}
