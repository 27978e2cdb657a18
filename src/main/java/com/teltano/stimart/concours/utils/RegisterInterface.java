/*
 * Callbacks for a registration reply: a numeric error code, or the parsed success object.
 */
package com.teltano.stimart.concours.utils;

import org.json.JSONObject;

public interface RegisterInterface {
    void onError(int errorCode);
    void onRegisterSuccess(JSONObject response);
}
