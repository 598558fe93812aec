package com.torridor.plugin.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system, with one request code, for those of requestPermissions not yet granted, and
 * tells the PermissionGrant whether all of them were granted.
 */
public class PermissionsUtil {
    public static final int CODE_MULTI_PERMISSION = 100;

    public static String[] requestPermissions = new String[0];

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);

        void onPermissionNoAgain();
    }

    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> missing = new ArrayList<>();
        for (String permission : requestPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
    }

    public static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults,
                                          PermissionGrant grant) {
        // An empty answer means the request was interrupted: nothing was granted.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            grant.onPermissionNoAgain();
        }
    }
}
