/*
 * Stand-in for the X5 web engine (com.tencent.smtt.sdk.WebView): the platform's android.webkit.WebView
 * that loads what it is given as a browser does. loadUrl fetches the page off the main thread,
 * following redirects, and reports to the WebViewClient and WebChromeClient set here: page started,
 * progress, the page's <title> and page finished; it keeps the history for going back and forward.
 * The product's own sites (hosts under the reserved name ".example", the log-in forward's host
 * among them) are fetched from the address in the setting "web.base.url"; without it they fail to
 * load.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebView extends android.webkit.WebView {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private android.webkit.WebViewClient viewClient = new android.webkit.WebViewClient();
    private android.webkit.WebChromeClient chromeClient = new android.webkit.WebChromeClient();
    /** Pages visited, each {url, title}; current is the one showing. */
    private final List<String[]> history = new ArrayList<>();
    private int current = -1;

    public WebView(Context context) {
        super(context);
    }

    @Override
    public void setWebViewClient(android.webkit.WebViewClient client) {
        super.setWebViewClient(client);
        viewClient = client;
    }

    @Override
    public void setWebChromeClient(android.webkit.WebChromeClient client) {
        super.setWebChromeClient(client);
        chromeClient = client != null ? client : new android.webkit.WebChromeClient();
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        viewClient.onPageStarted(this, url, null);
        chromeClient.onProgressChanged(this, 10);
        new Thread(() -> {
            String[] page = fetch(url);
            post(() -> {
                while (history.size() > current + 1) {
                    history.remove(history.size() - 1);
                }
                history.add(page);
                show(history.size() - 1, false);
            });
        }).start();
    }

    /** {final url, title}: the title of the page, or its url when it has none or fails to load. */
    private static String[] fetch(String url) {
        try {
            for (int hop = 0; hop < 10; hop++) {
                HttpURLConnection c = (HttpURLConnection) new URL(siteAddress(url)).openConnection();
                c.setInstanceFollowRedirects(false);
                String location = c.getHeaderField("Location");
                if (c.getResponseCode() / 100 == 3 && location != null) {
                    url = new URL(new URL(url), location).toString();
                    continue;
                }
                try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                    Matcher m = TITLE.matcher(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    return new String[]{url, m.find() ? m.group(1).trim() : url};
                }
            }
        } catch (IOException | RuntimeException e) {
            // a page that can't be had shows as its address
        }
        return new String[]{url, url};
    }

    /** The url itself, or for one of the product's sites the same path on the address in "web.base.url". */
    private static String siteAddress(String url) throws IOException {
        URL u = new URL(url);
        if (!u.getHost().endsWith(".example")) {
            return url;
        }
        String base = System.getProperty("web.base.url", "");
        if (base.isEmpty()) {
            throw new IOException("no site here: " + u.getHost());
        }
        URL site = new URL(base);
        return new URL(site.getProtocol(), site.getHost(), site.getPort(), u.getFile()).toString();
    }

    private void show(int index, boolean started) {
        current = index;
        String[] page = history.get(index);
        if (started) {
            viewClient.onPageStarted(this, page[0], null);
        }
        chromeClient.onReceivedTitle(this, page[1]);
        chromeClient.onProgressChanged(this, 100);
        viewClient.onPageFinished(this, page[0]);
    }

    @Override
    public String getUrl() {
        return current >= 0 ? history.get(current)[0] : super.getUrl();
    }

    @Override
    public String getTitle() {
        return current >= 0 ? history.get(current)[1] : null;
    }

    @Override
    public boolean canGoBack() {
        return current > 0;
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            show(current - 1, true);
        }
    }

    @Override
    public boolean canGoForward() {
        return current + 1 < history.size();
    }

    @Override
    public void goForward() {
        if (canGoForward()) {
            show(current + 1, true);
        }
    }

    @Override
    public void reload() {
        if (current >= 0) {
            show(current, true);
        }
    }
}
