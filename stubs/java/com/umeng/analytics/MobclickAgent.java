/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records events, page
 * views, errors and the signed-in profile in memory once UMConfigure.init has run (before that,
 * as when the privacy terms are refused, nothing is recorded); sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<Event> events = new ArrayList<>();
    private static final List<PageView> pageViews = new ArrayList<>();
    private static final List<String> errors = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;
    private static String profile;

    public enum PageMode {
        AUTO,
        MANUAL,
        LEGACY_AUTO,
        LEGACY_MANUAL
    }

    public static class Event {
        public final String id;
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }
    }

    public static class PageView {
        public final String name;
        public final long startMillis;
        public long endMillis;

        PageView(String name) {
            this.name = name;
            this.startMillis = System.currentTimeMillis();
        }
    }

    public static synchronized void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        if (UMConfigure.isInit()) {
            events.add(new Event(eventId, Collections.<String, String>emptyMap()));
        }
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> attributes) {
        if (UMConfigure.isInit()) {
            events.add(new Event(eventId, attributes == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(attributes))));
        }
    }

    public static synchronized void onPageStart(String name) {
        if (UMConfigure.isInit()) {
            pageViews.add(new PageView(name));
        }
    }

    public static synchronized void onPageEnd(String name) {
        for (int i = pageViews.size() - 1; i >= 0; i--) {
            PageView view = pageViews.get(i);
            if (view.endMillis == 0 && view.name != null && view.name.equals(name)) {
                view.endMillis = System.currentTimeMillis();
                return;
            }
        }
    }

    /** In AUTO mode an activity's resume starts a page view named after its class. */
    public static synchronized void onResume(Context context) {
        if (pageMode == PageMode.AUTO && context != null) {
            onPageStart(context.getClass().getSimpleName());
        }
    }

    public static synchronized void onPause(Context context) {
        if (pageMode == PageMode.AUTO && context != null) {
            onPageEnd(context.getClass().getSimpleName());
        }
    }

    public static synchronized void reportError(Context context, String error) {
        if (UMConfigure.isInit()) {
            errors.add(error);
        }
    }

    public static synchronized void reportError(Context context, Throwable error) {
        if (UMConfigure.isInit() && error != null) {
            StringWriter out = new StringWriter();
            error.printStackTrace(new PrintWriter(out));
            errors.add(out.toString());
        }
    }

    public static synchronized void onProfileSignIn(String userId) {
        if (UMConfigure.isInit()) {
            profile = userId;
        }
    }

    public static synchronized void onProfileSignOff() {
        profile = null;
    }

    /** Ends every open page view. */
    public static synchronized void onKillProcess(Context context) {
        // Only page views are closed here; the real SDK also saves its pending analytics data so
        // it is not lost when the process is killed.
        long now = System.currentTimeMillis();
        for (PageView view : pageViews) {
            if (view.endMillis == 0) {
                view.endMillis = now;
            }
        }
    }
}
