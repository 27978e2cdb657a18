package com.brimevel.platform;

import org.json.JSONObject;

/**
 * Requester of a device check (CheckOrSetDeviceTask).
 */
public interface CheckOrSetDeviceInterface {
    /**
     * The server answered. deviceIsValid is false when the device is unknown or refused, which
     * sends the app to visit mode.
     */
    void onDeviceVerificationSuccess(JSONObject result, boolean deviceIsValid);

    /** The server refused the device check. */
    void onDeviceVerificationFailure(JSONObject result);

    /** The server accepted the device with a warning. */
    void onDeviceVerificationWarning(JSONObject result);

    /** No usable answer: errorCode 18 when the server is down, 99 otherwise. */
    void onFailure(JSONObject result, int errorCode);
}
