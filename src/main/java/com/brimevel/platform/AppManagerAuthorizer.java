package com.brimevel.platform;

import com.brimevel.account.Account;

/**
 * Specializer for a program whose device is registered with a code (a competition): every game
 * may be played while the device holds the code the server gave it. Installed once the device is
 * registered; the program itself closes play outside the competition's dates.
 */
public class AppManagerAuthorizer implements AppManager.Specializer {

    public AppManagerAuthorizer() {
    }

    @Override
    public AppManager.BlockingOrigin authorizePlayGame(String gameMnemonic) {
        Account account = Account.loadAccount(AppManager.getAppManager().getSharedPreferences());
        if (account.getCode().isEmpty()) {
            return AppManager.BlockingOrigin.VISIT_TIME_OUT;
        }
        return AppManager.BlockingOrigin.AUTHORIZED;
    }
}
