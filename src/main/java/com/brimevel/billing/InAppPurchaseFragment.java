/*
 * Shows a full-screen dialog that offers up to three store products, taken from home or
 * institution resource arrays, plus a promo-code field and a web-shop link, and runs a Play
 * Billing purchase for the chosen one. Buttons first get names from the arrays; once the first
 * button is laid out, SKU details are queried so each label can also show the store price.
 * Purchases come back through onPurchasesUpdated, which sends each matching one to the server; the
 * server's reply stores subscription dates, notifies the requester and closes the dialog. Promo
 * codes go to the server first, which answers with a SKU that is then bought. The callbacks share
 * selectedProduct, the SKU details map, random, isForeground and the account's pending-purchase
 * flag, and setRequester must be called before a confirmation reply arrives.
 */
package com.brimevel.billing;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brimevel.account.Account;
import com.brimevel.platform.CheckOrSetDeviceInterface;
import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.platform.server.CheckOrSetDeviceTask;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.GenericServerRequestAsyncTask;
import com.brimevel.platform.server.GenericServerRequestAsyncTaskInterface;
import com.brimevel.platform.server.Http;
import com.brimevel.tools.Tools;
import com.brimevel.utils.TeltanoAppsFlyerManager;
import com.example.dynseolibrary.R;

import eightbitlab.com.blurview.BlurView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives the callbacks from device-check tasks, generic server tasks, SKU detail
 * queries and the billing manager, so all results arrive here and are routed by the task name or
 * the callback method.
 */
public class InAppPurchaseFragment extends DialogFragment implements CheckOrSetDeviceInterface, GenericServerRequestAsyncTaskInterface, SkuDetailsResponseListener, BillingUpdateListener {
    protected static final String TAG = "InAppPurchaseFragment";
    Dialog dialog;
    TextView titleSubscription;
    TextView oneMonthButton;
    TextView threeMonthsButton;
    TextView oneYearButton;
    TextView shopButton;
    TextView promoCodeButton;
    EditText promoCodeEditText;
    TextView cgu;
    /**
     * productList and productSkus are read by the same index: position 0 feeds the first button, 1
     * the second and 2 the third.
     */
    List<String> productList;
    List<String> priceList;
    List<String> productSkus;
    SubscriptionInterface requester;
    BillingManager billingManager;
    String productType;
    Account account;
    /**
     * Matched in onActivityResult to recognise the reply from the account picker.
     */
    int REQUEST_CODE_PICK_ACCOUNT = 23;
    /**
     * Set by a product button just before verifyGoogleAccount, and read again when the purchase
     * finally starts, which may happen only after the account picker returns.
     */
    int selectedProduct = -1; // 0 - 1 month, 1 - 3 month, 2 - 1 year
    /**
     * Device token that goes into the shop URL; it comes from the stored account, or from the
     * device-check reply when the account has none.
     */
    private String random;
    /**
     * Cleared when an external activity is launched, and set again only in onActivityResult;
     * verifyGoogleAccount opens the account picker only while it is true, so a second tap cannot
     * stack a second picker.
     */
    private boolean isForeground = true;
    /**
     * Set when a purchase of a listed subscription SKU is seen, so a rebuilt dialog shows the
     * subscriber state and not the product buttons.
     */
    boolean hasSubscription = false;
    /**
     * Cached labels stay null until first set, so onCreateDialog falls back to the plain product
     * names only when no earlier label, such as one with a price, already exists.
     */
    String monthly_text;
    String quarterly_text;
    String yearly_text;
    AlertDialog explanationDialog;
    /**
     * Filled by onSkuDetailsResponse and keyed by SKU; onPurchasesUpdated reads it to attach
     * product details to the purchase event it reports.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();

    /**
     * Set the requester of the billing fragment, in order to be able to send the result after the purchase process
     *
     * @param requester class that requested the launch of billing fragment
     */
    public void setRequester(SubscriptionInterface requester) {
        this.requester = requester;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // With no active connection a toast is shown and dismissal is requested, but the account
        // is still loaded below, since onCreateDialog and onDismiss both use it.
        if (!isNetworkAvailable()) {
            Tools.showToastBackgroundWhite(getActivity(), getString(R.string.error_network));
            this.dismiss();
        }
        // get the account
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        account = Account.loadAccount(prefs);
        // The pending-purchase flag stays set while the dialog is alive; it is cleared in
        // onDismiss, in onError(int) and on any server success.
        account.setPendingPurchase(true);
        Log.d(TAG, "Created");
        super.onCreate(savedInstance);
    }

    /**
     * Must run after the dialog's content view is set, since the explanation link is looked up in
     * it; the explanation AlertDialog is built once and only shown on each tap.
     */
    private void initializeExplanationDialog() {
        TextView explanationTV = dialog.findViewById(R.id.explanation);
        explanationTV.setText(Html.fromHtml("<i><u>" + getString(R.string.what_is_the_difference) + "</u></i>"));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.more_about_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(view);
        explanationDialog = dialogBuilder.create();
        explanationDialog.setCanceledOnTouchOutside(false);
        explanationDialog.getWindow().getAttributes().windowAnimations = R.style.animated_dialog;
        explanationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explanationDialog.show();
                // The quit button is looked up only after show(), because an AlertDialog installs
                // its content view when it is first shown.
                Button buttonQuit = explanationDialog.findViewById(R.id.button_quit);
                buttonQuit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        explanationDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        String[] temp_product_array;
        String[] temp_price_array;
        String[] temp_product_skus;
        // The account type picks which set of resource arrays supplies the names, prices and SKUs.
        if (account.isHome()) { // Home subscription
            temp_product_array = getResources().getStringArray(R.array.product_list_home);
            temp_price_array = getResources().getStringArray(R.array.price_list_home);
            temp_product_skus = getResources().getStringArray(R.array.product_skus_home);
        } else { // Establishment subscription
            temp_product_array = getResources().getStringArray(R.array.product_list_institution);
            temp_price_array = getResources().getStringArray(R.array.price_list_institution);
            temp_product_skus = getResources().getStringArray(R.array.product_skus_institution);
        }
        this.productList = Arrays.asList(temp_product_array);
        this.priceList = Arrays.asList(temp_price_array);
        this.productSkus = Arrays.asList(temp_product_skus);
        // A translucent full-screen theme lets the blur view show the activity behind the dialog.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_inapp_purchase);
        dialog.setCanceledOnTouchOutside(false);
        final BlurView blurView = dialog.findViewById(R.id.blurView);
        Tools.blur(getActivity(), blurView);
        oneMonthButton = dialog.findViewById(R.id.one_month_button);
        threeMonthsButton = dialog.findViewById(R.id.three_months_button);
        oneYearButton = dialog.findViewById(R.id.one_year_button);
        shopButton = dialog.findViewById(R.id.shop_button);
        promoCodeButton = dialog.findViewById(R.id.promo_code_button);
        promoCodeEditText = dialog.findViewById(R.id.promo_code_edittext);

        titleSubscription = dialog.findViewById(R.id.title_subscription);
        final TextView textView1 = dialog.findViewById(R.id.text_view1);
        final TextView textView2 = dialog.findViewById(R.id.text_view2);
        final TextView textView3 = dialog.findViewById(R.id.text_view3);
        final TextView textView4 = dialog.findViewById(R.id.text_view4);
        final TextView textView5 = dialog.findViewById(R.id.text_view5);

        if (!account.isHome()) {
            // For institution accounts the first advantage text is replaced by a string looked up
            // by name; a result of 0 means no such string exists, so the layout's default text
            // stays.
            int resId = Tools.getIdentifier(getActivity().getApplicationContext(), "string", "inapp_advantage1_institution");
            if (resId != 0) {
                textView1.setText(resId);
            }
        }

        // Only text views without a tag are sized to one common text size; tagged views keep their
        // own size.
        ArrayList<TextView> textViewList = new ArrayList<>();
        TextView[] textViews = new TextView[]{textView1, textView2, textView3, textView4, textView5};
        for (int i = 0; i < 5; i++) {
            TextView textView = textViews[i];
            Object tag = textView.getTag();
            if (tag == null) {
                textViewList.add(textView);
            }
        }
        Tools.uniformTextSize(textViewList);

        // The subtitle formats the account's subscription end into a string; visit mode uses a
        // different string, and the title is then parsed as HTML.
        String user_status = getString(R.string.inapp_sub_title_subscribe, account.getEndSubscription());
        if (account.isModeVisit()) {
            user_status = getString(R.string.inapp_sub_title_visit, account.getEndSubscription());
        }

        String titleSubscriptionText = getString(R.string.inapp_title) + user_status;
        titleSubscription.setText(Html.fromHtml(titleSubscriptionText));

        cgu = dialog.findViewById(R.id.cgu);
        cgu.setText(Html.fromHtml("<i><u>" + getString(R.string.cgu) + "</u></i>"));
        cgu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCguWebpage();
            }
        });

        // This resource value decides whether SUBS or INAPP details are queried and whether a
        // purchase is handled as a subscription, compared here with the INAPP constant and
        // elsewhere with the literal "subscription".
        productType = getString(R.string.product_type);

        // The manager reports to this fragment: setup completion leads to queryPurchases, whose
        // success leads to a SKU details query, whose answer updates the labels.
        billingManager = BillingManager.getBillingManager(getActivity(), this);

        if (productType.equals(BillingClient.SkuType.INAPP)) {
            // The cancel text is hidden for one-time products.
            dialog.findViewById(R.id.cancel_tv).setVisibility(View.GONE);
        }

        if (hasSubscription) {
            // A known subscriber sees only a disabled first button with the already-subscribed
            // text.
            hideButtonsForSubscriber();
        } else {
            // Handle the product values
            //First product
            if (monthly_text == null) {
                // Falls back to the first product name only when no label exists yet; with an
                // empty product list the label stays null, which the TextView shows as empty.
                if (productList != null && productList.size() >= 1) {
                    monthly_text = productList.get(0);
                }
            }

            oneMonthButton.setText(monthly_text);

            oneMonthButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored first because the purchase may start later, in
                    // onActivityResult.
                    selectedProduct = 0;
                    verifyGoogleAccount();
                }
            });

            //Second product
            if (productSkus.size() >= 2) {
                if (quarterly_text == null) {
                    // The second and third buttons depend on the SKU count while their labels come
                    // from productList, so the two arrays are expected to have the same length.
                    quarterly_text = productList.get(1);
                }

                threeMonthsButton.setText(quarterly_text);
                threeMonthsButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedProduct = 1;
                        verifyGoogleAccount();
                    }
                });
            } else {
                // With fewer than two SKUs the second button is hidden; the third follows the same
                // rule with three.
                threeMonthsButton.setVisibility(View.GONE);
            }

            //Third product
            if (productSkus.size() >= 3) {
                Log.d(TAG, "1 year");
                if (yearly_text == null) {
                    yearly_text = productList.get(2);
                }

                oneYearButton.setText(yearly_text);
                oneYearButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedProduct = 2;
                        verifyGoogleAccount();
                    }
                });
            } else {
                oneYearButton.setVisibility(View.GONE);
            }

            // Promo code
            promoCodeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String promoCode = promoCodeEditText.getText().toString();
                    // A non-empty code is sent to the server under the task name "getInAppPromo",
                    // which selects the branch in onAsyncTaskSuccess that buys the returned SKU.
                    if (promoCode != null && !promoCode.isEmpty()) {
                        GenericServerRequestAsyncTask task = new GenericServerRequestAsyncTask(InAppPurchaseFragment.this, "getInAppPromo", ConnectionConstants.urlGetInAppPromo(promoCode));
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Tools.showToastBackgroundWhite(getActivity(), getString(R.string.please_input_code));
                    }
                }
            });

            // The listener stays registered, so a SKU details query is sent after every global
            // layout pass and each answer reapplies the labels.
            oneMonthButton.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.d(TAG, "List of items: " + productSkus.toString());
                    if (productType.equals("subscription")) {
                        billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, productSkus, InAppPurchaseFragment.this);
                    } else {
                        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, productSkus, InAppPurchaseFragment.this);
                    }
                }
            });

            shopButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shop page needs a device token: when the stored one is null, empty or
                    // the text "null", the device check runs first and its success callback opens
                    // the page; otherwise the page opens at once.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    if (!Http.isOnline(getActivity())) {
                        Log.d(TAG, "activateSubscription: not connect to wifi");
                        Tools.showToastBackgroundWhite(getActivity(), getString(R.string.error_network));
                        return;
                    }
                    Account account = Account.loadAccount(sharedPref);
                    random = account.getRandom();
                    if (random != null) {
                        if (random.equals("null") || random.equals("")) {
                            Log.i(TAG, "launchCheckOrSetDeviceBecauseStringNull");
                            launchCheckOrSetDevice(sharedPref);
                        } else {
                            Log.i(TAG, "goToWebPageWithoutCheckOrSet");
                            goToWebPage();
                        }
                    } else {
                        Log.i(TAG, "launchCheckOrSetDeviceBecauseNull");
                        launchCheckOrSetDevice(sharedPref);
                    }

                }
            });

        }

        // Runs for subscribers and non-subscribers alike, since the explanation link is always
        // present.
        initializeExplanationDialog();

        dialog.findViewById(R.id.quit_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    private void showCguWebpage() {
        // Cleared because the browser takes the foreground.
        isForeground = false;
        Intent intentWebPage = new Intent(Intent.ACTION_VIEW);
        intentWebPage.setData(Uri.parse(getString(R.string.cgu_link)));
        startActivity(intentWebPage);
    }

    private void goToWebPage() {
        isForeground = false;
        Intent intentWebPage = new Intent(Intent.ACTION_VIEW);
        // The shop URL is built from the current device token.
        intentWebPage.setData(Uri.parse(ConnectionConstants.urlTeltanoShop(random)));
        startActivity(intentWebPage);
    }

    /**
     * If building the URL throws an encoding error, it is only logged and no shop page opens.
     */
    private void launchCheckOrSetDevice(SharedPreferences sharedPref) {
        try {
            CheckOrSetDeviceTask task = new CheckOrSetDeviceTask(this, ConnectionConstants.urlCheckAndSetDevice(sharedPref));
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void hideButtonsForSubscriber() {
        // Stored in monthly_text so that a rebuilt dialog, which reuses a non-null label, keeps
        // this text.
        monthly_text = getString(R.string.already_subscriber);
        oneMonthButton.setText(monthly_text);
        oneMonthButton.setEnabled(false);
        threeMonthsButton.setVisibility(View.GONE);
        oneYearButton.setVisibility(View.GONE);
    }

    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onDeviceVerificationSuccess(JSONObject json, boolean activate) {
        // Keeps the previous token when the reply has no "random" field.
        random = json.optString("random", random);
        goToWebPage();
        Log.d("randomFromAsyncTask", json.optString("random", random));
    }

    /**
     * Failure and warning only end the device check; the shop page is not opened in those cases.
     */
    @Override
    public void onDeviceVerificationFailure(JSONObject json) {

    }

    @Override
    public void onDeviceVerificationWarning(JSONObject json) {

    }

    @Override
    public void onFailure(JSONObject json, int confirmDeviceException) {

    }

    @Override
    public void onAsyncTaskSuccess(String asyncName, JSONObject answer) {
        // The pending flag is cleared on every server success before routing by task name.
        Log.d(TAG, "test");
        account.setPendingPurchase(false);
        SharedPreferences preferences;
        switch (asyncName) {
            case "getInAppPromo":
                // The server's "name" field is taken as the SKU to buy; optString yields an empty
                // string when it is missing.
                String sku = answer.optString("name");
                billingManager.purchase(sku);
                break;
            case "inAppPaymentConfirmation":
                // A JSON error while storing subscription dates is only logged; the requester is
                // still notified and the dialog closed.
                preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                try {
                    Log.d(TAG, "Server has answered to google payment confirmation");
                    ConnectionConstants.setSubscriptionDates(answer, preferences);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requester.onSubscriptionAccepted(4, null);
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int code_error) {
        // Numeric errors only clear the pending flag; the string variant below shows a message
        // instead.
        account.setPendingPurchase(false);
    }

    @Override
    public void onError(String error_message) {
        Log.d(TAG, "onError " + error_message);
        // The server's message text chooses the toast: "invalidCode" and "alreadyUsedCode" get
        // their own messages, anything else a generic one.
        if (error_message.equals("invalidCode")) {
            Tools.showToastBackgroundWhite(getActivity(), getString(R.string.error_invalid_code));
        } else if (error_message.equals("alreadyUsedCode")) {
            Tools.showToastBackgroundWhite(getActivity(), getString(R.string.error_already_used_code));
        } else {
            Tools.showToastBackgroundWhite(getActivity(), getString(R.string.error_undefined));
        }
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> details) {
        //Return product choosen from google
        Log.d(TAG, "onSkuDetailsResponse ");
        // Answers arriving after the fragment has left its activity do not touch the labels, since
        // getString needs an attached fragment.
        if (isAdded()) {
            if (details != null) {
                for (SkuDetails skuDetails : details) {
                    final String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    // Every returned SKU is cached, even one not in productSkus, so a later
                    // purchase event can find its details.
                    mSkuDetailsMap.put(sku, skuDetails);
                    Log.d(TAG, "onSkuDetailsResponse -> sku = " + sku + " & price = " + price);
                    if (sku.equals(productSkus.get(0))) {
                        // Example: SKU productSkus[0] priced "4,99 €" with product name "1 month"
                        // gives "1 month (4,99 €)"; an empty name gives just "4,99 €".
                        String oneMonth = productList.get(0);
                        if (!oneMonth.equals("")) {
                            monthly_text = productList.get(0) + " (" + price + ")";
                        } else {
                            monthly_text = price;
                        }
                        oneMonthButton.setText(monthly_text);
                    } else if (productSkus.size() >= 2 && sku.equals(productSkus.get(1))) {
                        quarterly_text = productList.get(1) + " (" + price + ")";
                        threeMonthsButton.setText(quarterly_text);
                    } else if (productSkus.size() >= 3 && sku.equals(productSkus.get(2))) {
                        yearly_text = productList.get(2) + " (" + price + ")";
                        oneYearButton.setText(yearly_text);
                    } else if (sku.equals(productSkus.get(0)) && !hasSubscription) {
                        monthly_text = productList.get(0) + " (" + price + " / " + getString(R.string.month) + ")";
                        oneMonthButton.setText(monthly_text);
                    }
                }
            }
        }

        // Runs whether or not details arrived: the buttons with text, the shop button included,
        // are sized together, and an empty-text button is left out.
        TextView[] textViews = new TextView[]{oneMonthButton, threeMonthsButton, oneYearButton, shopButton};
        // Two passes, one to count and one to fill, give an array of exactly the right size; if
        // only the first and shop buttons have text, it holds two views.
        int networkTextViewListSize = 0;
        for (TextView textView : textViews) {
            if (!(textView.getText().toString().equals("") || textView.length() == 0)) {
                networkTextViewListSize++;
            }
        }
        TextView[] networkTextViewList = new TextView[networkTextViewListSize];
        int i = 0;
        for (TextView textView : textViews) {
            if (!(textView.getText().toString().equals("") || textView.length() == 0)) {
                networkTextViewList[i] = textView;
                i++;
            }
        }
        Tools.uniformTextSize(networkTextViewList);
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Existing purchases are loaded first; their success callback then queries SKU details.
        billingManager.queryPurchases();
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Log.d(TAG, "Item consumed !");
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        Log.d(TAG, "onPurchasesUpdated " + purchases);
        // Only purchases sharing at least one SKU with productSkus are handled; other products
        // bought on the account are ignored.
        if (isAdded()) {
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {

                    if (!Collections.disjoint(productSkus, purchase.getSkus())) { // the item bought is an item inside our list

                        if (productType.equals("subscription")) {
                            // Check if user has already subscribed or if it is a new subscription
                            Log.d(TAG, "onPurchasesUpdated SUBS : Check if user has already subscribed or if it is a new subscription");
                            // Any matching subscription marks the user as subscriber at once,
                            // before deciding whether it is new.
                            hasSubscription = true;
                            hideButtonsForSubscriber();
                            final String purchaseToken = purchase.getPurchaseToken();
                            // if new subscription then confirm it on the web service
                            if (account.getSubsPurchaseToken().equals(purchaseToken)) { // same subscription -> do nothing
                                Log.d(TAG, "user has already subscribed");
                            } else {
                                Log.d(TAG, "user has purchased a new subscription");
                                // The new token is stored before confirming, so the next purchase
                                // query treats this purchase as known.
                                account.setSubsPurchaseToken(purchaseToken);
                                if (getActivity() != null) {
                                    // The purchase event is reported once, with the details of the
                                    // first of its SKUs found in the cache, and only while an
                                    // activity is attached.
                                    for (String sku : purchase.getSkus()) {
                                        SkuDetails skuDetails = mSkuDetailsMap.get(sku);
                                        if (skuDetails != null) {
                                            TeltanoAppsFlyerManager.eventPurchase(getActivity().getApplicationContext(), purchase, skuDetails);
                                            break;
                                        }
                                    }
                                }
                                launchGooglePaymentConfirmationTask(purchase);
                            }
                        } else {
                            // One-time products are confirmed on every matching update, with no
                            // token comparison.
                            launchGooglePaymentConfirmationTask(purchase);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onQueryPurchasesSuccess() {
        if (productType.equals("subscription")) {
            Log.i(TAG, "case subscription");
            // The product type chooses SUBS or INAPP for the details query over the same SKU list.
            billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, productSkus, this);
        } else {
            Log.i(TAG, "case not subscription");
            billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, productSkus, this);
        }
    }

    public void launchGooglePaymentConfirmationTask(Purchase purchase) {
        Log.d(TAG, "launchGooglePaymentConfirmationTask" + purchase.getSkus());
        // The server URL carries the purchase's SKUs and token; the task name
        // "inAppPaymentConfirmation" routes the reply in onAsyncTaskSuccess.
        String params = ConnectionConstants.urlInAppPaymentConfirmation(purchase.getSkus(), purchase.getPurchaseToken());
        GenericServerRequestAsyncTask task = new GenericServerRequestAsyncTask(this, "inAppPaymentConfirmation", params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(TAG, "Dismissed");
        // The pending flag is cleared before the framework finishes the dismissal.
        account.setPendingPurchase(false);
        super.onDismiss(dialog);
    }

    /**
     * Test if the device has a google account before launching payment
     */
    @SuppressWarnings("MissingPermission")
    private void verifyGoogleAccount() {
        //Stop if internet is not connected
        if (!Http.isOnline(getActivity())) {
            // With no connection the purchase does not start and a toast explains why.
            Log.d(TAG, "activateSubscription: not connect to wifi");
            Tools.showToastBackgroundWhite(getActivity(), getString(R.string.error_network));
            return;
        }
        // From API 26 the system account picker, limited to Google accounts, is shown and the
        // purchase waits for onActivityResult; below 26 accounts are read directly and the
        // purchase starts here.
        if (Build.VERSION.SDK_INT >= 26) {
            // Show the Google account picker dialog
            Log.d(TAG, "Android >= 8.0 : Display account picker");
            Intent accountPickerIntent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
            if (isForeground) {
                isForeground = false;
                startActivityForResult(accountPickerIntent, REQUEST_CODE_PICK_ACCOUNT);
            }
        } else {
            // For Android < 8.0 and Google account exists
            if (deviceHasGoogleAccount()) {
                Log.d(TAG, "For Android < 8.0 : Google account exists");
                // Buys the SKU at the index stored by the tapped button.
                billingManager.purchase(productSkus.get(selectedProduct));
            } else {
                Log.d(TAG, "For Android < 8.0 : No Google account");
                Tools.showToastLong(getActivity(), getString(R.string.no_google_account));
            }
        }
    }

    /**
     * Test if the device has a google account before launching payment
     */
    @SuppressWarnings("MissingPermission")
    private boolean deviceHasGoogleAccount() {
        // requestPermissions only shows the prompt and answers later, so the account lookup below
        // uses the permission state as it is now.
        if (!Tools.hasPermissions(getActivity(), Manifest.permission.GET_ACCOUNTS)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.GET_ACCOUNTS}, 200);
        }
        AccountManager accountManager = AccountManager.get(getActivity());
        // Returns true when at least one account of the Google type is found.
        android.accounts.Account[] accounts = accountManager.getAccountsByType("com.google");
        // Return true if there is at least one google account
        return accounts.length >= 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult : requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Reset on any result so the account picker can be opened again.
        isForeground = true;
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Make sure the request was successful
            if (data != null && data.getExtras() != null && data.getExtras().get("authAccount") != null && productSkus != null && productSkus.size() >= 1) {
                // The purchase starts only when the picker returned an account name under
                // "authAccount" and the SKU list is not empty; a cancelled picker gives null data
                // and shows the toast below.
                billingManager.purchase(productSkus.get(selectedProduct));
            } else {
                Tools.showToastLong(getActivity(), getString(R.string.choose_google_account));
            }
        }
    }

}
