package com.teltano.stimart.concours.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.brimevel.stubserver.StandInServer;
import com.teltano.games.common.models.Game;
import com.teltano.stimart.common.models.NavigationClass;
import com.teltano.stimart.common.activities.SynchronizationLauncher;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.utils.SubscribeAndAddAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The competition program's jobs from its MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionJobsTest {

    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    private StandInServer server;
    private SharedPreferences sp;
    /**
     * Holds what saveStatics returned; restoreStatics reads it back by index.
     */
    private Object[] saved;

    /**
     * The static state these jobs change: the game navigation, the sync factory, the server URLs, the
     * player, the singletons (AppManager keeps the first application it saw, and the sign-up dialogs their
     * first activity, so each test starts them anew).
     */
    static Object[] saveStatics() throws Exception {
        // The array order is the contract with restoreStatics: indexes 0 and 1 are the game
        // navigations, 2 is the sync factory, 3 is gameHelper, 4 to 8 are the five URLs, 9 is the
        // player, and 10 to 12 are the singletons. A new entry needs the same index in both
        // methods.
        Object[] s = {Game.QUIZZLE.navClasses, Game.HANGMAN.navClasses, SynchronizationLauncher.getSynchronizationFactory(),
                field(Game.class, "gameHelper").get(null), ConnectionConstants.BASE_URL, ConnectionConstants.BASE_URL_ACCOUNT,
                ConnectionConstants.PILOT_URL, ConnectionConstants.STIMART_URL, ConnectionConstants.SHOP_URL,
                Person.currentPerson, field(AppManager.class, "appManager").get(null),
                field(SubscribeAndAddAccount.class, "concoursSubscribeAndAddAccount").get(null),
                field(com.teltano.stimart.utils.SubscribeAndAddAccount.class, "mContext").get(null)};
        // The two singletons are cleared only after their values are saved, so each test rebuilds
        // them with its own application and activity.
        field(AppManager.class, "appManager").set(null, null);
        field(SubscribeAndAddAccount.class, "concoursSubscribeAndAddAccount").set(null, null);
        return s;
    }

    static void restoreStatics(Object[] s) throws Exception {
        // Cleared first, because setUp points it at a server that has just been stopped.
        System.clearProperty(ConnectionConstants.SERVER_PROPERTY);
        Game.QUIZZLE.navClasses = (NavigationClass[]) s[0];
        Game.HANGMAN.navClasses = (NavigationClass[]) s[1];
        SynchronizationLauncher.setSynchronizationFactory((com.teltano.stimart.common.models.SynchronizationFactory) s[2]);
        field(Game.class, "gameHelper").set(null, s[3]);
        // The five URLs go back in one call, in the order they were saved at indexes 4 to 8.
        ConnectionConstants.setBaseUrl((String) s[4], (String) s[5], (String) s[6], (String) s[7], (String) s[8]);
        Person.currentPerson = (Person) s[9];
        field(AppManager.class, "appManager").set(null, s[10]);
        field(SubscribeAndAddAccount.class, "concoursSubscribeAndAddAccount").set(null, s[11]);
        field(com.teltano.stimart.utils.SubscribeAndAddAccount.class, "mContext").set(null, s[12]);
    }

    /**
     * setAccessible lets the private static fields above be read and written.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Polls up to 300 times at 50 ms (about 15 s), idling the main looper each round so that
     * callbacks posted by background work can run. The final assert fails with "timed out" if the
     * condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Statics are saved before anything below changes them.
        saved = saveStatics();
        // Port 0 lets the system pick a free port; getRootUrl carries it into the property read by
        // the code under test.
        server = StandInServer.start(0, files.getRoot());
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Toasts are reset so that getTextOfLatestToast sees only this test's toasts.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        restoreStatics(saved);
    }

    private static void setDevice(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** A code the stand-in issues: the code of an account created from the device given, in this app. */
    private String issueCode(String email, String device) throws Exception {
        String reply = Http.queryServer(server.getRootUrl() + "app?service=createAccount&serialNumber=" + device
                + "&app=" + RuntimeEnvironment.getApplication().getPackageName()
                + "&email=" + email + "&password=secret1&institution=" + email.substring(0, 4));
        return new JSONObject(reply).getString(Account.JSON_CODE);
    }

    private int competitionId() {
        // A "competitionId" preference equal to this value is how the tests recognise a registered
        // competitor.
        return RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.competitionId);
    }

    /** Starts MainActivity, checks that it asks for the device check, runs it and hands its result back. */
    private MainActivity startThroughDeviceCheck() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity must ask for DeviceVerificationActivity for a result first; otherwise the
        // assertion fails.
        ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceVerificationActivity.class.getName(), check.intent.getComponent().getClassName());
        // The check runs with the same intent until it finishes. Its result code is then handed to
        // main as if from the system, and the looper is idled so main can act on it.
        ActivityController<DeviceVerificationActivity> c = Robolectric.buildActivity(DeviceVerificationActivity.class, check.intent).setup();
        await(() -> c.get().isFinishing());
        shadowOf(main).receiveResult(check.intent, shadowOf(c.get()).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void awaitRegistered() throws InterruptedException {
        await(() -> sp.getInt("competitionId", 0) == competitionId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.identificationreussie), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceCheckAfterAnotherCompetitionTakesTheCodeTheServerKnows() throws Exception {
        // The state left by another competition: a stale code, a competitionId one higher, and an
        // empty jsonResult. The check must replace all three with what the server knows for
        // tablet-1.
        setDevice("tablet-1");
        String code = issueCode("anne@club.example", "tablet-1");
        Account old = Account.loadAccount(sp);
        old.setCode("OLDCODE");
        old.saveInSP(sp);
        sp.edit().putInt("competitionId", competitionId() + 1).putString("jsonResult", "{}").commit();

        startThroughDeviceCheck();
        awaitRegistered();
        assertEquals(code, Account.loadAccount(sp).getCode());
        assertNotEquals("{}", sp.getString("jsonResult", ""));
        assertEquals("anne", sp.getString("institution", null));
    }

    @Test
    public void registerDialogRefusesBadCodesThenTakesAnIssuedOne() throws Exception {
        setDevice("tablet-2");
        // "free" is issued for another device. "used" is issued and then registered for tablet-y
        // in this competition, so it must be refused as already used.
        String free = issueCode("bert@club.example", "tablet-x");
        String used = issueCode("carl@club.example", "tablet-y");
        Http.queryServer(server.getRootUrl() + "app?service=competitorRegister&serialNumber=tablet-y&code=" + used + "&competitionId=" + competitionId());

        MainActivity main = startThroughDeviceCheck();
        // Each row pairs a code to enter with the toast expected: an empty code and an unknown
        // code are invalid, and "used" is already used.
        String[][] refused = {{"", main.getString(R.string.error_invalid_code)}, {"NOSUCHCODE", main.getString(R.string.error_invalid_code)},
                {used, main.getString(R.string.error_already_used_code)}};
        for (String[] c : refused) {
            // Resetting on each round makes await wait for this round's toast, not the previous
            // one.
            ShadowToast.reset();
            enterCode(c[0]);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // After each refusal the dialog stays open and no code is saved.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", Account.loadAccount(sp).getCode());
        }
        // An accepted code closes the dialog, saves the code, sets beginDate and shows a score
        // starting at "0 points".
        enterCode(free);
        awaitRegistered();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(free, Account.loadAccount(sp).getCode());
        assertFalse(sp.getString("beginDate", "").isEmpty());
        assertTrue(((TextView) main.findViewById(R.id.scoreGamesPlayedTv)).getText().toString().startsWith("0 points"));
    }

    @Test
    public void aRegistrationReplyThatIsNotJsonIsAnError() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the stand-in's shop answers with a web page
        ConnectionConstants.BASE_URL = server.getRootUrl() + "shop?newPilotSession=true";
        main.checkRegister("CODE1");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_undefined), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Works on whichever dialog was shown last, so it must be called while the register dialog is
     * on top.
     */
    private static void enterCode(String code) {
        Dialog register = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(R.id.codeEt)).setText(code);
        register.findViewById(R.id.validateBt).performClick();
    }

    @Test
    public void signUpThroughTheMakersFormsThenRegister() throws Exception {
        setDevice("tablet-3");
        sp.edit().putString(AppManager.PREF_LANG, "fr").commit();
        MainActivity main = startThroughDeviceCheck();

        // Each choice is made in the fragment dialog on top, which moves the flow on to the next
        // dialog.
        click(main, R.id.choice_individual);
        click(main, R.id.choice_sign_up);
        Dialog form = dialog(main);
        String[] values = {"dora", "dora@club.example", "secret1", "secret1"};
        int[] ids = {R.id.form_pseudo, R.id.form_email, R.id.form_password, R.id.form_password_confirmation};
        // ids and values are paired by index: pseudo, email, password and confirmation.
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        ((CheckBox) form.findViewById(R.id.form_cgu)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.form_save_data)).setChecked(true);
        form.findViewById(R.id.form_submit).performClick();
        // The continue button becomes visible once the sign-up request has finished, and the new
        // account's code is already saved by then.
        await(() -> form.findViewById(R.id.form_continue).getVisibility() == View.VISIBLE);
        String code = Account.loadAccount(sp).getCode();
        assertFalse(code.isEmpty());

        form.findViewById(R.id.form_continue).performClick();
        awaitRegistered();
        Account account = Account.loadAccount(sp);
        assertEquals(code, account.getCode());
        assertEquals("dora@club.example", account.getEmail());
    }

    /** The dialog of the fragment shown last on the activity. */
    private static Dialog dialog(Activity activity) {
        // Pending transactions are run first so that a just-committed dialog fragment is in the
        // list. The loop keeps the last added DialogFragment in list order. If there is none,
        // shown stays null and getDialog throws.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) shown = (DialogFragment) f;
        }
        return shown.getDialog();
    }

    private static void click(Activity activity, int id) {
        dialog(activity).findViewById(id).performClick();
    }

    /** MainActivity for a competitor already registered in this competition. */
    private MainActivity registeredMain(String device, String email) throws Exception {
        // Preset state: a code issued for this device and a competitionId matching this
        // competition.
        setDevice(device);
        Account account = Account.loadAccount(sp);
        account.setCode(issueCode(email, device));
        account.saveInSP(sp);
        sp.edit().putInt("competitionId", competitionId()).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog validateWarning(MainActivity main) {
        // playBt opens the warning. Validating it opens the progress dialog, which is then the
        // latest dialog shown.
        main.findViewById(R.id.playBt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.validateBt).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPlayShowsTheWarningThenDownloadsTheResources() throws Exception {
        MainActivity main = registeredMain("tablet-4", "emma@club.example");
        Dialog progress = validateWarning(main);
        // Accepting the warning stores showDialogWarning as false.
        assertFalse(sp.getBoolean("showDialogWarning", true));
        assertTrue(progress.isShowing());
        assertEquals(main.getString(R.string.Finishing_installation), text(progress, R.id.textView1));
        assertEquals(main.getString(R.string.downloading_resources), text(progress, R.id.text));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.progressBar_spinning).getVisibility());
        // The begin button stays disabled while the download runs.
        assertFalse(progress.findViewById(R.id.button_begin_synchro).isEnabled());

        // The download ends with the progress dialog closed, a done toast and a current player
        // set.
        await(() -> !progress.isShowing());
        assertEquals(main.getString(R.string.download_resources_done), ShadowToast.getTextOfLatestToast());
        assertNotNull(Person.currentPerson);
    }

    @Test
    public void aStoragePermissionRefusedForGoodIsNotAskedAgain() throws Exception {
        // Request code 2 with a denied storage permission. Without a rationale from the system, a
        // toast explains the refusal and nothing is requested again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(2, storage, denied);
        assertEquals(main.getString(R.string.results_file_no_rights), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getLastRequestedPermission());
        // a refusal the system still asks about is asked again
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        main.onRequestPermissionsResult(2, storage, denied);
        assertEquals(storage[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aFailedDownloadOffersRetry() throws Exception {
        MainActivity main = registeredMain("tablet-5", "fred@club.example");
        // A server started and then stopped leaves a URL on which nothing listens, so the download
        // request fails.
        StandInServer gone = StandInServer.start(0, files.getRoot());
        gone.stop();
        ConnectionConstants.BASE_URL = gone.getRootUrl() + "app?newPilotSession=true";
        Dialog progress = validateWarning(main);

        // The failure replaces the progress with an error dialog whose begin button is enabled for
        // a retry.
        await(() -> !progress.isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.error_download), text(error, R.id.text));
        assertTrue(error.findViewById(R.id.button_begin_synchro).isEnabled());
    }
}
