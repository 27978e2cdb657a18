/*
 * Runs the library's server AsyncTasks against one StandInServer shared by the whole class,
 * replacing each requester interface with a proxy that records every callback's name and arguments
 * in calls. run executes a task on the thread pool, waits up to 20 seconds, drains the main looper
 * so posted callbacks are delivered, and requires exactly one callback. Each test starts with
 * cleared preferences and device id device-A. Covered are a device check with no server, account
 * creation and login with their error codes, registration bound to one device, expiry by date
 * across account instances, and synchronization progress.
 */
package com.brimevel.platform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.CheckOrSetDeviceInterface;
import com.brimevel.platform.SignUpOrConnectInterface;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;
import com.brimevel.stubserver.StandInServer;
import com.teltano.stimart.concours.server.RegisterTask;
import com.teltano.stimart.concours.utils.RegisterInterface;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The server tasks against the stand-in server, started in-process on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerTasksTest {

    private static StandInServer server;
    private SharedPreferences sp;
    /** Every callback a requester received: method name, then its arguments. */
    private final List<List<Object>> calls = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, new File("src/test/resources"));
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared so later test classes in the same JVM do not inherit a URL to a
        // stopped server.
        server.stop();
        System.clearProperty(ConnectionConstants.SERVER_PROPERTY);
    }

    @Before
    public void setUp() {
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        // the development-mode URLs of the tree: the setting keeps them on the local server
        ConnectionConstants.setBaseUrl("https://test.platform.example/app?newPilotSession=true",
                "https://test.platform.example/app?newPilotSession=true", "https://test.platform.example/pilot?service=",
                "https://test.platform.example/", "https://testshop.platform.example/shop?service=");
        setDevice("device-A");
        sp = AppManager.getAppManager(RuntimeEnvironment.getApplication()).getSharedPreferences();
        // Empties preferences so no account from an earlier test is loaded.
        sp.edit().clear().commit();
    }

    private static void setDevice(String androidId) {
        // Writes ANDROID_ID into Robolectric's secure settings; the registration test switches it
        // to act as a second device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    @SuppressWarnings("unchecked")
    private <T> T requester(Class<T> type) {
        // Returning null only works because the proxied methods return void or a reference; a
        // primitive return type would throw when unboxed.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) Collections.addAll(call, args);
            calls.add(call);
            return null;
        });
    }

    private List<Object> run(AsyncTask<Void, ?, ?> task) throws Exception {
        calls.clear();
        // get returns when the background work ends; callbacks posted to the main looper only run
        // in the idle below.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback per task: a task that reports nothing or reports twice fails here.
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    private String createAccount(String email) throws Exception {
        Account account = new Account();
        account.setEmail(email);
        account.setPassword("secret");
        List<Object> call = run(new CreateAccountTask(requester(SignUpOrConnectInterface.class), account, sp));
        assertEquals("onCreateAccountSuccess", call.get(0));
        // Index 2 is the callback's second argument, the server's JSON reply holding the account
        // code.
        return ((JSONObject) call.get(2)).getString(Account.JSON_CODE);
    }

    @Test
    public void deviceCheckWithTheServerDownIs18() throws Exception {
        // Loopback port 1 stands for a server that is down, as the test name says; the request
        // cannot succeed.
        List<Object> call = run(new CheckOrSetDeviceTask(requester(CheckOrSetDeviceInterface.class), "http://127.0.0.1:1/app?service=checkAndSetDevice"));
        assertEquals("onFailure", call.get(0));
        // The failure callback's second argument carries code 18.
        assertEquals(18, call.get(2));
    }

    @Test
    public void createAccountAndLogInSaveTheAccountOrMapTheirErrors() throws Exception {
        String code = createAccount("ana@example.org");
        Account saved = Account.loadAccount(sp);
        assertEquals(code, saved.getCode());
        assertNotEquals(-1, saved.getUserId());
        // A new account has no valid subscription.
        assertFalse(AppManager.getAppManager().isSubscriptionValid());

        Account again = new Account();
        again.setEmail("ana@example.org");
        again.setPassword("other");
        SignUpOrConnectInterface requester = requester(SignUpOrConnectInterface.class);
        // the competition program's subclass builds its own request and keeps the base's reply handling
        assertEquals(11, run(new com.teltano.stimart.concours.server.CreateAccountTask(requester, again, sp)).get(1));

        // A wrong password and an unknown e-mail get different codes, 22 and 21.
        assertEquals(22, run(new LogInTask(requester, "ana@example.org", "wrong")).get(1));
        assertEquals(21, run(new LogInTask(requester, "nobody@example.org", "secret")).get(1));
        // Emptying preferences first proves the successful login saves the account again.
        sp.edit().clear().commit();
        assertEquals("onLoginSuccess", run(new LogInTask(requester, "ana@example.org", "secret")).get(0));
        assertEquals(code, Account.loadAccount(sp).getCode());
    }

    @Test
    public void registerAcceptsOnlyAnIssuedCodeOnOneDevice() throws Exception {
        String code = createAccount("bob@example.org");
        RegisterInterface requester = requester(RegisterInterface.class);

        List<Object> call = run(new RegisterTask(requester, code, 7));
        assertEquals("onRegisterSuccess", call.get(0));
        JSONObject competitor = ((JSONObject) call.get(1)).getJSONObject("competitor");
        assertEquals(code, competitor.getString("code"));
        assertEquals(7, competitor.getInt("competitionId"));

        // A code the server never issued is refused with 13.
        assertEquals(13, run(new RegisterTask(requester, "NOTISSUED", 7)).get(1));
        setDevice("device-B");
        // The same valid code from device-B is refused with 14, so a code stays with its first
        // device.
        assertEquals(14, run(new RegisterTask(requester, code, 7)).get(1));
    }

    private static String day(int offset) {
        // Local date offset days from today as yyyy-MM-dd: day(0) is today, day(-1) yesterday.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, offset);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
    }

    @Test
    public void trialAndSubscriptionExpireAfterTheirLastDayForEveryAccountInstance() {
        Account menuAccount = Account.loadAccount(sp);
        // A second instance loaded from the same preferences; its changes are expected to show
        // through menuAccount too.
        Account other = Account.loadAccount(sp);
        other.setMode(Account.MODE_VISIT);
        other.setEndSubscription(day(0));
        // An end date of today is still valid today but not one day ahead, so the last day counts.
        assertTrue(menuAccount.isDateValid() && !menuAccount.isDateValid(1));
        AppManager appManager = AppManager.getAppManager();
        assertEquals(AppManager.BlockingOrigin.AUTHORIZED, appManager.authorizePlayGame(false, false, false, false, false));

        other.setEndSubscription(day(-1));
        // An end date of yesterday blocks play with VISIT_TIME_OUT.
        assertEquals(AppManager.BlockingOrigin.VISIT_TIME_OUT, appManager.authorizePlayGame(false, false, false, false, false));
        other.setMode(Account.MODE_SUBSCRIPTION);
        appManager.setIsSubscriptionValid("OK");
        // An "OK" answer does not make a subscription valid once its end date has passed.
        assertFalse(appManager.isSubscriptionValid() || menuAccount.isSubscriptionValid());
        assertEquals(AppManager.BlockingOrigin.VISIT_TIME_OUT, appManager.authorizePlayGame(false, false, false, false, false));
    }

    /** A two-step job: each step ends with the result code given, or throws. */
    private static SynchroInterface job(int resultCode, boolean fails) {
        return new SynchroInterface() {
            // Starts at RESULT_OK; step 1 sets the given code, any other step RESULT_OK, and a
            // failing job throws before setting either.
            int result = RESULT_OK;
            public int getNbSteps() { return 2; }
            public void doSynchro(int step) { if (fails) throw new IllegalStateException("no answer"); result = step == 1 ? resultCode : RESULT_OK; }
            public String endOfSynchro() { return ""; }
            public void onSynchroSuccess(int step) { }
            public void onError(int errorCode) { result = errorCode; }
            public int getResultCode() { return result; }
        };
    }

    @Test
    public void synchronizationReportsStepsAndResultCodes() throws Exception {
        SynchroFinishInterface requester = requester(SynchroFinishInterface.class);
        calls.clear();
        new SynchronizationTask(null, job(0, false), requester, sp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // With two steps, progress reports 50 and then 100; only step 1 calls onStepFinish, and
        // the final code is 0.
        assertEquals("[[setSynchroProgress, 50], [onStepFinish, 1], [setSynchroProgress, 100], [onSynchroFinish, 0]]", calls.toString());
        // After a full run the saved resources step is 0.
        assertEquals(0, sp.getInt(SynchronizationTask.PREF_RESOURCES_STEP, -1));

        calls.clear();
        // Started at step 1 with code 32: no progress is reported and the finish carries 32.
        new SynchronizationTask(job(32, false), requester, sp, 1).execute().get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[[onStepFinish, 1], [onSynchroFinish, 32]]", calls.toString());

        assertEquals("onError", run(new SynchronizationTask(null, job(0, true), requester, sp)).get(0));
        // A job that throws reports onError and sets the failure count to 1.
        assertEquals(1, sp.getInt(SynchronizationTask.PREF_RESOURCES_FAILED, 0));
    }
}
