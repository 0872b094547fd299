/*
 * Switches which of this package's launcher components is enabled so the home screen shows a
 * different icon. enableAlias disables the activity that owns the switcher and enables the named
 * alias, but only when that alias is not yet explicitly enabled; otherwise it reports false to the
 * listener. reset reverses the switch when the owning activity is found disabled. Both switching
 * paths end by killing the background processes of each resolved home app. Results reach the
 * OnCheckListener, which must be set beforehand to be notified.
 */
package com.zenbevia.android.module.logo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenbevia.android.app.activity.BaseActivity;

import java.util.List;

/**
 * Switches the launcher icon by enabling an activity alias and disabling the calling activity's
 * component; reset enables that component again.
 */
public class AppIconSwitcher {
    public static final String MODE_NORMAL = "normal";
    public static final String MODE_SPRING = "spring";
    public static final String MODE_SPRING_2020 = "spring_2020";
    /**
     * Supplies the PackageManager and its own component name, and is the package against which
     * alias class names are resolved.
     */
    BaseActivity activity;
    /**
     * May be null; both callers check it before notifying.
     */
    OnCheckListener listener;

    public AppIconSwitcher(BaseActivity activity) {
        this.activity = activity;
    }

    private void enableAlias(String alias) {
        PackageManager pm = activity.getPackageManager();
        // True for any state other than an explicit ENABLED, so an alias left at
        // COMPONENT_ENABLED_STATE_DEFAULT still goes through the switch.
        boolean enabled = pm.getComponentEnabledSetting(new ComponentName(activity, alias)) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        if (enabled) {
            // The current component is disabled before the alias is enabled; DONT_KILL_APP keeps
            // this app's process running through both changes.
            pm.setComponentEnabledSetting(activity.getComponentName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(activity, alias), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            killOtherHomeProcesses(pm);
        } else if (listener != null) {
            listener.onCheck(false);
        }
    }

    // Kills the background processes of all home launchers so they pick up the new icon.
    private void killOtherHomeProcesses(PackageManager pm) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_HOME);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> ris = pm.queryIntentActivities(it, 0);
        for (ResolveInfo ri : ris) {
            ActivityInfo activityInfo = ri.activityInfo;
            if (activityInfo != null) {
                am.killBackgroundProcesses(activityInfo.packageName);
            }
        }
    }

    /** Puts the calling activity's own launcher entry back in force, if an alias had replaced it. */
    public void reset() {
        PackageManager pm = activity.getPackageManager();
        // Only an explicit DISABLED counts, so a component still at its manifest default leaves
        // everything untouched and reports false.
        boolean changed = pm.getComponentEnabledSetting(activity.getComponentName()) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        if (changed) {
            pm.setComponentEnabledSetting(activity.getComponentName(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // Disable any launcher alias of this package that had replaced the main entry.
            Intent launcher = new Intent(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            launcher.setPackage(activity.getPackageName());
            for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
                ActivityInfo info = ri.activityInfo;
                // A non-null targetActivity marks an activity-alias, and the owning class is
                // skipped so the entry just re-enabled is not switched off again.
                if (info != null && info.targetActivity != null && !info.name.equals(activity.getComponentName().getClassName())) {
                    pm.setComponentEnabledSetting(new ComponentName(activity, info.name), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
            killOtherHomeProcesses(pm);
        }
        // Notified on both paths, with true only when the main entry was re-enabled.
        if (listener != null) {
            listener.onCheck(changed);
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    /**
     * enableAlias only ever calls this with false, while reset passes true or false.
     */
    public interface OnCheckListener {
        void onCheck(boolean changed);
    }
}
