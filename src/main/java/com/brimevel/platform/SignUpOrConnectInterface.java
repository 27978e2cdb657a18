package com.brimevel.platform;

import com.brimevel.account.Account;

import org.json.JSONObject;

/**
 * Requester of the sign-up, log-in and institution forms and of CreateAccountTask, LogInTask and
 * AttachToInstitutionTask. Errors come back through onError.
 */
public interface SignUpOrConnectInterface extends ErrorCodeInterface {

    enum AccountType { INDIVIDUAL, PROFESSIONAL }

    /** connectionFragmentToShow is ConnectionConstants.PARTICULAR, PROFESSIONAL or INSTITUTION. */
    void doConnect(int connectionFragmentToShow);

    void doSignUp(int signUpFragmentToShow);

    void doVisit();

    void doSelectTypeForSignUp(boolean gotoSubscribe);

    void createAccount(Account account);

    void logIn(String email, String password);

    void attachToInstitution(String institutionName, String institutionPassword, String firstname, String lastname);

    void setAccountType(AccountType accountType);

    /** Step 0: the account is created and saved; any other step: the forms are done. */
    void onCreateAccountSuccess(int step, JSONObject result);

    void onLoginSuccess(JSONObject result);

    void onReturn();
}
