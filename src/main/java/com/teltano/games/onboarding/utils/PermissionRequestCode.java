package com.teltano.games.onboarding.utils;

/**
 * The permissions the onboarding asks for, each with the request code that brings its answer back
 * to Onboarding.onRequestPermissionsResult.
 */
public enum PermissionRequestCode {
    STORAGE_PERMISSION(101),
    NOTIFICATION_PERMISSION(102);

    private final int code;

    PermissionRequestCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
