package com.brimevel.platform.server;

import com.brimevel.platform.SubscriptionInterface;

import org.json.JSONObject;

/**
 * Renews the subscription attached to an account code. A renewal's dates come back through
 * onSubscriptionAccepted(3, reply); a refusal through onError (13 invalid code, 16 subscription
 * terminal, 18 server down, 99 other).
 */
public class RenewCodeTask extends ServerTask {

    private final SubscriptionInterface requester;
    private final String accountCode;

    public RenewCodeTask(SubscriptionInterface requester, String accountCode) {
        this.requester = requester;
        this.accountCode = accountCode;
    }

    @Override
    String url() {
        return ConnectionConstants.urlRenewCode(accountCode);
    }

    @Override
    void onReply(JSONObject reply) {
        requester.onSubscriptionAccepted(3, reply);
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        requester.onError(errorCode);
    }
}
