package start;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: surefire runs it only when named):
 *   mvn test -Dtest=StartApp [-Dstart.login=ACCOUNT:PASSWORD] [-Dstart.activity=CLASS] [-Dstart.extras=k=v,n:int=3,b:json:CLASS={...},...]
 *        [-Dstart.type=id=text,...] [-Dstart.clicks=STEP,...] (the steps of AppDriver.step, listed in README.md)
 * Starts the API stand-in, then the app from its manifest: MyApp.onCreate, the launcher activity
 * WelcomeActivity and each activity it starts (AppDriver.launch, again at the step "restart"); then logs in (AppDriver.logIn) when asked, the optional activity with its extras, then
 * types and clicks in turn (AppDriver.step), reporting each screen and following what it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h760dp") // a phone's screen: what a screen holds at its foot is in reach
public class StartApp extends WithApiStandIn {
    @Test
    public void run() throws Exception {
        System.out.println("API stand-in at " + server.baseUrl());
        AppDriver driver = new AppDriver(System.out);
        Activity current = driver.launch();

        String login = System.getProperty("start.login", "");
        if (login.contains(":")) {
            AppDriver.logIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            System.out.println("-> logged in as " + login.substring(0, login.indexOf(':')));
        }
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) current = open(driver, name);
        List<String> steps = new ArrayList<>();
        for (String typed : System.getProperty("start.type", "").split(",")) {
            if (typed.contains("=")) steps.add(typed);
        }
        steps.addAll(Arrays.asList(System.getProperty("start.clicks", "").split(",")));
        for (String step : steps) {
            if (step.isEmpty()) continue;
            System.out.println("-> " + step);
            if (step.startsWith("open:")) { // that activity opens over the screen showing, with start.extras, as start.activity does
                current = open(driver, step.substring(5));
                continue;
            }
            if (step.equals("restart")) {
                current = driver.restart();
                continue;
            }
            Activity on = current;
            boolean[] taken = {false};
            Integer exit = AppDriver.exitStatus(() -> taken[0] = AppDriver.step(on, step));
            if (exit != null) {
                System.out.println("-> the app exits (status " + exit + ")");
                return;
            }
            if (!taken[0]) {
                System.out.println("-> not taken: nothing shown for '" + step + "' on " + current.getClass().getSimpleName() + " (none, hidden or gone)");
                continue;
            }
            if (!current.isFinishing()) driver.report(current); // else the screen below shows: follow reports it
            current = driver.follow(current, 3);
        }
    }

    /** Opens the activity (a full class name, or .activity.X) with the extras of start.extras and reports it. */
    private static Activity open(AppDriver driver, String name) throws ClassNotFoundException {
        if (name.startsWith(".")) name = "com.zenbevia.android" + name;
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        putExtras(intent, System.getProperty("start.extras", ""));
        System.out.println("-> opens " + name + AppDriver.extras(intent));
        Activity opened = driver.open(intent);
        driver.report(opened);
        return opened;
    }

    /**
     * Extras "key=value" (a string), "key:int=3", "key:long=3", "key:bool=true", or a bean given as
     * JSON, "key:json:CLASS={...}", separated by commas.
     */
    static void putExtras(Intent intent, String extras) throws ClassNotFoundException {
        for (String pair : extras.split(",(?![^{]*})")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.contains(":json:")) intent.putExtra(key.substring(0, key.indexOf(":json:")),
                    (java.io.Serializable) new com.google.gson.Gson().fromJson(value, Class.forName(key.substring(key.indexOf(":json:") + 6))));
            else intent.putExtra(key, value);
        }
    }
}
