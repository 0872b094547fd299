package stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. BaseActivity adds each one in onCreate and removes it
 * in onDestroy; the helpers find and finish activities by class.
 */
public final class ActivityStack {

    public static final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static synchronized void onActivityCreated(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /** The newest activity, or null when none is open. */
    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static Activity currentActivity() {
        return getTopActivity();
    }

    /** The activity below the newest one, or null. */
    public static synchronized Activity getPreviousActivity() {
        return activities.size() < 2 ? null : activities.get(activities.size() - 2);
    }

    /** Finishes every open activity of the class (and its subclasses). */
    public static synchronized void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (cls.isInstance(a)) {
                activities.remove(a);
                if (!a.isFinishing()) a.finish();
            }
        }
    }

    public static synchronized void finishAll() {
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.isFinishing()) a.finish();
        }
        activities.clear();
    }

    public static synchronized void finishAllExcept(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (!cls.isInstance(a)) {
                activities.remove(a);
                if (!a.isFinishing()) a.finish();
            }
        }
    }

    /** True while an activity of the class is open and not finishing. */
    public static synchronized boolean isActive(Class<?> cls) {
        for (Activity a : activities) {
            if (cls.isInstance(a) && !a.isFinishing()) return true;
        }
        return false;
    }
}
