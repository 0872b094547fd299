package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.login.LoginRequests2;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Runs the app's screens under Robolectric the way the phone would: opens an activity from an
 * Intent, lets the main looper and the network callbacks run, follows each activity it starts, and
 * reports what each screen shows (its visible texts and a PNG under target/screens).
 */
public class AppDriver {
    private final List<Activity> opened = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final PrintStream out;
    private int shots;
    private int toastsReported;
    /** Every activity the app has created in this test, with the last permission request answered. */
    private static final Map<Activity, ShadowActivity.PermissionsRequest> LIVE = new IdentityHashMap<>();

    public AppDriver(PrintStream out) {
        this.out = out;
    }

    /** Gives the phone a connected Wi-Fi network, as a device on Wi-Fi reports it. */
    public static void connectWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /**
     * The phone as a user has it: on Wi-Fi, external storage mounted, each permission the app asks
     * for granted (see settle), the clock far from the app's last click, and MediaPlayer able to open
     * the sound files that the app is given (their real length).
     */
    public static void usePhoneAsUserHasIt() {
        connectWifi();
        // frames come with the clock, every 15 ms, as the display gives them: a screen that lays
        // itself out again on every frame then cannot keep the looper busy at one instant
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(durationMillis(ReflectionHelpers.getField(source, "dataSource")), 0));
        LIVE.clear();
        app.db.UserSession.currentUser = null; // a new process: no user held over from another test
        for (org.robolectric.android.controller.ServiceController<?> service : SERVICES.values()) service.destroy();
        SERVICES.clear();
        com.zenbevia.android.app.MyApp.accountInfo = null;
        // nor the piece, list, purchase, screens and timer that the last test's process held
        com.zenbevia.android.app.MyApp.currentSong = null;
        com.zenbevia.android.app.MyApp.playlist = null;
        com.zenbevia.android.app.MyApp.playListTitle = null;
        com.zenbevia.android.app.MyApp.product = null;
        stack.ActivityStack.activities.clear();
        ReflectionHelpers.setStaticField(com.zenbevia.android.module.time.TimingManager.class, "timer", null);
        bindOwnService(com.zenbevia.android.module.beat.MetronomeService.class);
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override public void onActivityCreated(Activity a, Bundle b) { LIVE.put(a, null); }
                    @Override public void onActivityStarted(Activity a) { }
                    @Override public void onActivityResumed(Activity a) { }
                    @Override public void onActivityPaused(Activity a) { }
                    @Override public void onActivityStopped(Activity a) { }
                    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    @Override public void onActivityDestroyed(Activity a) { LIVE.remove(a); }
                });
    }

    /** Binding the app's own service hands over the service's binder, as the phone does (Robolectric hands null); starting it reaches the same instance. */
    private static void bindOwnService(Class<? extends android.app.Service> type) {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        org.robolectric.android.controller.ServiceController<?> service = Robolectric.buildService(type, intent).create();
        SERVICES.put(type.getName(), service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
    }

    /** The length of a sound file or an MP4 video (a URL or a path), read from its own header; 0 when it is neither. */
    static int durationMillis(String source) {
        if (source == null) return 0;
        try (InputStream in = source.startsWith("http") ? new URL(source).openStream() : new FileInputStream(source)) {
            byte[] data = in.readAllBytes();
            try (AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data))) {
                return (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
            } catch (UnsupportedAudioFileException video) {
                // the movie header (mvhd): version, flags, two times, the time scale and the duration in it
                int movie = new String(data, StandardCharsets.ISO_8859_1).indexOf("mvhd");
                if (movie < 0) return 0;
                ByteBuffer header = ByteBuffer.wrap(data, movie + 4, data.length - movie - 4);
                boolean wide = header.get() == 1;
                header.position(header.position() + (wide ? 19 : 11));
                long scale = header.getInt();
                return (int) ((wide ? header.getLong() : header.getInt() & 0xFFFFFFFFL) * 1000 / scale);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** The services the app has started in this test, one running instance of each class. */
    private static final Map<String, org.robolectric.android.controller.ServiceController<?>> SERVICES = new java.util.HashMap<>();

    /** Runs each service the app asked to start, as the phone does: created once, then each start delivered to it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runStartedServices() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> service = SERVICES.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class) Class.forName(name), started).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                SERVICES.put(name, service);
            }
            service.withIntent(started).startCommand(0, SERVICES.size());
        }
    }

    /** Answers each new permission request of a live activity as a user who says yes. */
    private static void grantAskedPermissions() {
        for (Map.Entry<Activity, ShadowActivity.PermissionsRequest> e : new ArrayList<>(LIVE.entrySet())) {
            ShadowActivity.PermissionsRequest asked = shadowOf(e.getKey()).getLastRequestedPermission();
            if (asked == null || asked == e.getValue()) continue;
            LIVE.put(e.getKey(), asked);
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            e.getKey().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
    }

    /** A screen of the app's own kind, only to run the log-in request from. */
    public static class LoginHost extends BaseActivity {
    }

    /** Logs in through the app's own account log-in request and its result handling, as the log-in screens do. */
    public static void logIn(String account, String password) {
        LoginHost host = Robolectric.buildActivity(LoginHost.class).setup().get();
        app.db.UserSession.logout(host); // as the log-in screen does when it opens
        View button = new View(host);
        String[] answer = {"no answer"};
        LoginRequests2.loginWithAccount(host, button, false, LoginRequests2.TYPE_SLIDE_CHECK, account, password, null,
                new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String result) {
                        answer[0] = result;
                        LoginRequests2.handleLoginResult(host, button, result, 3);
                    }

                    @Override
                    public void onError(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        for (int i = 0; i < 100 && !host.isFinishing(); i++) settle(100);
        if (!host.isFinishing()) throw new AssertionError("log-in of " + account + " did not finish: " + answer[0] + " / " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the main looper for about this long in real time, its clock moving as real time does, so
     * background work can post back, timers run and the permissions asked for are granted.
     */
    public static void settle(long millis) {
        long last = System.currentTimeMillis(), end = last + millis, now;
        do {
            now = System.currentTimeMillis();
            // at most 100 ms a step, so a screen that draws on every frame cannot outrun the clock
            runFor(Math.min(now - last, 100));
            last = now;
            grantAskedPermissions();
            runStartedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (now < end);
        runFor(Math.min(System.currentTimeMillis() - last, 100));
    }

    /** Moves the main looper's clock that much later, running what falls due; frames come with it. */
    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Settles until the state holds, up to about 20 s as on a slow machine; the caller then checks it. */
    public static void waitFor(java.util.function.BooleanSupplier state) {
        long end = System.currentTimeMillis() + 20_000;
        while (!state.getAsBoolean() && System.currentTimeMillis() < end) settle(100);
    }

    /** Moves the main looper's clock forward (timers posted with delays run) and settles. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle(100);
    }

    /**
     * Runs the action with System.exit stopped (the app's MyApp.exitApp ends the process with it);
     * returns the exit status the action asked for, or null when it did not exit.
     */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            if (status[0] == null) throw e;
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    public <T extends Activity> T open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        try { // the phone turns to landscape for a screen that asks for it
            if (org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                    .screenOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        } catch (PackageManager.NameNotFoundException notDeclared) {
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        T activity = controller.get();
        runFor(20); // its first frame
        // in touch mode, as a screen that a finger has opened
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        opened.add(activity);
        controllers.add(controller);
        settle(400);
        return activity;
    }

    /** The next activity that any opened one has started, or null. */
    public Intent nextStarted() {
        for (Activity a : opened) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
        }
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens each started activity in turn, reporting every screen; returns the last one, or the
     * screen below when the last one has finished.
     */
    public Activity follow(Activity from, int max) {
        // A finished screen is gone on the phone: it is destroyed (its receivers unregistered).
        for (ActivityController<?> c : controllers) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        Activity current = from;
        for (int i = 0; i < max; i++) {
            Intent next = nextStarted();
            if (next == null || next.getComponent() == null) {
                for (int j = opened.size() - 1; j >= 0 && current.isFinishing(); j--) {
                    if (!opened.get(j).isFinishing()) {
                        Activity finished = current;
                        current = opened.get(j);
                        // the screen below gets the result of one it started for a result
                        try {
                            shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                                    shadowOf(finished).getResultIntent());
                            settle(400);
                        } catch (RuntimeException notStartedForResult) {
                        }
                        out.println("-> back to");
                        report(current);
                    }
                }
                break;
            }
            out.println("-> starts " + next.getComponent().getClassName() + extras(next));
            current = open(next);
            report(current);
        }
        return current;
    }

    public static String extras(Intent intent) {
        return intent.getExtras() == null ? "" : " " + intent.getExtras();
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The first visible TextView under root showing exactly this text, or null. */
    public static TextView viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * One step of a user on this screen: "id" clicks that view, "id#N" clicks row or cell N of that
     * list or grid, "id=text" types the text into it, "slide" passes the slide check showing. The view
     * is looked up in the dialog or popup showing over the screen first, then in the screen. Returns
     * false when there is no such view.
     */
    public static boolean step(Activity activity, String step) {
        if (step.equals("slide")) return passSlideCheck();
        int eq = step.indexOf('='), hash = step.indexOf('#');
        String id = eq > 0 ? step.substring(0, eq) : hash > 0 ? step.substring(0, hash) : step;
        View view = find(activity, activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        if (view == null) return false;
        if (eq > 0) {
            ((TextView) view).setText(step.substring(eq + 1));
        } else if (hash > 0) {
            int position = Integer.parseInt(step.substring(hash + 1));
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                list.setSelection(position);
                settle(100);
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                if (row != null && row.hasOnClickListeners()) row.performClick();
                else list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                ((ViewGroup) view).getChildAt(position).performClick();
            }
        } else {
            view.performClick();
        }
        settle(800);
        return true;
    }

    /**
     * A user sliding the slide check that shows (step "slide"): its page's values, loaded from the
     * page's address, handed to the page's JavaScript interface "app" as the page does. False when none shows.
     */
    public static boolean passSlideCheck() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.webkit.WebView web = d.isShowing() ? firstWebView(d.getWindow().getDecorView()) : null;
            Object page = web == null ? null : shadowOf(web).getJavascriptInterface("app");
            if (page == null) continue;
            try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
                String data = new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                        .getJSONObject("data").toString();
                page.getClass().getMethod("getSlideData", String.class).invoke(page, data);
            } catch (Exception e) {
                throw new AssertionError("slide check page", e);
            }
            settle(1200);
            return true;
        }
        return false;
    }

    private static android.webkit.WebView firstWebView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The view of this id in the dialog or popup showing over the activity, else in the activity; or null. */
    private static View find(Activity activity, int id) {
        if (id == 0) return null;
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null) {
            return popup.getContentView().findViewById(id);
        }
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.app.Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView().findViewById(id) != null) {
                return d.getWindow().getDecorView().findViewById(id);
            }
        }
        View shown = shownView(activity.getWindow().getDecorView(), id);
        return shown != null ? shown : activity.findViewById(id);
    }

    /** The first view of this id that shows (of two fragments' views with one id, the shown fragment's); or null. */
    private static View shownView(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownView(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    public void report(Activity activity) {
        View root = activity.getWindow().getDecorView();
        out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        out.println("   texts: " + texts(root));
        List<Toast> toasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsReported < toasts.size(); toastsReported++) {
            out.println("   toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsReported)), "text"));
        }
        out.println("   screenshot: " + screenshot(activity));
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == activity) {
                View decor = d.getWindow().getDecorView();
                out.println("   dialog " + d.getClass().getSimpleName() + ": " + texts(decor));
                out.println("   screenshot: " + screenshot(decor, d.getClass().getSimpleName()));
            }
        }
    }

    public File screenshot(Activity activity) {
        return screenshot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private File screenshot(View root, String name) {
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }
}
