/* Stand-in for AndroidX MultiDexApplication (androidx.multidex.MultiDexApplication): an
 * android.app.Application that calls MultiDex.install when its base context is attached. */
package androidx.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
