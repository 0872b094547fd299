/*
 * Exercises NetworkHelper against a refused local port and the server that WithApiStandIn
 * provides. A GET or POST whose URL starts with the dead primary base is answered from the backup
 * URL, and apiHost is switched to the backup. A failure on the backup, or on a URL outside the
 * primary base, ends in a single error. The tests share static ApiEndpoints fields, so each sets
 * the endpoints it needs before calling. Two further tests cover how resolveTag derives a request
 * tag and how cancel silences only the matching requests' callbacks.
 */
package com.zenbevia.android.util.okgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lzy.okgo.cache.CacheMode;
import com.zenbevia.android.app.ApiEndpoints;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** NetworkHelper: a failure on the primary base URL is retried once on the backup domain; tags group requests for cancel. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest extends WithApiStandIn {
    private static final String VERSION = "index.php?m=app&c=api&a=version";
    /**
     * Set once per class; each test that needs a failing primary points ApiEndpoints at it.
     */
    private static String deadBase;

    @BeforeClass
    public static void findDeadBase() throws Exception {
        // Port 0 lets the system choose an unused port, so the dead address works on any machine
        // running the tests.
        try (ServerSocket s = new ServerSocket(0)) {
            deadBase = "http://127.0.0.1:" + s.getLocalPort() + "/"; // closed again: connections are refused
        }
    }

    private Activity context;

    @Before
    public void setUp() {
        context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records what the helper hands back. */
    private static class Recorder extends OkDownloader.DownloadCallback {
        final List<String> bodies = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();

        @Override
        public void onFinished(String result) {
            bodies.add(result);
        }

        @Override
        public void onError(Exception e) {
            errors.add(e);
        }

        /**
         * Runs the main looper through AppDriver until either callback fires or about 20 s pass; a
         * timeout therefore shows up as two empty lists in the assertions that follow.
         */
        void await() {
            AppDriver.waitFor(() -> !bodies.isEmpty() || !errors.isEmpty());
        }
    }

    /**
     * Both apiBaseUrl and apiHost point at the refused port so the request URL matches the primary
     * base, while gangqinApiUrl points at the live server that answers as the backup.
     */
    private static void primaryDownBackupUp() {
        ApiEndpoints.apiBaseUrl = deadBase;
        ApiEndpoints.apiHost = deadBase;
        ApiEndpoints.gangqinApiUrl = server.baseUrl();
    }

    @Test
    public void failedPrimaryIsRetriedOnTheBackupDomainWhichThenStaysInUse() {
        primaryDownBackupUp();
        Recorder get = new Recorder();
        NetworkHelper.getString(context, deadBase + VERSION, get, CacheMode.NO_CACHE, null);
        get.await();
        assertEquals(0, get.errors.size());
        assertEquals(1, get.bodies.size());
        assertTrue(get.bodies.get(0).contains("\"version\":\"1.1.0\""));
        // The retry has moved apiHost to the backup, which is why the POST below must call
        // primaryDownBackupUp again before it starts.
        assertEquals(server.baseUrl(), ApiEndpoints.apiHost);

        // A POST keeps its form on the retry: the backup logs the account in.
        primaryDownBackupUp();
        Recorder post = new Recorder();
        java.util.LinkedHashMap<String, String> form = new java.util.LinkedHashMap<>();
        form.put("account", "13800001001");
        form.put("password", "piano123");
        NetworkHelper.request(context, deadBase + "index.php?m=member&c=api&a=login", post, CacheMode.NO_CACHE, null, form);
        post.await();
        assertEquals(1, post.bodies.size());
        assertTrue(post.bodies.get(0), post.bodies.get(0).contains("\"uid\":\"1001\""));
    }

    @Test
    public void failureOnTheBackupOrElsewhereIsReportedOnceWithoutRetry() {
        primaryDownBackupUp();
        Recorder missing = new Recorder();
        // Fails on the primary, is retried on the backup, which answers 404: one error, no loop.
        NetworkHelper.getString(context, deadBase + "index.php?m=app&c=api&a=nothing", missing, CacheMode.NO_CACHE, null);
        missing.await();
        // A further 300 ms after the first error gives a second retry, if one were made, time to
        // add another error before the count is checked.
        AppDriver.settle(300);
        assertEquals(0, missing.bodies.size());
        assertEquals(1, missing.errors.size());

        // Now the primary is the live server and the backup is the refused port, so the request
        // URL below does not start with the primary base.
        ApiEndpoints.setBaseUrl(server.baseUrl());
        ApiEndpoints.gangqinApiUrl = deadBase;
        Recorder other = new Recorder();
        // A URL outside the primary base URL is not retried and leaves the host alone.
        NetworkHelper.getString(context, deadBase + VERSION, other, CacheMode.NO_CACHE, null);
        other.await();
        assertEquals(1, other.errors.size());
        assertEquals(server.baseUrl(), ApiEndpoints.apiHost);
    }

    @Test
    public void tagRules() {
        String host = ApiEndpoints.apiHost;
        // An explicit tag wins. Without one, a URL carrying uid keeps host, path and the uid
        // parameter but drops the rest, so ...&uid=7&auth=k&x=1 becomes ...&uid=7. Without uid the
        // tag is the path after the host, and the bare host or a foreign URL falls back to the
        // context's simple class name.
        assertEquals("mine", NetworkHelper.resolveTag(context, host + VERSION + "&auth=k", "mine"));
        assertEquals(host + VERSION + "&uid=7", NetworkHelper.resolveTag(context, host + VERSION + "&uid=7&auth=k&x=1", null));
        assertEquals(VERSION, NetworkHelper.resolveTag(context, host + VERSION, null));
        assertEquals("Activity", NetworkHelper.resolveTag(context, host, null));
        assertEquals("Activity", NetworkHelper.resolveTag(context, "http://other.invalid/a", null));
    }

    @Test
    public void cancelByTagSilencesOnlyThatTag() {
        Recorder canceled = new Recorder();
        Recorder kept = new Recorder();
        String url = ApiEndpoints.apiHost + VERSION;
        NetworkHelper.getString(context, url, canceled, CacheMode.NO_CACHE, "page-a");
        NetworkHelper.getString(context, url, kept, CacheMode.NO_CACHE, "page-b");
        // Both requests are in flight when page-a is cancelled; the extra 300 ms settle after kept
        // finishes gives a cancelled callback time to appear if it were still delivered.
        NetworkHelper.cancel("page-a");
        kept.await();
        AppDriver.settle(300);
        assertEquals(kept.errors.toString(), 1, kept.bodies.size());
        assertTrue(canceled.bodies.isEmpty() && canceled.errors.isEmpty());

        // Without an explicit tag the URL is the tag, so cancelling by it reaches the request.
        Recorder byUrl = new Recorder();
        NetworkHelper.getString(context, url, byUrl, CacheMode.NO_CACHE, null);
        // As tagRules shows, resolveTag gives VERSION here, the same tag getString derived for the
        // null tag.
        NetworkHelper.cancel(NetworkHelper.resolveTag(context, url, null));
        AppDriver.settle(500);
        assertTrue(byUrl.bodies.isEmpty() && byUrl.errors.isEmpty());
    }
}
