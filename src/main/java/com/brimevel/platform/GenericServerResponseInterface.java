package com.brimevel.platform;

import org.json.JSONObject;

/**
 * Requester of a plain server request: the reply object, or the reply (may be null) with an
 * error code (18 server down, 99 undefined).
 */
public interface GenericServerResponseInterface {
    void onSuccess(JSONObject result);

    void onFailure(JSONObject result, int errorCode);
}
