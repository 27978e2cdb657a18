package com.brimevel.platform.server;

import com.brimevel.platform.ConsumeCodeInterface;

import org.json.JSONObject;

/**
 * Sends a partnership / subscription code (with the serial number printed with it, when there is
 * one) for the user. An accepted code's subscription state is saved before onConsumeCodeSuccess.
 * Errors: 13 invalid code, 14 already used, 15 already used by this user, 24 duplicate serial,
 * 18 server down, 99 other.
 */
public class ConsumeCodeTask extends ServerTask {

    private final ConsumeCodeInterface requester;
    private final String code;
    private final String serialNumber;
    private final int userId;

    public ConsumeCodeTask(ConsumeCodeInterface requester, String code, String serialNumber, int userId) {
        this.requester = requester;
        this.code = code;
        this.serialNumber = serialNumber;
        this.userId = userId;
    }

    public ConsumeCodeTask(ConsumeCodeInterface requester, String code, int userId) {
        this(requester, code, "", userId);
    }

    @Override
    String url() {
        return ConnectionConstants.urlConsumeCode(code, serialNumber, userId);
    }

    @Override
    void onReply(JSONObject reply) {
        storeAccountState(reply, null);
        requester.onConsumeCodeSuccess(reply);
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        requester.onError(errorCode);
    }
}
