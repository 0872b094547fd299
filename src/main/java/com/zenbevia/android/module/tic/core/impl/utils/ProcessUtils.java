/*
 * Decides main-process status by comparing the current process name with the package name, so a
 * name such as "<package>:push" gives false.
 */
package com.zenbevia.android.module.tic.core.impl.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/** Tells whether code runs in the app's main process (the one named after the package). */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    public static boolean isMainProcess(Context context) {
        String name = Application.getProcessName();
        // Without a name from Application, the running process list is searched for this pid.
        if (name == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) name = info.processName;
                }
            }
        }
        // A name that is still unknown counts as the main process.
        return name == null || name.equals(context.getPackageName());
    }
}
