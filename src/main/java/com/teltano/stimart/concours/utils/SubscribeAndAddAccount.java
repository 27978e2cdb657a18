/*
 * Competition version of the shared sign-up flow, kept as a single instance. It chooses which
 * sign-up dialogs to show and, once an account exists, hands control to MainActivity to check the
 * competition registration. The stored context is cast to Activity and MainActivity, so it must be
 * a MainActivity. On every call after the first, getInstance rebinds that context and reloads the
 * default preferences.
 */
package com.teltano.stimart.concours.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teltano.stimart.concours.activities.MainActivity;
import com.brimevel.account.Account;
import com.brimevel.account.SignUpIndividualFragment;
import com.brimevel.account.SignUpModeFragment;
import com.brimevel.account.SignUpOrConnectFragment;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeAndAddAccount extends com.teltano.stimart.utils.SubscribeAndAddAccount {

    private static SubscribeAndAddAccount concoursSubscribeAndAddAccount;

    private SubscribeAndAddAccount(Context context) {
        super(context);
        Log.d("SubscribeAndAddAccount", "CONCOURS SubscribeAndAddAccount");
    }

    public static SubscribeAndAddAccount getInstance(Context context) {
        if (concoursSubscribeAndAddAccount == null) {
            concoursSubscribeAndAddAccount = new SubscribeAndAddAccount(context);
        } else {
            // Replacing the context here also changes the activity that later dialogs are shown
            // from.
            mContext = context;
            concoursSubscribeAndAddAccount.sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        return concoursSubscribeAndAddAccount;
    }

    public void showDialogInstitutionOrParticular(boolean goToSubscribe) {
        gotoSubscribe = goToSubscribe;
        if (dialogSignUpMode == null) {
            dialogSignUpMode = new SignUpModeFragment(this, theAppStyle, true);
        }
        // In any language other than French, the sign-up mode dialog is skipped and sign-up goes
        // straight to the INSTITUTION path. In French, the mode dialog is shown as not cancelable,
        // and only if it is not already added.
        if (!AppManager.getAppManager().getLang().equals("fr")) {
            doSignUp(ConnectionConstants.INSTITUTION);
        } else {
            if (!dialogSignUpMode.isAdded()) {
                dialogSignUpMode.show(((Activity)mContext).getFragmentManager(), "connexion");
                dialogSignUpMode.setCancelable(false);
            }
        }
    }

    @Override
    public void doSelectTypeForSignUp(boolean isIndividual) {
        // The individual sign-up fragment is created once and reused, and the isAdded check keeps
        // it from being shown twice.
        if(dialogSignUpIndividual == null){
            dialogSignUpIndividual = new SignUpIndividualFragment(this, theAppStyle, true);
        }
        currentFragment = dialogSignUpIndividual;
        if (!currentFragment.isAdded()) {
            currentFragment.show(((Activity)mContext).getFragmentManager(), "Connexion");
        }
    }

    @Override
    public void doSignUp(int signUpFragmentToShow) {
        Log.d("SubscribeAndAddAccount", "CONCOURS doSignUp");

        // A PARTICULAR request builds a new connect-or-sign-up fragment on each call; any other
        // value opens MainActivity's register dialog.
        if (signUpFragmentToShow == ConnectionConstants.PARTICULAR) { // particulier
            Log.d("SubscribeAndAddAccount", "doSignUp particular");
            dialogConnectOrSignUp = new SignUpOrConnectFragment(this, theAppStyle, true);
            dialogConnectOrSignUp.show(((Activity)mContext).getFragmentManager(), "Connexion");
        } else  {
           ((MainActivity)mContext).showDialogRegister();
        }

        // The mode dialog is closed after either choice, but only if it is currently added.
        if (dialogSignUpMode != null && dialogSignUpMode.isAdded()) {
            dialogSignUpMode.dismiss();
        }
    }

    @Override
    public void onLoginSuccess(JSONObject accountJson) {
        // The parent login handling runs first, and then the account code is loaded from sp for
        // the registration check.
        super.onLoginSuccess(accountJson);
        ((MainActivity)mContext).checkRegister(Account.loadAccount(sp).getCode());
    }

    @Override
    public void onCreateAccountSuccess(int allDatasSaved, JSONObject objectFollowedPerson) {
        // With zero, subscription dates are stored; a JSON failure there is only logged, and the
        // individual dialog's success step still runs. Any other value closes the sign-up dialogs
        // and goes straight to the registration check.
        if (allDatasSaved == 0) {
            try {
                ConnectionConstants.setSubscriptionDates(objectFollowedPerson, sp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getDialogSignUpIndividual(true).onSuccess();
        }
        else {
            getDialogSignUpIndividual(true).dismiss();
            if (dialogConnectOrSignUp != null) {
                dialogConnectOrSignUp.dismiss();
            }
            ((MainActivity)mContext).checkRegister(Account.loadAccount(sp).getCode());
        }
    }
}
