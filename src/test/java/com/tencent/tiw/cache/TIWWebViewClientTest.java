/*
 * Preloads a file from the server into TIWCacheManager, waits for the cache listener to report its
 * local path, then asks TIWWebViewClient for the same URL. The response must carry the PNG type, a
 * "*" Access-Control-Allow-Origin header and the same bytes the server sends. A URL the cache
 * never saw must yield null.
 */
package com.tencent.tiw.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import start.AppDriver;
import start.WithApiStandIn;

/** The whiteboard's web view client answers a preloaded resource from the local cache and lets an unknown one through. */
@RunWith(RobolectricTestRunner.class)
public class TIWWebViewClientTest extends WithApiStandIn {

    private static WebResourceRequest get(String url) {
        // The request is a lambda that supplies only the URL.
        return () -> Uri.parse(url);
    }

    @Test
    public void aPreloadedFileIsServedFromTheCacheAndAnUnknownOneIsNot() throws Exception {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        TIWCacheManager cache = TIWCacheManager.getInstance(view.getContext());
        String url = server.baseUrl() + "files/img/red.png";
        AtomicReference<String> local = new AtomicReference<>();
        // Only the listener's local path argument is kept. waitFor polls until it is set, so the
        // lookups below run once the file is in the cache.
        cache.setListener((u, errorCode, errorDesc, localPath) -> local.set(localPath));
        assertEquals(true, cache.preloadFile(url, 0));
        AppDriver.waitFor(() -> local.get() != null);

        WebResourceResponse hit = new TIWWebViewClient().shouldInterceptRequest(view, get(url));
        assertEquals("image/png", hit.getMimeType());
        assertEquals("*", hit.getResponseHeaders().get("Access-Control-Allow-Origin"));
        try (InputStream cached = hit.getData(); InputStream served = new URL(url).openStream()) {
            assertArrayEquals(served.readAllBytes(), cached.readAllBytes());
        }
        assertEquals(local.get(), cache.getResourcePath(url));

        // A null response leaves the web view to load the resource itself.
        assertNull(new TIWWebViewClient().shouldInterceptRequest(view, get("board://courseware/unknown.png")));
    }
}
