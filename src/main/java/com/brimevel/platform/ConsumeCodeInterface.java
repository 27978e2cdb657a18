package com.brimevel.platform;

import org.json.JSONObject;

/**
 * Requester of the partnership / subscription code forms and of ConsumeCodeTask and
 * RetrieveCodeTask. Errors come back through onError.
 */
public interface ConsumeCodeInterface extends ErrorCodeInterface {
    void showConsumeCodeFragment();

    void consumeCode(String code, String serialNumber);

    void onConsumeCodeSuccess(JSONObject result);

    void doRetrieveCode();

    void retrieveCode(String email, String serialNumber);
}
