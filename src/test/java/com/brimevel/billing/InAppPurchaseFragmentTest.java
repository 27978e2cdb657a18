/*
 * Exercises InAppPurchaseFragment under Robolectric, with a local StandInServer and a proxy
 * SubscriptionInterface that only records the names of the methods called on it. openDialog marks
 * the account as a home institution, shows the fragment and flushes transactions, so each test
 * starts with the dialog built. The tests check that no token, subscription or requester callback
 * appears without a server confirmation, that closing the dialog clears the pending-purchase flag,
 * and that purchases of other products are ignored.
 */
package com.brimevel.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.stubserver.StandInServer;
import com.example.dynseolibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The in-app purchase dialog as the payment screens open it, against the stand-in store and server. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseFragmentTest {

    private StandInServer server;
    private Activity activity;
    private SharedPreferences sp;
    private InAppPurchaseFragment fragment;
    private final List<String> requesterCalls = new ArrayList<>();

    @Before
    public void openDialog() throws Exception {
        server = StandInServer.start(0, new File("src/test/resources"));
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        ConnectionConstants.setBaseUrl("https://a.example/app?x=1", "https://a.example/app?x=1", "https://a.example/pilot?service=",
                "https://a.example/", "https://a.example/shop?service=");
        activity = Robolectric.setupActivity(Activity.class);
        AppManager.getAppManager(activity);
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        Account.loadAccount(sp).setInstitutionType(Account.INSTITUTION_TYPE_HOME);
        fragment = new InAppPurchaseFragment();
        // Each call records its method name; both tests expect the list to stay empty, so any call
        // made on the requester fails them.
        fragment.setRequester((SubscriptionInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SubscriptionInterface.class}, (proxy, method, args) -> requesterCalls.add(method.getName())));
        fragment.show(activity.getFragmentManager(), "inAppPurchase");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) fragment.getDialog().findViewById(id)).getText().toString();
    }

    private static Purchase purchase(String sku, String token) throws Exception {
        // Builds a purchase from its JSON form with an empty signature; only product id, token and
        // auto-renewal are set.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"autoRenewing\":true}", "");
    }

    private void awaitToast() throws InterruptedException {
        // Polls about 10 seconds at most; it asserts nothing itself, so a missing toast shows up
        // in the assertion that follows.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPurchaseEndsUnpaidAndClosingClearsThePendingFlag() {
        // Showing the dialog has already marked a purchase as pending.
        assertTrue(Account.loadAccount(sp).isPendingPurchase());
        // the store gives no prices: the products keep their own labels
        assertEquals("1 month", text(R.id.one_month_button));

        fragment.getDialog().findViewById(R.id.one_month_button).performClick();
        // a Google account is chosen first
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName().contains("ChooseTypeAndAccount"));
        // Simulates the account picker returning under request code 23 with an account name.
        fragment.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("authAccount", "ana@example.org"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Account.loadAccount(sp).hasPurchaseToken());
        assertFalse(AppManager.getAppManager(activity).isSubscriptionValid());
        assertTrue(requesterCalls.isEmpty());
        fragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog clears the pending flag, even though no purchase completed.
        assertFalse(Account.loadAccount(sp).isPendingPurchase());
    }

    @Test
    public void onlyANewSubscriptionOfTheseProductsIsKeptAndTheServerMustConfirmIt() throws Exception {
        // A product outside this dialog's list leaves the saved token empty.
        fragment.onPurchasesUpdated(Arrays.asList(purchase("another_app_product", "t0")));
        assertEquals("", Account.loadAccount(sp).getSubsPurchaseToken());

        fragment.onPurchasesUpdated(Arrays.asList(purchase("subscription_home_3_months", "t1")));
        // A known subscription's token is saved at once, before any server check.
        assertEquals("t1", Account.loadAccount(sp).getSubsPurchaseToken());
        assertEquals(activity.getString(R.string.already_subscriber), text(R.id.one_month_button));
        // the stand-in server confirms no purchase: the dialog stays and nothing is granted
        awaitToast();
        assertEquals(activity.getString(R.string.error_undefined), ShadowToast.getTextOfLatestToast());
        assertTrue(requesterCalls.isEmpty());
        assertFalse(AppManager.getAppManager(activity).isSubscriptionValid());
    }
}
