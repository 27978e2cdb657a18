package com.brimevel.platform.server;

import com.brimevel.platform.CheckOrSetDeviceInterface;

import org.json.JSONObject;

/**
 * Checks this device with the server, which records it on its first check (url from
 * ConnectionConstants.urlCheckAndSetDevice). The reply carries the device's account and
 * subscription state and deviceIsValid: true when the device belongs to an account, an
 * institution or a registration, false for an unknown device (visit). A "warning" reply goes to
 * onDeviceVerificationWarning, an "error":"deviceRefused" reply to onDeviceVerificationFailure;
 * any other failure to onFailure (18 server down, 99 other).
 */
public class CheckOrSetDeviceTask extends ServerTask {

    private final CheckOrSetDeviceInterface requester;
    private final String url;

    public CheckOrSetDeviceTask(CheckOrSetDeviceInterface requester, String url) {
        this.requester = requester;
        this.url = url;
    }

    @Override
    String url() {
        return url;
    }

    @Override
    void onReply(JSONObject reply) {
        if (!reply.optString("warning", "").isEmpty()) {
            requester.onDeviceVerificationWarning(reply);
        } else {
            requester.onDeviceVerificationSuccess(reply, reply.optBoolean("deviceIsValid", false));
        }
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        if (reply != null && "deviceRefused".equals(reply.optString("error"))) {
            requester.onDeviceVerificationFailure(reply);
        } else {
            requester.onFailure(reply, errorCode);
        }
    }
}
