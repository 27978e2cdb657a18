/*
 * Drives MenuAppliActivity under Robolectric against a local server started by StandInServer from
 * src/test/resources, whose root URL reaches the app through ConnectionConstants.SERVER_PROPERTY
 * before any activity is built. Most tests call startMenu, which builds the activity and runs the
 * main looper until MainActivity.currentStep reaches STEP_ALL_DONE. They then act through clicks,
 * dialogs and direct calls, and check shared preferences, static singletons and the texts shown.
 * The helpers click, shown and await each run the main looper so that posted work is done before
 * an assertion. Static state that the app's jobs change is put back in putBackStatics so that a
 * test does not inherit another's.
 */
package com.teltano.games.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.brimevel.stubserver.StandInServer;
import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.games.games.hangman.HangmanActivity;
import com.teltano.stimart.common.activities.MainActivity;
import com.teltano.stimart.common.activities.SynchronizationLauncher;
import com.teltano.stimart.common.models.AppResourcesManager;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.concours.server.RegisterTask;
import com.teltano.stimart.concours.utils.RegisterInterface;
import com.teltano.stimart.utils.SubscribeAndAddAccount;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The platform program's device check, account, code, subscription, synchronization and
 * multiplayer jobs, each from MenuAppliActivity's start against the stand-in server; then the
 * subscription date, blocking origin and automatic synchronization rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    /**
     * Started in startServer and stopped in putBackStatics; its root URL is the address the app is
     * pointed at.
     */
    private StandInServer server;
    /**
     * Default preferences of the test application: both the app and the tests read and write the
     * account, serial number, version name and synchroDate here.
     */
    private SharedPreferences sp;
    /**
     * Kept so that a test can pause, stop and destroy the menu and then start it again.
     */
    private ActivityController<MenuAppliActivity> controller;
    /**
     * Replaced by each startMenu call, so after a restart it is the new activity.
     */
    private MenuAppliActivity menu;

    @Before
    public void startServer() throws Exception {
        // Passes null for the cached view model factory and app manager before any activity is
        // built, so that neither comes from an earlier test.
        MenuJobsTest.setStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        MenuJobsTest.setStatic(AppManager.class, "appManager", null);
        server = StandInServer.start(0, new File("src/test/resources"));
        // Set before startMenu, so the menu's start-up jobs address the local server; the property
        // is cleared after the test.
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void putBackStatics() throws Exception {
        server.stop();
        System.clearProperty(ConnectionConstants.SERVER_PROPERTY);
        // Each of these statics survives from one test to the next, so the step, person, game,
        // dialog flag, blocking origin and cached managers are put back to their start values
        // here.
        MainActivity.currentStep = MainActivity.STEP_START;
        Person.currentPerson = null;
        Game.currentGame = null;
        MenuAppliActivity.setHasToShowAuthorizationDialog(false);
        MenuAppliActivity.setBlockingOrigin(null);
        MenuJobsTest.setStatic(AppManager.class, "appManager", null);
        MenuJobsTest.setStatic(AppResourcesManager.class, "appResourcesManager", null);
        MenuJobsTest.setStatic(SubscribeAndAddAccount.class, "subscribeAndAddAccount", null);
        // Both synchronization flags go back to false so that neither carries over into the next
        // test.
        MenuJobsTest.setStatic(SynchronizationLauncher.class, "isSynchroResources", false);
        MenuJobsTest.setStatic(SynchronizationLauncher.class, "isSynchroData", false);
    }

    /** Runs the main thread (its clock too: the synchronization dialog closes 2 s after the end) until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times. Each round sleeps 30 ms of real time so that background tasks
        // can progress, then moves the main looper's clock 100 ms ahead and runs what became due.
        // That is about 9 s of real time and 30 s of looper time; if done is still false
        // afterwards, the assertion fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private void startMenu() throws InterruptedException {
        // setup() runs create, start and resume and makes the activity visible; the menu's jobs
        // then run, and await returns once the step is STEP_ALL_DONE.
        controller = Robolectric.buildActivity(MenuAppliActivity.class).setup();
        menu = controller.get();
        await(() -> MainActivity.currentStep == MainActivity.STEP_ALL_DONE);
    }

    /**
     * Today plus offset days as yyyy-MM-dd: day(14) is two weeks ahead and day(-1) is yesterday,
     * with month and year rollover left to Calendar.add.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** A subscriber as the server would report one (the stand-in grants none). */
    private void subscriber(int daysLeft) {
        // commit writes synchronously, so Account.loadAccount and the menu see these values
        // straight away.
        sp.edit().putString(Account.JSON_MODE, Account.MODE_SUBSCRIPTION).putString(Account.JSON_SUBSCRIPTION_STATE, "OK")
                .putString(Account.JSON_END_SUBSCRIPTION, day(daysLeft)).putInt(Account.JSON_USER_ID, 7).commit();
    }

    /**
     * Finds the view by id in the dialog and clicks it through the View overload.
     */
    private static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    private static void click(android.app.Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * performClick runs the listener, then idle runs whatever the listener posted to the main
     * looper, such as a dialog being shown, before the caller goes on.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fragment dialog appears through a fragment transaction, so pending transactions are run
     * and the looper is idled before getDialog is read; the assertion fails if the fragment was
     * never added.
     */
    private Dialog shown(android.app.DialogFragment fragment) {
        menu.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isAdded());
        return fragment.getDialog();
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void startChecksTheDeviceThenGoesOnInVisitModeWithItsResources() throws Exception {
        // A first start with empty preferences.
        startMenu();
        Account account = Account.loadAccount(sp);
        assertTrue(account.isModeVisit() && account.isDateValid());
        assertFalse(AppManager.getAppManager().isSubscriptionValid());
        // A stored, non-empty serial number shows that the device check ran.
        assertFalse(sp.getString("serialNumberGenerated", "").isEmpty());
        String trial = ((TextView) menu.findViewById(R.id.menu_button_subscribe)).getText().toString();
        // Only the part of the title format before its first % is compared, since the rest is
        // filled in at run time.
        assertTrue(trial, trial.startsWith(menu.getString(R.string.title_visit_mode).split("%")[0]));
        // Kept to check that the next start takes up this same guest.
        int guestId = Person.currentPerson.getId();
        assertEquals(menu.getString(R.string.guest), Person.currentPerson.getFirstName());
        // the resources are downloaded once for this version
        assertEquals(AppManager.getAppManager().getVersionName(), sp.getString("current_version_name", null));
        // The cards path exists as a directory once the resources are in place.
        assertTrue(new File(AppResourcesManager.getAppResourcesManager().getPathCards()).isDirectory());

        // the next start checks the device again and takes up the same guest
        controller.pause().stop().destroy();
        // Cleared so that the second start has to find the guest itself rather than reuse the
        // static.
        Person.currentPerson = null;
        startMenu();
        assertEquals(guestId, Person.currentPerson.getId());
    }

    /** Both apps on one device: a competitor registered through the competition app stays a visitor of this one. */
    @Test
    public void aCompetitorOfTheCompetitionAppKeepsTheVisitModeAndItsLimitHere() throws Exception {
        startMenu();
        // Creates an account through the server's createAccount service directly and reads its
        // code, without the menu's forms.
        String code = new JSONObject(Http.queryServer(server.getRootUrl() + "app?service=createAccount"
                + "&email=club@example.org&password=secret1&institution=Club")).getString(Account.JSON_CODE);
        // A one-element array, so the anonymous callback can store the response.
        JSONObject[] registered = new JSONObject[1];
        // RegisterTask runs on the thread pool and get waits up to 20 s for it; the looper is then
        // idled so that the result callback posted to the main thread runs and fills registered.
        new RegisterTask(new RegisterInterface() {
            public void onError(int errorCode) { }
            public void onRegisterSuccess(JSONObject response) { registered[0] = response; }
        }, code, menu.getResources().getInteger(R.integer.competitionId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(registered[0]);

        // Restarting makes the menu read the account stored after registration.
        controller.pause().stop().destroy();
        startMenu();
        assertTrue(Account.loadAccount(sp).isModeVisit());
        assertFalse(AppManager.getAppManager().isSubscriptionValid());
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        // Ten finished hangman results for the current guest; with them HangmanActivity finishes
        // itself already in onCreate.
        for (int i = 0; i < 10; i++) {
            Score score = new Score();
            score.setGameFinished();
            extractor.insertResult(new Result(Person.currentPerson.getId(), Game.HANGMAN.gameNumber, 1, score, 0));
        }
        extractor.close();
        Game.currentGame = Game.HANGMAN;
        assertTrue(Robolectric.buildActivity(HangmanActivity.class).create().get().isFinishing());
    }

    @Test
    public void signUpOffersTheUnpaidSubscriptionAndTheAccountLogsInAgain() throws Exception {
        startMenu();
        // The same instance whose dialog fields the test reads below; putBackStatics clears it
        // after the test.
        SubscribeAndAddAccount saa = SubscribeAndAddAccount.getInstance(menu);
        click(menu, R.id.menu_button_connect);
        // Choosing the visit keeps the guest as the current person.
        click(shown(saa.dialogConnectOrSignUp), R.id.choice_visit);
        assertEquals(menu.getString(R.string.guest), Person.currentPerson.getFirstName());

        click(menu, R.id.menu_button_connect);
        click(shown(saa.dialogConnectOrSignUp), R.id.choice_sign_up);
        click(shown(saa.dialogSignUpMode), R.id.choice_individual);
        Dialog form = shown(saa.dialogSignUpIndividual);
        type(form, R.id.form_pseudo, "ana");
        type(form, R.id.form_email, "ana@example.org");
        type(form, R.id.form_password, "secret1");
        type(form, R.id.form_password_confirmation, "secret1");
        ((android.widget.CheckBox) form.findViewById(R.id.form_cgu)).setChecked(true);
        ((android.widget.CheckBox) form.findViewById(R.id.form_save_data)).setChecked(true);
        click(form, R.id.form_submit);
        // Sign-up answers asynchronously, and the continue button only turns visible after it; the
        // code stored then is kept to compare with the one after logging in again.
        await(() -> form.findViewById(R.id.form_continue).getVisibility() == View.VISIBLE);
        String code = Account.loadAccount(sp).getCode();
        click(form, R.id.form_continue);
        // a new account goes on to the subscription: the store's purchase dialog, which sells nothing
        shown(saa.dialogInAppPurchase);
        // After sign-up there is no current person and no valid subscription.
        assertTrue(Person.currentPerson == null && !AppManager.getAppManager().isSubscriptionValid());
        saa.dialogInAppPurchase.dismiss();

        // on another install, the account logs in again and its data are synchronized
        sp.edit().remove(Account.JSON_CODE).remove(Account.JSON_USER_ID).remove(Account.JSON_EMAIL).commit();
        saa.doConnect(ConnectionConstants.PARTICULAR);
        Dialog connect = shown(saa.dialogConnect);
        type(connect, R.id.form_email, "ana@example.org");
        type(connect, R.id.form_password, "secret1");
        click(connect, R.id.form_submit);
        // Waits both for a synchronization date and for the start-up steps to finish.
        await(() -> sp.getString("synchroDate", null) != null && MainActivity.currentStep == MainActivity.STEP_ALL_DONE);
        assertEquals(code, Account.loadAccount(sp).getCode());
        // Once logged in, the connect button is gone.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_button_connect).getVisibility());

        // the next start finds the device bound to the account
        controller.pause().stop().destroy();
        // Put back because startMenu waits for STEP_ALL_DONE, which still holds from the previous
        // start and would let await return at once.
        MainActivity.currentStep = MainActivity.STEP_START;
        startMenu();
        // The toast shown when the start finds the device bound to an account.
        assertEquals(menu.getString(R.string.identificationreussie), ShadowToast.getTextOfLatestToast());
    }

    /** The error codes of the account and code services, each on the form or dialog shown. */
    @Test
    public void errorCodesShowTheirMessages() throws Exception {
        startMenu();
        SubscribeAndAddAccount saa = SubscribeAndAddAccount.getInstance(menu);
        // Opens the connect dialog so that onError has a form_error view to write into.
        saa.doConnect(ConnectionConstants.PARTICULAR);
        Dialog form = shown(saa.dialogConnect);
        // Pairs of server error code and the string resource whose text must show. onError is
        // called directly, without server traffic, and each message replaces the one before in
        // form_error.
        int[][] messages = {{2, R.string.error_not_identical_password}, {4, R.string.error_accept_cgu}, {5, R.string.error_password_week},
                {6, R.string.error_institution_type}, {7, R.string.error_accept_save_data}, {8, R.string.error_pseudo_format},
                {11, R.string.error_duplicate_email}, {12, R.string.error_duplicate_pseudo}, {14, R.string.error_already_used_code},
                {15, R.string.error_already_used_code_by_me}, {17, R.string.error_account_creation_failed}, {18, R.string.error_server_down},
                {21, R.string.error_user_not_found}, {23, R.string.error_not_stimart_account}, {24, R.string.error_duplicate_serial},
                {34, R.string.error_duplicate_institution_name}, {98, R.string.error_invalid_user}, {99, R.string.error_undefined},
                {16, R.string.subcription_terminal}};
        for (int[] m : messages) {
            // The code in front of each assertion message tells which pair failed.
            saa.onError(m[0]);
            assertEquals(m[0] + "", menu.getString(m[1]), text(form, R.id.form_error));
        }
        // with the subscription dialog open, 99 adds the support address there and 16 ends the offer
        click(menu, R.id.menu_button_subscribe);
        Dialog offer = shown(saa.dialogSubscribe);
        saa.onError(99);
        assertTrue(text(offer, R.id.subscription_message).endsWith(menu.getString(R.string.support_mail_teltano)));
        saa.onError(16);
        assertEquals(menu.getString(R.string.subcription_terminal), text(offer, R.id.subscription_message));
    }

    /** The birthdate stored is the one shown, also after the picker was opened again, turned and cancelled. */
    @Test
    public void aCancelledBirthdatePickerLeavesTheDateShown() throws Exception {
        startMenu();
        menu.showDialogCreatePerson();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.firstname, "Ana");
        type(form, R.id.name, "Lopez");
        ((RadioButton) form.findViewById(R.id.female)).setChecked(true);
        // Each row is year, month, day and the button to press. DatePicker months count from 0, so
        // month 1 is February and the first pick stores 1950-02-01. The second pick, 5 June 1960,
        // is cancelled and must leave it unchanged.
        for (int[] date : new int[][]{{1950, 1, 1, DialogInterface.BUTTON_POSITIVE}, {1960, 5, 5, DialogInterface.BUTTON_NEGATIVE}}) {
            click(form, R.id.picker_birthdate);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(date[0], date[1], date[2]);
            click(picker.getButton(date[3]));
        }
        click(form, R.id.button_confirm);
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        // The date stored in the database, read back by the name and first name typed.
        assertEquals("1950-02-01", extractor.getResidentWithNameFirstname("Lopez", "Ana").getBirthdateDb());
        extractor.close();
    }

    @Test
    public void anActivationCodeIsRefusedSoTheTrialStaysAndALostCodeIsAskedFor() throws Exception {
        startMenu();
        SubscribeAndAddAccount saa = SubscribeAndAddAccount.getInstance(menu);
        saa.showConsumeCodeFragment();
        Dialog form = shown(saa.currentFragment);
        // The server refuses this code: await waits for the invalid-code message, and then the
        // step and the visit mode must be as before.
        type(form, R.id.form_code, "ANYCODE");
        click(form, R.id.form_submit);
        await(() -> text(form, R.id.form_error).equals(menu.getString(R.string.error_invalid_code)));
        assertEquals(MainActivity.STEP_ALL_DONE, MainActivity.currentStep);
        assertTrue(Account.loadAccount(sp).isModeVisit() && !AppManager.getAppManager().isSubscriptionValid());

        // The lost-code link replaces currentFragment, so shown is called again for the new form.
        click(form, R.id.form_lost_code);
        Dialog lost = shown(saa.currentFragment);
        type(lost, R.id.form_email, "ana@example.org");
        click(lost, R.id.form_submit);
        assertEquals(menu.getString(R.string.request_recorded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBannerOffersTheSubscriptionAndAStoreTokenTheStoreDoesNotHoldIsDropped() throws Exception {
        startMenu();
        click(menu, R.id.menu_button_subscribe);
        SubscribeAndAddAccount saa = SubscribeAndAddAccount.getInstance(menu);
        Dialog offer = shown(saa.dialogSubscribe);
        // The visit offer names the trial's end, day(14), that is 14 days after the first start.
        assertEquals(String.format(menu.getString(R.string.subscription_text_for_visit), com.brimevel.tools.Tools.formattedAsDate(day(14))),
                text(offer, R.id.subscription_message));
        // The info button opens a further dialog on top of the offer.
        click(offer, R.id.subscription_info);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no account, accepting the offer leads to the connect-or-sign-up choice.
        click(offer, R.id.subscription_yes);
        shown(saa.dialogConnectOrSignUp);

        // a purchase token asks the store (BillingManager), which holds no purchase: the token goes,
        // the server check runs instead, and nothing is granted
        Account.loadAccount(sp).setSubsPurchaseToken("token-1");
        // manageDialogs is called with the step at STEP_ALL_DONE, where every start ends.
        MainActivity.currentStep = MainActivity.STEP_ALL_DONE;
        menu.manageDialogs();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Account.loadAccount(sp).hasPurchaseToken());
        assertFalse(AppManager.getAppManager().isSubscriptionValid());
    }

    @Test
    public void synchronizationDialogSendsTheDataOnlyWithAnAccountAndLinksToTheStore() throws Exception {
        startMenu();
        click(menu, R.id.menu_button_synchro);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In visit mode the synchronization is refused with a toast.
        click(dialog, R.id.buttonSynchro);
        assertEquals(menu.getString(R.string.no_synchro_in_visit_mode), ShadowToast.getTextOfLatestToast());

        // Storing user id 7 gives the account an id; the same click then opens the synchronization
        // dialog instead of the toast.
        ConnectionConstants.setSubscriptionDates(new JSONObject().put(Account.JSON_USER_ID, 7), sp);
        click(dialog, R.id.buttonSynchro);
        Dialog synchro = ShadowDialog.getLatestDialog();
        click(synchro, R.id.button_begin_synchro);
        // The data were sent once synchroDate is written.
        await(() -> sp.getString("synchroDate", null) != null);

        click(menu, R.id.menu_button_synchro);
        // The update button opens the store's page for this app's package.
        click(dialog, R.id.buttonUpdateApp);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().contains(menu.getPackageName()));
    }

    @Test
    public void multiplayerNeedsAnAccountThenListsTheTwoPlayerGames() throws Exception {
        startMenu();
        click(menu, R.id.menu_button_multiplayer);
        // Without a user id, the menu only shows this toast and starts nothing.
        assertEquals(menu.getString(R.string.synchro_user_id), ShadowToast.getTextOfLatestToast());

        // With user id 7 stored, the same click starts MultiplayerDialogActivity.
        ConnectionConstants.setSubscriptionDates(new JSONObject().put(Account.JSON_USER_ID, 7), sp);
        click(menu, R.id.menu_button_multiplayer);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MultiplayerDialogActivity.class.getName(), next.getComponent().getClassName());
        MultiplayerDialogActivity multiplayer = Robolectric.buildActivity(MultiplayerDialogActivity.class, next).setup().get();
        Button intrus = null;
        // The content's first child is a ScrollView holding a LinearLayout of game buttons; the
        // loop starts at index 1, leaving out its first child, and casts each other child to
        // Button.
        LinearLayout games = (LinearLayout) ((ScrollView) ((android.view.ViewGroup) multiplayer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 1; i < games.getChildCount(); i++) {
            Button b = (Button) games.getChildAt(i);
            // The odd-one-out button is found by its title text.
            if (b.getText().toString().equals(multiplayer.getString(Game.INTRUS.levelTitleTextId))) intrus = b;
        }
        assertNotNull(intrus);
        intrus.performClick();
        assertEquals(Game.INTRUS, Game.currentGame);
        // Choosing a game here leaves it with onlineMode false.
        assertFalse(Game.INTRUS.onlineMode);
        assertEquals(Game.INTRUS.getFirstActivity().getName(), shadowOf(multiplayer).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules

    /** Banner hidden from 15 days left on, renew texts by 30 days, expired texts; fresh dates are never overwritten. */
    @Test
    public void subscriptionDatesDecideTheBannerAndTheOffer() throws Exception {
        // 40 days left: the banner is hidden, the button label at index 2 is the extend text, and
        // the message at index 1 is the renew-future text.
        subscriber(40);
        startMenu();
        View banner = menu.findViewById(R.id.menu_button_subscribe_layout);
        assertEquals(View.GONE, banner.getVisibility());
        List<String> texts = menu.defineDialogText();
        assertEquals(menu.getString(R.string.extend), texts.get(2));
        assertEquals(String.format(menu.getString(R.string.subscription_text_for_renew_future), com.brimevel.tools.Tools.formattedAsDate(day(40))), texts.get(1));

        // dates refreshed behind the menu (e.g. by a login) survive what the menu saves
        subscriber(20);
        menu.synchronizationFinished(MainActivity.RESULT_SYNCHRO_KO);
        assertEquals(day(20), Account.loadAccount(sp).getEndSubscription());
        // At 20 days, within 30, the message becomes the close-future renew text.
        assertEquals(String.format(menu.getString(R.string.subscription_text_for_renew_close_future), com.brimevel.tools.Tools.formattedAsDate(day(20))), menu.defineDialogText().get(1));

        // At 10 days, under 15, manageDialogs shows the banner with the expired-soon title.
        subscriber(10);
        menu.manageDialogs();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(((TextView) menu.findViewById(R.id.menu_button_subscribe)).getText().toString()
                .startsWith(menu.getString(R.string.title_subscription_expired_soon).split("%")[0]));

        // A date in the past gives the renew text; the same date in visit mode gives the
        // expired-visit text.
        subscriber(-1);
        assertEquals(String.format(menu.getString(R.string.subscription_text_for_renew), com.brimevel.tools.Tools.formattedAsDate(day(-1))), menu.defineDialogText().get(1));
        sp.edit().putString(Account.JSON_MODE, Account.MODE_VISIT).commit();
        assertEquals(String.format(menu.getString(R.string.subscription_text_for_visit_expired), com.brimevel.tools.Tools.formattedAsDate(day(-1))), menu.defineDialogText().get(1));
    }

    /** Each blocking origin a game sends back picks the menu's dialog and is used once. */
    @Test
    public void blockingOriginsPickTheTextsOfTheMenuDialogs() throws Exception {
        startMenu();
        Game.currentGame = Game.HANGMAN;
        // A blocking origin with hangman as the current game.
        MenuAppliActivity.setBlockingOrigin(AppManager.BlockingOrigin.VISIT_LIMIT_EXCEEDED);
        List<String> texts = menu.defineDialogText();
        assertEquals(menu.getString(R.string.end_trial_message), texts.get(1));
        assertEquals(menu.getString(R.string.test_other_games), texts.get(3));
        // A second call gives the ordinary visit text, as the first call used up the origin.
        assertEquals(menu.getString(R.string.subscription_text_for_visit, com.brimevel.tools.Tools.formattedAsDate(day(14))), menu.defineDialogText().get(1));

        MenuAppliActivity.setBlockingOrigin(AppManager.BlockingOrigin.FREEMIUM_CURRENT_GAME_LIMIT_EXCEEDED);
        menu.showFreemiumDialog();
        assertEquals(menu.getString(R.string.subscription_text_for_limit_game_freemium), text(ShadowDialog.getLatestDialog(), R.id.title_game));
        MenuAppliActivity.setBlockingOrigin(AppManager.BlockingOrigin.FREEMIUM_TOTAL_LIMIT_EXCEEDED_BUT_DAILY_AUTHORIZED);
        menu.showFreemiumDialog();
        // The two freemium totals differ in their title's wording, both built around 3 tries.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.title_game).endsWith(", 3 left."));
        MenuAppliActivity.setBlockingOrigin(AppManager.BlockingOrigin.FREEMIUM_TOTAL_AND_DAILY_LIMIT_EXCEEDED);
        menu.showFreemiumDialog();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.title_game).startsWith("You have played the 3 tries"));
    }

    /** The automatic synchronization waits 6 hours from the last one, however long ago it was, unless after a login. */
    @Test
    public void automaticSynchronizationWaitsSixHours() throws Exception {
        subscriber(40);
        startMenu();
        // The synchronization of the first start has to end before synchroDate is overwritten
        // below.
        await(() -> sp.getString("synchroDate", null) != null); // the first one, at start
        // Four last dates: 5 h 59 min ago does not run; 6 h 1 min ago and a month and an hour ago
        // both run; 1 h ago runs only because the last call is the login case.
        String[] ago = {stamp(DateTime.now().minusHours(5).minusMinutes(59)), stamp(DateTime.now().minusHours(6).minusMinutes(1)),
                stamp(DateTime.now().minusMonths(1).minusHours(1)), stamp(DateTime.now().minusHours(1))};
        boolean[] runs = {false, true, true, true};
        for (int i = 0; i < ago.length; i++) {
            sp.edit().putString("synchroDate", ago[i]).commit();
            // True only for index 3, the call after a login.
            menu.autoSynchro(i == 3);
            // Real time for a started background synchronization, then the looper runs its
            // results.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // A run shows as synchroDate no longer equal to the stamp written; the stamp is the
            // failure message.
            assertEquals(ago[i], runs[i], !ago[i].equals(sp.getString("synchroDate", null)));
        }
    }

    private static String stamp(DateTime time) {
        // Local time, in the same pattern as the synchroDate values compared above.
        return time.toString("yyyy-MM-dd HH:mm:ss");
    }
}
