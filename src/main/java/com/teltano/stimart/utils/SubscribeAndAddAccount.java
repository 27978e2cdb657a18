/*
 * Drives the account sign-up, login, code redemption and subscription dialogs for an Android
 * activity. It passes one object to every account fragment and server task it creates. A single
 * process-wide instance holds the context, the default preferences, the account loaded at creation
 * and the dialog fragments, most of which are created on first use and then reused. User actions
 * arrive through the interface methods, which either show a fragment or start a server task on the
 * AsyncTask thread pool. Each task is handed this instance. The success handlers store
 * subscription dates in preferences, dismiss open dialogs and, when the context is a MainActivity,
 * set its step and call manageDialogs. currentFragment records the form last shown, and onError
 * writes its messages to that form.
 */
package com.teltano.stimart.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teltano.stimart.R;
import com.teltano.stimart.common.activities.MainActivity;
import com.brimevel.account.Account;
import com.brimevel.account.ConnectFragment;
import com.brimevel.account.ConsumeCodeFragment;
import com.brimevel.account.GenericFormFragment;
import com.brimevel.account.RetrieveCodeFragment;
import com.brimevel.account.SignUpIndividualFragment;
import com.brimevel.account.SignUpModeFragment;
import com.brimevel.account.SignUpOrConnectFragment;
import com.brimevel.account.SignUpProfessionalFragment;
import com.brimevel.account.SubscriptionFragment;
import com.brimevel.billing.InAppPurchaseFragment;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.ConsumeCodeInterface;
import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.SignUpOrConnectInterface;
import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.platform.server.AttachToInstitutionTask;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.ConsumeCodeTask;
import com.brimevel.platform.server.CreateAccountTask;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.LogInTask;
import com.brimevel.platform.server.RenewCodeTask;
import com.brimevel.platform.server.RetrieveCodeTask;
import com.brimevel.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements all four platform callback interfaces, so one object serves as listener for sign-up,
 * login, subscription, error and code callbacks alike.
 */
public class SubscribeAndAddAccount implements SubscriptionInterface, SignUpOrConnectInterface, ErrorCodeInterface, ConsumeCodeInterface {
    private static final String TAG = "Subscribe&AddAcc";
    /**
     * Shared instance, created by the first getInstance call and kept afterwards; being static, it
     * and its fragments outlive any single activity.
     */
    private static SubscribeAndAddAccount subscribeAndAddAccount;
    /**
     * Static, and overwritten by every getInstance call. Methods that show dialogs cast it to
     * Activity to reach the fragment manager, and some success paths cast it to MainActivity.
     */
    protected static Context mContext;
    public SignUpOrConnectFragment dialogConnectOrSignUp;

    public ConnectFragment dialogConnect;

    public SignUpIndividualFragment dialogSignUpIndividual;
    public SignUpProfessionalFragment dialogSignUpProfessional;
    public SignUpModeFragment dialogSignUpMode;

    /**
     * Set by doSelectTypeForSignUp and read in the second create-account step to decide whether to
     * go straight to the subscription offer. It is cleared when the subscription is already valid.
     */
    protected boolean gotoSubscribe;

    ConsumeCodeFragment consumeCodeFragment;
    RetrieveCodeFragment retrieveCodeFragment;

    public SubscriptionFragment dialogSubscribe;

    /**
     * Created eagerly, unlike the other dialogs, and reused by every launchInAppFragment call.
     */
    public InAppPurchaseFragment dialogInAppPurchase = new InAppPurchaseFragment();

    /**
     * Chooses which sign-up form, professional or individual, receives the onCreateAccountSuccess
     * results; defaults to individual until setAccountType is called.
     */
    protected AccountType accountType = AccountType.INDIVIDUAL;

    /**
     * Loaded once in the constructor. Later getInstance calls replace sp but not this object, so
     * it reflects the preferences read at first creation.
     */
    protected Account account;

    public Typeface theAppStyle = null;

    /**
     * Updated whenever a form is shown through show*, doConnect, doSignUp or doRetrieveCode, and
     * reset to the code form by retrieveCode; onError posts its messages here.
     */
    public GenericFormFragment currentFragment;

    public SharedPreferences sp;

    protected boolean closeAppOnSubscribe;

    /**
     * Protected so callers go through getInstance. Starts with closeAppOnSubscribe true until
     * showDialogSubscribe overrides it.
     */
    protected SubscribeAndAddAccount(Context context) {
        mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        account = Account.loadAccount(sp);
        closeAppOnSubscribe = true;
    }

    /**
     * On repeat calls the existing instance is kept with all its fragments and account; only the
     * context and the preferences handle are refreshed to the caller's. The context write goes to
     * the static field.
     */
    public static SubscribeAndAddAccount getInstance(Context context) {
        if(subscribeAndAddAccount == null) subscribeAndAddAccount = new SubscribeAndAddAccount(context);
        else {
            subscribeAndAddAccount.mContext = context;
            subscribeAndAddAccount.sp = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return subscribeAndAddAccount;
    }

    /**
     * The onlineMode of the first call wins. Later calls return the cached fragment whatever flag
     * they pass, and the two getters below behave the same way.
     */
    public SignUpOrConnectFragment getDialogConnectOrSignUp(boolean onlineMode) {
        Log.d(TAG, "is dialogConnectOrSignup not null ? "+dialogConnectOrSignUp);
        if (dialogConnectOrSignUp == null) {
            dialogConnectOrSignUp = new SignUpOrConnectFragment(this, theAppStyle, onlineMode);
        }
        return dialogConnectOrSignUp;
    }

    public SignUpIndividualFragment getDialogSignUpIndividual(boolean onlineMode) {
        if (dialogSignUpIndividual == null) {
            dialogSignUpIndividual = new SignUpIndividualFragment(this, theAppStyle, onlineMode);
        }
        return dialogSignUpIndividual;
    }

    public SignUpProfessionalFragment getDialogSignUpProfessional(boolean onlineMode) {
        if (dialogSignUpProfessional == null) {
            dialogSignUpProfessional = new SignUpProfessionalFragment(this, theAppStyle, onlineMode);
        }
        return dialogSignUpProfessional;
    }

    /**
     * The flag is stored even when the dialog is already showing. Texts are set after show and
     * only on a fresh show, so a visible dialog keeps its current texts.
     */
    public void showDialogSubscribe(String textTitle, String textMessage,
                                    String textYes, String textNo, boolean closeAppOnSubscribe) {
        this.closeAppOnSubscribe = closeAppOnSubscribe;
        if (dialogSubscribe == null) {
            dialogSubscribe = new SubscriptionFragment(this);
        }
        if (!dialogSubscribe.isAdded()) {
            dialogSubscribe.show(((Activity)mContext).getFragmentManager(), "subscribe");
            dialogSubscribe.setTexts( textTitle, textMessage, textYes, textNo);
        }
    }

    /**
     * Always builds the form in online mode and makes it the target of error messages.
     */
    public void showDialogSignUpIndividual() {
        if (dialogSignUpIndividual == null) {
            dialogSignUpIndividual = new SignUpIndividualFragment(this, theAppStyle, true);
        }
        currentFragment = dialogSignUpIndividual;
        currentFragment.show(((Activity)mContext).getFragmentManager(), "Connexion");
    }

    @Override
    public void showConsumeCodeFragment() {
        if (consumeCodeFragment == null) {
            consumeCodeFragment = new ConsumeCodeFragment(this, theAppStyle, true);
        }
        currentFragment = consumeCodeFragment;
        if(currentFragment.isAdded()) return;
        currentFragment.show(((Activity) mContext).getFragmentManager(), "ConsumeCode");
    }

    @Override
    public void doConnect(int connectionFragmentToShow) {
        if (dialogConnect == null) {
            dialogConnect = new ConnectFragment(this, theAppStyle, true);
        }
        currentFragment = dialogConnect;
        if(currentFragment.isAdded()) return;
        currentFragment.show(((Activity)mContext).getFragmentManager(), "Connexion");
    }

    @Override
    public void doSignUp(int signUpFragmentToShow) {
        Log.d("SubscribeAndAddAccount", "STIMART doSignUp");
        if (signUpFragmentToShow == ConnectionConstants.PARTICULAR) {
            if (dialogSignUpIndividual == null) {
                dialogSignUpIndividual = new SignUpIndividualFragment(this, theAppStyle, true);
            }
            currentFragment = dialogSignUpIndividual;
        } else if (signUpFragmentToShow == ConnectionConstants.PROFESSIONAL || signUpFragmentToShow == ConnectionConstants.INSTITUTION) {
            if (dialogSignUpProfessional == null) {
                dialogSignUpProfessional = new SignUpProfessionalFragment(this, theAppStyle, true);
            }
            currentFragment = dialogSignUpProfessional;
        }
        if(currentFragment.isAdded()) return;
        currentFragment.show(((Activity)mContext).getFragmentManager(), "Connexion");
    }

    @Override
    public void doVisit() {
        Log.d("Visit Mode", "Visit Mode");
        try {
            ((MainActivity) mContext).currentStep = ((MainActivity) mContext).STEP_VISIT;
            ((MainActivity)mContext).manageDialogs();
        } catch (Exception e) {
            // context is not a MainActivity
        }
        dialogConnectOrSignUp.dismiss();
    }

    @Override
    public void doSelectTypeForSignUp(boolean gotoSubscribe) {
        this.gotoSubscribe = gotoSubscribe;

        if(Tools.isResourceTrue(mContext, R.string.only_individual)) doSignUp(ConnectionConstants.PARTICULAR);
        else if(Tools.isResourceTrue(mContext, R.string.only_institution)) doSignUp(ConnectionConstants.INSTITUTION);
        else {
            if (dialogSignUpMode == null) {
                dialogSignUpMode = new SignUpModeFragment(this, theAppStyle, true);
            }
            if (!dialogSignUpMode.isAdded()) {
                dialogSignUpMode.show(((Activity) mContext).getFragmentManager(), "connexion");
            }
        }
    }

    @Override
    public void createAccount(Account account) {
        Log.d(TAG, "Account :"+account);
        new CreateAccountTask(this, account, sp)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void logIn(String sEmail, String sPassword) {
        new LogInTask(this,
                sEmail,
                sPassword)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void attachToInstitution(String institutionName, String institutionPassword, String firstname, String lastname) {
        new AttachToInstitutionTask(this,
                institutionName, institutionPassword,
                firstname, lastname)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    @Override
    public void onCreateAccountSuccess(int step, JSONObject subscriptionJSONObject) {
        if (step == 0) {
            try {
                // A malformed JSON payload is only logged, and the success handling carries on
                // with whatever dates were stored.
                ConnectionConstants.setSubscriptionDates(subscriptionJSONObject, sp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (accountType == AccountType.PROFESSIONAL) {
                getDialogSignUpProfessional(true).onSuccess();
            } else {
                getDialogSignUpIndividual(true).onSuccess();
            }
            //if subscription is already valid, there is no need to asks for it again
            if(AppManager.getAppManager(subscribeAndAddAccount.mContext).isSubscriptionValid()){
                gotoSubscribe = false;
                if (dialogSubscribe != null) dialogSubscribe.dismiss();
            }
        } else {
            if (accountType == AccountType.PROFESSIONAL) {
                getDialogSignUpProfessional(true).dismiss();
            } else {
                getDialogSignUpIndividual(true).dismiss();
            }
            if(dialogSignUpMode != null) dialogSignUpMode.dismiss();
            if(dialogConnectOrSignUp != null) dialogConnectOrSignUp.dismiss();
            // Clears the guest person and its results, then re-enters onSubscriptionAccepted at
            // step 0 as if the user had just accepted the offer. This branch casts the context to
            // MainActivity directly.
            if(gotoSubscribe) {
                //stop guest mode
                ((MainActivity)mContext).deleteGuestPersonAndResults(mContext.getString(R.string.app_name),
                        mContext.getString(R.string.guest));
                ((MainActivity)mContext).clearPerson();
                onSubscriptionAccepted(0, null);
            } else if(mContext instanceof MainActivity) {
                goBackToMenuAppliActivity(MainActivity.STEP_CREATE_ACCOUNT_SUCCESS);
            }
        }
    }

    @Override
    public void onLoginSuccess(JSONObject userJSONObject) {
        dialogConnect.onSuccess();
        if(dialogSignUpMode != null) dialogSignUpMode.dismiss();
        if(dialogConnectOrSignUp != null) dialogConnectOrSignUp.dismiss();
        if(dialogConnect != null) dialogConnect.dismiss();
        Log.d("onLoginSuccess", "onLoginSuccess"+userJSONObject.toString());
        try {
            ConnectionConstants.setSubscriptionDates(userJSONObject, sp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        goBackToMenuAppliActivity(MainActivity.STEP_LOGIN_SUCCESS);
    }

    /**
     * Deletes the guest person and results, clears the current person, sets the step and lets
     * MainActivity rearrange its dialogs. Any exception, including the cast failing for another
     * context, is swallowed, so the call then does nothing.
     */
    private void goBackToMenuAppliActivity(int step) {
        try { //fails when the context is not a MainActivity
            ((MainActivity)mContext).deleteGuestPersonAndResults(mContext.getString(R.string.app_name),
                    mContext.getString(R.string.guest));
            ((MainActivity)mContext).clearPerson();
            ((MainActivity)mContext).currentStep = step;
            ((MainActivity)mContext).manageDialogs();
        } catch (Exception e) {
        }
    }

    @Override
    public void onReturn() {
        // currentStep is static on MainActivity, so this reset applies whichever activity instance
        // is showing.
        MainActivity.currentStep = MainActivity.STEP_START;
    }

    @Override
    public void onSubscriptionAccepted(int step, JSONObject subscriptionJSONObject) {
        Log.d("onSubscriptionAccepted", "step "+step+"\nemail : "+account.getEmail());
        Log.i("onSubscriptionAccepted", account.toString());
        if (step == 0) {
            if(account.hasNoAccount(mContext)){
                // Calling the getter ensures the fragment exists before the field is used directly
                // on the next lines.
                if (!getDialogConnectOrSignUp(true).isAdded()) {
                    if(!Http.isOnline(mContext)) Tools.showToastBackgroundWhite(mContext, mContext.getString(R.string.network_error));
                    else dialogConnectOrSignUp.show(((Activity)mContext).getFragmentManager(), "Connexion");
                }
            }
            else if(Tools.isResourceTrue(mContext, R.string.enable_various_payment_methods)) {
                launchInAppFragment();
            }
            else {
                onSubscriptionByShop();
            }
        } else if (step == 1) {
            // optString returns an empty string for a missing key, so a reply without a status is
            // not treated as OK and shows nothing.
            if(subscriptionJSONObject != null && subscriptionJSONObject.optString("status").equals("OK")) {
                if (dialogSubscribe.isAdded()) {
                    dialogSubscribe.onSuccessOrFailure(mContext.getString(R.string.subscription_success_no_parameter));
                }
            }
        } else if (step == 2) {
            new RenewCodeTask(this, account.getCode())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (step == 3) {
            try {
                ConnectionConstants.setSubscriptionDates(subscriptionJSONObject, sp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (dialogSubscribe.isAdded()) {
                // Reads back the end date that setSubscriptionDates just stored; the empty default
                // applies when none was stored.
                String endDate = Tools.formattedAsDate(sp.getString(Account.JSON_END_SUBSCRIPTION, ""));

                dialogSubscribe.onSuccessOrFailure(String.format(mContext.getString(R.string.subscription_success), endDate));
            }

        } else if (step == 4) {
            goBackToMenuAppliActivity(MainActivity.STEP_SUBSCRIPTION_SUCCESS);
        }
    }

    @Override
    public void onSubscriptionByShop() {
        if (dialogSubscribe == null) dialogSubscribe = new SubscriptionFragment(this);
        if (!dialogSubscribe.isAdded()) dialogSubscribe.show(((Activity)mContext).getFragmentManager(), "subscribe");
        dialogSubscribe.displayInputEmail(this, mContext.getString(R.string.subscription_instruction), account.getEmail());
    }

    @Override
    public void onSubscriptionIgnored() {
        if(dialogSubscribe != null) dialogSubscribe.dismiss();
        Log.e(TAG, "FINISH");
    }

    @Override
    public void consumeCode(String code, String serialNumber) {
        ConsumeCodeTask thread;
        int id = account.getUserId();
        if(!serialNumber.equals("")) thread = new ConsumeCodeTask(this, code, serialNumber, id);
        else thread = new ConsumeCodeTask(this, code, id);
        thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onConsumeCodeSuccess(JSONObject subscriptionJSONObject) {
        Log.d("onConsumeCodeSuccess", "Good Code Contoso");
        if(consumeCodeFragment != null) consumeCodeFragment.dismiss();
        try {
            ConnectionConstants.setSubscriptionDates(subscriptionJSONObject, sp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        goBackToMenuAppliActivity(MainActivity.STEP_LOGIN_SUCCESS);
    }

    @Override
    public void doRetrieveCode() {
        if (retrieveCodeFragment == null) {
            retrieveCodeFragment = new RetrieveCodeFragment(this, theAppStyle, true);
        }
        currentFragment = retrieveCodeFragment;
        if(currentFragment.isAdded()) return;
        currentFragment.show(((Activity) mContext).getFragmentManager(), "RetrieveCode");
    }

    @Override
    public void retrieveCode(String email, String serialNumber) {
        new RetrieveCodeTask(this, email, serialNumber)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Tools.showToastBackgroundWhite(mContext, mContext.getString(R.string.request_recorded));
        if (consumeCodeFragment != null) currentFragment = consumeCodeFragment;
    }

    /**
     * Maps error codes to messages on the form shown most recently. Unknown codes are ignored, and
     * nothing happens before any form has been shown. Code 16 goes to the subscription dialog as a
     * terminal message, or to the form when that dialog was never created. Code 99 goes to the
     * subscription dialog, with the support text appended, whenever that dialog exists.
     */
    @Override
    public void onError(int errorCode) {
        if (currentFragment == null) {
            Log.e("SubscribeAndAddAccount", "currentFragment is null");
            return;
        }

        switch (errorCode) {
            case 1:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_field_required));
                break;
            case 2:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_not_identical_password));
                break;
            case 3:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_email_format));
                break;
            case 4:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_accept_cgu));
                break;
            case 5:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_password_week));
                break;
            case 6:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_institution_type));
                break;
            case 7:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_accept_save_data));
                break;
            case 8:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_pseudo_format));
                break;
            case 11:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_duplicate_email));
                break;
            case 12:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_duplicate_pseudo));
                break;
            case 13:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_invalid_code));
                break;
            case 14:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_already_used_code));
                break;
            case 15:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_already_used_code_by_me));
                break;
            case 17:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_account_creation_failed));
                break;
            case 18:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_server_down));
                break;
            case 16:
                // Checks only that the subscription dialog was ever created, not that it is
                // showing; before its creation the message goes to the current form.
                if(dialogSubscribe != null) {
                    dialogSubscribe.onTerminal(mContext.getString(R.string.subcription_terminal));
                } else {
                    currentFragment.showFormErrorMsg(mContext.getString(R.string.subcription_terminal));
                }
                break;
            case 21:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_user_not_found));
                break;
            case 22:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_wrong_password));
                break;
            case 23:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_not_stimart_account));
                break;
            case 24:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_duplicate_serial));
                break;
            case 34:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_duplicate_institution_name));
                break;
            case 98:
                currentFragment.showFormErrorMsg(mContext.getString(R.string.error_invalid_user));
                break;
            case 99:
                if(dialogSubscribe != null) {
                    // The support text is appended only in the dialog message. The form fallback
                    // shows the bare undefined-error text.
                    dialogSubscribe.onSuccessOrFailure(mContext.getString(R.string.error_undefined)+"\n\n"+mContext.getString(R.string.support_mail_teltano));
                } else {
                    currentFragment.showFormErrorMsg(mContext.getString(R.string.error_undefined));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the purchase dialog when it is not already added. Whether or not it was shown, the
     * subscription dialog is dismissed 300 ms later through onSubscriptionIgnored rather than at
     * once.
     */
    public void launchInAppFragment(){
        if(!dialogInAppPurchase.isAdded()) {
            dialogInAppPurchase.setRequester(this);
            dialogInAppPurchase.show(((Activity)mContext).getFragmentManager(), "inAppPurchase");
        }

        // new Handler() binds to the calling thread's looper, so this method must run on a thread
        // with a looper, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSubscriptionIgnored();
                Log.d(TAG, "DISMISS");
            }
        }, 300);
    }

}
