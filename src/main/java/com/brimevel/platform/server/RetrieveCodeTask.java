package com.brimevel.platform.server;

import com.brimevel.platform.ConsumeCodeInterface;

import org.json.JSONObject;

/**
 * Asks the server to send again, to the e-mail given, the code bought with the serial number
 * given. The requester already told the user the request is recorded; only errors come back.
 */
public class RetrieveCodeTask extends ServerTask {

    private final ConsumeCodeInterface requester;
    private final String email;
    private final String serialNumber;

    public RetrieveCodeTask(ConsumeCodeInterface requester, String email, String serialNumber) {
        this.requester = requester;
        this.email = email;
        this.serialNumber = serialNumber;
    }

    @Override
    String url() {
        return ConnectionConstants.urlRetrieveCode(email, serialNumber);
    }

    @Override
    void onReply(JSONObject reply) {
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        requester.onError(errorCode);
    }
}
