package com.zenbevia.android.module.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zenbevia.android.activity.PermissionAssistActivity;
import com.zenbevia.android.util.common.CommonUtils;

/**
 * The app's permission prompts. A permission the user denied for good is explained on the guide
 * page (PermissionAssistActivity), whose "open" button posts PermissionOpenEvent so the screen can
 * go on to the system settings; a plain denial shows a dialog that offers the settings.
 */
public final class PermissionHelper {

    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_STORAGE = 1002;

    private PermissionHelper() {
    }

    // ---------- guide page (permission named, e.g. "相机") ----------

    public static void requestPermission(Context context, String permissionName) {
        showGuide(context);
    }

    public static void showSettingsDialog(Context context, String permissionName) {
        showGuide(context);
    }

    public static void showPermanentlyDenied(Context context, String permissionName) {
        showGuide(context);
    }

    private static void showGuide(Context context) {
        PermissionAssistActivity.start(context);
    }

    // ---------- denial dialog ----------

    public static void showPermissionDenied(Context context) {
        showDeniedDialog(context);
    }

    public static void showDenied(Context context) {
        showDeniedDialog(context);
    }

    /** "Permission denied" with a button to the app's system settings. */
    public static void showDeniedDialog(final Context context) {
        Activity activity = CommonUtils.findActivity(context);
        if (activity == null || activity.isFinishing()) {
            CommonUtils.showToast(context, "权限被拒绝，请在系统设置中开启");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("所需权限被拒绝，相关功能无法使用。可在系统设置中开启权限。")
                .setPositiveButton("去设置", (d, w) -> openAppSettings(context))
                .setNegativeButton("取消", null)
                .show();
    }

    // ---------- settings and requests ----------

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks for the camera; the answer arrives in the activity's onRequestPermissionsResult. */
    public static void requestCamera(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /** Asks for reading and writing pictures; the answer arrives in onRequestPermissionsResult. */
    public static void requestStorage(Activity activity) {
        String[] perms = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.requestPermissions(perms, REQUEST_STORAGE);
    }
}
