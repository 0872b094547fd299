/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions): checks permissions with
 * Context.checkSelfPermission, asks the platform with Activity.requestPermissions (after the
 * rationale dialog when the platform says one should be shown), and routes results to the
 * PermissionCallbacks of the receivers. Only the members this app calls.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(PermissionRequest request) {
        Activity host = request.host;
        if (hasPermissions(host, request.perms)) {
            int[] granted = new int[request.perms.length];
            onRequestPermissionsResult(request.requestCode, request.perms, granted, host);
            return;
        }
        boolean showRationale = false;
        for (String perm : request.perms) {
            showRationale |= host.shouldShowRequestPermissionRationale(perm);
        }
        // With no rationale set, the dialog is skipped and the platform is asked at once;
        // EasyPermissions would show the dialog with its default rationale text.
        if (showRationale && request.rationale != null) {
            new AlertDialog.Builder(host)
                    .setMessage(request.rationale)
                    .setCancelable(false)
                    .setPositiveButton(request.positiveButtonText,
                            (d, w) -> host.requestPermissions(request.perms, request.requestCode))
                    .setNegativeButton(request.negativeButtonText, (d, w) -> {
                        int[] denied = new int[request.perms.length];
                        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                        onRequestPermissionsResult(request.requestCode, request.perms, denied, host);
                    })
                    .show();
        } else {
            host.requestPermissions(request.perms, request.requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // This stub never runs @AfterPermissionGranted methods, which EasyPermissions runs when
        // every permission of the request is granted.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    // A denied permission for which the platform no longer offers a rationale was denied for good
    public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
        for (String perm : perms) {
            // This stub also requires the permission to be ungranted; EasyPermissions only checks
            // that no rationale would be shown, leaving it to the caller to pass the denied list.
            if (host.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                    && !host.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionPermanentlyDenied(Fragment host, List<String> perms) {
        return host.getActivity() != null && somePermissionPermanentlyDenied(host.getActivity(), perms);
    }
}
