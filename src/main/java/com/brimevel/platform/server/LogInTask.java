package com.brimevel.platform.server;

import com.brimevel.platform.SignUpOrConnectInterface;

import org.json.JSONObject;

/**
 * Logs in with e-mail and password. The account and subscription state of the reply are saved
 * before onLoginSuccess. Errors: 21 user not found, 22 wrong password, 23 not an account of this
 * platform, 98 invalid user, 18 server down, 99 other.
 */
public class LogInTask extends ServerTask {

    private final SignUpOrConnectInterface requester;
    private final String email;
    private final String password;

    public LogInTask(SignUpOrConnectInterface requester, String email, String password) {
        this.requester = requester;
        this.email = email;
        this.password = password;
    }

    @Override
    String url() {
        return ConnectionConstants.urlLogIn(email, password);
    }

    @Override
    void onReply(JSONObject reply) {
        storeAccountState(reply, null);
        requester.onLoginSuccess(reply);
    }

    @Override
    void onFailure(JSONObject reply, int errorCode) {
        requester.onError(errorCode);
    }
}
