/* Stand-in for OkGo's in-memory cookie store (c3, obfuscated c_2): cookies per host. */
package c3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class c_2 {
    private final Map<String, List<Cookie>> byHost = new HashMap<>();

    public synchronized void save(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> list = byHost.computeIfAbsent(url.host(), h -> new ArrayList<>());
        for (Cookie c : cookies) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                    it.remove();
                }
            }
            list.add(c);
        }
    }

    public synchronized List<Cookie> load(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (List<Cookie> list : byHost.values()) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie c = it.next();
                if (c.expiresAt() < now) {
                    it.remove();
                } else if (c.matches(url)) {
                    result.add(c);
                }
            }
        }
        return result;
    }
}
