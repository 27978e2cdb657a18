package com.brimevel.platform.server;

import org.json.JSONObject;

/**
 * GETs a URL built by ConnectionConstants and hands the reply back with the caller's tag. A
 * server refusal gives its "error" string (onError(String)); no answer gives onError(18), an
 * unreadable one onError(99).
 */
public class GenericServerRequestAsyncTask extends ServerTask {

    private final GenericServerRequestAsyncTaskInterface requester;
    private final String tag;
    private final String url;

    public GenericServerRequestAsyncTask(GenericServerRequestAsyncTaskInterface requester, String tag, String url) {
        this.requester = requester;
        this.tag = tag;
        this.url = url;
    }

    @Override
    String url() {
        return url;
    }

    @Override
    void onReply(JSONObject reply) {
        requester.onAsyncTaskSuccess(tag, reply);
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        if (reply != null) requester.onError(reply.optString("error"));
        else requester.onError(errorCode);
    }
}
