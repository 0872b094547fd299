package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zenbevia.android.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: surefire runs it only when named):
 *   mvn test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.extras=k=v,k2=v2] [-Dstart.clicks=id1,id2]
 * Starts the API stand-in, then the app from its manifest: MyApp.onCreate, the launcher activity
 * WelcomeActivity and each activity it starts; then the optional activity with string extras, then
 * clicks the optional view ids in turn, following what each click opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends WithApiStandIn {
    @Test
    public void run() throws Exception {
        System.out.println("API stand-in at " + server.baseUrl());
        AppDriver driver = new AppDriver(System.out);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = driver.open(launch);
        AppDriver.settle(1500);
        driver.report(current);
        AppDriver.settle(4200); // the splash's own 5-second timer opens the home screen
        current = driver.follow(current, 5);

        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            if (name.startsWith(".")) name = "com.zenbevia.android" + name;
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            System.out.println("-> opens " + name + AppDriver.extras(intent));
            current = driver.open(intent);
            driver.report(current);
        }
        for (String id : System.getProperty("start.clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            int res = current.getResources().getIdentifier(id, "id", current.getPackageName());
            View view = res == 0 ? null : current.findViewById(res);
            if (view == null) {
                System.out.println("-> no view '" + id + "' on " + current.getClass().getSimpleName());
                continue;
            }
            System.out.println("-> clicks " + id);
            view.performClick();
            AppDriver.settle(800);
            driver.report(current);
            current = driver.follow(current, 3);
        }
    }
}
