/* Stand-in for EventBus (org.greenrobot.eventbus.EventBus): register finds the @Subscribe methods
   of an object, post hands the event to every registered method whose parameter type accepts it,
   on the thread its ThreadMode asks for. Obfuscated aliases: f = getDefault, o = post,
   t = register, y = unregister. */
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final ThreadMode mode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.mode = mode;
        }
    }

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "eventbus");
        t.setDaemon(true);
        return t;
    });
    private Handler mainHandler;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) defaultInstance = new EventBus();
            }
        }
        return defaultInstance;
    }

    public static EventBus f() {
        return getDefault();
    }

    public synchronized void register(Object subscriber) {
        if (isRegistered(subscriber)) return;
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isSystemClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || m.getParameterTypes().length != 1 || Modifier.isStatic(m.getModifiers())) continue;
                // An override in a subclass hides the superclass method of the same signature.
                if (!seen.add(m.getName() + "(" + m.getParameterTypes()[0].getName())) continue;
                m.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, m, s.threadMode()));
            }
        }
    }

    public void t(Object subscriber) {
        register(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> gone = new ArrayList<>();
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                s.active = false;
                gone.add(s);
            }
        }
        subscriptions.removeAll(gone);
    }

    public void y(Object subscriber) {
        unregister(subscriber);
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) return true;
        }
        return false;
    }

    public void post(Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Subscription s : subscriptions) {
            if (!s.eventType.isInstance(event)) continue;
            switch (s.mode) {
                case MAIN:
                    if (onMain) invoke(s, event);
                    else mainHandler().post(() -> invoke(s, event));
                    break;
                case BACKGROUND:
                    if (onMain) executor.execute(() -> invoke(s, event));
                    else invoke(s, event);
                    break;
                case ASYNC:
                    executor.execute(() -> invoke(s, event));
                    break;
                default:
                    invoke(s, event);
            }
        }
    }

    public void o(Object event) {
        post(event);
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private static void invoke(Subscription s, Object event) {
        if (!s.active) return;
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + s.method, e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not call " + s.method, e);
        }
    }

    private static boolean isSystemClass(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.") || n.startsWith("androidx.");
    }
}
