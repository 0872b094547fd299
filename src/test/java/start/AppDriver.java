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
import com.zenbevia.android.module.login.LoginRequests;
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
    /** The screen showing (the last resumed, or the one back returned to): the phone turns as it asks. */
    private static Activity showing;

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
        showing = null;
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
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null); // and a new event bus
        ReflectionHelpers.setStaticField(com.zenbevia.android.module.time.TimingManager.class, "timer", null);
        bindOwnService(com.zenbevia.android.module.beat.MetronomeService.class);
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override public void onActivityCreated(Activity a, Bundle b) { LIVE.put(a, null); }
                    @Override public void onActivityStarted(Activity a) { }
                    @Override public void onActivityResumed(Activity a) { showing = a; }
                    @Override public void onActivityPaused(Activity a) { }
                    @Override public void onActivityStopped(Activity a) { }
                    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    @Override public void onActivityDestroyed(Activity a) { LIVE.remove(a); if (showing == a) showing = null; }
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
        LoginRequests.loginWithAccount(host, button, false, LoginRequests.TYPE_SLIDE_CHECK, account, password, null,
                new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String result) {
                        answer[0] = result;
                        LoginRequests.handleLoginResult(host, button, result, 3);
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
            if (showing != null && !showing.isFinishing() && turn(showing)) resize(showing);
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
        turn(intent.getComponent(), android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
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

    /**
     * The phone turns to landscape for the screen showing when it asks for it (setRequestedOrientation
     * while it runs, else its manifest declaration), else it is held upright; true when it turned.
     */
    private static boolean turn(android.content.ComponentName screen, int requested) {
        try {
            Application app = org.robolectric.RuntimeEnvironment.getApplication();
            if (requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                requested = app.getPackageManager().getActivityInfo(screen, 0).screenOrientation;
            }
            boolean land = requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (land != (app.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)) {
                org.robolectric.RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
                return true;
            }
        } catch (PackageManager.NameNotFoundException notDeclared) {
        }
        return false;
    }

    private static boolean turn(Activity screen) {
        return turn(screen.getComponentName(), screen.getRequestedOrientation());
    }

    /** The screen's window (once shown) sized again to the (turned) screen. */
    private static void resize(Activity screen) {
        Object root = screen.getWindow().getDecorView().getViewRootImpl();
        if (root != null) ((org.robolectric.shadows.ShadowViewRootImpl) Shadow.extract(root)).callDispatchResized();
    }

    /** The app started from the launcher: its splash, reported, then what the splash opens; returns the screen reached. */
    public Activity launch() {
        Activity current = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.zenbevia.android.activity.WelcomeActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        settle(1500);
        report(current);
        settle(4200); // the splash's own 5-second timer opens the home screen
        return follow(current, 5);
    }

    /**
     * The app closed and started again from the launcher on the same phone (step "restart"): its screens
     * are closed, what it held in memory (the user and account, as UserSessionTest's restart) is gone, its
     * database and settings stay.
     */
    public Activity restart() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss(); // its windows close with it
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) popup.dismiss();
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        while (nextStarted() != null) ; // what they started is not opened
        opened.clear();
        controllers.clear();
        app.db.UserSession.currentUser = null;
        com.zenbevia.android.app.MyApp.accountInfo = null;
        return launch();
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
            if (next != null && next.getComponent() == null) out.println("-> the phone opens " + next.getAction());
            if (next == null || next.getComponent() == null) {
                for (int j = opened.size() - 1; j >= 0 && current.isFinishing(); j--) {
                    if (!opened.get(j).isFinishing()) {
                        Activity finished = current;
                        current = opened.get(j);
                        showing = current;
                        turn(current); // as the screen below asks, its window then sized to the screen
                        resize(current);
                        settle(100);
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
     * One step of a user on this screen (README, "Start the app"): "id" clicks that view, "id#N" row,
     * cell or tab N of it, "id#N/id2" the view id2 in that row, "text:LABEL" or "row:TEXT" the view
     * showing that text; "id=text" types into the view or the text field it holds ("@code:ADDRESS"
     * types the code last sent there); "ime:id" the keyboard's action key on that field; "drag:A>B", "touch:A", "back", "wait:MS", "picture:FILE|FILE",
     * "signin:PROVIDER=ACCOUNT", "screen:off", "screen:on", "slide" (the slide check showing). A view
     * is looked up in the popup or dialog showing over the screen first, then in the screen. Returns
     * false when no such view shows (none, hidden or gone): nothing is then taken.
     */
    public static boolean step(Activity activity, String step) {
        if (step.equals("slide")) return passSlideCheck();
        if (step.equals("back")) {
            View top = topWindow(activity);
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
                if (top == activity.getWindow().getDecorView()) activity.dispatchKeyEvent(key);
                else top.dispatchKeyEvent(key);
            }
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
            return true;
        } else if (step.startsWith("screen:")) {
            boolean on = step.equals("screen:on");
            Application app = org.robolectric.RuntimeEnvironment.getApplication();
            shadowOf((android.os.PowerManager) app.getSystemService(android.content.Context.POWER_SERVICE)).setIsInteractive(on);
            app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
            if (on) app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        } else if (step.startsWith("ime:")) { // the keyboard's action key on that field (Done unless the field names its own)
            View view = view(activity, step.substring(4));
            if (view == null) return false;
            TextView field = view instanceof TextView ? (TextView) view : firstOf(view, android.widget.EditText.class);
            int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
            field.onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
        } else if (step.startsWith("signin:")) {
            if (!approveSignIn(step.substring(7, step.indexOf('=')), step.substring(step.indexOf('=') + 1))) return false;
        } else if (step.startsWith("picture:")) {
            if (!answerPictures(activity, step.substring(8).split("\\|"))) return false;
        } else if (step.startsWith("drag:") || step.startsWith("touch:")) {
            String[] ends = step.substring(step.indexOf(':') + 1).split(">");
            float[] from = point(activity, ends[0], null), to = ends.length > 1 ? point(activity, ends[1], ends[0]) : from;
            if (from == null || to == null) return false;
            touch(target(activity, ends[0].split("@")[0]).getRootView(), from, to, ends.length > 1);
        } else {
            int eq = step.indexOf('=', step.startsWith("text:") || step.startsWith("row:") ? step.length() : 0);
            View view = view(activity, eq > 0 ? step.substring(0, eq) : step);
            if (view == null) return false;
            if (eq > 0) {
                String typed = step.substring(eq + 1);
                if (typed.startsWith("@code:")) typed = apistub.AccountApi.sentCode(typed.substring(6));
                (view instanceof TextView ? (TextView) view : firstOf(view, android.widget.EditText.class)).setText(typed);
            } else {
                click(view);
            }
        }
        settle(800);
        return true;
    }

    /** The view a step names (id, id#N, id#N/id2, text:LABEL, row:TEXT) if it shows; else null. */
    private static View view(Activity activity, String name) {
        View view;
        int hash = name.indexOf('#'), slash = name.indexOf('/', Math.max(hash, 0));
        if (name.startsWith("text:") || name.startsWith("row:")) {
            view = textOnScreen(topWindow(activity), name.substring(name.indexOf(':') + 1));
            if (view == null) view = textOnScreen(activity.getWindow().getDecorView(), name.substring(name.indexOf(':') + 1));
        } else if (hash > 0) {
            view = item(find(activity, activity.getResources().getIdentifier(name.substring(0, hash), "id", activity.getPackageName())),
                    Integer.parseInt(name.substring(hash + 1, slash > 0 ? slash : name.length())));
            if (view != null && slash > 0) view = view.findViewById(activity.getResources().getIdentifier(name.substring(slash + 1), "id", activity.getPackageName()));
        } else {
            view = find(activity, activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        }
        // a row or footer scrolled out of its list is not in the window: a user scrolls to it
        return view != null && (view.isShown() || !view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) ? view : null;
    }

    /** The first text view under root showing this text within the screen (not scrolled out of it), or null. */
    private static View textOnScreen(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textOnScreen(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Row or cell N of a list or grid (scrolled to), or the Nth clickable view (a tab) in another group. */
    private static View item(View group, int position) {
        if (group == null) return null;
        if (group instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) group;
            list.setSelection(position);
            settle(100);
            return list.getChildAt(position - list.getFirstVisiblePosition());
        }
        if (group instanceof androidx.recyclerview.widget.RecyclerView) return ((ViewGroup) group).getChildAt(position);
        List<View> clickable = new ArrayList<>();
        clickables(group, clickable);
        return position < clickable.size() ? clickable.get(position) : null;
    }

    private static void clickables(View view, List<View> found) {
        if (view.hasOnClickListeners()) found.add(view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickables(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** A finger's tap on the view: taken by it or the first view around it that takes clicks, a list row by its list. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The root of the popup or dialog showing over the activity, else the activity's own. */
    private static View topWindow(Activity activity) {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) return popup.getContentView().getRootView();
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) return dialogs.get(i).getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** The view a step names, or the window showing on top for no name. */
    private static View target(Activity activity, String name) {
        return name.isEmpty() ? topWindow(activity) : view(activity, name);
    }

    /**
     * A point in the window: "VIEW" at the middle of the view a step names, "VIEW@X;Y" at X%, Y% of
     * it, "@X;Y" of the drag's first view (or of the window). Null when it does not show.
     */
    private static float[] point(Activity activity, String at, String last) {
        View view = target(activity, (at.startsWith("@") && last != null ? last : at).split("@")[0]);
        if (view == null) return null;
        String[] xy = at.contains("@") ? at.substring(at.indexOf('@') + 1).split(";") : new String[]{"50", "50"};
        int[] in = new int[2];
        view.getLocationInWindow(in);
        return new float[]{in[0] + view.getWidth() * Float.parseFloat(xy[0]) / 100, in[1] + view.getHeight() * Float.parseFloat(xy[1]) / 100};
    }

    /** A finger on the window: down at from; for a drag held (as a long press) and moved in steps to to; up there. */
    private static void touch(View root, float[] from, float[] to, boolean drag) {
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        if (drag) advance(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; drag && i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10, 0));
            runFor(20);
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /**
     * The phone's gallery, camera or crop screen that the app last opened from this screen answers
     * with these picture files: the gallery hands them over (several when the app asks for several), the camera and the
     * crop screen write the first to the place the app named. False when no such screen is open.
     */
    private static boolean answerPictures(Activity activity, String[] files) {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult asked = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() == null && next.intent.getPackage() == null) asked = next;
        }
        if (asked == null) return false;
        Intent result = new Intent();
        android.net.Uri output = asked.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        for (String name : files) {
            File file = new File(name);
            android.net.Uri uri = output != null ? output : android.net.Uri.parse("content://media/external/images/media/" + Math.abs(file.getAbsolutePath().hashCode()));
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
            });
            if (output != null) break;
            if (asked.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                if (result.getClipData() == null) result.setClipData(android.content.ClipData.newRawUri("", uri));
                else result.getClipData().addItem(new android.content.ClipData.Item(uri));
            } else {
                result.setData(uri);
                break;
            }
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
        return true;
    }

    /**
     * The user approves the app at the sign-in provider ("qq", "weixin", "weibo" as in signin.json) as
     * that provider's account (any of its values), for the app's next sign-in there; false for no such account.
     */
    private static boolean approveSignIn(String provider, String account) {
        for (com.google.gson.JsonElement e : apistub.AccountApi.PROVIDERS.getAsJsonArray(provider)) {
            com.google.gson.JsonObject a = e.getAsJsonObject();
            if (a.entrySet().stream().noneMatch(v -> v.getValue().getAsString().equals(account))) continue;
            Map<String, String> values = new java.util.HashMap<>();
            a.entrySet().forEach(v -> values.put(v.getKey(), v.getValue().getAsString()));
            if (provider.equals("qq")) {
                com.tencent.tauth.Tencent.setNextLoginResult(new org.json.JSONObject(values));
                com.tencent.connect.UserInfo.setNextUserInfo(new org.json.JSONObject(values)); // the profile asked next
            } else if (provider.equals("weixin")) com.tencent.mm.opensdk.openapi.WXAPIFactory.setNextAuthCode(values.get("code"));
            else com.umeng.socialize.UMShareAPI.setNextAuthResult(com.umeng.socialize.bean.SHARE_MEDIA.SINA, values);
            return true;
        }
        return false;
    }

    /**
     * A user sliding the slide check that shows (step "slide"): its page's values, loaded from the
     * page's address, handed to the page's JavaScript interface "app" as the page does. False when none shows.
     */
    public static boolean passSlideCheck() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.webkit.WebView web = d.isShowing() ? firstOf(d.getWindow().getDecorView(), android.webkit.WebView.class) : null;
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

    /** The first view of this type at or under view, or null. */
    private static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) view).getChildAt(i), type);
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
