// STAND-IN: no store is reachable from this build; this billing manager answers "unpaid" (see below).
package com.brimevel.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the store billing connection of the apps. No app store is reachable from this
 * build, so this manager answers as a store where the user owns nothing and nothing can be
 * bought: every answer is "unpaid" (no purchase, no product details, a purchase request that
 * ends without a purchase). It keeps the calls and the callbacks of the screens that use it, and
 * answers on the main thread as the store would.
 */
public class BillingManager {

    private static final String TAG = "BillingManagerStandIn";

    private static BillingManager billingManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingUpdateListener listener;

    /** What the store holds for this user: nothing here. Only tests of this package add to it. */
    final List<Purchase> ownedPurchases = new ArrayList<>();

    private BillingManager() {
    }

    /**
     * The one manager of the app, now reporting to the given listener. Its set-up is reported to
     * the listener as soon as the main thread is free.
     */
    public static BillingManager getBillingManager(Activity activity, BillingUpdateListener listener) {
        if (billingManager == null) {
            billingManager = new BillingManager();
        }
        billingManager.setBillingManagerListener(listener);
        billingManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                billingManager.listener.onBillingClientSetupFinished();
            }
        });
        return billingManager;
    }

    public void setBillingManagerListener(BillingUpdateListener listener) {
        this.listener = listener;
    }

    /** Reports the purchases the store holds, then that the query is over. */
    public void queryPurchases() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new ArrayList<>(ownedPurchases));
                listener.onQueryPurchasesSuccess();
            }
        });
    }

    /** The store has no product details to give. */
    public void querySkuDetailsAsync(String skuType, List<String> skus, final SkuDetailsResponseListener responseListener) {
        Log.d(TAG, "details of " + skus + " (" + skuType + ") asked; no store in this build");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BillingResult result = BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                        .setDebugMessage("no store in this build")
                        .build();
                responseListener.onSkuDetailsResponse(result, Collections.<SkuDetails>emptyList());
            }
        });
    }

    /** A purchase cannot start without a store: it ends at once and nothing is bought. */
    public void purchase(String sku) {
        Log.w(TAG, "purchase of " + sku + " refused: no store in this build");
    }

    /** The purchase the store holds under this token, or null. */
    public Purchase getSubscription(String purchaseToken) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
