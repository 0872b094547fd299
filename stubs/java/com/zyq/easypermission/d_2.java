/*
 * Stand-in for EasyPermission's helper (com.zyq.easypermission): n(app) starts tracking the
 * current activity; p(..) receives the platform's permission result and calls the request's
 * callback when all were granted, or shows its rationale with a way to the app's settings page;
 * o(..) re-checks on return from that page.
 */
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one shared instance that, once n(app) has been called, tracks the latest created or
 * resumed activity, files each request from b_2.w() under its request code, and settles it in
 * p(..) or o(..), calling the callback only when every permission is granted.
 */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private Application application;
    private Activity current;
    private final Map<Integer, b_2> pending = new HashMap<>();

    public static d_2 f() {
        return INSTANCE;
    }

    // init
    public void n(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current == activity) {
                    current = null;
                }
            }
        });
    }

    Context context() {
        return application != null ? application : current;
    }

    void request(b_2 request) {
        if (current == null) {
            return;
        }
        pending.put(request.requestCode, request);
        current.requestPermissions(request.permissions, request.requestCode);
    }

    // onActivityResult: back from the settings page
    public void o(int requestCode, int resultCode, Intent data) {
        b_2 request = pending.remove(requestCode);
        if (request != null && request.k(request.permissions) && request.callback != null) {
            request.callback.f(requestCode);
        }
    }

    // onRequestPermissionsResult
    public void p(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        b_2 request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        boolean all = grantResults.length > 0;
        for (int result : grantResults) {
            all &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            pending.remove(requestCode);
            if (request.callback != null) {
                request.callback.f(requestCode);
            }
        } else if (request.rationale != null && activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(request.rationale.title)
                    .setMessage(request.rationale.message)
                    .setPositiveButton("去设置", (dialog, which) -> activity.startActivityForResult(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                    .setNegativeButton("取消", (dialog, which) -> pending.remove(requestCode))
                    .show();
        } else {
            pending.remove(requestCode);
        }
    }
}
