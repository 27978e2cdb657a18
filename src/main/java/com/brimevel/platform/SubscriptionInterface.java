package com.brimevel.platform;

import org.json.JSONObject;

/**
 * Requester of the subscription dialogs and of SubscriptionTask and RenewCodeTask.
 * Errors come back through onError.
 */
public interface SubscriptionInterface extends ErrorCodeInterface {
    /**
     * step 0: the user wants to subscribe; 1: the shop request was recorded; 2: renew the account
     * code; 3: the code was renewed (dates in result); 4: the purchase was confirmed.
     */
    void onSubscriptionAccepted(int step, JSONObject result);

    void onSubscriptionByShop();

    void onSubscriptionIgnored();
}
