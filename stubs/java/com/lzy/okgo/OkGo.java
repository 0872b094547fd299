/* Stand-in for OkGo (com.lzy.okgo.OkGo): global client and defaults, request factories GET (h) and
   POST (w), and cancelTag over the requests in flight; calls to the sign-in providers' web APIs go
   to their stand-in (setting signin.web.url). */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient client;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount = 3;
    private Handler mainHandler;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "okgo");
        t.setDaemon(true);
        return t;
    });
    private final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static f3.b_2 h(String url) {
        return new f3.b_2(url);
    }

    public static f3.f_2 w(String url) {
        return new f3.f_2(url);
    }

    public OkGo init(Application app) {
        com.lzy.okgo.db.b_2.O().init(app);
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.client = client.newBuilder().addInterceptor(OkGo::toSignInStandIn).build();
        return this;
    }

    /** The sign-in providers' web API hosts that the app calls after a QQ or WeChat sign-in. */
    private static final Set<String> SIGN_IN_HOSTS = Set.of("graph.qq.com", "api.weixin.qq.com");

    /**
     * Sends a call to a sign-in provider's web API to its stand-in, at the address in the setting
     * "signin.web.url"; without the setting the call fails here: no run reaches those hosts.
     */
    private static okhttp3.Response toSignInStandIn(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        okhttp3.Request request = chain.request();
        if (!SIGN_IN_HOSTS.contains(request.url().host())) return chain.proceed(request);
        okhttp3.HttpUrl standIn = okhttp3.HttpUrl.parse(System.getProperty("signin.web.url", ""));
        if (standIn == null) throw new java.io.IOException("no sign-in service here: " + request.url().host());
        okhttp3.HttpUrl url = request.url().newBuilder().scheme(standIn.scheme()).host(standIn.host()).port(standIn.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Maximum age of a cached body in ms; -1 keeps it forever. */
    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /** Extra attempts after a failed connection. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    /** Cancels every request in flight whose tag equals the given one. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        List<Request<?>> hits = new ArrayList<>();
        for (Request<?> r : inFlight) {
            if (tag.equals(r.getTag())) hits.add(r);
        }
        for (Request<?> r : hits) r.cancel();
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) setOkHttpClient(new OkHttpClient());
        return client;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public synchronized Handler getMainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    public void track(Request<?> request, boolean running) {
        if (running) inFlight.add(request);
        else inFlight.remove(request);
    }
}
