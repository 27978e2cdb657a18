/*
 * Sends a competitor registration for a code and competition on a background thread, then turns
 * the server's reply into a callback on the requester. doInBackground only builds the URL and
 * queries the server. onPostExecute, which AsyncTask runs on the main thread, parses the reply and
 * calls one of onError or onRegisterSuccess.
 */
package com.teltano.stimart.concours.server;

import android.os.AsyncTask;
import android.util.Log;

import com.teltano.stimart.concours.utils.RegisterInterface;
import com.brimevel.platform.server.Http;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends AsyncTask<Void, Void, String> {
    private String code;
    private int competitionId;
    private RegisterInterface requester;

    public RegisterTask(RegisterInterface requester, String code, int competitionId){
        this.requester = requester;
        this.code = code;
        this.competitionId = competitionId;
    }

    @Override
    protected String doInBackground(Void... params) {
        String path = null;
        try {
            path = ConnectionConstants.urlRegister(code, competitionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("path", path);
        // This network call blocks, which is allowed here because it runs off the main thread; its
        // string is passed to onPostExecute.
        return Http.queryServer(path);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null or empty reply counts as no server answer and is reported with code 18.
        if (result != null && !result.equals("")) {
            try {
                Log.d("onPostExecuteRegister", "result : " + result);
                JSONObject object = new JSONObject(result);

                String strError = object.optString("error", "");
                String strErrorComplement = object.optString("errorComplement", "");

                // Any non-empty error maps to a code: invalidCode with errorComplement invalidApp
                // gives 25, invalidCode alone gives 13, alreadyUsedCode gives 14, and anything
                // else gives 99.
                if (!strError.equals("")) {
                    int errorCode;
                    if (strError.equals("invalidCode")) {
                        if (strErrorComplement.equals("invalidApp")) {
                            errorCode = 25;
                        }
                        else {
                            errorCode = 13;
                        }
                    }
                    else if (strError.equals("alreadyUsedCode")) {
                        errorCode = 14;
                    }
                    else {
                        errorCode = 99;
                    }
                    requester.onError(errorCode);
                }
                else {
                    requester.onRegisterSuccess(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON is reported as an undefined error.
                requester.onError(99);
            }
        } else {
            requester.onError(18);
        }
    }
}
