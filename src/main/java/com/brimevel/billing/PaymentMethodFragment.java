/*
 * Shows a full-screen dialog offering three ways to get a subscription: through the shop, by
 * in-app purchase, or with a partner code. The shop and partner buttons pass control to the
 * requester interfaces that the caller supplies through the two setters. Those setters must run
 * before any button is tapped, because the listeners call the requesters directly. The in-app path
 * first makes sure a Google account is chosen or present, then opens the in-app purchase fragment.
 * A text link opens a second explanation dialog, which is built once along with the main dialog.
 */
package com.brimevel.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.brimevel.platform.ConsumeCodeInterface;
import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.platform.server.GenericServerRequestAsyncTaskInterface;
import com.brimevel.tools.Tools;
import com.example.dynseolibrary.R;

import org.json.JSONObject;

public class PaymentMethodFragment extends DialogFragment implements GenericServerRequestAsyncTaskInterface {

    private static final String TAG = "PaymentMethodFragment";

    /**
     * Kept as a field so the click listeners and initializeExplanationDialog can find views and
     * dismiss it after onCreateDialog returns.
     */
    Dialog dialog;
    Button shopButton;
    Button inAppButton;
    Button partnershipButton;

    AlertDialog explanationDialog;

    SubscriptionInterface subscriptionRequester;
    ConsumeCodeInterface consumeCodeRequester;
    BillingManager billingManager;

    /**
     * Created lazily and reused, so repeated taps on the in-app button act on a single fragment
     * instance.
     */
    InAppPurchaseFragment dialogInAppPurchase;

    boolean hasSubscription = false;
    /**
     * onActivityResult matches on this value to recognise the result coming back from the account
     * chooser.
     */
    int REQUEST_CODE_PICK_ACCOUNT = 23;

    public void setSubscriptionRequester(SubscriptionInterface requester){
        subscriptionRequester = requester;
        // Calling getClass on the argument means a null requester throws here.
        Log.d(TAG, "requester class: "+requester.getClass().getName());
    }

    public void setConsumeCodeRequester(ConsumeCodeInterface requester){
        consumeCodeRequester = requester;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(),R.style.DialogFullscreen);
        dialog.setContentView(R.layout.dialog_payment_method);
        // Touching outside does not close the dialog, so only the shop path's dismiss or the
        // system back action closes it.
        dialog.setCanceledOnTouchOutside(false);

        shopButton      = dialog.findViewById(R.id.button_shop);
        inAppButton     = dialog.findViewById(R.id.button_inapp);
        partnershipButton   = dialog.findViewById(R.id.button_partnership);

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The shop choice is handed to the requester, and this dialog closes straight
                // away.
                subscriptionRequester.onSubscriptionByShop();
                Log.d(TAG, "1 - dismiss");
                dialog.dismiss();
            }
        });

        inAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 26 and above, an account chooser is launched and its result arrives in
                // onActivityResult. On older versions, the device's accounts are read directly
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d(TAG, "Android >= 8.0 : Display account picker");
                    // Only the Google account type is offered, and the null arguments leave every
                    // other chooser option at its default.
                    Intent intent = AccountManager.newChooseAccountIntent(
                            null, null, new String[]{"com.google"}, null, null, null, null);
                    startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
                }
                else{
                    if(deviceHasGoogleAccount()) {
                        Log.d(TAG, "For Android < 8.0 : Google account exists");
                        launchInAppFragment();
                    }else{
                        Log.d(TAG, "For Android < 8.0 : No Google account");
                        Tools.showToastLong(getActivity(), getString(R.string.no_google_account));
                    }
                }
            }
        });


        partnershipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path leaves the payment dialog open underneath the code fragment.
                consumeCodeRequester.showConsumeCodeFragment();
            }
        });

        // Runs after setContentView, because it looks up the explanation view inside the dialog's
        // layout.
        initializeExplanationDialog();

        return dialog;
    }

    /**
     * Passes the subscription requester to the new fragment so that the fragment can report back
     * to it.
     */
    private void launchInAppFragment(){
        Log.d(TAG, "launchInAppFragment");

        if (dialogInAppPurchase == null) {
            dialogInAppPurchase = new InAppPurchaseFragment();
            dialogInAppPurchase.setRequester(subscriptionRequester);

        }
        // The isAdded check stops the same fragment from being shown twice if the user taps again
        // while it is still visible.
        if (!dialogInAppPurchase.isAdded()) {
            dialogInAppPurchase.show(getActivity().getFragmentManager(), "inAppPurchase");
        }
        // This runs every time the method does, whether or not the fragment was just shown.
        subscriptionRequester.onSubscriptionIgnored();
        Log.d(TAG, "DISMISS");
    }

    private void launchInAppPayment(){

    }



    private boolean deviceHasGoogleAccount() {
        // requestPermissions returns at once and answers asynchronously, so the lookup below uses
        // whatever permission is held at this moment.
        if(!Tools.hasPermissions(getActivity(), android.Manifest.permission.GET_ACCOUNTS))
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.GET_ACCOUNTS}, 200);
        AccountManager accMan = AccountManager.get(getActivity());
        Account[] accArray = accMan.getAccountsByType("com.google");
        // Returns true when one or more Google accounts are registered. For example, an empty
        // array gives false.
        return accArray.length >= 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult : requestCode = "+requestCode+", resultCode = "+resultCode);
        //User chose an account for in-app subscription
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // The chooser puts the picked account in the "authAccount" extra. If the user backs
            // out, data or that extra is missing, and the user is asked to pick an account.
            if(data != null && data.getExtras()!= null && data.getExtras().get("authAccount") != null) {
                launchInAppFragment();
            } else {
                Tools.showToastLong(getActivity(), getString(R.string.choose_google_account));
            }
        }
    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onAsyncTaskSuccess(String tag, JSONObject data) {

    }

    private void initializeExplanationDialog() {
        TextView explanation = dialog.findViewById(R.id.explanation);
        // Styles the link as italic and underlined by wrapping the string resource in HTML tags.
        explanation.setText(Html.fromHtml("<i>"+"<u>"+getString(R.string.what_is_the_difference)+"</u>"+"</i>"));

        LayoutInflater layoutInflater
                = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the AlertDialog supplies its own container.
        View popupView = layoutInflater.inflate(R.layout.more_about_layout, null);

        AlertDialog.Builder explanationBuilder = new AlertDialog.Builder(getActivity());
        explanationBuilder.setView(popupView);
        explanationDialog = explanationBuilder.create();
        explanationDialog.setCanceledOnTouchOutside(false);
        // The window animation is set on the attributes before the first show, so it applies when
        // the dialog appears.
        explanationDialog.getWindow().getAttributes().windowAnimations = R.style.animated_dialog;

        explanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                explanationDialog.show();
                // The quit button is looked up after show(), since the AlertDialog builds its
                // content only when first shown. The listener is set again on every tap, replacing
                // the previous one.
                Button dismiss = explanationDialog.findViewById(R.id.button_quit);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        explanationDialog.dismiss();
                    }
                });
            }
        });
    }

}
