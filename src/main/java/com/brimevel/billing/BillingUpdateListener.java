package com.brimevel.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What a screen using {@link BillingManager} is told about the store.
 */
public interface BillingUpdateListener {

    void onBillingClientSetupFinished();

    void onConsumeFinished(String token, int result);

    void onPurchasesUpdated(List<Purchase> purchases);

    /** The purchases the store holds are known; {@link BillingManager#getSubscription} reads them. */
    void onQueryPurchasesSuccess();
}
