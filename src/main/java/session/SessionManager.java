package session;

import android.app.Service;

import java.util.ArrayList;
import java.util.List;

/** The app's running services: each registers itself while alive, and finishAll stops them all when the app exits. */
public final class SessionManager {

    private static final List<Service> services = new ArrayList<>();

    private SessionManager() {
    }

    public static synchronized void register(Service service) {
        if (!services.contains(service)) services.add(service);
    }

    public static synchronized void unregister(Service service) {
        services.remove(service);
    }

    public static void finishAll() {
        List<Service> running;
        synchronized (SessionManager.class) {
            running = new ArrayList<>(services);
            services.clear();
        }
        for (Service s : running) s.stopSelf();
    }
}
