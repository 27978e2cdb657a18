/*
 * Runs MainActivity's menu buttons and two activities that are built directly, all under
 * Robolectric, against a StandInServer rooted in a fresh temporary folder. setUp snapshots static
 * state through CompetitionJobsTest.saveStatics, starts the server and points
 * ConnectionConstants.SERVER_PROPERTY at it before any activity is built. tearDown stops the
 * server, restores the snapshot and clears SynchronizationLauncher's two busy flags. Most tests
 * build a registered MainActivity with registeredMain, press buttons through click, which idles
 * the main looper and returns the newest dialog, and read the URI each press starts through
 * viewed.
 */
package com.teltano.stimart.concours.activities;

import static com.teltano.stimart.concours.activities.CompetitionJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.stubserver.StandInServer;
import com.teltano.stimart.common.activities.SynchronizationActivity;
import com.teltano.stimart.common.activities.SynchronizationLauncher;
import com.teltano.stimart.concours.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** The competition program's jobs from its MainActivity menus, and the two screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionMenusTest {

    /**
     * A new root folder for the server in every test, so files it writes never carry over into the
     * next test.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    private StandInServer server;
    private SharedPreferences sp;
    /**
     * Snapshot from CompetitionJobsTest.saveStatics; its layout is only known to restoreStatics,
     * which gets it back in tearDown.
     */
    private Object[] saved;

    @Before
    public void setUp() throws Exception {
        // Taken first, before anything here assigns static fields, such as the
        // ConnectionConstants.BASE_URL set in the last test.
        saved = CompetitionJobsTest.saveStatics();
        // The root URL is read back from the server, so no port number is fixed anywhere in the
        // test.
        server = StandInServer.start(0, files.getRoot());
        // Set before any activity is built, so that every request the app makes goes to this
        // server.
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Assertions read the latest toast, so toasts from earlier tests are cleared first.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        CompetitionJobsTest.restoreStatics(saved);
        // Both flags are static and are set by reflection with a null target; left true, they
        // would carry over into later tests, because statics outlive each activity.
        for (String busy : new String[]{"isSynchroData", "isSynchroResources"}) {
            CompetitionJobsTest.field(SynchronizationLauncher.class, busy).set(null, false);
        }
    }

    /** MainActivity of a competitor registered in this competition, of the institution type given. */
    private MainActivity registeredMain(String institutionType) throws Exception {
        // Loads the account from the default preferences, gives it a code and an institution type
        // and saves it back. The competitionId comes from the build's own resource, and beginDate
        // is yesterday, so the competition has already begun.
        Account account = Account.loadAccount(sp);
        account.setCode("CODE7");
        account.setInstitutionType(institutionType);
        account.saveInSP(sp);
        sp.edit().putInt("competitionId", RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.competitionId))
                .putString("beginDate", day(-1)).commit();
        // All preferences are committed before the activity is built, so they are in place when
        // setup() runs it through creation and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns today plus offset days as yyyy-MM-dd; for example day(-1) is yesterday. Calendar.add
     * moves across month and year ends, and Locale.US keeps the digits ASCII whatever the default
     * locale is.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Clicks, then idles the main looper so that posted work such as a dialog's show() runs. If
     * the click opened no dialog, the result is whatever dialog was shown last; nested
     * click(click(...)) calls open a menu and then one of its buttons.
     */
    private static Dialog click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so exactly one call follows
     * each click that starts an activity; a click that started nothing makes it throw.
     */
    private static String viewed(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The value column of an InfoView row. */
    private static String row(Dialog dialog, int id) {
        // Child 2 of the row's ViewGroup is the value TextView.
        return ((TextView) ((ViewGroup) dialog.findViewById(id)).getChildAt(2)).getText().toString();
    }

    /** An app of the package given, with one activity that the filter given reaches. */
    private static ComponentName install(MainActivity main, String packageName, IntentFilter filter) throws Exception {
        // The activity is named package + ".Main" and registered with the shadow package manager
        // together with the filter, so intents that match the filter resolve to it.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(activity, filter);
        return activity;
    }

    @Test
    public void trainingOpensTheInstalledAppOrItsStorePageAndVoteTheCompetitionsPage() throws Exception {
        MainActivity main = registeredMain("PRIMARY_SCHOOL");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launchable app under this package name, found later only by the French healthcare-home
        // case.
        ComponentName launcher = install(main, "com.teltano.stimart.ehpad.fr", filter);

        // With the default language and a PRIMARY_SCHOOL account, confirming opens the store URL
        // asserted below, not the installed launcher; confirming also closes the dialog.
        Dialog confirm = click(main.findViewById(R.id.trainingBt));
        confirm.findViewById(R.id.confirm_button).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("market://details?id=com.us.scarlett", viewed(main));
        // The heart button's page depends on the "app" preference: COMPETITION_COCO_1 gets the
        // top_kids vote URL and COMPETITION_PAPY gets the general one.
        sp.edit().putString("app", "COMPETITION_COCO_1").commit();
        main.findViewById(R.id.heartBt).performClick();
        assertEquals(main.getString(R.string.vote_for_favourite_url_top_kids), viewed(main));
        sp.edit().putString("app", "COMPETITION_PAPY").commit();
        main.findViewById(R.id.heartBt).performClick();
        assertEquals(main.getString(R.string.vote_for_favourite_url), viewed(main));
        // in French a COCO_1 competition of a healthcare home trains on the French EHPAD app
        sp.edit().putString(AppManager.PREF_LANG, "fr").putString("app", "COMPETITION_COCO_1").putString("institutionType", "HEALTHCARE_HOME").commit();
        // The same button, after the preferences change, now starts the installed launcher
        // component.
        click(main.findViewById(R.id.trainingBt)).findViewById(R.id.confirm_button).performClick();
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void otherAppsAndInformationDialogsShowTheirRowsAndLinks() throws Exception {
        MainActivity main = registeredMain("HOME");
        Dialog apps = click(main.findViewById(R.id.discover_apps_button));
        // Row 6 of the partners list and row 6 of the apps list each start a view of their own
        // link string.
        apps.findViewById(R.id.infoViewPartner6).performClick();
        assertEquals(main.getString(R.string.partner_link_all), viewed(main));
        apps.findViewById(R.id.infoViewApp6).performClick();
        assertEquals(main.getString(R.string.discover_link_6), viewed(main));
        apps.findViewById(R.id.button_quit_other_apps).performClick();
        assertFalse(apps.isShowing());

        Dialog info = click(main.findViewById(R.id.menu_button_info));
        // The info dialog shows the account code, the device's Android ID and the stored
        // beginDate, formatted by Tools.formattedAsDate.
        assertEquals("CODE7", row(info, R.id.textViewCode));
        assertEquals(AppManager.getAppManager().getAndroidID(), row(info, R.id.textViewSerialNumber));
        assertEquals(com.brimevel.tools.Tools.formattedAsDate(day(-1)), row(info, R.id.textViewBeginSub));
        info.findViewById(R.id.textViewFAQ).performClick();
        assertEquals(main.getString(R.string.faq_link), viewed(main));
        info.findViewById(R.id.button_confirm).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void syncMenuRunsTheSynchronizationsAgainAfterAnOfflineTryAndOpensTheStore() throws Exception {
        MainActivity main = registeredMain("HOME");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the device can be put back online after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is the offline case.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The inner click opens the synchro menu and the outer one presses its data button, giving
        // the synchronization dialog.
        Dialog offline = click(click(main.findViewById(R.id.menu_button_synchro)).findViewById(R.id.buttonSynchro));
        // The first start while offline shows the error_network toast and leaves the dialog open
        // with the error_synchro text; pressing the same button again closes it.
        click(offline.findViewById(R.id.button_begin_synchro));
        assertEquals(main.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.error_synchro), text(offline, R.id.text));
        click(offline.findViewById(R.id.button_begin_synchro));
        assertFalse(offline.isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Each row holds the button, the text shown when its run ends, and the button's label:
        // first data synchronization, then resource update.
        int[][] runs = {{R.id.buttonSynchro, R.string.synchro_over, R.string.synchro}, {R.id.buttonUpdateResources, R.string.synchro_over_res, R.string.update_resources}};
        for (int[] run : runs) {
            Dialog menu = click(main.findViewById(R.id.menu_button_synchro));
            assertEquals(main.getString(run[2]), text(menu, run[0]));
            Dialog sync = click(menu.findViewById(run[0]));
            assertTrue(sync.isShowing());
            click(sync.findViewById(R.id.button_begin_synchro));
            // The run finishes off the main thread, so the test polls the dialog text until it
            // shows the finished string.
            await(() -> main.getString(run[1]).equals(text(sync, R.id.text)));
        }
        assertNotNull(sp.getString("synchroDate", null));

        // without the store app the link opens in whatever handles it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        install(main, "com.example.viewer", market);
        click(click(main.findViewById(R.id.menu_button_synchro)).findViewById(R.id.buttonUpdateApp));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.playstore_link, main.getPackageName()), store.getDataString());
        assertNull(store.getPackage());
    }

    @Test
    public void notificationsStopOnceTheCompetitionHasEnded() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // offline, so the background resource sync of each start stays out of the way
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The end dates are nine days ahead, then two days past. The preferences persist between
        // iterations, so the second run sees a competition that has ended.
        for (int end : new int[]{9, -2}) {
            sp.edit().putString("endDate", day(end)).putString("endOpenPlayDate", day(end)).commit();
            registeredMain("HOME");
            // Advances the main looper's clock by 1100 ms before the flag and the alarm are
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // Only the run ending in nine days keeps the notification flag and a scheduled alarm;
            // the run that ended two days ago has neither.
            assertEquals(end > 0, sp.getBoolean("notification_isActivated", false));
            assertEquals(end > 0, shadowOf(alarms).getNextScheduledAlarm() != null);
        }
    }

    @Test
    public void aboutUsAndSynchronizationScreensOpenWhenStarted() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Preference app = about.findPreference("firsApp");
        // The preference listeners are invoked directly, with no click on the list.
        app.getOnPreferenceClickListener().onPreferenceClick(app);
        assertEquals(about.getString(R.string.pref_first_app_description), shadowOf(about).getNextStartedActivity().getDataString());
        Preference us = about.findPreference("aboutUs");
        us.getOnPreferenceClickListener().onPreferenceClick(us);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back starts MainActivity and finishes the about screen.
        about.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());

        // started alone, with no MainActivity to point the URLs at the server
        ConnectionConstants.BASE_URL = server.getRootUrl() + "app?newPilotSession=true";
        // autoLaunch starts the data synchronization without a button, using the
        // SynchronizationData class named in the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynchronizationActivity.class)
                .putExtra("autoLaunch", true).putExtra("type", "data")
                .putExtra("synchroClass", com.teltano.games.common.server.SynchronizationData.class.getName());
        SynchronizationActivity sync = Robolectric.buildActivity(SynchronizationActivity.class, intent).setup().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        await(() -> sync.getString(R.string.synchrotermine).equals(text(shown, R.id.text)));
        // After the finished text appears, 2100 ms of looper time pass before the activity
        // finishes; its result code must differ from RESULT_SYNCHRO_KO.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(sync.isFinishing());
        assertNotEquals(com.teltano.stimart.common.activities.MainActivity.RESULT_SYNCHRO_KO, shadowOf(sync).getResultCode());
        assertNotNull(sp.getString("synchroDate", null));
    }
}
