package com.teltano.games.onboarding.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission checks and requests of the onboarding pages.
 */
public class PermissionUtils {

    /**
     * The request type for a request code, or null for a code the onboarding did not send.
     */
    public static PermissionRequestCode getPermissionRequestCode(int code) {
        for (PermissionRequestCode requestCode : PermissionRequestCode.values()) {
            if (requestCode.getCode() == code) return requestCode;
        }
        return null;
    }

    /**
     * Storage is asked for only up to Android 10 (as MenuAppliActivity does); above it the app needs
     * no storage permission, so it counts as granted.
     */
    public static boolean storagePermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) return true;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the notification permission; the answer comes back under the given request code.
     */
    public void requestNotificationPermission(Activity activity, PermissionRequestCode requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                requestCode.getCode());
    }
}
