package com.brimevel.platform.server;

import org.json.JSONObject;

/**
 * Requester of a GenericServerRequestAsyncTask.
 */
public interface GenericServerRequestAsyncTaskInterface {
    /** tag is the one given to the task, so that one requester can tell its requests apart. */
    void onAsyncTaskSuccess(String tag, JSONObject result);

    /** Transport failure: 18 server down, 99 unreadable answer. */
    void onError(int errorCode);

    /** The server's own "error" string, e.g. "invalidCode" or "alreadyUsedCode". */
    void onError(String error);
}
