/*
 * Checks and requests Android runtime permissions and records the outcome in the "permission_cert"
 * preference. check requests only the permissions not yet granted, and the user's answer arrives
 * later through the activity's result callback. checkResult takes that callback's arguments. Both
 * write the preference, and isPermissionCert reads it back. messageBoxByDenied shows a dialog
 * whose two buttons both end the activity.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import velrorex.mall.postteam.R;

import java.util.ArrayList;

import velrorex.utility.PreferenceStore;
import velrorex.utility.SharedPrefs;

public class PermissionHelper {
    /**
     * Each code is passed to requestPermissions and comes back with the result, so one callback
     * can tell requests apart.
     */
    public static final int REQUEST_CODE_ALL = 20000;
    public static final int REQUEST_CODE_CALENDAR = 20001;
    public static final int REQUEST_CODE_CAMERA = 20002;
    public static final int REQUEST_CODE_CONTACTS = 20003;
    public static final int REQUEST_CODE_LOCATION = 20004;
    public static final int REQUEST_CODE_MICROPHONE = 20005;
    public static final int REQUEST_CODE_PHONE = 20006;
    public static final int REQUEST_CODE_SENSORS = 20007;
    public static final int REQUEST_CODE_SMS = 20008;
    public static final int REQUEST_CODE_STORAGE = 20009;

    /**
     * Stores "1" for granted and an empty string otherwise, since isPermissionCert treats any
     * non-empty value as granted.
     */
    private static void savePermissionCert(boolean result) {
        PreferenceStore.Set("permission_cert", (result ? "1" : ""), true);
    }

    /**
     * Returns true and stores the flag at once when every permission is already granted, which
     * includes an empty array. Otherwise it starts the asynchronous system request for the missing
     * ones, clears the flag and returns false right away. For example, with camera granted and
     * contacts not, only contacts is requested.
     */
    public static boolean check(Activity activity, String[] permissions, int request) {
        ArrayList<String> listUnGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                listUnGranted.add(permission);
            }
        }

        int n = listUnGranted.size();
        if (n <= 0) {
            savePermissionCert(true);
            return true;
        }

        String[] strUnGranted = new String[n];
        for (int i = 0; i < n; i++) {
            strUnGranted[i] = listUnGranted.get(i);
        }

        ActivityCompat.requestPermissions(activity, strUnGranted, request);
        savePermissionCert(false);
        return false;
    }

    /**
     * Only grantResults is read. An empty array leaves allGranted true, so the method returns true
     * and stores the flag.
     */
    public static boolean checkResult(int request, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            savePermissionCert(true);
            return true;
        }
        savePermissionCert(false);
        return false;
    }

    /**
     * Returns false when no preference helper is available; otherwise any non-empty stored value
     * counts as granted.
     */
    public static boolean isPermissionCert() {
        boolean result = false;
        SharedPrefs helper = PreferenceStore.getHelper();
        if (helper == null) return false;
        String cert = helper.get("permission_cert", "");
        result = !TextUtils.isEmpty(cert);
        return result;
    }

    /**
     * setCancelable(false) blocks back and outside taps, so a button must be pressed. The first
     * button closes the dialog and the activity. The second opens this app's system details page,
     * built from "package:" plus the package name, then finishes the activity. icon is a drawable
     * resource id.
     */
    public static void messageBoxByDenied(Activity activity, int icon) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.CustomDialog);

        alertBuilder
                .setPositiveButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton(activity.getString(R.string.setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setCancelable(false);
        alertBuilder.setIcon(icon);
        alertBuilder.setTitle(activity.getString(R.string.ok));
        alertBuilder.setMessage(activity.getString(R.string.permission_warning));

        alertBuilder.create().show();
    }
}
