package com.brimevel.platform.server;

import com.brimevel.platform.SubscriptionInterface;

import org.json.JSONObject;

/**
 * Records a request to subscribe through the shop for the account's e-mail; the server answers
 * {"status":"OK"} once the request is recorded (onSubscriptionAccepted(1, reply)). It grants
 * nothing by itself. Errors: 18 server down, 99 other.
 */
public class SubscriptionTask extends ServerTask {

    private final SubscriptionInterface requester;
    private final String email;

    public SubscriptionTask(SubscriptionInterface requester, String email) {
        this.requester = requester;
        this.email = email;
    }

    @Override
    String url() {
        return ConnectionConstants.urlSubscription(email);
    }

    @Override
    void onReply(JSONObject reply) {
        requester.onSubscriptionAccepted(1, reply);
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        requester.onError(errorCode);
    }
}
