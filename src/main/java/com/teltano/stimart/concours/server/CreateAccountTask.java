/*
 * Replaces the background step of the platform account-creation task. It builds the
 * account-creation URL from the account, the preferences and the service name, logs it, and
 * returns the server's raw reply as a string.
 */
package com.teltano.stimart.concours.server;

import android.content.SharedPreferences;
import android.util.Log;

import com.brimevel.account.Account;
import com.brimevel.platform.SignUpOrConnectInterface;
import com.brimevel.platform.server.Http;

public class CreateAccountTask extends com.brimevel.platform.server.CreateAccountTask {

    private static final String TAG = "CreateAccountCTask";


    public CreateAccountTask(SignUpOrConnectInterface signUpOrConnectInterface, Account account, SharedPreferences sp, String serviceName) {
        super(signUpOrConnectInterface, account, sp, serviceName);
    }

    public CreateAccountTask(SignUpOrConnectInterface signUpOrConnectInterface, Account account, SharedPreferences sp) {
        super(signUpOrConnectInterface, account, sp);
    }


    @Override
    protected String doInBackground(Void... arg) {

        String res = null;
        // jsonResult is cleared at the start of every run, so no value from an earlier run is left
        // behind. If building the URL or querying the server throws, the exception is swallowed
        // and the method returns null.
        jsonResult = null;

        try {
            String url = ConnectionConstants.urlCreateAccount(account, sp, serviceName);
            Log.e(TAG, url);
            res = Http.queryServer(url);
        } catch (Exception e) {

        }

        return res;
    }


}
