/*
 * Drives the account dialogs of SubscribeAndAddAccount under Robolectric, against a StandInServer
 * serving src/test/resources. The tests cover sign-up as an individual and as a professional,
 * connecting with a wrong and then a right password, the activation-code and lost-code forms, and
 * the subscription offer through to purchase and shop. Each test types and clicks in the real
 * dialog views, then polls the main looper until the server's answer shows in the UI. setUp points
 * ConnectionConstants at the local server and resets the SubscribeAndAddAccount singleton, so each
 * test gets an instance bound to its own activity.
 */
package com.brimevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.stubserver.StandInServer;
import com.example.dynseolibrary.R;
import com.teltano.stimart.utils.SubscribeAndAddAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The account forms as the platform's SubscribeAndAddAccount opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

    private StandInServer server;
    private Activity activity;
    private SharedPreferences sp;
    private SubscribeAndAddAccount saa;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; getRootUrl then reports the one chosen.
        server = StandInServer.start(0, new File("src/test/resources"));
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        ConnectionConstants.setBaseUrl("https://a.example/app?x=1", "https://a.example/app?x=1", "https://a.example/pilot?service=",
                "https://a.example/", "https://a.example/shop?service=");
        activity = Robolectric.setupActivity(Activity.class);
        // Creates the AppManager singleton for this activity, as later code calls the no-argument
        // getAppManager().
        AppManager.getAppManager(activity);
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Clears the private static singleton by reflection; otherwise getInstance would return an
        // instance still holding an earlier test's activity.
        Field single = SubscribeAndAddAccount.class.getDeclaredField("subscribeAndAddAccount");
        single.setAccessible(true);
        single.set(null, null);
        saa = SubscribeAndAddAccount.getInstance(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fragment transactions are deferred: executing them and idling the main looper make show()
     * take effect before the dialog is read, and the assert fails if the fragment never got added.
     */
    private Dialog shown(DialogFragment fragment) {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isAdded());
        return fragment.getDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static void tick(Dialog dialog, int... ids) {
        for (int id : ids) ((CheckBox) dialog.findViewById(id)).setChecked(true);
    }

    private static String error(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.form_error)).getText().toString();
    }

    /**
     * Up to 200 polls 50 ms apart, about 10 seconds, idling the main looper each time so callbacks
     * posted from the request thread run; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void signUpAsAnIndividualRefusesAnEmptyFieldThenCreatesTheAccount() throws Exception {
        saa.getDialogConnectOrSignUp(true).show(activity.getFragmentManager(), "Connexion");
        click(shown(saa.dialogConnectOrSignUp), R.id.choice_sign_up);
        click(shown(saa.dialogSignUpMode), R.id.choice_individual);
        Dialog form = shown(saa.dialogSignUpIndividual);
        type(form, R.id.form_pseudo, "ana");
        type(form, R.id.form_email, "ana@example.org");
        type(form, R.id.form_password, "secret1");
        // Password confirmation and both boxes are still empty, so the form reports a required
        // field without any request.
        click(form, R.id.form_submit);
        assertEquals(activity.getString(R.string.error_field_required), error(form));

        type(form, R.id.form_password_confirmation, "secret1");
        tick(form, R.id.form_cgu, R.id.form_save_data);
        click(form, R.id.form_submit);
        // Waits for the created panel, which only appears after the server answers.
        await(() -> form.findViewById(R.id.form_created).getVisibility() == View.VISIBLE);
        Account account = Account.loadAccount(sp);
        assertFalse(account.getCode().isEmpty());
        // The account saved in preferences carries a server code and, on the individual path,
        // counts as home.
        assertTrue(account.isHome());
    }

    @Test
    public void signUpAsAProfessionalCreatesTheInstitutionAccount() throws Exception {
        // Opens the sign-up mode dialog directly, skipping connect-or-sign-up.
        saa.doSelectTypeForSignUp(false);
        click(shown(saa.dialogSignUpMode), R.id.choice_professional);
        Dialog form = shown(saa.dialogSignUpProfessional);
        type(form, R.id.form_institution, "Les Tilleuls");
        ((Spinner) form.findViewById(R.id.form_institution_type)).setSelection(1);
        type(form, R.id.form_firstname, "Marc");
        type(form, R.id.form_lastname, "Petit");
        type(form, R.id.form_email, "marc@example.org");
        type(form, R.id.form_password, "secret1");
        type(form, R.id.form_password_confirmation, "secret1");
        tick(form, R.id.form_cgu, R.id.form_save_data);
        click(form, R.id.form_submit);
        await(() -> form.findViewById(R.id.form_created).getVisibility() == View.VISIBLE);
        assertEquals("Les Tilleuls", Account.loadAccount(sp).getInstitution());
    }

    @Test
    public void connectRefusesAWrongPasswordThenRestoresTheAccount() throws Exception {
        Account created = new Account();
        created.setEmail("bob@example.org");
        created.setPassword("secret1");
        saa.createAccount(created);
        // A user id other than -1 shows the created account has been saved.
        await(() -> Account.loadAccount(sp).getUserId() != -1);
        String code = Account.loadAccount(sp).getCode();
        // Emptying preferences removes the saved account, so the last assertion proves the
        // connection restored it from the server.
        sp.edit().clear().commit();

        saa.doConnect(ConnectionConstants.PARTICULAR);
        Dialog form = shown(saa.dialogConnect);
        type(form, R.id.form_email, "bob@example.org");
        type(form, R.id.form_password, "wrong1");
        click(form, R.id.form_submit);
        // The wrong password only fails once the server answers, hence the wait.
        await(() -> error(form).equals(activity.getString(R.string.error_wrong_password)));

        type(form, R.id.form_password, "secret1");
        click(form, R.id.form_submit);
        // The connect dialog closing marks success.
        await(() -> !saa.dialogConnect.isAdded());
        assertEquals(code, Account.loadAccount(sp).getCode());
    }

    @Test
    public void anActivationCodeIsRefusedAndALostCodeIsAskedAgain() throws Exception {
        saa.showConsumeCodeFragment();
        Dialog form = shown(saa.currentFragment);
        // An empty code is refused locally with the required-field error.
        click(form, R.id.form_submit);
        assertEquals(activity.getString(R.string.error_field_required), error(form));
        type(form, R.id.form_code, "ANYCODE");
        click(form, R.id.form_submit);
        // ANYCODE was never issued, so the server refuses it.
        await(() -> error(form).equals(activity.getString(R.string.error_invalid_code)));

        click(form, R.id.form_lost_code);
        // Kept so the test can still check this form after it has closed.
        GenericFormFragment retrieve = saa.currentFragment;
        Dialog lost = shown(retrieve);
        // "ana" has no domain, so the format check refuses it before any request.
        type(lost, R.id.form_email, "ana");
        click(lost, R.id.form_submit);
        assertEquals(activity.getString(R.string.error_email_format), error(lost));
        type(lost, R.id.form_email, "ana@example.org");
        click(lost, R.id.form_submit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.request_recorded), ShadowToast.getTextOfLatestToast());
        // A recorded request shows a toast and closes the retrieve form.
        assertFalse(retrieve.isAdded());
    }

    @Test
    public void theSubscriptionOfferLeadsToAnAccountThenToThePurchaseAndTheShop() throws Exception {
        saa.showDialogSubscribe("Subscribe", "All the games", "Yes", "No", false);
        Dialog offer = shown(saa.dialogSubscribe);
        assertEquals("All the games", ((TextView) offer.findViewById(R.id.subscription_message)).getText().toString());
        // With no account saved, yes leads to the connect-or-sign-up dialog.
        click(offer, R.id.subscription_yes);
        shown(saa.dialogConnectOrSignUp);

        // an account's user id, stored as a server reply gives it
        ConnectionConstants.setSubscriptionDates(new JSONObject().put(Account.JSON_USER_ID, 7), sp);
        // With a user id now stored, the same button opens the purchase dialog instead.
        click(offer, R.id.subscription_yes);
        shown(saa.dialogInAppPurchase);
        // Running 300 ms of looper time executes delayed tasks, after which the offer must be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertFalse(saa.dialogSubscribe.isAdded());
        // Opening the purchase dialog grants nothing by itself.
        assertFalse(AppManager.getAppManager().isSubscriptionValid());

        saa.onSubscriptionByShop();
        Dialog shop = shown(saa.dialogSubscribe);
        type(shop, R.id.subscription_email, "ana@example.org");
        click(shop, R.id.subscription_yes);
        TextView message = shop.findViewById(R.id.subscription_message);
        // Waits for the server's answer to the shop request to replace the offer's message.
        await(() -> message.getText().toString().equals(activity.getString(R.string.subscription_success_no_parameter)));
    }
}
