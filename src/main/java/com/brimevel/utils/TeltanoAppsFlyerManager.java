// STAND-IN: the ad-attribution service is not part of this build; these events are only logged, never sent.
package com.brimevel.utils;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brimevel.account.Account;

/**
 * STAND-IN for the ad-attribution service the apps report their events to. That service is not
 * part of this build: every call only writes the event to the log and nothing is sent anywhere.
 */
public class TeltanoAppsFlyerManager {

    private static final String TAG = "AttributionStandIn";

    public static void init(Context context) {
        Log.d(TAG, "init (nothing is sent)");
    }

    public static void eventLogin(Context context) {
        log("login");
    }

    public static void eventRegistrationCompleted(Context context) {
        log("registration completed");
    }

    public static void eventSubscription(Context context, Account account) {
        log("subscription");
    }

    public static void eventPurchase(Context context, Purchase purchase, SkuDetails skuDetails) {
        log("purchase " + skuDetails.getSku() + " " + skuDetails.getPrice());
    }

    public static void eventLevelAchieved(Context context, String gameMnemonic, int level, int successRate) {
        log("level achieved " + gameMnemonic + " level " + level + " success " + successRate + "%");
    }

    public static void eventLevelNotAchieved(Context context, String gameMnemonic) {
        log("level not achieved " + gameMnemonic);
    }

    private static void log(String event) {
        Log.d(TAG, "event not sent: " + event);
    }
}
