package com.brimevel.platform.server;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.brimevel.platform.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the server on a worker thread, its answer read back on the main thread. The answer
 * is a JSON object; a failure carries a non-empty "error" (and may carry "errorComplement"), which
 * is mapped to the integer codes the requesters show. No answer is 18 (server down), an unreadable
 * one 99.
 */
abstract class ServerTask extends AsyncTask<Void, Void, String> {

    static final int SERVER_DOWN = 18;
    static final int UNDEFINED = 99;

    /** The URL to GET; an exception counts as no answer. */
    abstract String url() throws Exception;

    /** A reply without error. */
    abstract void onReply(JSONObject reply);

    /** A failure, with the reply when there was one. */
    abstract void onFailure(JSONObject reply, int errorCode);

    @Override
    protected String doInBackground(Void... params) {
        try {
            return Http.queryServer(url());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null || result.isEmpty()) {
            onFailure(null, SERVER_DOWN);
            return;
        }
        JSONObject reply;
        try {
            reply = new JSONObject(result);
        } catch (JSONException e) {
            onFailure(null, UNDEFINED);
            return;
        }
        String error = reply.optString("error", "");
        if (!error.isEmpty()) {
            onFailure(reply, errorCode(error, reply.optString("errorComplement", "")));
        } else {
            onReply(reply);
        }
    }

    /** The code the requesters' onError switches read for a server error string. */
    static int errorCode(String error, String errorComplement) {
        switch (error) {
            case "duplicateEmail": return 11;
            case "duplicatePseudo": return 12;
            case "invalidCode": return "invalidApp".equals(errorComplement) ? 25 : 13;
            case "alreadyUsedCode": return 14;
            case "alreadyUsedCodeByMe": return 15;
            case "subscriptionTerminal": return 16;
            case "accountCreationFailed": return 17;
            case "serverDown": return SERVER_DOWN;
            case "userNotFound": return 21;
            case "wrongPassword": return 22;
            case "notStimartAccount": return 23;
            case "duplicateSerial": return 24;
            case "duplicateInstitutionName": return 34;
            case "invalidUser": return 98;
            default: return UNDEFINED;
        }
    }

    /** Stores the account state of a reply in the app's preferences. */
    static void storeAccountState(JSONObject reply, SharedPreferences sp) {
        if (sp == null && AppManager.getAppManager() != null) sp = AppManager.getAppManager().getSharedPreferences();
        if (sp == null) return;
        try {
            ConnectionConstants.setSubscriptionDates(reply, sp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
