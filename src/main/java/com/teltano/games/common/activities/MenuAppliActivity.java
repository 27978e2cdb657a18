/*
 * Runs the main menu screen of the games app. It builds the game grid and shows the current
 * profile, and it runs a step machine held in currentStep. That machine takes a device from first
 * launch through device verification, login or visit mode, subscription checks, data
 * synchronization and resource download. manageDialogs is the hub: onResume, the
 * device-verification callbacks, synchronization results, billing callbacks and permission results
 * set state and call it again, and each pass reads currentStep and the account to pick one next
 * action. The static flags hasToShowAuthorizationDialog and blockingOrigin let other code request
 * a subscription or freemium prompt for the next onResume, and the profile, daily-game, mood and
 * freemium code shares Person.currentPerson and Game.currentGame.
 */
package com.teltano.games.common.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.MetaData;
import com.teltano.family.dao.ExtractorFamily;
import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.fragments.ScoreFragmentTabs;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameHelper;
import com.teltano.games.common.models.GameParameters;
import com.teltano.games.common.models.GameSelector;
import com.teltano.games.common.models.SynchronizationFactory;
import com.teltano.games.common.models.Trophy;
import com.teltano.games.common.models.TrophyWithServer;
import com.teltano.games.common.server.GenericServerRequestAsyncTask;
import com.teltano.games.common.server.SynchronizationData;
import com.teltano.games.common.utils.DialogManager;
import com.teltano.games.common.utils.MoodDialog;
import com.teltano.games.common.utils.NotificationInterpretor;
import com.teltano.games.common.utils.TipsManager;
import com.teltano.games.games.GameActivity;
import com.teltano.games.games.breaktime.adapters.GamesAdapter;
import com.teltano.games.games.breaktime.layout_manager.SpeedyGridLayoutManager;
import com.teltano.games.games.breaktime.models.OnGameClickListener;
import com.teltano.games.onboarding.presentation.fragments.dialog.OfflineDialogFragment;
import com.teltano.games.onboarding.presentation.handlers.OnboardingDialogHandler;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.teltano.stimart.common.activities.InformationActivity;
import com.teltano.games.common.activities.LifecycleApplication;
import com.teltano.stimart.common.activities.MainActivity;
import com.teltano.stimart.common.activities.SettingsActivity;
import com.teltano.stimart.common.activities.SynchronizationLauncher;
import com.teltano.stimart.common.models.AppResourcesManager;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.utils.ProfileIcon;
import com.teltano.stimart.utils.SubscribeAndAddAccount;
import com.brimevel.account.Account;
import com.brimevel.account.SubscriptionFragment;
import com.brimevel.billing.BillingManager;
import com.brimevel.billing.BillingUpdateListener;
import com.brimevel.notification.BadgeView;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.CheckOrSetDeviceInterface;
import com.brimevel.platform.GenericServerResponseInterface;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.server.ActivateSubscriptionTask;
import com.brimevel.platform.server.CheckOrSetDeviceTask;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.GenericServerRequestAsyncTaskInterface;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.SendRegistrationTokenTask;
import com.brimevel.platform.server.SynchronizationTask;
import com.brimevel.tools.AppRater;
import com.brimevel.tools.Tools;
import com.brimevel.utils.TeltanoAppsFlyerManager;
import com.brimevel.utils.StimartTextView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.Period;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu activity that also receives the callbacks of synchronization, generic server responses,
 * device check, generic async tasks, billing and memory events; most of those callbacks end by
 * calling manageDialogs so the step machine advances from the new state.
 */
public class MenuAppliActivity extends MainActivity implements SynchroFinishInterface,
        GenericServerResponseInterface, CheckOrSetDeviceInterface, GenericServerRequestAsyncTaskInterface, BillingUpdateListener, ComponentCallbacks2, com.teltano.stimart.common.activities.SynchronizationLauncher.SynchronizationRequester {

    protected static final String TAG = "MenuAppliActi";

    /**
     * Compared in getMoodDelay with today's playing duration of the current person: 20 * 60 * 1000
     * = 1,200,000 ms, so playing 25 minutes (1,500,000 ms) qualifies for the mood question and 15
     * minutes (900,000 ms) does not.
     */
    public static final int MOOD_DELAY = 20 * 60 * 1000; // 20 min

    /**
     * Created with zero permits, so any thread that calls acquire on it blocks until some other
     * code releases a permit; being static, it is shared by every instance of the activity.
     */
    public static Semaphore initTrophySemaphore = new Semaphore(0);

    /**
     * Static so it outlives one activity instance; synchronizationFinished sets it when a
     * resources sync returns result code 32, other code can set it through
     * setHasToShowAuthorizationDialog, and onResume shows the prompt once and then clears it.
     */
    private static boolean hasToShowAuthorizationDialog = false;
    /**
     * Reason for the freemium or visit block, set through setBlockingOrigin; showFreemiumDialog
     * and the VISIT_LIMIT_EXCEEDED branch of defineDialogText reset it to null after reading it,
     * so one blocking event produces one tailored prompt.
     */
    protected static AppManager.BlockingOrigin blockingOrigin = null;

    /**
     * Outcome flag of the current manageDialogs pass; it is reset to false at the start of every
     * pass and, when set, sends the pass to a data synchronization.
     */
    protected boolean doSynchroData = false;
    protected Account account;
    /**
     * Mirrors whether Person.currentPerson was non-null at the last showPerson call; the profile,
     * connexion and welcome buttons and onBackPressed branch on it.
     */
    protected boolean connected = false;
    protected GamesAdapter gamesAdapter;
    protected RecyclerView gamesRecyclerView;

    protected StimartTextView buttonCreateOrShowProfile;

    protected long lastPlayingDurationAtBreakTime;

    /**
     * authorized is recomputed on each manageDialogs pass and is also read later by the daily game
     * continue button; mailServices comes from a resource flag and enables the messages button
     * handling.
     */
    protected boolean authorized, mailServices;

    public Dialog mobileDataDialog;

    // dialog quit button response
    protected View.OnClickListener quitButtonListener;
    /**
     * Mnemonic of the daily game, filled lazily by showDialogProfileMenu, by showFreemiumDialog
     * and by onAppLaunched; showDailyGameDialog dereferences it, so one of those must have run
     * first.
     */
    protected String dailyGameMnemo;
    /**
     * Per-instance memory of the last synchronization reminder toast, so remindToSynchronize shows
     * at most one reminder per calendar day while this instance lives.
     */
    protected Date lastSynchroReminder;
    protected DialogManager currentDialog;
    /**
     * Set when the user leaves for a game, a dialog or settings; the next manageDialogs pass, when
     * authorized, consumes it and returns right after the subscription checks so the step logic
     * does not rerun on the return trip.
     */
    protected boolean skipOnResume = false;
    protected long lastWaitingGamesTime = 0;
    View subscribe, subscribeLayout;
    BillingManager billingManager = null;
    protected SubscribeAndAddAccount subscribeAndAddAccount;
    /**
     * Per-pass outcome flags of manageDialogs; all are reset to false at the start of each pass,
     * and the dispatch at the end gives doVerification precedence, then doSynchroData,
     * doSubscriptionInfoEnded, doCode, and finally the resources and main screen branch.
     */
    boolean doVerification = true, doResources = false, doSubscription = false, doSubscriptionForVisit = false,
            doSubscriptionInfoEnded = false, doCode = false;
    private OnboardingViewModel onboardingViewModel;
    private DialogFragment tipsDialog;
    private Dialog requestPermissionDialog;
    /**
     * Set to now plus 20 minutes at creation and again when a profile connection fails; onPause
     * subtracts the current time from it to fill moodDelayRemainingTime.
     */
    private Calendar moodDelay;
    private long moodDelayRemainingTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Enabled before super.onCreate and before any layout is inflated so that vector drawables
        // referenced from resources can be loaded through the compatibility path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        super.onCreate(savedInstanceState);
        Tools.adjustFontScale(this, getResources().getConfiguration());
        setContentView(getLayoutId());
        // The view model is scoped to this activity; marking the main onboarding done here means
        // the offline onboarding checked in synchronizationFinished is the only onboarding left
        // for this screen to trigger.
        onboardingViewModel = new ViewModelProvider(this).get(OnboardingViewModel.class);
        onboardingViewModel.updateMainOnboardingState(true);
        moodDelay = Calendar.getInstance();
        // The first mood reminder deadline lies 20 minutes after creation; for a screen created at
        // 10:00 the deadline is 10:20.
        moodDelay.add(Calendar.MINUTE, 20);

        // Registered before any SynchronizationLauncher is started below or in manageDialogs, so
        // every launcher built by this screen uses this factory.
        SynchronizationLauncher.setSynchronizationFactory(new SynchronizationFactory());

        if (Tools.isResourceTrue(this, R.string.app_has_trophies)) {
            TrophyWithServer.init();
        }

        appManager=AppManager.getAppManager(this);

        // In development mode the server base addresses are switched to the test endpoints before
        // any request is made; otherwise crash reporting starts and tags the user tab with the
        // device serial number or Android id.
        if (Tools.isDevelopmentMode(this)) {
            Log.d(TAG, "developmentMod");
            ConnectionConstants.setBaseUrl(
                    "https://test.platform.example/app?newPilotSession=true",
                    "https://test.platform.example/app?newPilotSession=true",
                    "https://test.platform.example/pilot?service=",
                    "https://test.platform.example/",
                    "https://testshop.platform.example/shop?service="
            );
        }
        else {
            Bugsnag.init(this);
            Bugsnag.addToTab("User", "Serial Number",
                    appManager.getSerialNumberOrAndroidId() );
        }
        // An activity started from a notification carries extras; the interpreter may turn them
        // into a dialog and returns null when there is nothing to show.
        if (getIntent().getExtras() != null) {
            Log.d(TAG, "There are some extras !");
            Dialog toDisplay = new NotificationInterpretor().interpretNotification(this, getIntent().getExtras());
            if (toDisplay != null) {
                toDisplay.show();
            }
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        account = Account.loadAccount(preferences);

        // get the token here
        String token = preferences.getString("refreshedToken", null);
        // A stored, non-empty registration token is sent to the server; onSuccess replaces it with
        // an empty string, so a token that was delivered once is not sent again on the next
        // launch.
        if (token != null && !token.equals("")) {
            sendRegistrationToServer(token);
        }



        // Every creation restarts the step machine at STEP_START, so the first onResume pass runs
        // the start-up checks from the beginning.
        currentStep = STEP_START;
        personAlwaysIdentified = Tools.isResourceTrue(this, R.string.person_always_identified);
        mailServices = Tools.isResourceTrue(this, R.string.mail_services);

        AppResourcesManager.getAppResourcesManager(this);
        Trophy.initTrophies(this);
        extractor = new ExtractorGames(this);
        // The database helper is opened and closed once here; later methods reopen it around each
        // query and close it straight after.
        extractor.open();
        extractor.close();

        initializeScreen();
        setQuitButtonListener();

        buttonConnectionMain = findViewById(R.id.menu_button_connexion);
        subscribe = findViewById((R.id.menu_button_subscribe));
        subscribeLayout = findViewById(R.id.menu_button_subscribe_layout);


        // The settings button is hidden for one particular freemium variant, and only when the
        // layout has such a button.
        if (appManager.getFreemiumName() != null && appManager.getFreemiumName().equals("freemium_tooty") && findViewById(R.id.menu_button_settings) != null) {
            findViewById(R.id.menu_button_settings).setVisibility(View.GONE);
        }

        buttonCreateOrShowProfile = findViewById(R.id.menu_button_create);

        // Remembers whether the layout has a create button; onClick only handles
        // menu_button_create when this is true.
        existCreateButton = buttonCreateOrShowProfile != null;

        initializeDialogProfileConnection();

        Log.d("app_has_trophies", getString(R.string.app_has_trophies));
        Log.d(TAG, "Institution type: " + account.getInstitutionType());
        // With exactly one stored profile that profile becomes current without asking; ids[0] is
        // its id, and with zero or several profiles Person.currentPerson is left as it was.
        int nbPerson = getNbCreatedProfile();

        if (nbPerson == 1) {
            extractor.open();

            int[] ids = extractor.getIds();
            Person.currentPerson = extractor.getResidentWithId(ids[0]);

            extractor.close();

        }

        // Trophy setup and the synchronization reminder run at start-up only for a home account
        // with a valid subscription, exactly one profile and the trophies feature enabled.
        if (account.isHome() && account.isSubscriptionValid()) {
            AppRater.app_launched(this);
            if (nbPerson == 1) {
                if (Tools.isResourceTrue(this, R.string.app_has_trophies)) {
                    Trophy.initializeAwardedTrophies(this, Person.currentPerson.getId());
                    Trophy.removeObsoleteTrophies(this, Person.currentPerson.getId());
                    remindToSynchronize();
                }
            }
        }

        // Keeps the display on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showPerson();

        // Dual player, buzzer and visible-game settings are applied before the game grid is built
        // below, and the sequence helper is installed right after them.
        initGameParams();
        initGameParamsForApp();

        gamesRecyclerView = findViewById(R.id.include_games_layout).findViewById(R.id.games_recycler_view);
        // Horizontal grid whose row count comes from the nb_rows_menu resource, so items fill
        // columns that scroll sideways.
        SpeedyGridLayoutManager gridLayoutManager = new SpeedyGridLayoutManager(this, getResources().getInteger(R.integer.nb_rows_menu));
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gamesRecyclerView.setLayoutManager(gridLayoutManager);
        gamesAdapter = new GamesAdapter(getFragmentManager(), this);
        gamesRecyclerView.setAdapter(gamesAdapter);
        // The same adapter instance is handed to SynchronizationLauncher.
        SynchronizationLauncher.setGamesAdapter(gamesAdapter);
        setGamesRecyclerView();
        // When the flag is on, the grid scrolls smoothly to the last item: with 12 items it
        // scrolls to position 11.
        if (Tools.isResourceTrue(this, R.string.enable_scroll_on_launch)) {
            gamesRecyclerView.getLayoutManager().smoothScrollToPosition(gamesRecyclerView, new RecyclerView.State(), gamesRecyclerView.getAdapter().getItemCount() - 1);
        }

        // One translucent full-screen dialog is built here and reused by the storage permission
        // prompts in manageDialogs and in the resources update button.
        requestPermissionDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Returns the visible_game_list resource unchanged, including "skip" placeholder entries; the
     * click handler below ignores those, and initGameParams filters them out when counting.
     */
    protected List<String> getCognitiveGames() {
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, getResources().getStringArray(R.array.visible_game_list));
        return list;
    }

    protected void setGamesRecyclerView() {
        Log.i("MainActivity", "setGamesRecyclerView");
        gamesAdapter.setGamesAdapter(this.getCognitiveGames(), new OnGameClickListener() {
            @Override
            public void onClick(View clickedView, String mnemonic) {
                Log.d(TAG, "onClick: GAME " + mnemonic);
                // A "skip" entry is a placeholder cell, so clicks on it do nothing.
                if (!mnemonic.equals("skip")) {
                    Log.d(TAG, "onClick: AUTHORIZED");

                    // Set before leaving for a game or the profile dialog so the manageDialogs
                    // pass run by the following onResume returns early instead of replaying the
                    // step machine.
                    skipOnResume = true;
                    if (Person.currentPerson == null) {
                        // Without a current profile the identification dialog opens with the
                        // clicked view, and connectToProfile clicks that view again once a profile
                        // is connected, so the game then starts.
                        showDialogProfileIdentification(clickedView);
                    } else {
                        try {
                            Log.e(TAG, mnemonic);
                            Game.currentGame = Game.getGameByMnemo(mnemonic);
                            if (Game.currentGame != null) {
                                Log.e(TAG, Game.currentGame.mnemonic);
                                // Games marked as needing a connection are refused with a toast
                                // while offline; other games start offline.
                                if (Game.currentGame.needsConnection && !Http.isOnline(getApplicationContext())) {
                                    Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.network_error));
                                } else {
                                    // Parameters are reset before the first activity of the game
                                    // is started, so a new session does not inherit the previous
                                    // one's settings.
                                    Game.currentGame.resetParameters();
                                    Intent intent = new Intent(MenuAppliActivity.this, Game.currentGame.getFirstActivity());

                                    startActivity(intent);
                                    overridePendingTransition(R.anim.animation_right_to_left_appear, R.anim.animation_right_to_left_disappear);
                                }
                            }
                        }
                        catch (ClassNotFoundException e) {
                            Log.i(TAG, "Class not found");
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View clickedView, String mnemonic) {
            }


        });
    }

    /**
     * Builds and shows the full-screen profile menu for Person.currentPerson, which must be
     * non-null. A new dialog is built on every call, filled with the profile fields, a
     * favorite-games pie chart, buttons for trophies, statistics, multiplayer, the daily game and
     * scores, and a return button.
     */
    public void showDialogProfileMenu() {
        dialogProfileMenu = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogProfileMenu.setContentView(R.layout.dialog_profile_menu);
        dialogProfileMenu.setCanceledOnTouchOutside(false);
        if (dialogProfileMenu.getWindow() != null) {
            dialogProfileMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#A6000000")));
        }
        BlurView blurView = dialogProfileMenu.findViewById(com.example.brimevel.R.id.blurView);
        if (blurView != null) {
            Tools.blur(this, blurView);
        }


        // Cancelling, for example with the back key, only dismisses the dialog.
        dialogProfileMenu.setOnCancelListener(dialog -> dialogProfileMenu.dismiss());

        // Set title with whole name
        StimartTextView mTitle = dialogProfileMenu.findViewById(R.id.dialog_title);
        mTitle.setText(Person.currentPerson.getNameAndFirstname(getApplicationContext()));

        showMultiplayerBadge();

        // Set the current icon
        ProfileIcon profileIconLayout = dialogProfileMenu.findViewById(R.id.profile_icon_layout);
        if (profileIconLayout != null) {
            profileIconLayout.setProfileIconForPerson(getPackageName(), this, getFragmentManager());
        }

        // Set informational info
        if (dialogProfileMenu.findViewById(R.id.profilView) != null) {
            String firstName = Person.currentPerson.getFirstName();
            String name = Person.currentPerson.getName();
            ((TextView) dialogProfileMenu.findViewById(com.teltano.stimart.R.id.firstname)).setText(firstName);
            ((TextView) dialogProfileMenu.findViewById(com.teltano.stimart.R.id.name)).setText(name);
            TextView sexe = dialogProfileMenu.findViewById(com.teltano.stimart.R.id.sex);
            String sex = Person.currentPerson.getSexString(this);

            // A null sex string hides the whole sex row instead of showing an empty value.
            if (sex != null) sexe.setText(sex);
            else dialogProfileMenu.findViewById(R.id.sexLL).setVisibility(View.GONE);

            TextView birthday = dialogProfileMenu.findViewById(com.teltano.stimart.R.id.birthday);

            // The birthday row is shown only when a birthdate is stored, and is otherwise hidden.
            if (Person.currentPerson.getBirthdate() != null) {
                birthday.setText(Person.currentPerson.getBirthdateStr());
                dialogProfileMenu.findViewById(R.id.birthdayLL).setVisibility(View.VISIBLE);
            }
            else dialogProfileMenu.findViewById(R.id.birthdayLL).setVisibility(View.GONE);
        }

        // Set favorite games statistics
        if (dialogProfileMenu.findViewById(R.id.basic_statistic) != null) {

            TextView noDataPieChartTV = dialogProfileMenu.findViewById(R.id.noDataPieChartTV);
            PieChart chart_person_stats = dialogProfileMenu.findViewById(R.id.chart_person_stats);

            ExtractorGames extractorGames = new ExtractorGames(this);
            extractorGames.open();

            // Get favorite games (at most 10)
            int[][] nbPlaysPerGames = extractorGames.getNbPlaysPerGames(Person.currentPerson.getId(), -1);
            extractorGames.close();


            // An empty result shows the no-data text in place of the chart.
            if (nbPlaysPerGames[0].length != 0) {
                noDataPieChartTV.setVisibility(View.GONE);
                chart_person_stats.setVisibility(View.VISIBLE);

                ArrayList<PieEntry> values = new ArrayList<>();
                ArrayList<Integer> colors = new ArrayList<>();
                // Caps the slices at 10: 14 games played gives 10 slices, 3 games give 3 slices.
                int number = Math.min(nbPlaysPerGames[0].length, 10);

                int value, gameNumber;
                Game game;
                String mnemo, title;

                for (int i = 0; i < number; i ++) {
                    gameNumber = nbPlaysPerGames[0][i];
                    value = nbPlaysPerGames[1][i];
                    // The stored game number is mapped back to a mnemonic and then to a Game,
                    // whose title resource (with line breaks replaced by spaces) labels the slice
                    // and whose background color colors it.
                    mnemo = Game.getGameMnemoByNumber(gameNumber);
                    game = Game.getGameByMnemo(mnemo);

                    title = getResources().getString(game.levelTitleTextId).replace("\n", " ");
                    values.add(new PieEntry(value, title));
                    colors.add(getResources().getColor(game.colorGameBackgroundId));
                }

                PieDataSet nbPlaysPerGame = new PieDataSet(values, "");
                nbPlaysPerGame.setColors(colors);
                // The gap between slices reuses a text-size dimension, so it scales with the same
                // density as that text.
                nbPlaysPerGame.setSliceSpace(getResources().getDimension(R.dimen.text_size_10));
                nbPlaysPerGame.setDrawValues(false);
                chart_person_stats.setData(new PieData(nbPlaysPerGame));

                chart_person_stats.setDrawEntryLabels(false);
                chart_person_stats.getDescription().setEnabled(false);
                chart_person_stats.getLegend().setEnabled(false);
                chart_person_stats.setRotationEnabled(false);
                chart_person_stats.setTouchEnabled(true);
                chart_person_stats.setDrawHoleEnabled(true);
                chart_person_stats.setHoleColor(Color.TRANSPARENT);
                chart_person_stats.setDrawCenterText(true);
                chart_person_stats.setCenterText(getResources().getString(R.string.favorite_games));
                chart_person_stats.setCenterTextSize(getResources().getDimension(R.dimen.text_size_20));
                chart_person_stats.animateXY(2000, 2000);
                chart_person_stats.setHoleRadius(50f);
                chart_person_stats.valuesToHighlight();
                chart_person_stats.invalidate();

                // Make center label change after select
                chart_person_stats.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        // Selecting a slice puts its label in the center, lower-cased and then
                        // capitalized, and tints the ring around the hole with that slice's color;
                        // in a pie chart the highlight's x value is the entry index, so it picks
                        // the matching color.
                        if (e == null) return;
                        PieEntry entry = (PieEntry) e;
                        chart_person_stats.setCenterText(Tools.capitalize(entry.getLabel().toLowerCase()));
                        int color = nbPlaysPerGame.getColor((int) h.getX());
                        chart_person_stats.setTransparentCircleColor(color);
                        chart_person_stats.setTransparentCircleAlpha(255);
                    }

                    @Override
                    public void onNothingSelected() {
                        chart_person_stats.setCenterText(getResources().getString(R.string.favorite_games));
                        chart_person_stats.setTransparentCircleColor(Color.WHITE);
                        chart_person_stats.setTransparentCircleAlpha(50);
                    }
                });

            }
            else {
                noDataPieChartTV.setVisibility(View.VISIBLE);
                chart_person_stats.setVisibility(View.GONE);
            }
        }

        // Connexion from profil
        View connection = dialogProfileMenu.findViewById(R.id.button_connexion);
        if (connection.getVisibility() == View.VISIBLE) {
            Log.d(TAG, "menu_button_connexion available");
            // Switching profile closes this menu first and opens identification with no origin
            // view, so after connecting the profile menu itself reopens.
            connection.setOnClickListener(v -> {
                dialogProfileMenu.dismiss();
                showDialogProfileIdentification(null);
            });
        }

        // PLAY WITH TROPHIES
        View trophies = dialogProfileMenu.findViewById(R.id.menu_button_trophies);
        if (trophies != null) {
            if (trophies.getVisibility() == View.VISIBLE) {
                Log.d(TAG, "play_with_trophies available");
                trophies.setOnClickListener(v -> {
                    nextActivity(TrophyActivity.class, false);
                    dialogProfileMenu.dismiss();
                });
            }
        }

        // PLAY WITH STATIS
        View statis = dialogProfileMenu.findViewById(R.id.menu_button_statis);
        if (statis != null) {
            if (statis.getVisibility() == View.VISIBLE){
                Log.d(TAG, "play_with_statis available");
                statis.setOnClickListener(v -> {
                    // A user id of -1 is treated as visit mode, where statistics are refused with
                    // a toast and the menu stays open.
                    if (account.getUserId() == -1) {
                        Tools.showToastBackgroundWhite(this, getString(com.teltano.stimart.R.string.no_stats_in_visit_mode));
                    } else {
                        nextActivity(ScoreFragmentTabs.class, false);
                        dialogProfileMenu.dismiss();
                    }
                });
            }
        }

        // PLAY WITH MULTIPLAYER
        View multiplayer = dialogProfileMenu.findViewById(R.id.menu_button_multiplayer);
        if (multiplayer != null) {
            if (multiplayer.getVisibility() == View.VISIBLE) {
                Log.d(TAG, "play_with_challenges available");
                multiplayer.setOnClickListener(v -> {
                    nextActivity(MultiplayerDialogActivity.class, false);
                    dialogProfileMenu.dismiss();
                    });
            }
        }

        // PLAY WITH DAILY GAME
        View dailyGame = dialogProfileMenu.findViewById(R.id.menu_button_daily_game);
        if (dailyGame.getVisibility() == View.VISIBLE) {

            ImageView dailyGameImage = dialogProfileMenu.findViewById(R.id.button_daily_game);

            // The daily game mnemonic is computed once and cached in the field, so later calls in
            // the same instance reuse it.
            if (dailyGameMnemo == null) {
                dailyGameMnemo = new GameSelector(this).getDailyGameMnemo();
            }

            // The icon is looked up by name, "icon_" plus the lower-cased mnemonic, or
            // "icon_dailygame_" plus it when the specific-icon flag is true; getIdentifier returns
            // 0 when no such drawable exists.
            int imageResource = getResources().getIdentifier("icon_" + dailyGameMnemo.toLowerCase(), "drawable", getPackageName());
            boolean hasSpecificDailygameIcon = Boolean.parseBoolean(getResources().getString(R.string.daily_game_specific_icon));
            if (hasSpecificDailygameIcon) {
                imageResource = getResources().getIdentifier("icon_dailygame_" + dailyGameMnemo.toLowerCase(), "drawable", getPackageName());
            }

            dailyGameImage.setImageResource(imageResource);

            // If showDailyGameDialog throws, the exception is caught and logged before dismiss
            // runs, so the profile menu stays open.
            dailyGame.setOnClickListener(v -> {
                try {
                    showDailyGameDialog();
                    dialogProfileMenu.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "Class not found");
                }
            });
        }

        // PLAY WITH SCORE
        View score = dialogProfileMenu.findViewById(R.id.menu_button_score);
        if (score != null) {
            if (score.getVisibility() == View.VISIBLE){
                Log.d(TAG, "play_with_score available");
                score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextActivity(ScoreFragmentTabs.class, false);
                        dialogProfileMenu.dismiss();
                    }
                });
            }
        }

        Button buttonReturn = dialogProfileMenu.findViewById(R.id.button_return);
        buttonReturn.setOnClickListener(v -> dialogProfileMenu.dismiss());

        dialogProfileMenu.show();

    }

    /**
     * Profile connection from the identification dialog. The superclass does the connection and
     * decides success; a failed attempt restarts the 20-minute mood deadline. Trophies are
     * refreshed when the app has them, and then either the view whose click required a profile is
     * clicked again (and cleared) or the profile menu opens.
     */
    @Override
    public boolean connectToProfile() {
        boolean success = super.connectToProfile();
        if (!success) {
            moodDelay = Calendar.getInstance();
            moodDelay.add(Calendar.MINUTE, 20);
        }

        if (Tools.isResourceTrue(this, R.string.app_has_trophies)) {
            Trophy.initializeAwardedTrophies(this, Person.currentPerson.getId());
            Trophy.removeObsoleteTrophies(this, Person.currentPerson.getId());
            remindToSynchronize();
        }
        Log.d(TAG, "origin view " + originView);
        // originView holds the view that was clicked before any profile was connected; clicking it
        // again resumes the action the user first asked for, such as starting a game.
        if (originView != null) {
            Log.d(TAG, "redirect after profile connexion: " + originView.getClass().getName());
            originView.performClick();
            originView = null;
        } else {
            this.showDialogProfileMenu();
        }
        return success;
    }

    /**
     * Total number of games played, as counted by the games database; returns 0 when the extractor
     * has been released.
     */
    private int getNbTriesTotal(){
        // comptabilise le nombre total de parties effectuées
        if (extractor != null) {
            extractor.open();
            int nbTries = ((ExtractorGames) extractor).getTotalGamesNbTries();
            extractor.close();

            return nbTries;
        }
        return 0;
    }

    /**
     * Subclasses can override this to inflate a different menu layout, and onCreate reads it
     * before any findViewById call.
     */
    protected int getLayoutId() {
        return R.layout.menu_appli_activity_layout;
    }

    protected void setQuitButtonListener() {
        // Used by the yes button of the quit dialog in onBackPressed; subclasses can override
        // setQuitButtonListener to change what quitting does.
        quitButtonListener = v -> finish();
    }

    // region DIALOG : Dialog Management
    public void manageDialogs() {
        Log.d(TAG, "currentRound =" + currentStep);
        // While a purchase is pending nothing runs, not even the flag reset, so the screen keeps
        // its last state until the purchase settles.
        if(account.isPendingPurchase()) return;

        // onDestroy can null the extractor, so it is rebuilt here before the step branches below
        // use it.
        if (extractor == null) {
            extractor = new ExtractorGames(this);
        }
        // commence l'enchaînement des dialogs
        doVerification = false;
        doSynchroData = false;
        doResources = false;
        doSubscription = false;
        doSubscriptionForVisit = false;
        doSubscriptionInfoEnded = false;
        doCode = false;

        if(!account.hasNoAccount(this)) findViewById(R.id.menu_button_connect).setVisibility(View.GONE);

        // The failure counter defaults to -1 when never stored, so both no record and up to one
        // failure let an interrupted resources sync resume from its saved step; a saved step of 0
        // or less means there is nothing to resume.
        int nbSynchroResourcesFailed = preferences.getInt("nbSynchroResourcesFailed", -1);
        Log.d("SynchroResources", "nbSynchroResourcesFailed = " + nbSynchroResourcesFailed);
        // if failure
        if (nbSynchroResourcesFailed <= 1) {
            int initialStep = preferences.getInt("managerResourcesStep", -1);
            Log.d("SynchroResources", "initialStep = " + initialStep);
            if (initialStep > 0) {
                Log.d("SynchroResources", "Go back to step " + initialStep);
                new SynchronizationLauncher(this, true, initialStep, "resources", null, null, this).start();
            }
        }

        // The subscription button row is shown by default and hidden below only for a subscription
        // account that passes isDateValid(15) or holds a purchase token.
        authorized = appManager.isSubscriptionValid();
        Log.d(TAG, "authorized " + authorized + ", skipOnResume " + skipOnResume);
        subscribeLayout.setVisibility(View.VISIBLE);

        if(!authorized) {
            // A freemium build is treated as authorized even without a valid subscription, so the
            // freemium flow can continue.
            if (appManager.getFreemiumName() != null) {
                authorized = true;
            }
            // With a store purchase token, the pass stops here and waits for the billing query;
            // onQueryPurchasesSuccess then either extends the subscription on the server or clears
            // the token and calls manageDialogs again.
            if (account.hasPurchaseToken()) {
                Log.d("TESTSUBS", "Create billingManager");
                billingManager = BillingManager.getBillingManager(this, this);
                billingManager.queryPurchases();
                return;
            } else {
                Log.d("TESTSUBS", "checkSubscriptionFromServer");
                // Without a purchase token the server is asked directly;
                // checkSubscriptionFromServer waits for its answer and stores the dates, and
                // authorized then follows the stored end date.
                checkSubscriptionFromServer();
                authorized = account.isDateValid();
            }
        }
        if (authorized) {
            Log.d("TESTSUBS", "is date valid ? -> " + account.isDateValid());
            // An expired date in a freemium build keeps the user authorized but clears the
            // subscription dates and marks the state KO; outside freemium the user loses
            // authorization.
            if (!account.isDateValid()) {
                if (appManager.getFreemiumName() != null) {
                    authorized = true;
                    account.setSubscriptionState("KO");
                    account.setBeginSubscription(null);
                    account.setEndSubscription(null);
                    appManager.setIsSubscriptionValid("KO");
                } else {
                    authorized = false;
                    account.setSubscriptionState("KO");
                }
            }
            if (account.isModeSubscription() && (account.isDateValid(15) || account.hasPurchaseToken())) {
                subscribeLayout.setVisibility(View.GONE);
            }

                // Returning from a game or dialog: the flag is consumed and the pass ends before
                // the step logic, but only when authorized; an unauthorized user still goes
                // through the steps.
                if(skipOnResume){
                    skipOnResume=false;
                return;
            }

        }

        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // parse with a ParsePosition returns null instead of throwing when the stored text does
        // not match yyyy-MM-dd, so dateEnd can be null in that case too.
        Date dateEnd = account.getEndSubscription() == null ? null : simpledateformat.parse(account.getEndSubscription(), pos);   // none before a first device check
        // Today is truncated to midnight, the same time of day a parsed yyyy-MM-dd date has, so
        // the comparisons below work in whole days.
        Date current = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);

        Log.d(TAG, "DATE START " + current + ", DATE END " + dateEnd);

        // With an end date of today, a visit account still shows the visit title because of >=,
        // while a subscription account needs an end date strictly after today and otherwise shows
        // the expired text.
        if (account.isModeVisit() && dateEnd != null && dateEnd.getTime() >= current.getTime()) {
            ((TextView) subscribe).setText(String.format(getString(R.string.title_visit_mode), com.teltano.stimart.utils.Tools.getDateDifference(current, dateEnd, this)));
            ImageView subscribeIcon = findViewById(R.id.menu_icon_trial);
            subscribeIcon.setImageResource(R.drawable.ic_premium);
        } else if (account.isModeSubscription() && dateEnd != null && dateEnd.getTime() > current.getTime()) {
            ((TextView) subscribe).setText(String.format(getString(R.string.title_subscription_expired_soon), com.teltano.stimart.utils.Tools.getDateDifference(current, dateEnd, this)));
            ImageView subscribeIcon = findViewById(R.id.menu_icon_trial);
            subscribeIcon.setImageResource(R.drawable.subscribe);
        }else {
            ((TextView) subscribe).setText(R.string.title_subscription_expired_mode);
            ImageView subscribeIcon = findViewById(R.id.menu_icon_trial);
            subscribeIcon.setImageResource(R.drawable.subscribe);
        }

        // hasCode means the app asks for an access code; connection means the account connection
        // is skipped in favor of consuming a code.
        boolean hasCode = appManager.needsCode();
        boolean connection = appManager.skipAccountConnection();
        String modeInstitutionType = account.getInstitutionType();
        Log.d("mode et institutionType", account.getMode() + " | " + modeInstitutionType);

        // First pass after creation. An unfinished migration forces device verification. A
        // freemium build with no account mode removes the downloaded APK and verifies, and one
        // with a mode goes to resources. Outside freemium, an empty mode also removes the APK and
        // verifies. A visit account goes to the visit subscription prompt when unauthorized, to
        // resources when offline, and to verification when online. A subscription account goes to
        // the subscription prompt or to resources.
        if (currentStep == STEP_START) {
            Log.d(TAG, "manageDialogs STEP_START");

            if (!appManager.isMigrationDone()) {
                doVerification = true;
            } else if (appManager.getFreemiumName() != null) {
                if (account.isModeEmpty()) {
                    deleteAPK();
                    doVerification = true;
                } else {
                    doResources = true;
                }
            } else if (account.isModeEmpty()) {
                deleteAPK();
                doVerification = true;
            } else if (account.isModeVisit()) {
                if (!authorized) {
                    doSubscriptionForVisit = true;
                } else {
                    Log.d(TAG, "testIdentification() : test Internet : authorized=" + Http.isOnline(MenuAppliActivity.this.getApplicationContext()));
                    if (!Http.isOnline(MenuAppliActivity.this.getApplicationContext())) {
                        doResources = true;
                    } else {
                        doVerification = true;
                    }
                }
            } else if (account.isModeSubscription()) {
                if (!authorized) {
                    doSubscription = true;
                } else {
                    doResources = true;
                }
            }
        } else if (currentStep == STEP_VERIFICATION_FAILURE) {
            Log.d(TAG, "manageDialogs STEP_VERIFICATION_FAILURE");
            subscribeAndAddAccount = SubscribeAndAddAccount.getInstance(this);
            if (connection) {
                subscribeAndAddAccount.showConsumeCodeFragment();
            } else if (!subscribeAndAddAccount.getDialogConnectOrSignUp(true).isAdded()) {
                subscribeAndAddAccount.getDialogConnectOrSignUp(true).show(this.getFragmentManager(), "Connexion");
            }
            return;
        } else if (currentStep == STEP_VERIFICATION_SUCCESS) {
            Log.d(TAG, "manageDialogs STEP_VERIFICATION_SUCCESS");
            deleteGuestPersonAndResults(getString(R.string.app_name), getString(R.string.guest));
            if (connection) {
                if (account.getCode().equals("")) {
                    subscribeAndAddAccount = SubscribeAndAddAccount.getInstance(this);
                    subscribeAndAddAccount.showConsumeCodeFragment();
                    Log.d(TAG, "wanted behavior");
                } else if (!authorized) {
                    doSubscription = true;
                } else if (account.isModeVisit()) {
                    doResources = true;
                } else {
                    doSynchroData = true;
                }
            } else if (hasCode) {
                if (account.getCode().equals("")) {
                    doCode = true;
                } else if (!authorized) {
                    doSubscription = true;
                } else if (account.isModeVisit()) {
                    doResources = true;
                } else {
                    doSynchroData = true;
                }
            } else if(appManager.isRestrictedFreemium()) {
                doResources = true;
            }else if(account.hasNoAccount(this)){
                doResources = true;
            } else {
                doSynchroData = true;
            }

        } else if (currentStep == STEP_VISIT) {
            Log.d(TAG, "manageDialogs STEP_VISIT");
            Person person = new Person(getString(R.string.guest), getString(R.string.app_name), null, Person.sexm);
            Log.d(TAG, "Guest : " + person.toString());
            if (checkPerson(person).equals(getString(R.string.ok))) {
                insertPersonLocally(person, true, false);
            } else { // the guest of an earlier visit, with its id and results
                extractor.open();
                person = extractor.getResidentWithNameFirstname(person.getName(), person.getFirstName());
                extractor.close();
            }
            Person.currentPerson = person;
            showPerson();
            doResources = authorized;

        } else if (currentStep==STEP_LOGIN_SUCCESS) {
            Log.d(TAG, "manageDialogs STEP_LOGIN_SUCCESS");
            TeltanoAppsFlyerManager.eventLogin(getApplicationContext());
            new SynchronizationLauncher(this, true, 0, "data", null, null, this).start();
            updateMultiplayerParameters(true);
            if (hasCode) {
                Account accounttmp = Account.loadAccount(preferences);
                if (accounttmp.getCode().equals("")) {
                    doCode = true;
                } else if (!appManager.isSubscriptionValid() || accounttmp.isModeVisit()) {
                    Log.d(TAG, "manageDialogs needs code doResources");
                } else {
                    doSynchroData = true;
                }
            } else if (!appManager.isSubscriptionValid() || account.isModeVisit()) {
                Log.d(TAG, "manageDialogs else doResources");
            } else {
                doSynchroData = true;
            }
        } else if( currentStep==STEP_SYNCHRO_DATA ) {
            Log.d(TAG, "manageDialogs STEP_SYNCHRO");
            doResources = true;

        } else if( currentStep==STEP_CREATE_ACCOUNT_SUCCESS ) {
            Log.d(TAG, "manageDialogs STEP_CREATE_ACCOUNT_SUCCESS");
            TeltanoAppsFlyerManager.eventRegistrationCompleted(getApplicationContext());
            updateMultiplayerParameters(true);
            doSynchroData = true;
            findViewById(R.id.menu_button_connect).setVisibility(View.GONE);

        } else if( currentStep==STEP_SUBSCRIPTION_SUCCESS ) {
            Log.d(TAG, "manageDialogs STEP_SUBSCRIPTION_SUCCESS");
            TeltanoAppsFlyerManager.eventSubscription(getApplicationContext(), account);
            doResources = true;

        }
        Log.d("onResume", "mode :" + account.getMode() + " doSubscription :" + doSubscription + ", " + doSubscriptionForVisit + ", " + doSubscriptionInfoEnded);
        Log.d(TAG, "doSubscription: " + doSubscription);
        // Dispatch in fixed precedence; with none of the first four flags set, the final branch
        // checks resources when doResources is true and otherwise shows the main screen directly.
        if (doVerification) {
            // vérifie si le device existe déjà.
            currentStep = STEP_VERIFICATION;
            launchCheckOrSetDevice();
        } else if (doSynchroData) {
            currentStep = STEP_SYNCHRO_DATA;
            Log.d("synchro step", "synchro");
            new SynchronizationLauncher(this, true, 0, "data", null, null, this).start();
        } else if (doSubscriptionInfoEnded) {
            nextActivity(InformationActivity.class, true);
        } else if (doCode) {
            subscribeAndAddAccount = SubscribeAndAddAccount.getInstance(this);
            subscribeAndAddAccount.showConsumeCodeFragment();
        } else {
            // vérifie que les ressources audios, images et cartes soient  présents
            boolean launchMainScreen = true;
            if (doResources) {
                // Write access to external storage is requested only on Android 10 and below;
                // while it is missing the main screen is not shown, and a granted result in
                // onRequestPermissionsResult reruns manageDialogs.
                if (!Tools.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    com.teltano.stimart.utils.Tools.showRequestPermissionDialog(this, false, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionDialog);
                    launchMainScreen = false;
                } else {
                    // testResources returns true only when resources are present and match the app
                    // version; otherwise it has started a resources sync or shown the connection
                    // dialog, and the main screen waits for that.
                    launchMainScreen = testResources();
                }
            }

            if (launchMainScreen) {
                currentStep = STEP_ALL_DONE;
                // The flag passed to autoSynchro is true for an account without a server user id
                // (0 or less) outside visit mode; for example user id 0 in subscription mode
                // forces an immediate sync, while user id 42 lets the six-hour rule decide.
                boolean synchro = (account.getUserId() <= 0 && !account.isModeVisit());
                Log.e(TAG, "Need synchro : " + synchro);
                autoSynchro(synchro);
                // With no profile connected and exactly one stored profile, that profile is
                // selected and shown automatically.
                if (!connected) {
                    extractor.open();
                    ids = extractor.getIds();
                    pseudos = extractor.getPseudos();
                    extractor.close();
                    if (pseudos.length == 1) {
                        extractor.open();
                        Person.currentPerson = extractor.getResidentWithId(ids[0]);
                        Log.d(TAG, "Person id : " + Person.currentPerson.getId());
                        Log.d(TAG, "Person server id : " + Person.currentPerson.getServerId());
                        extractor.close();
                        showPerson();
                    }
                }
            }
        }
    }

    /**
     * Sends the device to the server to be checked on first launch or updated later; the answer
     * arrives in one of the onDeviceVerification callbacks. Offline only a toast is shown and
     * currentStep stays STEP_VERIFICATION until another pass runs.
     */
    protected void launchCheckOrSetDevice() {
        Log.d("Stimart DeviceVerif", "launchCheckOrSetDevice");
        if (Http.isOnline(this)) {
            try {
                // envoie le lien pour vérifier s'il existe déjà (au premier lancement) ou
                // le mettre à jour (update après effectuée le premier lancement)
                new CheckOrSetDeviceTask(this,
                        ConnectionConstants.urlCheckAndSetDevice(preferences))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.network_error));
        }
    }

    /**
     * Storage permission granted reruns manageDialogs so the resources check can continue; a
     * denial shows the explanation dialog, with the last argument set when the system will no
     * longer show its own request. A granted notification permission restarts the alert
     * scheduling, and a denial that can still be explained shows a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case com.teltano.stimart.utils.Tools.REQUEST_PERMISSION_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // action quand autorisé
                    Log.d(TAG, "Permission granted");
                    manageDialogs();
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // action quand refusé
                        Log.d(TAG, "Permission denied");
                        com.teltano.stimart.utils.Tools.showRequestPermissionDialog(this, false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        // action quand jamais sollicité
                        Log.d(TAG, "Permission never asked");
                        com.teltano.stimart.utils.Tools.showRequestPermissionDialog(this, true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case REQUEST_PERMISSIONS_POST_NOTIFICATIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    com.teltano.stimart.utils.Tools.stopAlert(this);
                    com.teltano.stimart.utils.Tools.startAlert(this);
                }
                else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // action quand refusé
                        Tools.showToastBackgroundWhite(this, getString(R.string.toast_permission_denied));
                    }
                }
                break;
        }
    }

    /**
     * The account is saved after any returning activity; a result of RESULT_FINISH_APP for request
     * code 0 closes this menu.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", "requestCode " + requestCode + " resultCode " + resultCode);
        try {
            account.saveInSP(preferences);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if( requestCode==0 ) {
            // MainActivity
            if( resultCode==RESULT_FINISH_APP) {
                Log.d(TAG, "onActivityResult : finish app");
                finish();
            }
        }
    }

    /**
     * Result of a synchronization started from this screen. The account is saved first, then the
     * result code is handled, and manageDialogs runs in every case, even right after finish() was
     * called.
     */
    @Override
    public void synchronizationFinished(int resultCode) {
        Log.d("onActivityResult", " resultCode " + resultCode);
        try {
            account.saveInSP(preferences);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (resultCode == RESULT_SYNCHRO_RES) {
            Log.d(TAG, "onActivityResult : synchro res finished");
            // In a freemium build with a valid subscription, a finished resources sync marks all
            // resources as downloaded, so hasResources stops asking for the full set.
            if (appManager.getFreemiumName() != null) {
                if (appManager.isSubscriptionValid()) {
                    Log.d(TAG, "All resources have been downloaded");
                    appManager.setResourcesType(getString(R.string.all_resources));
                }
            }
            OnboardingViewModel onboardingViewModel = new ViewModelProvider(this).get(OnboardingViewModel.class);
            // The offline onboarding is shown once: its state is marked complete right after it is
            // displayed.
            if (!onboardingViewModel.offlineOnboardingIsCompleted()) {
                OnboardingDialogHandler
                        .getInstance(getFragmentManager())
                        .showOnboarding(OfflineDialogFragment.class);
                onboardingViewModel.updateOfflineOnboardingState(true);
            }
        }

        else if(resultCode == 32) {
            Log.d(TAG, "onActivityResult : synchro res finished but max downloads limit was reached");
            // Result code 32 only raises the static flag; the subscription or freemium prompt
            // appears on the next onResume.
            hasToShowAuthorizationDialog = true;
        }

        else if (resultCode == RESULT_SYNCHRO_KO) {
            Log.d(TAG, "onActivityResult : synchro ko");
        }

        else if (resultCode == RESULT_FINISH_APP) {
            Log.d(TAG, "onActivityResult : finish app");
            finish();
        }

        manageDialogs();
    }

    /**
     * The server refused the device: any subscription dates in the answer are saved, and if this
     * answers the current verification the machine moves to STEP_VISIT, so the next pass creates
     * or reloads the guest profile.
     */
    @Override
    public void onDeviceVerificationFailure(JSONObject jObject) {
        Log.d(TAG, "onDeviceVerificationFailure");
        try {
            ConnectionConstants.setSubscriptionDates(jObject,preferences);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (currentStep == STEP_VERIFICATION) {
            Log.d("current Step", "verification failure");
            currentStep = STEP_VISIT;
        }

        manageDialogs();
    }

    /**
     * The server answered the device check. A generated serial number is stored in the preferences
     * and in AppManager; optString returns an empty string when the key is absent, so nothing is
     * stored then. A valid device shows a success toast and an invalid one moves to STEP_VISIT,
     * and only a step still at STEP_VERIFICATION becomes STEP_VERIFICATION_SUCCESS.
     */
    @Override
    public void onDeviceVerificationSuccess(JSONObject jObject, boolean deviceIsValid) {
        Log.d(TAG, "onDeviceVerificationSuccess");
        try {
            ConnectionConstants.setSubscriptionDates(jObject,preferences);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String serialNumberGenerated = jObject.optString("serialNumberGenerated");
        Log.d(TAG, "serialNumberGenerated : " + serialNumberGenerated);
        if (!serialNumberGenerated.equals("")) {
            preferences.edit().putString("serialNumberGenerated", serialNumberGenerated).apply();
            AppManager.getAppManager().setSerialNumberGenerated(serialNumberGenerated);
        }

        if (deviceIsValid) {
            String institutionName = account.getInstitution();
            Log.d(TAG, "institutionName : " + institutionName);
            // An empty institution name gives the plain success message; otherwise the name is
            // appended to the institution message.
            if (institutionName.equals("")) {
                Tools.showToastBackgroundWhite(
                        getApplicationContext(),
                        getApplicationContext().getString(R.string.identificationreussie));
            } else {
                Tools.showToastBackgroundWhite(
                        getApplicationContext(),
                        getApplicationContext().getString(R.string.identificationreussie_institution)
                                + " " + institutionName);
            }
        } else {
            Log.d(TAG, "onDeviceInvalid");
            try {
                ConnectionConstants.setSubscriptionDates(jObject, preferences);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (currentStep == STEP_VERIFICATION) {
                Log.d("current Step", "verification failure");
                currentStep = STEP_VISIT;
            }
        }
        // Because an invalid device already moved the step to STEP_VISIT, this transition happens
        // only for a valid device.
        if (currentStep == STEP_VERIFICATION) {
            Log.d("current Step", "verification success");
            currentStep = STEP_VERIFICATION_SUCCESS;
        }
        manageDialogs(); // gère l'enchaînement des questions
    }

    @Override
    public void onDeviceVerificationWarning(JSONObject jObject) {
        Log.d(TAG, "onDeviceVerificationWarning");
        manageDialogs();
    }

    /**
     * Both error callbacks have empty bodies, so an error response leaves currentStep and the
     * dialogs as they are.
     */
    @Override
    public void onError(int responseCode) {}

    @Override
    public void onError(String errorMsg) {}

    /**
     * Starts a background data synchronization for an online account with a valid subscription
     * that is neither empty nor in visit mode. The sync runs when no date has been stored yet,
     * when at least six hours have passed since the stored synchronizationDate, or when the flag
     * is true.
     */
    public void autoSynchro(boolean isLoginSuccess){

        Log.d(TAG, "autoSynchro");

        if (Http.isOnline(this)){
            if (appManager.isSubscriptionValid() && !account.isModeEmpty() && !account.isModeVisit()) {
                String strLastSynchroDate = preferences.getString("synchroDate", null);
                // synchronise au plus tard 6 heures après la dernière synchro, ou après une connexion

                if (strLastSynchroDate != null) {
                    try {
                        // Replacing the space with T turns a stored "date time" text into the ISO
                        // form that the Joda DateTime constructor parses.
                        strLastSynchroDate = strLastSynchroDate.replace(" ", "T");
                        DateTime dateLastSynchro = new DateTime(strLastSynchroDate);
                        DateTime dateNow = Instant.now().toDateTime();
                        Period period = new Period(dateLastSynchro, dateNow);
                        int days = period.getDays();
                        int hours = period.getHours();
                        Log.d("period", "lastSynchroDate = " + dateLastSynchro + " | now = " + dateNow + " | period = " + hours);

                        // Period fields are normalized, so hours only runs from 0 to 23, and days,
                        // weeks, months and years must be checked as well. For example, 5 h 59 min
                        // gives hours 5 and no sync unless on login, while 1 day 2 h gives days 1
                        // and a sync.
                        if (hours >= 6 || days >= 1 || period.getWeeks() >= 1 || period.getMonths() >= 1 || period.getYears() >= 1 || isLoginSuccess) {
                            Log.e(TAG, "Autosynchro : " + isLoginSuccess);
                            Log.d("autoSynchro", "autoSynchro YEEEESSSSS");
                            SynchronizationData synchronizationData = new SynchronizationData(this, preferences, "data");
                            new SynchronizationTask(this, synchronizationData, this, preferences).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Log.d("autoSynchro", "autoSynchro NOOOOOO, delay = " + hours);
                        }
                    } catch (Exception e) { //Added as a safety test for bugsnag
                        // An unreadable date is removed (putString with null removes the key) and
                        // reported to the crash reporter, so the next call takes the first-sync
                        // path.
                        preferences.edit().putString("synchroDate", null).apply();
                        MetaData metaData = new MetaData();
                        metaData.addToTab("User", "synchroDate", strLastSynchroDate);
                        Bugsnag.notify(new Exception("autoSynchro"), metaData);
                    }
                } else {
                    // With no stored date the sync starts at once, whatever the flag says.
                    Log.d("autoSynchro", "first autosynchro because synchroDate is null");
                    // first autosynchro
                    SynchronizationData synchronizationData = new SynchronizationData(this, preferences, "data");
                    new SynchronizationTask(this, synchronizationData, this, preferences).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            Log.d("NoInternet", "noInternet");
        }
    }

    /**
     * Installs the app's game sequence helper on Game; onCreate calls it after initGameParams.
     */
    public void initGameParamsForApp(){
        Game.setSequenceManager(new GameHelper(this));
    }

    /**
     * Applies the dual player, buzzer and choose-mode flags from boolean string resources to the
     * Game constants, adapts the game parameters, then rebuilds the visible game list and count
     * from visible_game_list.
     */
    public void initGameParams() {
        Log.d(TAG, "intrus dual player mode : " + getString(R.string.intrus_2_players_buzzer));
        Log.d(TAG, "intrus buzzer mode : " + getString(R.string.intrus_dual_player_mode));
        Game.BALL.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.ball_2_players));
        Game.INTRUS.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.intrus_dual_player_mode));
        Game.CALCULUS.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.calculus_dual_player_mode));
        Game.PONG.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.pong_dual_player_mode));
        Game.COLORFORM.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.colorform_dual_player_mode));
        Game.SHAPEBOX.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.shapebox_dual_player_mode));
        Game.MEMORY.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.memory_dual_player_mode));
        Game.WHACKAMOLE.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.whackamole_dual_player_mode));
        Game.CHESSBOARD.setAuthorizeDualPlayerMode(Tools.isResourceTrue(this, R.string.chessboard_dual_player_mode));

        //***** BUZZER MODE *****
        Game.INTRUS.setAuthorizeBuzzerMode(Tools.isResourceTrue(this, R.string.intrus_2_players_buzzer));

        Game.CALCULUS.setAuthorizeBuzzerMode(Tools.isResourceTrue(this, R.string.calculus_2_players_buzzer));

        Game.COLORFORM.setAuthorizeBuzzerMode(Tools.isResourceTrue(this, R.string.colorform_buzzer_mode));

        Game.CALCULUS.setAuthorizeChooseMode(Tools.isResourceTrue(this, R.string.choose_mode));

        updateMultiplayerParameters(true);

        GameParameters.adaptGameParameters(MenuAppliActivity.this);

        Log.d(TAG, "trophies conditions");
        Log.d(TAG, "all Games = " + Collections.list(GameParameters.allGames.elements()));

        // Number of visible games
        GameParameters.visibleGames = 0;
        //Remplissage de visibleGamesList
        GameParameters.visibleGamesList = new ArrayList<>();

        String[] gamesList = getResources().getStringArray(R.array.visible_game_list);
        for (String mnemo : gamesList) {
            if (!mnemo.equals("skip")) {
                GameParameters.visibleGamesList.add(mnemo);
            }
        }

        GameParameters.visibleGames = GameParameters.visibleGamesList.size();
        if (GameParameters.visibleGamesList.contains("MUSIC")) {
            int gamesFromMusic = Tools.isResourceTrue(this, R.string.quizz_musical) ? 3 : 2;
            GameParameters.visibleGames = GameParameters.visibleGames + gamesFromMusic;
        }

        Log.d(TAG, "all Games visible = " + GameParameters.visibleGamesList);
    }

    /**
     * Shows the messages button and appends the count of unread messages sent to people. An
     * animator profile counts all of them, while other profiles count only those addressed to
     * their server id: 3 unread gives "Messages (3)", and 0 leaves the label untouched. The
     * extractor must be an ExtractorFamily for the casts to succeed.
     */
    public void initializeMailbox() {
        extractor.open();
        Button bMessages = findViewById(R.id.menu_button_messages);
        bMessages.setVisibility( View.VISIBLE );

        int nbMessagesNotCheck;
        if( Person.currentPerson.isAnimator() ) {
            nbMessagesNotCheck = ((ExtractorFamily) extractor).getCountOfMessages("checked LIKE \"F\" AND fromUser2Person LIKE \"T\" ");
        } else {
            nbMessagesNotCheck = ((ExtractorFamily) extractor).getCountOfMessages("personId LIKE \""
                    + Person.currentPerson.getServerId() + "\" AND "
                    + "checked LIKE \"F\" AND fromUser2Person LIKE \"T\" ");
        }
        extractor.close();

        if( nbMessagesNotCheck>0 ) {
            bMessages.setText( getString( R.string.messages ) + " (" +nbMessagesNotCheck + ")" );
        }
    }

    /**
     * The dialog is built anew and kept in dialogAboutUs so onDestroy can dismiss it.
     */
    public void initializeDialogInformation(){
        Log.d(TAG, "initializeDialogInformation");
        dialogAboutUs = com.teltano.stimart.utils.Tools.showDialogInformation(this, preferences);
        dialogAboutUs.show();
    }

    /**
     * Builds the synchronization and update dialog once; onClick keeps reusing it while
     * dialogSyncUpdate is non-null.
     */
    public void initializeDialogSyncUpdate(){
       dialogSyncUpdate = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
       dialogSyncUpdate.setContentView(R.layout.dialog_synchro_update_layout);

        BlurView blurView = dialogSyncUpdate.findViewById(com.example.brimevel.R.id.blurView);
        if (blurView != null) {
            Tools.blur(this, blurView);
        }

        Button buttonSynchro = dialogSyncUpdate.findViewById(R.id.buttonSynchro);
        Button buttonUpdateApp = dialogSyncUpdate.findViewById(R.id.buttonUpdateApp);
        Button buttonUpdate = dialogSyncUpdate.findViewById(R.id.buttonUpdateResources);

        buttonSynchro.setText(Html.fromHtml(getString(R.string.synchro) + getString(R.string.synchro_explanation)));
        buttonSynchro.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View arg0) {
                // A user id of -1 means visit mode, which cannot synchronize data; the dialog then
                // stays open and a toast explains why.
                if (account.getUserId() != -1) {
                    dialogSyncUpdate.dismiss();
                    new SynchronizationLauncher(MenuAppliActivity.this, false, 0, "data", null, null, MenuAppliActivity.this).start();
                } else {
                    Tools.showToastBackgroundWhite(MenuAppliActivity.this, getString(R.string.no_synchro_in_visit_mode));
                }
            }
        });

        buttonUpdateApp.setOnClickListener(v -> {
            dialogSyncUpdate.dismiss();
            Intent browserIntent = new Intent (Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(com.example.brimevel.R.string.playstore_link, getPackageName())));
            try {
                // Tries the store app first by restricting the intent to its package; if no such
                // app exists the same address opens in any handler, such as a browser.
                startActivity(new Intent(browserIntent).setPackage("com.android.vending"));
            } catch (ActivityNotFoundException anfe) {
                startActivity(browserIntent);
            }
        });

        buttonUpdate.setText(Html.fromHtml(getString(R.string.update_resources) + getString(R.string.update_resources_explanation)));
        buttonUpdate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View arg0) {
                // On Android 10 and below a missing storage permission opens the shared permission
                // dialog and leaves this dialog open; otherwise the resources sync starts.
                if (!Tools.hasPermissions(MenuAppliActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    com.teltano.stimart.utils.Tools.showRequestPermissionDialog(MenuAppliActivity.this, false, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionDialog);
                } else {
                    dialogSyncUpdate.dismiss();
                    new SynchronizationLauncher(MenuAppliActivity.this, false, 0, "resources", null, null, MenuAppliActivity.this).start();
                }
            }
        });
    }

    /**
     * Shows the daily game invitation: the title comes from the resource "title_game_" plus the
     * lower-cased mnemonic with line breaks turned into spaces, and the icon follows the same
     * naming rule as in the profile menu. Game.currentGame is set first so the continue button
     * starts that game.
     */
    protected void showDailyGameDialog() {
        String dailyGameTitle="title_game_"+dailyGameMnemo.toLowerCase();
        dailyGameTitle=getString(getResources().getIdentifier(dailyGameTitle, "string", getPackageName()));
        dailyGameTitle=dailyGameTitle.replace("\n", " ");

        Game.currentGame = Game.getGameByMnemo(dailyGameMnemo);
        DialogManager dialog = new DialogManager(this, getResources().getColor(Game.currentGame.colorGameBackgroundId));

        View dialogView = LayoutInflater.from(this).inflate(R.layout.text_imageview_vertical_view, null, false);

        // The dialog body is tinted with the game's color only when the colorize flag is on; 0
        // means no tint.
        int idBackgroundColor = 0;
        if (Tools.isResourceTrue(this, R.string.colorize_game_dialogs_backgrounds)) {
            idBackgroundColor = Game.currentGame.colorGameBackgroundId;
        }
        if(idBackgroundColor>0) {
            com.teltano.games.common.utils.Tools.setLayoutBackgroundColor(this, dialogView.findViewById(R.id.dialogprincipal), idBackgroundColor);
        }


        TextView title = dialogView.findViewById(R.id.title_game);
        title.setText(Tools.capitalize(dailyGameTitle.toLowerCase()));
        title.setTypeface(Typeface.DEFAULT_BOLD);

        ImageView image = dialogView.findViewById(R.id.image_game);

        boolean hasSpecificDailygameIcon = Boolean.parseBoolean(getResources().getString(R.string.daily_game_specific_icon));
        String imageFileName = "icon_" + dailyGameMnemo.toLowerCase();
        if (hasSpecificDailygameIcon) {
            imageFileName =  "icon_dailygame_" + dailyGameMnemo.toLowerCase();
        }

        int imageResource = getResources().getIdentifier(imageFileName, "drawable", getPackageName());
        image.setImageResource(imageResource);

        dialog.buildDialog(getResources().getString(R.string.daily_game_title), dialogView,
                getResources().getString(R.string.daily_game_continue),v -> {
                    dialogDailyGameContinueClickListener(this, v);
                    dialog.endDialog();
                },
                getResources().getString(R.string.daily_game_return),v -> dialog.endDialog());
        dialog.showDialog();
    }

    /**
     * Freemium prompt shown from onResume when a block was reported. The daily game is recomputed
     * and its icon looked up with the language suffix first, falling back to the plain name. The
     * texts and buttons are then chosen by blockingOrigin, which is reset so the same block is not
     * shown twice.
     */
    protected void showFreemiumDialog()   {

        dailyGameMnemo = new GameSelector(this).getDailyGameMnemo();

        String dailyGameTitle="title_game_"+dailyGameMnemo.toLowerCase();
        dailyGameTitle=getString(getResources().getIdentifier(dailyGameTitle, "string", getPackageName()));
        dailyGameTitle=dailyGameTitle.replace("\n", " ");

        View dialogView =  LayoutInflater.from(this).inflate(R.layout.text_imageview_vertical_view, null, false);

        TextView title = dialogView.findViewById(R.id.title_game);
        ImageView image = (ImageView) dialogView.findViewById(R.id.image_game);

        String imageFileName = "icon_" + dailyGameMnemo.toLowerCase();
        if (Boolean.parseBoolean(getResources().getString(R.string.daily_game_specific_icon))) {
            imageFileName = "icon_dailygame_" + dailyGameMnemo.toLowerCase();
        }
        String langAlter = AppManager.getAppManager(this).getLangAlter();
        int imageResource =  getResources().getIdentifier(imageFileName + "_" + langAlter, "drawable", getPackageName());
        if (imageResource != 0) {
            image.setImageResource(imageResource);
        } else {
            image.setImageResource(getResources().getIdentifier(imageFileName, "drawable", getPackageName()));
        }

        Game.currentGame = Game.getGameByMnemo(dailyGameMnemo);
        DialogManager dialog = new DialogManager(this, getResources().getColor(Game.currentGame.colorGameBackgroundId));

        // Shared by the blocking cases: it closes the prompt and opens the subscription dialog.
        View.OnClickListener subscribeListener = v -> {
            dialog.endDialog();
            activateSubscription();
        };
        int nbTriesDaily =getNbTriesDailyGame();

        String dailyGameTitleAux = getString(R.string.daily_game_title);
        String positiveText = getString(R.string.daily_game_continue);
        View.OnClickListener positiveListener = v -> {
            dialogDailyGameContinueClickListener(this, v);
            dialog.endDialog();
        };
        String negativeText = getString(R.string.daily_game_return);
        View.OnClickListener negativeListener = v -> dialog.endDialog();

        if(blockingOrigin != null) {
            Log.d(TAG, "blocking origin = " + blockingOrigin);
            //On sait quelle pop-up doit apparaitre
            image.setVisibility(View.GONE);
            if(blockingOrigin.equals(AppManager.BlockingOrigin.MUSIC_END_GAME)){
                title.setText(Html.fromHtml(getString(R.string.subscription_text_for_freemium_music)));
                positiveText = getResources().getString(R.string.subscribe);
                positiveListener = subscribeListener;
            }else if(blockingOrigin.equals(AppManager.BlockingOrigin.FREEMIUM_LIMITED_CONTENT)){
                title.setText(Html.fromHtml(getString(R.string.subscription_text_for_limit_freemium)));
                positiveText = getResources().getString(R.string.subscribe);
                positiveListener = subscribeListener;
            }else if(blockingOrigin.equals(AppManager.BlockingOrigin.FREEMIUM_CURRENT_GAME_LIMIT_EXCEEDED)){
                dailyGameTitleAux = getResources().getString(R.string.daily_game_expired_title);
                title.setText(Html.fromHtml(getString(R.string.subscription_text_for_limit_game_freemium)));
                positiveText = getResources().getString(R.string.subscribe);
                negativeText = getResources().getString(R.string.test_other_games);
                positiveListener = subscribeListener;
            }else if(blockingOrigin.equals(AppManager.BlockingOrigin.FREEMIUM_TOTAL_LIMIT_EXCEEDED_BUT_DAILY_AUTHORIZED) ||
                     blockingOrigin.equals(AppManager.BlockingOrigin.FREEMIUM_TOTAL_LIMIT_EXCEEDED)){
                // The daily game stays playable when the total limit is used up: the text gets the
                // title, the daily limit and the tries left, for example a limit of 3 with 1 try
                // played today gives 3 and 2, and the negative button is turned into the subscribe
                // action.
                title.setText(getString(R.string.daily_game_available,dailyGameTitle,GameActivity.NB_TRIES_FREEMIUM_DAILY,GameActivity.NB_TRIES_FREEMIUM_DAILY-nbTriesDaily));
                image.setVisibility(View.VISIBLE);
                negativeText = getResources().getString(R.string.subscribe);
                negativeListener = subscribeListener;
            }else if(blockingOrigin.equals(AppManager.BlockingOrigin.FREEMIUM_TOTAL_AND_DAILY_LIMIT_EXCEEDED)) {
                dailyGameTitleAux = getResources().getString(R.string.daily_game_expired_title);
                title.setText(Html.fromHtml(getString(R.string.daily_game_expired,GameActivity.NB_TRIES_FREEMIUM_DAILY)));
                image.setVisibility(View.VISIBLE);
                positiveText = getResources().getString(R.string.subscribe);
                positiveListener = subscribeListener;
            }

            blockingOrigin = null;
        }else{
            Log.e(TAG, "showFreemiumDialog: unexpected state, blockingOrigin null");
        }
        dialog.buildDialog(dailyGameTitleAux, dialogView,positiveText,positiveListener,negativeText,negativeListener);
        dialog.showDialog();
    }

    /**
     * Continue on the daily game dialog. An unauthorized user outside restricted freemium is sent
     * back through the step machine from STEP_START. Otherwise the game starts like a grid click:
     * identification first when no profile is connected, a toast when the game needs a connection
     * and none is available.
     */
    private void dialogDailyGameContinueClickListener(Context context, View clickedView) {
        if(!authorized && !AppManager.getAppManager().isRestrictedFreemium()){
            /*
            La souscription a expiré.
            */
            currentStep = STEP_START;
            manageDialogs();
        }else{
            skipOnResume = true;
            if (Person.currentPerson == null) {
                showDialogProfileIdentification(clickedView);

            } else if (Game.currentGame != null) {

                if (Game.currentGame.needsConnection && !Http.isOnline(getApplicationContext())) {
                    Tools.showToastBackgroundWhite(getApplicationContext(),
                            getString(R.string.network_error));
                } else {
                    Game.currentGame.resetParameters();
                    Intent intent = null;
                    try {
                        intent = new Intent(context, Game.currentGame.getFirstActivity());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_to_left_appear, R.anim.animation_right_to_left_disappear);

                }
            }

        }

    }

    /**
     * Games played today, as counted by the games database; returns 0 when the extractor has been
     * released.
     */
    private int getNbTriesDailyGame(){
        // comptabilise le nombre de parties durant la journée
        if (extractor != null) {
            extractor.open();
            int nbTries = ((ExtractorGames) extractor).getDailyNbTries();
            extractor.close();

            return nbTries;
        }
        return 0;
    }

    /**
     * Shows the connection problem dialog at most once per 14-day window, as decided by
     * isLastPbConnectionDateOlderThan(14); the date is recorded before showing, so a dismissed
     * dialog still counts.
     */
    protected void showDialogPbConnexion() {
        if(account.isLastPbConnectionDateOlderThan(14)){
            // Show dialog ...
            final Dialog dialog= new Dialog(this,R.style.DialogFullscreen);
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            dialog.setContentView(R.layout.simple_dialog_layout);
            TextView content = dialog.findViewById(R.id.content_tv);
            content.setText(getString(R.string.pbconnection));
            View okButton = dialog.findViewById(R.id.button_ok);
            okButton.setOnClickListener(l);
            account.setLastPbConnectionDate();
            dialog.show();
        }
    }

    /**
     * Opens the subscription dialog with texts from defineDialogText and an info button that opens
     * the information dialog; nothing happens while currentStep is
     * STEP_QUIT_ON_SUBSCRIPTION_EXPIRED.
     */
    public void activateSubscription() {
        if (currentStep == STEP_QUIT_ON_SUBSCRIPTION_EXPIRED) return;

        List<String> listText = defineDialogText(); // list[0] = title, list[1] = message, list[2] = positive text, list[3] = negative text

        subscribeAndAddAccount = SubscribeAndAddAccount.getInstance(this);

        subscribeAndAddAccount.showDialogSubscribe(
                listText.get(0), // title
                listText.get(1), // string
                listText.get(2), // positive
                listText.get(3), // negative
                false
        );

        subscribeAndAddAccount.dialogSubscribe.setInfoButton(new SubscriptionFragment.OnClickListener() {
            @Override
            public void onClick() {
                Dialog dialogInformation = com.teltano.stimart.utils.Tools.showDialogInformation(MenuAppliActivity.this, preferences);
                dialogInformation.show();
            }
        }, R.drawable.info);
    }

    /**
     * Asks the server for the subscription state and waits on get() for the answer before
     * returning. A non-empty JSON answer with a subscriptionState stores the dates. An OK state
     * refreshes multiplayer settings and, when a freemium build still has only freemium resources,
     * starts a full resources sync.
     */
    protected void checkSubscriptionFromServer() {
        ActivateSubscriptionTask activateSubscriptionTask = new ActivateSubscriptionTask();
        try {
            String response = (String) activateSubscriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            Log.d("activateSubscription", "response = "+ response);
            if(response != null && !response.equals("")) {
                try {
                    JSONObject json = new JSONObject(response);
                    String subscriptionState = json.optString("subscriptionState", null);
                    if (subscriptionState != null) {
                        ConnectionConstants.setSubscriptionDates(json, preferences);

                        if (subscriptionState.equals("OK")) {
                            updateMultiplayerParameters(false);
                            if(appManager.getFreemiumName() != null) {
                                String resources_type = appManager.getResourcesType();
                                if (resources_type != null && resources_type.equals(getString(R.string.freemium_resources))) {
                                    new SynchronizationLauncher(this, true, 0, "resources", null, null, this).start();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException | ExecutionException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Picks the subscription dialog texts: title, message, positive and negative labels, with end
     * dates formatted by Tools.formattedAsDate. Restricted freemium gets its own message. Visit
     * mode distinguishes an expired visit, a visit stopped by its game limit (which also clears
     * blockingOrigin) and a running visit. Subscription mode distinguishes a valid subscription
     * from an expired one.
     */
    protected List<String> defineDialogText(){
        List<String> list = new ArrayList<>();
        Resources resources = getResources();
        String positive =resources.getString(R.string.subscribe) ;
        String negative =  resources.getString(R.string.cancel);
        String title = resources.getString(R.string.subscription);
        String message = String.format(resources.getString(R.string.subscription_text_for_visit),Tools.formattedAsDate(account.getEndSubscription()));

        if(appManager.isRestrictedFreemium()){
            message = getString(R.string.subscription_text_for_freemium);

        }else{
            if (account.isModeVisit()) {
                Log.d("activateSubscription", "visit mode");
                if (!account.isDateValid()) {
                    Log.d(TAG, "blocking origin = " + AppManager.BlockingOrigin.VISIT_TIME_OUT);
                    message = String.format(resources.getString(R.string.subscription_text_for_visit_expired),Tools.formattedAsDate(account.getEndSubscription()));
                } else {
                    if(blockingOrigin != null  && blockingOrigin.equals(AppManager.BlockingOrigin.VISIT_LIMIT_EXCEEDED)) {
                        Log.d(TAG, "blocking origin = " + blockingOrigin);
                        // The trial title is used only if the resource exists; getIdentifier
                        // returns 0 otherwise, and the default title stays.
                        int idString = getResources().getIdentifier("end_trial_title", "string", getPackageName() );
                        if(idString != 0){
                            String gameTitle = getResources().getString(Tools.getIdentifier(this, "string", "title_game", Game.currentGame.mnemonic.toLowerCase()));
                            title = resources.getString(idString,gameTitle);
                        }
                        message = getResources().getString(R.string.end_trial_message);
                        negative = resources.getString(R.string.test_other_games);
                        blockingOrigin = null;
                    }else {
                        message = String.format(resources.getString(R.string.subscription_text_for_visit), Tools.formattedAsDate(account.getEndSubscription()));
                    }
                }
            } else if (account.isModeSubscription()) {
                Log.d("activateSubscription", "subscription mode");
                // if date valid
                if (account.isDateValid()) {

                    // Building the texts for a valid subscription also shows the activated toast,
                    // so each opening of the dialog in that state shows it.
                    Tools.showToastBackgroundWhite(this, getString(R.string.subscription_activated));

                    positive = resources.getString(R.string.extend);
                    title = resources.getString(R.string.subscription_renew);
                    // isDateValid(30) chooses between the renewal text for a farther end date and
                    // the one for an end date that is close.
                    int idSubTextRessource = account.isDateValid(30) ? R.string.subscription_text_for_renew_future: R.string.subscription_text_for_renew_close_future;
                    message = String.format(resources.getString(idSubTextRessource),Tools.formattedAsDate(account.getEndSubscription()));
                } else {
                    message = String.format(resources.getString(R.string.subscription_text_for_renew),Tools.formattedAsDate(account.getEndSubscription()));
                }
            }
        }
        list.add(0, title);
        list.add(1, message );
        list.add(2, positive);
        list.add(3, negative);
        return list;
    }

    // endregion

    /**
     * Tests whether the resources are present on the user's device.
     *
     * @return true if the resources are present and updated in the app.
     */
    public boolean testResources() {
        Log.d(TAG, "testResources()" );
        // test du téléchargement des resources
        boolean onlineConnection = Http.isOnline( getApplicationContext() );
        if( onlineConnection ) {
            // si les répertoires n'existent pas, les fichiers de ressources sont absents
            if (!hasResources()) {
                Log.d(TAG, "have not Resources()" );
                new SynchronizationLauncher(this, true, 0, "resources", null, null, this).start();
            }
            else {
                String currentVersionName = preferences.getString("current_version_name","");
                //Si le nom de version à télécharger est différent je lance la synchro ressources
                Log.d(TAG, "testResources() : currentVersionName=" + currentVersionName + ", " + appManager.getVersionName() );
                if( currentVersionName.equals( appManager.getVersionName() ) ) {
                        Log.d(TAG, "resources are uptodate" );
                        // si tous les fichiers nécessaires existent alors on démarre
                        return true;
                }
                else {
                    Log.i(TAG, "application updated, need to check resources updates" );
                    new SynchronizationLauncher(this, true, 0, "resources", null, null, this).start();
                }
            }
        }
        else if (Tools.isResourceTrue(this, R.string.need_internet_connexion)) {
            showDialogPbConnexion();
        }

        return false;
    }

    /**
     * Tells if resources are already downloaded or not
     * @return true is all needed resources are on the device
     */
    public boolean hasResources() {
        Log.d(TAG, "hasResources()" );

        if(appManager.getFreemiumName() != null) {
            if( appManager.isSubscriptionValid()){
                String resources_type = appManager.getResourcesType();
                if( resources_type!= null) {
                    if (resources_type.equals(getString(R.string.freemium_resources))) {
                        Log.e(TAG, "restricted freemium resources -> need to download resources");
                        return false;
                    }
                }
            }
        }

        File audios = new File(AppResourcesManager.getAppResourcesManager().getPathAudios());
        File images = new File(AppResourcesManager.getAppResourcesManager().getPathImages());
        File cards = new File(AppResourcesManager.getAppResourcesManager().getPathCards());

        if (!audios.exists() || !images.exists() || !cards.exists()) {
            Log.e(TAG, "resources files not complete " +  audios.exists()+ " " + images.exists()+ " " + cards.exists());
            return false;
        }
        return true;
    }

    /**
     * Opens a download activity after checking free space. On a mobile data connection without
     * Wi-Fi the user is asked first. value must be a String or a Boolean, since any other type
     * fails the cast to boolean.
     */
    public void startResources(Class activityClass, boolean hasExtra, String key, Object value, String activityTitle, String activityDuration) {
        if (Tools.isAvailableMemoryEnoughForDownload(this, getResources().getInteger(R.integer.space_needed_for_download_resources))) {
            if (Http.isOnline(this) && !Http.isWifiOn(this)) {
                showMobileDataDialog(activityClass, hasExtra, key, value, activityTitle, activityDuration);
            } else {
                if (value instanceof String) {
                    nextActivity(activityClass, hasExtra, key, (String) value, activityTitle, activityDuration);
                } else {
                    nextActivity(activityClass, hasExtra, key, (boolean) value, activityTitle, activityDuration);
                }
            }
        } else {
            Tools.showToastBackgroundWhite(this, getResources().getString(R.string.not_enough_space_on_device));
        }
    }

    /**
     * Reuses one dialog instance; while it is showing, a new call does nothing and its arguments
     * are dropped. Accept dismisses and opens the activity with the same String-or-Boolean rule as
     * startResources, and decline only dismisses.
     */
    public void showMobileDataDialog(Class activityClass, boolean hasExtra, String key, Object extra, String activityTitle, String activityDuration) {
        // Nous créons notre itération du  dialog
        Log.d(TAG, "showMobileDataDialog");
        if (mobileDataDialog == null) {
            mobileDataDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }

        if (!mobileDataDialog.isShowing()) {
            mobileDataDialog.setCanceledOnTouchOutside(false);
            // On indique le fichier de configuration du layout du dialog
            mobileDataDialog.setContentView(R.layout.dialog_dual_choice_layout);

            // blur view
            BlurView blurView = mobileDataDialog.findViewById(R.id.blurView);
            if (blurView != null) {
                Tools.blur(this, blurView);
            }

            // On instancie notre titre de dialog
            TextView titre = mobileDataDialog.findViewById(R.id.dialog_title);
            titre.setText(R.string.error_data_connection_title);

            // On instancie notre message de dialog
            TextView message = mobileDataDialog.findViewById(R.id.dialog_text);
            message.setText(R.string.error_data_connection);

            // On récupère le bouton d'acceptation
            Button button_accept = mobileDataDialog.findViewById(R.id.button_accept);
            button_accept.setOnClickListener(new View.OnClickListener() {
                // Ecouteur d'evenement
                @Override
                public void onClick(View v) {
                    mobileDataDialog.dismiss();
                    if (extra instanceof String) {
                        nextActivity(activityClass, hasExtra, key, (String) extra, activityTitle, activityDuration);
                    } else {
                        nextActivity(activityClass, hasExtra, key, (boolean) extra, activityTitle, activityDuration);
                    }
                }
            });

            // On récupère le bouton d'annulation
            Button buttonCancel = mobileDataDialog.findViewById(R.id.button_decline);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                // Ecouteur d'evenement
                @Override
                public void onClick(View v) {
                    mobileDataDialog.dismiss();
                }
            });

            mobileDataDialog.show();
        }
    }


    // region ACTIONS : On button clicked action
    // ************************************************************************************************************************
    // *************************************************** ACTION - onClick** *************************************************
    // ************************************************************************************************************************
    public void onClick(View view) throws JSONException, ClassNotFoundException {
        //Lors qu'une activité/dialogue autre que le MenuAppli a été activé, MenuAppli peut être réactivé par onResume.
        // Mais on ne veut pas que l'activité soit affichée, à cet endroit (cas du retour de prise de photo, par exemple)


        Log.i(TAG, "onClick() - Games : choose game");
        int id = view.getId();
        skipOnResume= false;

        if (id == R.id.menu_button_info) {
            skipOnResume= true;
            initializeDialogInformation();

        } else if( id==R.id.menu_button_multiplayer) {
                Log.e(TAG, "Multiplayer");
            if (Person.currentPerson == null) {
                showDialogProfileIdentification(view);
            } else {
                // A user id of -1 (visit mode) cannot join multiplayer, so a toast asks for a
                // synchronization instead.
                if (account.getUserId() == -1) {
                    Tools.showToastBackgroundWhite(
                            getApplicationContext(),
                            getString(R.string.synchro_user_id));
                } else {
                    nextActivity(MultiplayerDialogActivity.class, false);
                }
            }
        } else if( id==R.id.menu_button_subscribe ) {
            activateSubscription();

        } else if( id==R.id.menu_button_synchro) {
            // affiche la page des synchro
            if (dialogSyncUpdate == null) {
                initializeDialogSyncUpdate();
            }
            dialogSyncUpdate.show();

        } else if( id==R.id.menu_button_settings) {
            skipOnResume = true;
            Log.e(TAG, "Settings");
            nextActivity(SettingsActivity.class, false);
        } else if( id==R.id.menu_button_connect ) {
            if (Http.isOnline(this)) {
                subscribeAndAddAccount = SubscribeAndAddAccount.getInstance(this);
                if (!subscribeAndAddAccount.getDialogConnectOrSignUp(true).isAdded()) {
                    subscribeAndAddAccount.getDialogConnectOrSignUp(true).show(this.getFragmentManager(), "Connexion");
                }
            } else {
                Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.network_error));
            }
        } else if (mailServices && id == R.id.menu_button_messages) {
            skipOnResume= true;
        } else if( id==R.id.menu_button_connexion ) {
            skipOnResume= true;
            // When a profile is connected and profiles are not always identified, the connexion
            // and welcome buttons log the profile out instead of opening identification.
            if( !connected || personAlwaysIdentified ) {
                showDialogProfileIdentification(null);
            }
            else {
                clearPerson();
            }

        } else if( id==R.id.menu_title_welcome) {
            skipOnResume= true;
            if (!connected || personAlwaysIdentified) {
                if (Person.currentPerson != null) {
                    showDialogProfileMenu();
                }
                else {
                    showDialogProfileIdentification(null);
                }
            }
            else {
                 clearPerson();
            }



        } else if( id==R.id.menu_button_profile) {
                skipOnResume= true;
                if (connected ) {
                    showDialogProfileMenu();
                } else {
                    // click on a player icon
                    Log.d(TAG, "pass2");
                    showDialogProfileIdentification(null);
                }
            } else if( existCreateButton && id==R.id.menu_button_create) {
                skipOnResume= true;
                if( connected ) {
                    showDialogProfileMenu();
                }
                else {
                    showDialogCreatePerson();
                }
        }
    }
    // endregion

    /* *****************************************************************************************************************/
    /* ********************************************* PERSON MANAGER ****************************************************/
    /* *****************************************************************************************************************/

    public void showPerson() {
        Log.d(TAG, "showPerson()");

        TextView textTitle = findViewById(R.id.menu_title_welcome);
        ProfileIcon profileIcon = findViewById(R.id.menu_profile_icon);

        if (Person.currentPerson != null) {
            connected = true;
            String title;
            account.getInstitutionType();


            if (account.isHome()) {
                title = Person.currentPerson.getFirstName();
                if (Tools.isResourceTrue(this, R.string.show_pseudo)) {
                    title = title + " - " + account.getPseudo();
                }

            } else {
                title = Person.currentPerson.getNameAndFirstname(this);
                if (!Person.currentPerson.isAnimator() && !account.getInstitution().isEmpty()) {
                    title = title + "\n" + account.getInstitution();
                }
            }
            textTitle.setText(title);
            if (buttonCreateOrShowProfile != null)
                buttonCreateOrShowProfile.setText(R.string.profil);
            // The connection button is relabelled only when it already has text, so a button
            // without text keeps none.
            if (buttonConnectionMain != null && buttonConnectionMain.getText() != null && buttonConnectionMain.getText().length() > 0)
                buttonConnectionMain.setText(R.string.change_profile);

            if (profileIcon != null) {
                profileIcon.setVisibility(View.VISIBLE);
            }
            if (profileIcon != null) {
                profileIcon.setProfileIconForPerson(getPackageName());
            }

        }
        else {
            connected = false;
            textTitle.setText(getResources().getString(R.string.not_connected_profil));
             if (profileIcon != null) {
                 profileIcon.setVisibility(View.GONE);
             }

            // Logging out also hides the messages button and resets its label, dropping any unread
            // count.
            if (mailServices) {
                Button bMessages = findViewById(R.id.menu_button_messages);
                bMessages.setVisibility( View.GONE );
                bMessages.setText( getString( R.string.messages ) );
            }
            if (buttonCreateOrShowProfile != null)
                buttonCreateOrShowProfile.setText(R.string.create_profil);
            if (buttonConnectionMain != null && buttonConnectionMain.getText() != null && buttonConnectionMain.getText().length() > 0)
                buttonConnectionMain.setText(R.string.select_profile);

        }
    }

    public void showMultiplayerBadge() {
    }

    /* **************************************************************************************************************** */

    @Override
    public void onProfileIconPicked(String iconName) {
        ProfileIcon profileIcon;
        if (!this.isCreationMode) {
            super.onProfileIconPicked(iconName);
            profileIcon = dialogProfileMenu.findViewById(R.id.profile_icon_layout);
            showPerson();
        } else profileIcon = dialogCreateProfile.findViewById(R.id.profile_icon_layout);

        iconRessourceSelected=iconName;

        int drawableId = getResources().getIdentifier(this.iconRessourceSelected, "drawable", getPackageName());

        if (profileIcon != null) {
            profileIcon.setProfileIconWithRoundBackground(drawableId);
        }

        if (dialogProfileMenu != null && dialogProfileMenu.isShowing()) {
                ImageView icon = dialogProfileMenu.findViewById(R.id.profile_icon);
                if (icon != null) {
                    icon.setImageResource(drawableId);
                }
            }
    }

    /**
     * True when a restricted freemium user has played at least the total allowed number of games.
     */
    private boolean isExhaustedFreemium()   {
        return appManager.isRestrictedFreemium() && getNbTriesTotal() >= GameActivity.NB_TRIES_FREEMIUM_TOTAL;
    }

    protected void updateMultiplayerParameters(boolean testFreemium) {}

    /**
     * Marks the daily game's cell with a badge; the cell is found by the id "game_" plus the
     * lower-cased mnemonic, skipped when no such id exists, and must be a RelativeLayout.
     */
    public void showDailyGameBadge() {
        String dailyMnemo = new GameSelector(this).getDailyGameMnemo().toLowerCase();
        int dailyGameID = getResources().getIdentifier("game_" + dailyMnemo, "id", getPackageName());
        if (dailyGameID != 0) {
            View dailyGame = findViewById(dailyGameID);
            BadgeView gameBadge = new BadgeView(this, (RelativeLayout) dailyGame);
            gameBadge.createBadge(R.drawable.right_answer, true);
        }
    }

    // region OTHER : Divers (onBack, onEndGame, onPause, onRestart, onResume, ...)
    // ************************************************************************************************************************
    // ************************************************** ACTION - onBackPressed **********************************************
    // ************************************************************************************************************************
    public void onBackPressed() {
        // clic sur le QUIT ou sur la croix : on demande si l'on veut arrêter le jeu ou non
        // deux réponses possibles : Yes ou No
        currentStep = STEP_START;
        Log.d(TAG, "onBackPressed()");
        if (connected) {
            Game.currentGame = null;
            currentDialog = new DialogManager(this, getResources().getColor(R.color.menu_background_light));
            currentDialog.buildDialog(getString(R.string.dialog_quit_main_message),
                    getString(R.string.yes), quitButtonListener, getString(R.string.no), v -> currentDialog.endDialog());
            currentDialog.setButtonTextColor(getResources().getColor(R.color.button_text_color));
            currentDialog.showDialog();
        }
    }

    // endregion

    // region QUIT : quitte l'activité
    // ************************************************************************************************************************
    // *************************************************** ACTION - onDestroy ***********************************************
    // ************************************************************************************************************************
    protected void onDestroy() {
        super.onDestroy();
        boolean finishing = isFinishing();
        Log.d(TAG, String.format("onDestroy()%s",(finishing ? " (finishing)" : " (destroyed by system)")));

        try {
            Log.d(TAG, "Saving account in shared preferences");
            account.saveInSP(preferences);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Close Extractor
        if (finishing && extractor != null) {
            extractor.close();
            extractor= null;
        }
        // open activity to choose subscription if subscription has ended
        if (currentStep == STEP_QUIT_ON_SUBSCRIPTION_EXPIRED) {
            activateSubscription();
            currentStep = STEP_START;
            Log.d("onDestroy", " after activateSubscription");
        }
        if (dialogProfileConnection != null && dialogProfileConnection.isShowing()) {
            dialogProfileConnection.dismiss();
        }
        if (dialogCreateProfile != null && dialogCreateProfile.isShowing()) {
            dialogCreateProfile.dismiss();
        }
        if(dialogAboutUs!= null && dialogAboutUs.isShowing()){
            dialogAboutUs.dismiss();
        }

        if(dialogSyncUpdate!= null && dialogSyncUpdate.isShowing()){
            dialogSyncUpdate.dismiss();
        }

        if (finishing) Game.currentGame = null;

        skipOnResume= false;
    }

    /**
     * Reminds the user to synchronize at most once per calendar day, comparing year, month and day
     * of now with the last reminder. The toast appears only while Wi-Fi is off, and the day is
     * recorded only when it was shown, so a day with Wi-Fi on can still remind later.
     */
    protected void remindToSynchronize() {
        Date now = new Date();

        if (lastSynchroReminder == null || (now.getYear() != lastSynchroReminder.getYear()
                        || now.getMonth() != lastSynchroReminder.getMonth()
                        || now.getDate() != lastSynchroReminder.getDate()))
        {
            // l'utilisateur n'a pas encore été relancé aujourd'hui
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                Tools.showToastBackgroundWhite(this, getResources().getString(R.string.synchro_reminder));
                lastSynchroReminder = now;
            }
        }
    }

    /**
     * Before pausing, stores how long remains until the mood deadline when the mood question has
     * not been asked in the last day; for example a deadline 5 minutes away gives 300,000 ms. Any
     * open tips dialog is dismissed.
     */
    protected void onPause() {
        if(Person.currentPerson != null) {
            Date currentTime = new Date();
            GamePersonInfo lastTryMoodDate = getMoodPersonInfo();

            if (!moodAskedToday(currentTime, lastTryMoodDate)) {
                moodDelayRemainingTime = moodDelay.getTimeInMillis() - currentTime.getTime();
            }
        }
        if (tipsDialog != null) tipsDialog.dismiss();
        super.onPause();
    }
    // endregion


    protected void onResume() {
        super.onResume();

        if (billingManager != null) {
            Log.d("TESTSUBS", "RESET");
            billingManager.setBillingManagerListener(this);
        }
        // A restricted freemium user past the total limit but with daily tries left gets the badge
        // on the daily game cell.
        if (Person.currentPerson != null && isExhaustedFreemium() &&
            getNbTriesDailyGame() < GameActivity.NB_TRIES_FREEMIUM_DAILY) {
            showDailyGameBadge();
        }

        if (hasToShowAuthorizationDialog) {
            if (appManager.isRestrictedFreemium()) {
                showFreemiumDialog();
            } else {
                activateSubscription();
            }
            setHasToShowAuthorizationDialog(false);
        } else {
            manageDialogs();

            LifecycleApplication application = ((LifecycleApplication) getApplication());

            boolean appLaunched = application.getAppLaunched();
            Log.d(TAG, "appLaunched :" + appLaunched);

            if (appLaunched) {
                application.setAppLaunched(false);
                Log.d(TAG, "app just launched!");
                onAppLaunched();
            }

            if(Person.currentPerson != null) getMoodDelay();
        }
    }

    /**
     * <p>Method run when the application is launched.</p>
     * <p>This method loads a {@link DialogFragment} containing the most recent tip if a new tip is available.</p>
     * <p>If no tip is available, checks if a random game must be played on the current day, if it is the case, the
     * daily game dialog is thrown.</p>
     *
     * @see #tipsDialog
     * @see #showDailyGameDialog()
     */
    protected void onAppLaunched() {

        TipsManager manager = new TipsManager();
        tipsDialog = manager.getDialog(preferences, this);
        if (tipsDialog != null) {
            Log.d(TAG, "Tips : startDialogFragment");
            startDialogFragment(tipsDialog);
        }

        else if (manager.popUpDialogShow(preferences, this)) {
            Log.d(TAG, "Daily Game to display");
            dailyGameMnemo = new GameSelector(this).getDailyGameMnemo();
            if (!appManager.isRestrictedFreemium()) {
                showDailyGameDialog();
            }
        }
    }

    /**
     * Lets other code request the authorization prompt for the next onResume of this screen; the
     * flag is static, so it is shared by all instances.
     */
    public static void setHasToShowAuthorizationDialog(boolean hasToShow) {
        hasToShowAuthorizationDialog = hasToShow;
    }

    /**
     * Lets other code record why play was blocked; showFreemiumDialog and defineDialogText read
     * the reason and reset it.
     */
    public static void setBlockingOrigin(AppManager.BlockingOrigin origin) {
        MenuAppliActivity.blockingOrigin = origin;
    }

    /**
     * Sends the registration token in the background; the result arrives in onSuccess or
     * onFailure.
     */
    private void sendRegistrationToServer(String token) {
        SendRegistrationTokenTask task = new SendRegistrationTokenTask(this, token, false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Log.d(TAG, "it works !");
        // The stored token is emptied, which the check in onCreate treats as nothing to send.
        preferences.edit().putString("refreshedToken", "").apply();
    }

    @Override
    public void onFailure(JSONObject jsonObject, int errorCode) {
        Log.d(TAG, "onFailure : error code = " + errorCode);
        String errorMessage = getString(R.string.error_undefined);
        // Error code 18 selects the server-down message and any other code the undefined-error
        // message; either way it is only logged.
        if(errorCode == 18){errorMessage = getString(R.string.error_server_down);}
        Log.d(TAG, "onFailure: " + errorMessage);
    }

    /**
     * <p>This method implements the {@link DialogFragment#show(FragmentTransaction, String)} method,
     * and manages it.</p>
     * <p>If a fragment with <code>dialog</code> tag is still in the layout backstack, removes it.<br>
     * Then, shows the {@link DialogFragment} passed as parameter.</p>
     *
     * @param fragment The {@link DialogFragment} to start in the layout.
     */
    private void startDialogFragment(DialogFragment fragment) {
        // Because the transaction is added to the back stack, pressing back removes the dialog
        // fragment, and reusing the "dialog" tag means at most one such fragment is kept.
        FragmentTransaction transaction = getFragmentManager().beginTransaction(); // Open a fragment transaction
        // Remove fragment if one already exist
        Fragment previousDialog = getFragmentManager().findFragmentByTag("dialog");
        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        transaction.addToBackStack(null);
        fragment.show(transaction, "dialog"); // Finally show the DialogFragment
    }

    /**
     * Only the in-app payment confirmation tag is handled: the new dates are stored, authorization
     * is recomputed, and the subscribe row is hidden when the subscription is now valid.
     */
    @Override
    public void onAsyncTaskSuccess(String tag, JSONObject json) {
        Log.d("TESTSUBS", "onAsyncTaskSuccess GAMES");
        switch (tag) {
            case "inAppPaymentConfirmation":
                try {
                    Log.d("TESTSUBS", "Subscription has been prolongated");
                    ConnectionConstants.setSubscriptionDates(json, preferences);
                    authorized = appManager.isSubscriptionValid();
                    if(authorized) subscribeLayout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        Log.d(TAG, "onBillingClientSetupFinished");
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Log.d(TAG, "Item consumed !");
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        Log.d(TAG, "onPurchasesUpdated");
    }

    /**
     * Billing purchase query finished. An auto-renewing purchase matching the stored token is
     * confirmed on the server when online, or a toast asks for Wi-Fi. Otherwise the stored token
     * is cleared and the step machine runs again.
     */
    @Override
    public void onQueryPurchasesSuccess() {
        Log.d(TAG, "onBillingClientSetupFinished");
        Purchase purchase = billingManager.getSubscription(account.getSubsPurchaseToken());
        if (purchase != null && purchase.isAutoRenewing()) {
            if (Http.isOnline(getApplicationContext())) {
                launchSubscriptionExtension(purchase);
            } else {
                Tools.showToastBackgroundWhite(getApplicationContext(), getResources().getString(R.string.turn_on_wifi));
            }
        } else {
            account.setSubsPurchaseToken("");
            manageDialogs();
        }
    }

    /**
     * Sends the purchase's product ids and token to the server; the answer comes back tagged
     * "inAppPaymentConfirmation" in onAsyncTaskSuccess.
     */
    public void launchSubscriptionExtension (Purchase purchase) {
        new GenericServerRequestAsyncTask(
                MenuAppliActivity.this,
                "inAppPaymentConfirmation",
                ConnectionConstants.urlInAppPaymentConfirmation(purchase.getSkus(), purchase.getPurchaseToken())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks for the mood when it was not asked in the last 24 hours and the person has played more
     * than MOOD_DELAY today. An existing mood record id is passed so it can be updated, and -1
     * when there is none.
     */
    private void getMoodDelay() {
        if (Person.currentPerson == null) return;
        GamePersonInfo lastTryMoodDate = getMoodPersonInfo();

        Date currentTime = new Date();

        extractor.open();
        long todayPlayingDuration = ((ExtractorGames) extractor).getPlayingDurationToday(Person.currentPerson.getId());
        extractor.close();

        if (!moodAskedToday(currentTime, lastTryMoodDate) && todayPlayingDuration > MOOD_DELAY) {
            int person_info_id = lastTryMoodDate == null ? -1 : lastTryMoodDate.getId();
            askForMood(person_info_id);
        }
    }

    /**
     * Reads the mood record of the current person with its own database helper, leaving the shared
     * extractor untouched; returns null without a current person.
     */
    private GamePersonInfo getMoodPersonInfo() {
        if (Person.currentPerson == null) return null;

        ExtractorGames extractor = new ExtractorGames(this);
        extractor.open();
        GamePersonInfo lastTryMoodDate = extractor.getGamePersonInfos(Person.currentPerson, Game.MOOD.gameNumber);
        extractor.close();

        return lastTryMoodDate;
    }

    /**
     * The stored mood time is compared with now in whole 24-hour periods, not calendar days: asked
     * 23 hours ago gives 0 days and true, asked 25 hours ago gives 1 day and false. No record
     * counts as not asked.
     */
    private boolean moodAskedToday(Date currentDate, GamePersonInfo lastTryMoodDate) {
        if (lastTryMoodDate == null) return false;
        Date mDate = Tools.parseDateComplete(lastTryMoodDate.getInfo1());
        long diff = currentDate.getTime() - mDate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        Log.d(TAG, "Days = " + diffDays + " | Diff = " + diff);
        Log.d(TAG, "Today = " + Tools.dateTimeToString(currentDate) + " | lastTime = " + Tools.dateTimeToString(mDate));

        return diffDays < 1;
    }

    /**
     * Shows the mood dialog and at once stores the current time in the mood record, so
     * moodAskedToday blocks another question for the next 24 hours whatever the user answers.
     */
    private void askForMood(int person_info_id) {
        MoodDialog moodDialog = new MoodDialog(MenuAppliActivity.this);
        moodDialog.show();

        ExtractorGames extractor = new ExtractorGames(this);
        extractor.open();
        extractor.setGamePersonInfos(person_info_id, Person.currentPerson, Game.MOOD.gameNumber, 0, Tools.dateTimeToString(Calendar.getInstance().getTime()), null);
        extractor.close();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The onboarding handler's shared instance is destroyed before the superclass saves the
        // state.
        OnboardingDialogHandler.destroyInstance();
        super.onSaveInstanceState(outState);
    }

    /**
     * These synchronization callbacks have empty bodies, so step progress, errors and completion
     * reported through them change nothing on this screen.
     */
    @Override
    public void onStepFinish(int stepFinished) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onSynchroFinish(int resultCode) {

    }

    @Override
    public void setSynchroProgress(int loadingPercent) {

    }
}
