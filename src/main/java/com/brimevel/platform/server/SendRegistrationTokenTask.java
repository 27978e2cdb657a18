/*
 * Sends or withdraws the device token through ServerTask's GET. On success the parsed reply goes
 * to the requester unchanged; on failure the reply goes with its mapped code.
 */
package com.brimevel.platform.server;

import com.brimevel.platform.GenericServerResponseInterface;

import org.json.JSONObject;

/**
 * Sends this device's push-notification token to the server (delete: withdraw it instead).
 */
public class SendRegistrationTokenTask extends ServerTask {

    private final GenericServerResponseInterface requester;
    private final String token;
    private final boolean delete;

    public SendRegistrationTokenTask(GenericServerResponseInterface requester, String token, boolean delete) {
        this.requester = requester;
        this.token = token;
        this.delete = delete;
    }

    @Override
    String url() {
        return ConnectionConstants.urlSendRegistrationToken(token, delete);
    }

    @Override
    void onReply(JSONObject reply) {
        requester.onSuccess(reply);
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        // The reply is null when no answer came (code 18) or the answer was not JSON (code 99).
        // Otherwise it holds the server's "error".
        requester.onFailure(reply, errorCode);
    }
}
