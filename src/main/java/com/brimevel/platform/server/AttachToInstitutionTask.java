package com.brimevel.platform.server;

import com.brimevel.platform.SignUpOrConnectInterface;

import org.json.JSONObject;

/**
 * Attaches this device, for the person named, to an institution's account (its name and
 * password). The reply is the institution's account, saved before onLoginSuccess. Errors as for
 * LogInTask.
 */
public class AttachToInstitutionTask extends ServerTask {

    private final SignUpOrConnectInterface requester;
    private final String institutionName;
    private final String institutionPassword;
    private final String firstname;
    private final String lastname;

    public AttachToInstitutionTask(SignUpOrConnectInterface requester, String institutionName, String institutionPassword,
                                   String firstname, String lastname) {
        this.requester = requester;
        this.institutionName = institutionName;
        this.institutionPassword = institutionPassword;
        this.firstname = firstname;
        this.lastname = lastname;
    }

    @Override
    String url() {
        return ConnectionConstants.urlAttachToInstitution(institutionName, institutionPassword, firstname, lastname);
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
