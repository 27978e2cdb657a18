package com.brimevel.platform.server;

import android.content.SharedPreferences;

import com.brimevel.account.Account;
import com.brimevel.platform.SignUpOrConnectInterface;

import org.json.JSONObject;

/**
 * Creates the account a sign-up form filled (service serviceName, "createAccount" by default).
 * The server answers with the new account (userId, code...) and its subscription state, which are
 * saved before onCreateAccountSuccess(0, reply). Errors: 11 duplicate e-mail, 12 duplicate pseudo,
 * 17 creation failed, 34 duplicate institution name, 18 server down, 99 other.
 */
public class CreateAccountTask extends ServerTask {

    protected SignUpOrConnectInterface requester;
    protected Account account;
    protected SharedPreferences sp;
    protected String serviceName;
    /** The parsed reply. */
    protected JSONObject jsonResult;

    public CreateAccountTask(SignUpOrConnectInterface requester, Account account, SharedPreferences sp, String serviceName) {
        this.requester = requester;
        this.account = account;
        this.sp = sp;
        this.serviceName = serviceName;
    }

    public CreateAccountTask(SignUpOrConnectInterface requester, Account account, SharedPreferences sp) {
        this(requester, account, sp, null);
    }

    @Override
    String url() {
        return ConnectionConstants.urlCreateAccount(account, sp, serviceName);
    }

    @Override
    void onReply(JSONObject reply) {
        jsonResult = reply;
        storeAccountState(reply, sp);
        requester.onCreateAccountSuccess(0, reply);
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        jsonResult = reply;
        requester.onError(errorCode);
    }
}
