/*
 * Runs the home screen of the competition app. At start it sets up the platform singletons and the
 * server settings, loads the saved Account from the default SharedPreferences, and sends the user
 * either to device verification or to the registered home view. Registration goes through
 * RegisterTask and comes back in onRegisterSuccess, which writes the competitor's dates, ids and
 * results into preferences. checkCompetitionDates, updateUiWithPreferences and getAppType later
 * read those keys. Resource downloads start from SynchronizationLauncher or
 * launchSynchroResources, and the synchronization callbacks at the end close or reset the progress
 * dialog. Play and Scores need a non-empty account code and make sure Person.currentPerson is set
 * before leaving this screen.
 */
package com.teltano.stimart.concours.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bugsnag.android.Bugsnag;
import com.teltano.games.common.activities.SplashActivity;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameHelper;
import com.teltano.games.common.models.SynchronizationFactory;
import com.teltano.games.common.server.SynchronizationResources;
import com.teltano.games.common.utils.DialogManager;
import com.teltano.stimart.common.activities.SynchronizationLauncher;
import com.teltano.stimart.common.models.AppResourcesManager;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.dao.ExtractorResourcesCompetition;
import com.teltano.stimart.concours.model.CompetitionProgress;
import com.teltano.stimart.concours.server.RegisterTask;
import com.teltano.stimart.concours.utils.RegisterInterface;
import com.teltano.stimart.concours.utils.SubscribeAndAddAccount;
import com.teltano.stimart.utils.InfoView;
import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.AppManagerAuthorizer;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.SynchronizationTask;
import com.brimevel.tools.Tools;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import eightbitlab.com.blurview.BlurView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RegisterInterface for registration results, SynchroFinishInterface for resource
 * download callbacks and SynchronizationLauncher.SynchronizationRequester for launcher-started
 * runs. This activity passes itself as the listener each time it starts one of these.
 */
public class MainActivity extends Activity implements RegisterInterface, SynchroFinishInterface, SynchronizationLauncher.SynchronizationRequester {

	/**
	 * Only the external storage write permission is listed. downloadResources requests it before
	 * the resource download, and onRequestPermissionsResult uses entry 0 for the rationale check.
	 */
	private static final String[] PERMISSIONS =
			{
					Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Request code for every startActivityForResult call made through nextActivity.
	 * onActivityResult reads any matching result as the outcome of device verification.
	 */
	private static final int REQUEST_DEVICE_CHECK = 1;
	/**
	 * Request code for the storage permission asked for in downloadResources, matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSIONS = 2;
	private static final String TAG = "MainActivity";

	/**
	 * Loaded from preferences in onCreate. An empty code means the user is not registered.
	 * onRegisterSuccess fills this same object and saves it back.
	 */
	private Account account;

	/**
	 * Database access used only by getPlayer, which opens it before each lookup and closes it
	 * after.
	 */
	private ExtractorGames extractor = new ExtractorGames(this);

	private Button trainingBt;
	private Button playBt;

	private SharedPreferences preferences;

	/**
	 * dialogRegister is created once and reused by showDialogRegister, while dialogSyncUpdate is
	 * rebuilt on every showDialogSyncUpdate call. onClick dismisses one of them before opening the
	 * other menu dialog.
	 */
	private Dialog dialogRegister, dialogSyncUpdate;

	/**
	 * Progress dialog for the resource download. onSynchroFinish and onError act on it only while
	 * it is showing.
	 */
	private Dialog dialogResources;
	private ImageView logo;



	/************** ONCREATE ******************/

	public void updateSecurityCertificates(Activity activity) {
		try {
			// Asks Google Play services to update the security provider. Both exceptions are
			// caught and ignored, so startup continues with whatever provider the device has.
			ProviderInstaller.installIfNeeded(getApplicationContext());
		} catch (GooglePlayServicesRepairableException e) {
			// Indicates that Google Play services is out of date, disabled, etc.
		} catch (GooglePlayServicesNotAvailableException e) {
			// Indicates a non-recoverable error; the ProviderInstaller is not able
			// to install an up-to-date Provider.
		}
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before any findViewById below, because every button lookup in this
        // method depends on it.
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Runs before the delayed background synchronization below, so the provider check is done
		// before that network traffic starts.
		updateSecurityCertificates(this);

		// Keeps the screen in landscape while still following the sensor between the two landscape
		// directions.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// Creates the AppManager with this context; every later call in this class uses the
		// no-argument getAppManager().
		AppManager.getAppManager(this);
		SynchronizationLauncher.setSynchronizationFactory(new SynchronizationFactory());
		Game.setSequenceManager(new GameHelper(this));
		// Each game gets a pair of screens: the shared SplashActivity, then this app's competition
		// game activity for that game.
		Game.QUIZZLE.setNavigationClasses(new Object[]{SplashActivity.class, CompetitionQuizzleGameActivity.class});
		Game.HANGMAN.setNavigationClasses(new Object[]{SplashActivity.class, CompetitionHangmanGameActivity.class});

		Log.d(TAG, "IS DEVELOPMENT MODE ? " + Tools.isDevelopmentMode(this));
		// Development builds point every server constant at the test host and skip crash
		// reporting. Release builds start Bugsnag and tag reports with the device's Android ID.
		if (Tools.isDevelopmentMode(this)){
			// Set server URL
			ConnectionConstants.setBaseUrl("https://test.app.example/app?newPilotSession=true",
					"https://test.app.example/app?newPilotSession=true",
					"https://test.app.example/pilot?service=",
					"https://test.app.example/",
					"http://testshop.app.example/shop?service=");

		} else {
			// bug report
			Bugsnag.init(this);
			Bugsnag.addToTab("User", "Serial Number", AppManager.getAppManager().getAndroidID());
		}


		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The account is read once here; onResume and the button handlers check its code rather
		// than reading preferences again.
		account = Account.loadAccount(preferences);

		// Set components
		playBt = findViewById(R.id.playBt);
		Button scoresBt = findViewById(R.id.scoresBt);
		trainingBt = findViewById(R.id.trainingBt);
		Button heartBt = findViewById(R.id.heartBt);
		Button otherAppBt = findViewById(R.id.discover_apps_button);

		otherAppBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogOtherApps(MainActivity.this, preferences).show();
			}
		});

		// The icons are brought in front of the buttons they overlap, so the buttons do not hide
		// them.
		findViewById(R.id.icon_play).bringToFront();
		findViewById(R.id.icon_ranking).bringToFront();
		findViewById(R.id.icon_heart).bringToFront();


		// Without an account code this opens the institution-or-particular choice and stops.
		// Otherwise the default player is loaded if none is current. The warning dialog then shows
		// until it has been validated once; after that, Play opens ScheduleActivity and closes
		// this screen. checkCompetitionDates may later replace this handler.
		playBt.setOnClickListener(v -> {

			if (account.getCode().isEmpty()) {
				showDialogInstitutionOrParticular();
				return;
			} else if (Person.currentPerson == null || Person.currentPerson.getId() == 0)
				getPlayer();
			if (preferences.getBoolean("showDialogWarning", true)) {
				showDialogWarning();
			} else {
				Intent i = new Intent(this, ScheduleActivity.class);
				startActivity(i);
				finish();
			}
		});

		// Makes the same account and player checks as Play, then opens ScoresActivity and finishes
		// this screen.
		scoresBt.setOnClickListener(v -> {
			if (account.getCode().isEmpty()) {
				showDialogInstitutionOrParticular();
				return;
			} else if (Person.currentPerson == null || Person.currentPerson.getId() == 0) {
				getPlayer();
			}
			Intent i = new Intent(this, ScoresActivity.class);
			startActivity(i);
			finish();
		});

		trainingBt.setOnClickListener(v -> showTrainingConfirmDialog());

		// Opens the vote page through an ACTION_VIEW intent. The kids page is chosen only when the
		// stored app equals COCO_1 and the account's institution type is PRIMARY_SCHOOL or
		// MEDICAL_EDUCATIONAL_INSTITUTE; every other case gets the general vote page.
		heartBt.setOnClickListener(view -> {

			String institutionType = account.getInstitutionType();
			String competitionName = preferences.getString("app", null);
			Log.e(TAG, "onCreate: institutionType:" + institutionType + ", competitionName:" + competitionName);

			Intent favoriteIntent = null;

			if (competitionName != null
					&& competitionName.equals(com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_COCO_1) &&
					(institutionType.equals("PRIMARY_SCHOOL") || institutionType.equals("MEDICAL_EDUCATIONAL_INSTITUTE"))) {
				favoriteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.vote_for_favourite_url_top_kids)));
			} else {
				favoriteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.vote_for_favourite_url)));
			}
			startActivity(favoriteIntent);
		});

		// Gives the three main buttons one common text size so their labels match.
		Tools.uniformTextSize(new Button[]{playBt, scoresBt, heartBt});
		// The order matters. The registration check may leave at once for
		// DeviceVerificationActivity, and the date check runs after the Play listener is attached
		// because it may replace that listener when the contest is over or not yet started.
		manageCompetitorRegistration();
		checkCompetitionDates();
		Log.d(TAG, "onCreate: start alarm");
		// One second after start the reminder alert is stopped and then started again.
		new Handler().postDelayed(() -> {
			// restart the alert
			com.teltano.stimart.utils.Tools.stopAlert(this);
			com.teltano.stimart.utils.Tools.startAlert(this);
		}, 1000);

		// Only for an account with a code: the training label is set from the stored app, and two
		// seconds later a resource synchronization runs in the background if the device is online.
		if (!account.getCode().equals("")) {
			updateTrainingButtonText();
			new Handler().postDelayed(() -> {
				if (Http.isOnline(getApplicationContext())) {
					Log.d(TAG, "Lancement automatique de la synchronisation des ressources en arrière-plan");
					new SynchronizationLauncher(this, true,0, "resources", null, account.getCode(), this);
					// This anonymous launcher overrides hideDialog to return true, and it is the
					// instance that calls start().
					new SynchronizationLauncher(this, true,0, "resources", null, account.getCode(), this){
						@Override
						protected boolean hideDialog(){
							return true;
						}
					}.start();

				} else {
					Log.d(TAG, "Pas de connexion internet, impossible de synchroniser les ressources");
				}
			}, 2000);
		}
	}

	/**
	 * The label is the training string followed by the name Tools.appName builds from the stored
	 * app (EHPAD constant by default), the current language and the institution type ("ALL" by
	 * default).
	 */
	private void updateTrainingButtonText() {
		// Set button text when app is loaded
		String trainingText = getString(R.string.training) + com.teltano.stimart.concours.utils.Tools.appName(preferences.getString("app", com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD), AppManager.getAppManager().getLang(), preferences.getString("institutionType", "ALL"));
		trainingBt.setText(trainingText);
	}

	/**
	 * Sets notification_isActivated to false once the current time is later than endDate, and to
	 * true otherwise, including at the exact end instant. Example: with endDate on June 10, a
	 * check on June 11 stores false and a check on June 9 stores true.
	 */
	private void stopNotificationIfDateInstanceAfterEndDate(Date endDate) {
		// Regarde si c'est la fin du concours, la notification s'arrête

		Calendar c = Calendar.getInstance();
		Log.d(TAG, "stopNotification: " + endDate + " " + c.getTime());
		SharedPreferences.Editor editor = preferences.edit();


		if (c.getTime().after(endDate)) {
			editor.putBoolean("notification_isActivated", false).apply();
		} else {
			editor.putBoolean("notification_isActivated", true ).apply();
		}
	}

	private void checkCompetitionDates() {
		Log.d(TAG, "checkCompetitionDates");
			Log.d(TAG, "Should launch manageCompetitorRegistration");
			String endDateString = preferences.getString("endDate", null);
			int competitionId = preferences.getInt("competitionId", 0);
			// Acts only when an endDate is stored and the stored competitionId equals this build's
			// R.integer.competitionId, so the dates of another competition are ignored.
			if (endDateString != null && !endDateString.isEmpty() && competitionId == getResources().getInteger(R.integer.competitionId)) {
				Date endDate = Tools.parseDate(endDateString);
				stopNotificationIfDateInstanceAfterEndDate(endDate);
				String endOpenPlayDateString = preferences.getString("endOpenPlayDate", null);
				Date endOpenPlayDate= new Date();
				Date beginDate ;
				// endOpenPlayDate is parsed with the plain "yyyy-MM-dd" pattern, not through
				// Tools.parseDate. If parsing fails, the value created just above (the current
				// time) is kept.
				SimpleDateFormat endOpenPlayDateFormat = new SimpleDateFormat("yyyy-MM-dd");

				try {
					endOpenPlayDate = endOpenPlayDateFormat.parse(endOpenPlayDateString);
				} catch (ParseException e ) {
					e.printStackTrace();
				}
				beginDate = Tools.parseDate(preferences.getString("beginDate", null));
				Date currentDate = new Date();
				// There are three outcomes. After endOpenPlayDate, Play only shows an
				// end-of-contest toast. Before beginDate, Play opens a dialog that offers
				// training. Between the two, the handler from onCreate stays. Example: with a
				// begin of March 1, an end of play of March 31 and a current date of March 15,
				// nothing is replaced.
				if ( currentDate.after(endOpenPlayDate)) {
					playBt.setOnClickListener(v -> {
						Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.end_contest));
					});

				}else if ( beginDate.after(currentDate)) {
					playBt.setOnClickListener(v -> {
						DialogManager dialogNotToPlay = new DialogManager(this, getResources().getColor(R.color.blue));
						// The message shows the time left until beginDate from getDateDifference
						// and the app name built the same way as the training label. The dialog's
						// first button opens training and the second closes it.
						dialogNotToPlay.buildDialog(getString(R.string.not_begin_dialog_title),
								getString(R.string.not_begin_dialog_text, com.teltano.games.common.utils.Tools.getDateDifference(currentDate,beginDate , MainActivity.this), com.teltano.stimart.concours.utils.Tools.appName(preferences.getString("app", com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD), AppManager.getAppManager().getLang() , preferences.getString("institutionType", "ALL"))),
								getString(R.string.not_begin_dialog_training), view -> {
									goToTraining(MainActivity.this, preferences);
								},
								getString(R.string.retour), view -> {
									dialogNotToPlay.endDialog();
								});
						dialogNotToPlay.showDialog();
					});
				}
			}

	}

	private void manageCompetitorRegistration() {
		// The log shows both competition ids and the code, which are the three values the branches
		// below decide on.
		Log.d(TAG, "manageCompetitorRegistration\n"
				+ "competition id in shared preferences = " + preferences.getInt("competitionId", 0) + "\n"
				+ "competition id in app resources = " + getResources().getInteger(R.integer.competitionId) + "\n"
				+ "competitor code = " + account.getCode());

		// An empty code means no registration yet. The verification screen opens for a result,
		// which onActivityResult then handles.
		if (account.getCode().equals("")) {
			// Si le code n'est pas encore présent, demandé
			Log.d(TAG, "No code -> device verification");
			nextActivity(DeviceVerificationActivity.class, true);

		} else {
			Log.d(TAG, "Code found -> find related competition and clear data");

			int competitionIdSP = preferences.getInt("competitionId", 0);
			int competitionIdRes = getResources().getInteger(R.integer.competitionId);

			// A stored id of 0 means no competition was saved yet, and it is treated like a match.
			// Example: with a resource id of 7, a stored 0 or 7 keeps the data, while a stored 5
			// wipes it and sends the user back to verification.
			if (competitionIdSP == 0 || competitionIdSP == competitionIdRes) {

				Log.d(TAG, "User is already registered in this competition");
				// The authorizer and the resource manager are set up before the UI update reads
				// the stored results.
				AppManager.getAppManager().setAppManagerSpecializer(new AppManagerAuthorizer());
				AppResourcesManager.getAppResourcesManager(this);
				updateUiWithPreferences();
				String versionName = preferences.getString("current_version_name", "");
				// Resources are refreshed when a stored version name exists and differs from the
				// running version, which means the app was updated since the last save. An empty
				// stored value skips this check, and offline devices only get a toast.
				if (versionName!=null && !versionName.isEmpty() && !versionName.equals(AppManager.getAppManager().getVersionName())) {
					if (Http.isOnline(getApplicationContext())) {
						new SynchronizationLauncher(this, true,0, "resources", null, null, this).start();
					} else {
						Tools.showToastBackgroundWhite(this, getString(R.string.pbconnection));
					}
				}
			} else {
				Log.d(TAG, "User is not registered in this competition");
				clearSavedCompetitionData();
				nextActivity(DeviceVerificationActivity.class, true);
			}
		}
	}

	/**
	 * Wipes what belongs to the previous competition: every key in the default preferences, the
	 * competition resource tables, and the game person info for game ids 3 and 42. Those are the
	 * same ids that onRegisterSuccess restores. Each extractor is opened and closed around its own
	 * work.
	 */
	private void clearSavedCompetitionData() {

		// clear shared preference
		preferences.edit().clear().apply();

		// clear data from resources competition in database
		ExtractorResourcesCompetition extractorResourcesCompetition = new ExtractorResourcesCompetition(this);
		extractorResourcesCompetition.open();
		extractorResourcesCompetition.emptyTables();
		extractorResourcesCompetition.close();

		// clear competition data
		ExtractorGames extractorGames = new ExtractorGames(this);
		extractorGames.open();
		extractorGames.deleteGamePersonInfo(3);
		extractorGames.deleteGamePersonInfo(42);
		extractorGames.close();

	}

	/**
	 * This method is static so any screen can call it with its own context. Outside French the
	 * stored app is ignored and the EHPAD constant is used.
	 */
	public static void goToTraining(Context context, SharedPreferences preferences) {

		String appType;
		if (AppManager.getAppManager().getLang().equals("fr")) {
			appType = preferences.getString("app", com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD);
		} else {
			appType = com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD;
		}
		String lang = AppManager.getAppManager().getLang();
		String institutionType = preferences.getString("institutionType", "ALL");

		String packageName = com.teltano.stimart.concours.utils.Tools.getPackageName(appType, lang);
		Log.d(TAG, "goToTraining: " + packageName);

		// A COCO_1 competitor with a HEALTHCARE_HOME institution is sent to the French EHPAD
		// training package instead.
		if (appType != null && appType.equals(com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_COCO_1) &&
				institutionType.equals("HEALTHCARE_HOME")) {
			packageName = com.teltano.stimart.concours.utils.Tools.getPackageName(com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD, "fr");
		}

		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		// With no launch intent, the training app is not installed, so the store's details page
		// for that package opens through the market scheme instead.
		if (intent == null) {
			// Bring user to the market if the application is not installed
			intent = new Intent(Intent.ACTION_VIEW);
			String link = "market://details?id=" + packageName;
			intent.setData(Uri.parse(link));
		}
		// NEW_TASK is added because the caller may pass a context that is not an activity, and
		// such a context cannot start an activity without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}


	/*********************** RegisterTask ***********************/

	public void checkRegister(String code) {
		// Runs on the thread pool with the typed code and this build's competition id. The task is
		// given this activity, which implements onRegisterSuccess and onError from
		// RegisterInterface.
		new RegisterTask(this, code, getResources().getInteger(R.integer.competitionId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/*********************** InitializeDialogs ***********************/

	/**
	 * Gets the default system dialog with app/os info to be displayed in menu section
	 */
	private Dialog showDialogInformation(final Context context, SharedPreferences preferences) {

		// The rows are built from parallel arrays read at the same index: textViewIds, labels,
		// iconNames, dynamicText, onClickListeners and icons. All of them must keep the same order
		// and length, since entry i of each configures one InfoView.
		Log.d(TAG, "initializeDialogInformation()");

		final Dialog dialogAboutUs = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogAboutUs.setContentView(R.layout.dialog_about_us_layout);

		// BlurView
		BlurView blurView = dialogAboutUs.findViewById(R.id.blurView);
		if (blurView != null) {
			Tools.blur(context, blurView);
		}

		Account account = Account.loadAccount(preferences);

		String[] labels = context.getResources().getStringArray(R.array.infoLabels);
		String[] iconNames = context.getResources().getStringArray(R.array.infoStartImagesId);
		String institutionType = account.getInstitutionType();
		String institutionName = account.getInstitutionOrPseudo();

		// showSubInfo controls both the language text below and whether the two subscription date
		// rows are shown.
		boolean showSubInfo = Tools.isResourceTrue(context, R.string.show_subscription_informations);
		Log.d(TAG, "insitution type : " + institutionType + "\ninstitution name : " + institutionName);

		String mainLang = AppManager.getAppManager().getMainLang();
		String freemiumName = AppManager.getAppManager().getFreemiumName();

		// The language text comes from the current language only when subscription info is shown
		// and no main language is set; otherwise mainLang is used. An alternate language that
		// differs is added in brackets. Example: current "fr" with alternate "en" gives "fr (en)",
		// and alternate "fr" gives just "fr".
		String lang = showSubInfo && mainLang == null ?
				(AppManager.getAppManager().getLang()
						+ (AppManager.getAppManager().getLangAlter().equals(AppManager.getAppManager().getLang()) ? "" : " (" + AppManager.getAppManager().getLangAlter() + ")")) : mainLang;

		// Example of the alignment: index 13 is textViewBeginSub, with the formatted beginDate, no
		// listener and icon 0. Index 18 is textViewFAQ, with a single space, the FAQ listener and
		// ic_link. The last index pairs textViewCode with the account code.
		int[] textViewIds = {R.id.textViewSection1, R.id.textViewSection2, R.id.textViewSection3, R.id.textViewSection4, R.id.textViewSection5,
				R.id.textViewSection6, R.id.textViewSection7, R.id.textViewSerialNumber,
				R.id.textViewAppFullName, R.id.textViewAppLang, R.id.textViewAppType, R.id.textViewAppVersion, R.id.textViewOSVersion,
				R.id.textViewBeginSub, R.id.textViewEndSub, R.id.textViewSynchroRes, R.id.textViewAppUpdate, R.id.textViewOldSerialNumber,
				R.id.textViewFAQ, R.id.textViewContactUs, R.id.textViewCoordonnees, R.id.textViewCoachSara,
				R.id.textViewPartner1, R.id.textViewPartner2, R.id.textViewPartner3, R.id.textViewPartner4, R.id.textViewPartner5, R.id.textViewPartner6,
				R.id.textViewDiscoverApp1, R.id.textViewDiscoverApp2, R.id.textViewDiscoverApp3, R.id.textViewDiscoverApp4, R.id.textViewDiscoverApp5, R.id.textViewDiscoverApp6,
				R.id.share, R.id.rate, R.id.share_facebook, R.id.share_instagram, R.id.textViewCGU, R.id.textViewPolConf, R.id.textViewMentLeg, R.id.textViewPropIntel, R.id.textViewRemoveData, R.id.textViewCode};

		// A single space marks rows that show only a label and an icon. A null or "undefined"
		// value hides the row in the loop below.
		String[] dynamicText = {" ", " ", " ", " ", " ", " ", " ",
				AppManager.getAppManager().getAndroidID(),
				AppManager.getAppManager().getAppFullDisplayName() + (AppManager.getAppManager().isRestrictedFreemium() && freemiumName != null ? String.format(" %s", freemiumName) : ""),
				lang,
				getAppType(),
				AppManager.getAppManager().getVersionNameAndCode(),
				Build.VERSION.RELEASE,
				Tools.formattedAsDate(preferences.getString("beginDate", "")),
				Tools.formattedAsDate(preferences.getString("endDate", "")),
				Tools.formattedAsDateTime(preferences.getString("synchroResDate", "")),
				Tools.formattedAsDateTime(preferences.getString("firstLaunch", "")),
				AppManager.getAppManager().getSerialNumber(), " ", " ", " ", " ", " ", " ",
				" ", " ", " ", " ", " ", " ", " ",
				" ", " ", " ", " ", " ", " ",
				" ", " ", " ", " ", " ", " ", account.getCode()
		};

		// A null entry leaves its row without a click handler. The non-null entries open a link,
		// an email, a share chooser, the store page or a text dialog.
		View.OnClickListener[] onClickListeners = {null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.faq_link));
						Intent faqIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(faqIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						com.teltano.stimart.utils.Tools.sendEMailToSupport(context, context.getResources().getString(R.string.mail_subject_contact),
								context.getResources().getString(R.string.mail_serial_number) + " " + AppManager.getAppManager().getAndroidID()
										+ context.getResources().getString(R.string.mail_app_name) + " " + AppManager.getAppManager().getAppFullDisplayName()
										+ context.getResources().getString(R.string.mail_app_version) + " " + AppManager.getAppManager().getVersionNameAndCode()
										+ context.getResources().getString(R.string.mail_android_version) + " " + Build.VERSION.RELEASE
										+ context.getResources().getString(R.string.mail_phone_number)
										+ context.getResources().getString(R.string.mail_request));
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new android.app.AlertDialog.Builder(context)
								.setTitle(context.getString(R.string.coordonnee_title))
								.setMessage(context.getString(R.string.coordonnee_value))
								.setNegativeButton(R.string.retour, null)
								.show();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.rdv_link));
						Intent rdvIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(rdvIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.partner_link_1));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.partner_link_2));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.partner_link_3));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.partner_link_4));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.partner_link_5));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.partner_link_all));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.discover_link_1));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.discover_link_2));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.discover_link_3));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.discover_link_4));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.discover_link_5));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.discover_link_6));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_app_label) + "\n\n" + Html.fromHtml(context.getResources().getString(R.string.share_app_link)));
						context.startActivity(Intent.createChooser(sendIntent, ""));
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
						context.startActivity(intent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.facebook_link));
						Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(facebookIntent);

					}
				},
			 	new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.instagram_link));
						Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(instagramIntent);

					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.cgu_link));
						Intent cguIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(cguIntent);

					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(context.getResources().getString(R.string.privacy_policy_link));
						Intent privacyIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(privacyIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new android.app.AlertDialog.Builder(context)
								.setTitle(context.getString(R.string.legal_notice_title))
								.setMessage(context.getString(R.string.legal_notice_value))
								.setNegativeButton(R.string.retour, null)
								.show();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new android.app.AlertDialog.Builder(context)
								.setTitle(context.getString(R.string.intellectual_property_title))
								.setMessage(context.getString(R.string.intellectual_property_value))
								.setNegativeButton(R.string.retour, null)
								.show();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						com.teltano.stimart.utils.Tools.sendEMailToRemoveData(context, context.getResources().getString(R.string.mail_subject_remove),
								context.getResources().getString(R.string.mail_serial_number) + AppManager.getAppManager().getAndroidID() + context.getResources().getString(R.string.mail_request));
					}
				}, null
		};

		// The entry at each index is passed as the last argument of InfoView.configure. Rows
		// without a listener get 0, and clickable rows get a link, email, share or arrow drawable.
		int[] icons = {0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				R.drawable.ic_link, R.drawable.ic_email, R.drawable.ic_arrow_next, R.drawable.ic_link,
				R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link,
				R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link,
				R.drawable.ic_share, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_arrow_next, R.drawable.ic_arrow_next, R.drawable.ic_email, 0};


		// Build each item
		for (int i = 0; i < textViewIds.length; i++) {
			InfoView infoView = dialogAboutUs.findViewById(textViewIds[i]);
			// A row is shown only when its text is not null or "undefined", its label is not
			// "undefined", and, for the two subscription date rows, showSubInfo is true. Every
			// other row is set to GONE.
			if (dynamicText[i] != null && !dynamicText[i].equals("undefined") && !labels[i].equals("undefined") && (showSubInfo || (textViewIds[i] != R.id.textViewBeginSub && textViewIds[i] != R.id.textViewEndSub))) {
				// The leading icon is looked up by name in the drawables through getIdentifier. A
				// name with no matching drawable resolves to 0.
				infoView.configure(context, labels[i], dynamicText[i], context.getResources().getIdentifier(iconNames[i], "drawable", context.getPackageName()), icons[i]);
				if (onClickListeners[i] != null) {
					infoView.setOnClickListener(onClickListeners[i]);
				}
			} else {
				dialogAboutUs.findViewById(textViewIds[i]).setVisibility(View.GONE);
			}
		}

		TextView serverView = dialogAboutUs.findViewById(R.id.textViewServer);
		// The server line is made visible in red only in development mode. Otherwise the layout's
		// own visibility applies.
		if (Tools.isDevelopmentMode(context)) {
			serverView.setVisibility(View.VISIBLE);
			serverView.setTextColor(Color.RED);
		}

		// Button
		Button buttonQuit = dialogAboutUs.findViewById(R.id.button_confirm); // = Fermer
		buttonQuit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialogAboutUs.dismiss();
					}
				}
		);

		return dialogAboutUs;

	}

	/**
	 * Gets the default system dialog enabling to register when a visitor is not linked to a structure,
	 * generally used when the app is launch and the initial registration does not succeed.
	 *
	 */
	public void showDialogRegister() {

		// The dialog is created once, but its layout is set again on every call, so the fields and
		// listeners are always fresh. Back and outside touches cannot close it; only the exit
		// button can.
		if (dialogRegister == null) {
			dialogRegister = new Dialog(this, R.style.DialogFullscreen);
		}

		dialogRegister.setContentView(R.layout.dialog_register_layout);
		dialogRegister.setCancelable(false);
		dialogRegister.setCanceledOnTouchOutside(false);

		Button launchTrainingBt = dialogRegister.findViewById(R.id.trainingBt);
		Button validateBt = dialogRegister.findViewById(R.id.validateBt);
		Button exitBt = dialogRegister.findViewById(R.id.exitBt);

		final EditText codeEt = dialogRegister.findViewById(R.id.codeEt);

		validateBt.setOnClickListener(v -> {
			// The typed code is trimmed before sending. When the device is offline, a toast asks
			// for a connection and no request is made.
			String code = codeEt.getText().toString().trim();
			if (Http.isOnline(this))
				checkRegister(code);
			else
				Tools.showToastBackgroundWhite(this, getString(R.string.connect_to_internet));
		});

		// Training stays reachable from the register dialog, so an unregistered user can still
		// open the training app.
		launchTrainingBt.setOnClickListener(view -> showTrainingConfirmDialog());

		exitBt.setOnClickListener(v -> dialogRegister.dismiss());
		dialogRegister.show();
	}

	/**
	 * Gets the dialog listing partners and other apps to discover
	 */
	public Dialog showDialogOtherApps(final Context context, SharedPreferences preferences) {

		// Uses the same parallel-array scheme as the information dialog. No row carries a dynamic
		// value, so a row is hidden only when its label is "undefined".
		Log.d(TAG, "initializeDialogOtherApp()");

		final Dialog dialogOtherApps = new Dialog(context, R.style.DialogFullscreen);
		dialogOtherApps.setContentView(R.layout.dialog_other_apps);

		Account.loadAccount(preferences);

		String[] labels = getResources().getStringArray(R.array.AlsoDiscoverLabel);
		String[] iconNames = getResources().getStringArray(R.array.AlsoDiscoverIcon);

		int[] textViewIds = {R.id.infoViewSection1, R.id.infoViewSection2,
				R.id.infoViewPartner1, R.id.infoViewPartner2, R.id.infoViewPartner3, R.id.infoViewPartner4, R.id.infoViewPartner5, R.id.infoViewPartner6,
				R.id.infoViewApp1, R.id.infoViewApp2, R.id.infoViewApp3, R.id.infoViewApp4, R.id.infoViewApp5, R.id.infoViewApp6};

		String[] dynamicText = {" ", " ",
				" ", " ", " ", " ", " ", " ",
				" ", " ", " ", " ", " ", " ",
		};

		int[] icons = {0, 0,
				R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link,
				R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link, R.drawable.ic_link};

		View.OnClickListener[] onClickListeners = {null, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.partner_link_1));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.partner_link_2));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.partner_link_3));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.partner_link_4));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.partner_link_5));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.partner_link_all));
						Intent partnerIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(partnerIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.discover_link_1));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.discover_link_2));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.discover_link_3));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.discover_link_4));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.discover_link_5));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(discoverIntent);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(getResources().getString(R.string.discover_link_6));
						Intent discoverIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(discoverIntent);
					}
				}
		};

		// Build each item
		for (int i = 0; i < textViewIds.length; i++) {
			// Each row's icon name is resolved through this activity's resources and package
			// rather than through the context argument.
			InfoView infoView = dialogOtherApps.findViewById(textViewIds[i]);
			if (dynamicText[i] != null && !dynamicText[i].equals("undefined") && !labels[i].equals("undefined") && (textViewIds[i] != R.id.textViewBeginSub && textViewIds[i] != R.id.textViewEndSub)) {
				infoView.configure(this, labels[i], dynamicText[i], getResources().getIdentifier(iconNames[i], "drawable", getPackageName()), icons[i]);
				if (onClickListeners[i] != null) {
					infoView.setOnClickListener(onClickListeners[i]);
				}
			} else {
				infoView.setVisibility(View.GONE);
			}
		}

		// Button
		Button buttonQuit = dialogOtherApps.findViewById(R.id.button_quit_other_apps); // = Fermer
		buttonQuit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialogOtherApps.dismiss();
					}
				}
		);

		return dialogOtherApps;

	}

	/**
	 * Asks for confirmation before leaving for the training app. Back and outside touches are
	 * disabled, and confirming opens training and then closes the dialog.
	 */
	private void showTrainingConfirmDialog() {
		Dialog trainingConfirmDialog = new Dialog(this, R.style.DialogFullscreen);
		trainingConfirmDialog.setContentView(R.layout.dialog_confirm_layout);
		trainingConfirmDialog.setCancelable(false);
		trainingConfirmDialog.setCanceledOnTouchOutside(false);

		Button confirmBt = trainingConfirmDialog.findViewById(R.id.confirm_button);

		confirmBt.setOnClickListener(v -> {
			goToTraining(this, preferences);
			trainingConfirmDialog.dismiss();
		});

		trainingConfirmDialog.show();
	}

	public void onClick(View view) {
		// The handler picks the menu action by view id. The information dialog is built anew on
		// every press.
		switch (view.getId()) {
			case R.id.menu_button_info:
				if (dialogSyncUpdate != null)
					dialogSyncUpdate.dismiss();
				showDialogInformation(MainActivity.this, preferences).show();
				break;

			case R.id.menu_button_synchro:
				if (dialogRegister != null)
					dialogRegister.dismiss();
				showDialogSyncUpdate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		// When the user comes back to this screen, the institution and score are refreshed, but
		// only for a registered account whose stored competition id matches this build.
		if (!account.getCode().equals("")) {
			int competitionId = preferences.getInt("competitionId", 0);
			if (competitionId == getResources().getInteger(R.integer.competitionId)) {
				updateUiWithPreferences();
			}
		}
	}

	/**
	 * called when an error has been returned --> display error toast and the register dialog again
	 */
	@Override
	public void onError(int errorCode) {
		// Maps the server error code to a message: 13 is an invalid code, 14 a code already used,
		// 18 a server that is down, and 25 an invalid app; any other code gets the generic text.
		String errMessage;

		switch (errorCode) {

			case 13:
				errMessage = getString(R.string.error_invalid_code);
				break;

			case 14:
				errMessage = getString(R.string.error_already_used_code);
				break;

			case 18:
				errMessage = getString(R.string.error_server_down);
				break;

			case 25:
				errMessage = getString(R.string.error_invalid_app);
				break;

			default:
				errMessage = getString(R.string.error_undefined);

		}
		// The stored account's code is emptied, so the next launch goes through
		// manageCompetitorRegistration's verification branch again. A JSON failure while saving is
		// only printed.
		try {
			Account account = Account.loadAccount(preferences);
			account.setCode("");
			account.saveInSP(preferences);
		} catch (JSONException e ){
			e.printStackTrace();

		}

		Tools.showToastExtraLong(this, errMessage);

		// The register dialog opens again so the user can try another code.
		showDialogRegister();
	}

	@Override
	public void onRegisterSuccess(JSONObject json) {

		// A missing "competitor" object throws JSONException and ends in the failure toast.
		// Missing attributes fall back to optString's empty string and optInt's 0.
		try {
			// get competitor
			JSONObject jsonCompetitor = json.getJSONObject("competitor");
			Log.d("onRegisterSuccess", "competitor json :  " + jsonCompetitor);

			// attributes
			String app = jsonCompetitor.optString("app");
			String beginDate = jsonCompetitor.optString("beginDate");
			String endDate = jsonCompetitor.optString("endDate");
			String endOpenPlayDate = jsonCompetitor.optString("endOpenPlayDate");
			// Only the exact value "Y" turns on weekend exclusion; an absent key or any other text
			// gives false.
			boolean excludeWeekEnd = jsonCompetitor.optString("excludeWeekEnd", "").equals("Y") ? true : false;
			Log.d("onRegisterSuccess", "excludeWeekEnd " + excludeWeekEnd);
			String lang = jsonCompetitor.optString("lang");
			String code = jsonCompetitor.optString("code");
			int id = jsonCompetitor.optInt("id");
			int competitionId = jsonCompetitor.optInt("competitionId");
			String competitionName = jsonCompetitor.optString("competitionName");
			String institution = jsonCompetitor.optString("institution");
			String institutionType = jsonCompetitor.optString("institutionType");
			String jsonResult = jsonCompetitor.optString("jsonResult");
			boolean subscriptionValid = jsonCompetitor.optBoolean("subscriptionValid");

			SharedPreferences.Editor preferencesEditor = preferences.edit();

			preferencesEditor.putString("app", app);
			preferencesEditor.putString("institutionType", institutionType);
			preferencesEditor.putString("beginDate", beginDate);
			preferencesEditor.putString("endDate", endDate);
			preferencesEditor.putString("endOpenPlayDate", endOpenPlayDate);
			preferencesEditor.putBoolean("excludeWeekEnd", excludeWeekEnd);
			preferencesEditor.putString("lang", lang);
			// The alternate language is reset to the registration language, so a choice made
			// earlier does not carry over.
			preferencesEditor.putString("lang_alter", lang); // reset previous lang alter selected
			preferencesEditor.putInt("id", id);
			preferencesEditor.putInt("competitionId", competitionId);
			preferencesEditor.putString("competitionName", competitionName);
			preferencesEditor.putString("institution", institution);
			preferencesEditor.putBoolean("subscriptionValid", subscriptionValid);

			// The account is saved right away. The other keys are committed by apply() only after
			// the results are handled below.
			account.setCode(code);
			account.setMode("subscription");
			account.setInstitutionType(institutionType);
			account.saveInSP(preferences);

			// The results count as the new format only when jsonResult parses as a JSON object.
			// For example, "" or plain text stays false and leads to a fresh progress record.
			boolean newCompetitorNewResultsFormat = false;
			try {
				new JSONObject(jsonResult);
				newCompetitorNewResultsFormat = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}


			// The default player is loaded here because the restore branch reads and writes rows
			// for Person.currentPerson.
			if (Person.currentPerson == null)
				getPlayer();


			// When there is no usable saved result, a new CompetitionProgress is built from the
			// begin date, end date and weekend rule, and its JSON is stored as the result.
			if (jsonResult == null || jsonResult.equals("") || !newCompetitorNewResultsFormat) {
				// common case
				CompetitionProgress competitionProgress = new CompetitionProgress(beginDate, endDate, excludeWeekEnd);
				jsonResult = competitionProgress.toJson().toString();

			} else {
				// restore the saved results into the game person infos of each game and category

				JSONObject savedResults = new JSONObject(jsonResult);
				String gamePersonInfo1Easy = savedResults.optString("gamePersonInfo1Easy");
				String gamePersonInfo1Hard = savedResults.optString("gamePersonInfo1Hard");
				String gamePersonInfo1Hangman = savedResults.optString("gamePersonInfo1Hangman");

				ExtractorGames extractorGames = new ExtractorGames(this);
				extractorGames.open();
				GamePersonInfo gamePersonInfoEasy = extractorGames.getGamePersonInfos(Person.currentPerson, 3, 1);
				GamePersonInfo gamePersonInfoHard = extractorGames.getGamePersonInfos(Person.currentPerson, 3, 3);
				GamePersonInfo gamePersonInfoHangman= extractorGames.getGamePersonInfos(Person.currentPerson, 42, 2);

				// Each restore passes the id of the existing row, or -1 when the lookup found
				// none, along with the saved string for that game and category.
				extractorGames.setGamePersonInfos((gamePersonInfoEasy != null) ? gamePersonInfoEasy.getId() : -1, Person.currentPerson, 3, 1, gamePersonInfo1Easy, null);
				extractorGames.setGamePersonInfos((gamePersonInfoHard != null) ? gamePersonInfoHard.getId() : -1, Person.currentPerson, 3, 3, gamePersonInfo1Hard, null);
				extractorGames.setGamePersonInfos((gamePersonInfoHangman != null) ? gamePersonInfoHangman.getId() : -1, Person.currentPerson, 42, 2, gamePersonInfo1Hangman, null);

				extractorGames.close();


			}

			preferencesEditor.putString("jsonResult", jsonResult);
			// apply() updates the in-memory preferences at once, so updateUiWithPreferences below
			// already reads the new jsonResult and dates.
			preferencesEditor.apply();

			AppManager.getAppManager(this).setLangAlter(lang);

			// Sets up the authorizer and the resource manager just as manageCompetitorRegistration
			// does for a user who is already registered.
			AppManager.getAppManager().setAppManagerSpecializer(new AppManagerAuthorizer());
			AppResourcesManager.getAppResourcesManager(this);

			updateUiWithPreferences();
			updateTrainingButtonText();

			if (dialogRegister != null)
				dialogRegister.dismiss();

			Tools.showToastBackgroundWhite(this, getString(R.string.identificationreussie) + "");

			// Runs again with the fresh dates, now that the stored competitionId matches, so the
			// Play handler reflects this competition's schedule.
			checkCompetitionDates();

		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToastBackgroundWhite(this, getString(R.string.failidentification) + "");
		}
	}

	private void showDialogWarning() {

		Dialog dialogWarning = new Dialog(this, R.style.DialogFullscreen);
		dialogWarning.setContentView(R.layout.dialog_warning_layout);
		dialogWarning.setCancelable(false);
		dialogWarning.setCanceledOnTouchOutside(false);

		// The dialog is shown before its button is looked up, and its layout was set above.
		dialogWarning.show();

		Button validateBt = dialogWarning.findViewById(R.id.validateBt);

		// Validating stores the flag so later Play presses skip this dialog and go to
		// ScheduleActivity. It then starts the resource download with its progress dialog.
		validateBt.setOnClickListener(v -> {
					preferences.edit().putBoolean("showDialogWarning", false).apply();
					dialogWarning.dismiss();
					downloadResources(false);
				}
		);
	}

	private void updateUiWithPreferences() {

		TextView institutionNameTv = findViewById(R.id.institutionNameTv);
		TextView scoreGamesPlayedTv = findViewById(R.id.scoreGamesPlayedTv);

		// Participating structure
		institutionNameTv.setText(preferences.getString(Account.JSON_INSTITUTION, null));

		// Score
		String jsonResult = preferences.getString("jsonResult", "");

		// The score is shown only when results exist. The text uses the total points including the
		// stored bonus, the rounds played and the total rounds. Example: 120 points with 3 of 10
		// rounds fill the score_games_played format in that order.
		if (jsonResult != null && !jsonResult.isEmpty()) {
			CompetitionProgress competitionProgress = new CompetitionProgress(jsonResult);
			int nbOfRounds = competitionProgress.getNbOfRounds();
			int bonus = preferences.getInt("bonus", 0);
			scoreGamesPlayedTv.setText(String.format(getString(R.string.score_games_played),
					competitionProgress.getTotalPoints(bonus),
					competitionProgress.getNbRoundsPlayed(), nbOfRounds));
		}
		setCountdownBeforeContest();
	}

	private void setCountdownBeforeContest() {
		String beginDateString = preferences.getString("beginDate", "");
		Log.d(TAG, "BEGIN DATE = " + beginDateString);
		// A null result from Tools.parseDate skips the computation.
		Date startDate = Tools.parseDate(beginDateString);

		if (startDate != null) {
			Date currentDate = new Date();
			TimeUnit timeUnit = TimeUnit.DAYS;

			long difference = startDate.getTime() - currentDate.getTime();
			if (difference > 0) {
				timeUnit.convert(difference, TimeUnit.MILLISECONDS);
			}
		}
	}

	/************** DIALOGS ****************/

	private void showDialogSyncUpdate() {
		Log.e(TAG, "showDialogSyncUpdate");
		dialogSyncUpdate = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		dialogSyncUpdate.setContentView(R.layout.dialog_synchro_update_layout);

		// BlurView
		BlurView blurView = dialogSyncUpdate.findViewById(R.id.blurView);
		if (blurView != null) {
			Tools.blur(this, blurView);
		}
		Button synchroButton = dialogSyncUpdate.findViewById(R.id.buttonSynchro);
		Button updateResButton = dialogSyncUpdate.findViewById(R.id.buttonUpdateResources);
		Button updateAppButton = dialogSyncUpdate.findViewById(R.id.buttonUpdateApp);

		// Data synchronization is started without an account code. The resource button below
		// passes the account code.
		synchroButton.setOnClickListener(v ->{
            dialogSyncUpdate.dismiss();
            new SynchronizationLauncher(this, false,0, "data", null, null, this).start();
        });
		updateResButton.setOnClickListener(v -> {
			dialogSyncUpdate.dismiss();
			new SynchronizationLauncher(this, false,0, "resources", null, account.getCode(),this).start();
		});
		updateAppButton.setOnClickListener(v -> {
			dialogSyncUpdate.dismiss();
			// The store link is built from the playstore_link string and this package name. The
			// store app package is tried first, and on ActivityNotFoundException any handler for
			// the link is used.
			final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.playstore_link, getPackageName())));
			try {
				startActivity(new Intent(intent).setPackage("com.android.vending"));
			} catch (ActivityNotFoundException anfe) {
				startActivity(intent);
			}
		});
		dialogSyncUpdate.show();
	}

	/************* NAVIGATION ********************/
	private void nextActivity(Class activityClass, boolean forResult, String extra1, boolean value1, String extra2, String value2) {
		// Puts a boolean extra and a string extra, then delegates to nextActivity(Intent,
		// boolean).
		Intent intent = new Intent(MainActivity.this, activityClass);
		intent.putExtra(extra1, value1);
		intent.putExtra(extra2, value2);
		nextActivity(intent, forResult);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void nextActivity(Intent intent, boolean forResult) {
		// Every launch that expects a result uses REQUEST_DEVICE_CHECK, so onActivityResult treats
		// any such return as the device verification result.
		if (forResult)
			startActivityForResult(intent, REQUEST_DEVICE_CHECK);
		else
			startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void nextActivity(Class activityClass, boolean forResult) {
		// Builds a plain intent for the class and delegates the start to nextActivity(Intent,
		// boolean).
		nextActivity(new Intent(MainActivity.this, activityClass), forResult);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void nextActivity(Class activityClass, boolean forResult, String extra1, boolean value1, String extra2, String value2, String extra3, String value3) {
		// Same as the two-extra version with a third string extra added.
		Intent intent = new Intent(MainActivity.this, activityClass);
		intent.putExtra(extra1, value1);
		intent.putExtra(extra2, value2);
		intent.putExtra(extra3, value3);
		nextActivity(intent, forResult);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/************* PLAYER ********************/
	private void getPlayer() {
		// The default player is the person whose name and first name both equal the default
		// string. If none exists, one is inserted and then read again, so Person.currentPerson is
		// the stored row.
		String defaultName = getString(R.string.data_default_name);

		extractor.open();
		Person person = extractor.getResidentWithNameFirstname(defaultName, defaultName);
		if (person == null) {
			Log.d(TAG, "person null, creating new");
			person = new Person(defaultName, defaultName, null, Person.sexm);

			extractor.insertPerson(person);
			person = extractor.getResidentWithNameFirstname(defaultName, defaultName);
		}
		// The extractor is closed before Person.currentPerson is set, so every path leaves the
		// database closed.
		extractor.close();

		Person.currentPerson = person;
		Log.d(TAG, "getPlayer succeed : " + Person.currentPerson.toString());
	}

	// Resources download
	private void downloadResources(boolean startedAtUserRequest) {
		// When offline, this shows a toast and the download dialog in its error state with retry.
		// When online with storage permission, or on API level above 29 where the permission is
		// not checked, the download starts and its dialog shows unless the user started it.
		// Otherwise permission is requested and onRequestPermissionsResult continues the flow.
		if (Http.isOnline(this)) {
			if (Tools.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || android.os.Build.VERSION.SDK_INT > 29) {
				launchSynchroResources();
				if (!startedAtUserRequest) {
					showDialogResources(true);
				}
			} else {
				ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
			}
		} else {
			Tools.showToastBackgroundWhite(this, getString(R.string.error_network));
			showDialogResources(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS) {
			// A refusal shows a toast and asks again while the system still shows the request, so the
			// resource download waits until storage permission is given. A permanent refusal is not
			// asked again, as the system would refuse it at once. An interrupted request gives no
			// result and counts as a refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				launchSynchroResources();
				// The dialog state follows the connection: it shows the downloading view when
				// online and the retry view when not.
				showDialogResources(Http.isOnline(this));
			} else {
				Tools.showToastBackgroundWhite(this, getString(R.string.results_file_no_rights));
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[0]))
					ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
			}
		} else if (requestCode == com.teltano.stimart.common.activities.MainActivity.REQUEST_PERMISSIONS_POST_NOTIFICATIONS) {
			// When notification permission is granted, the alert is restarted as in onCreate. On a
			// refusal, a toast shows only while the system would still show a rationale; a
			// permanent refusal stays silent.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// ALARM
				com.teltano.stimart.utils.Tools.stopAlert(this);
				com.teltano.stimart.utils.Tools.startAlert(this);

			} else {
				// Permission Denied
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_DENIED
						&& ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
					Tools.showToastBackgroundWhite(this, getString(R.string.toast_permission_denied));
				}
			}
		} else {
			// Any other request code goes to the framework's default handling.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	/**
	 * Pressing back does nothing, so this screen is left only through its own buttons and dialogs.
	 */
	@Override
	public void onBackPressed() {
	}

	protected void launchSynchroResources() {
		Log.d("launchSynchroResources", "launchSynchroResources");
		// The resource synchronization is built with the account code, then run on the thread
		// pool. This activity is passed as the listener, so the onSynchroFinish, onError and
		// setSynchroProgress methods below get its callbacks.
		SynchronizationResources synchronizationResources = new SynchronizationResources(this, preferences, "resources", account.getCode(), this);
		new SynchronizationTask(this, synchronizationResources, this, preferences).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showDialogResources(boolean serverAccess) {

		// A new dialog replaces the field on each call, so the synchronization callbacks always
		// act on the latest one.
		dialogResources = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		dialogResources.setCancelable(false);
		dialogResources.setCanceledOnTouchOutside(false);
		dialogResources.setContentView(R.layout.dialog_synchronization_layout);

		// BlurView
		BlurView blurView = dialogResources.findViewById(R.id.blurView);
		if (blurView != null) {
			Tools.blur(this, blurView);
		}

		TextView titleTv = dialogResources.findViewById(R.id.textView1);
		TextView content = dialogResources.findViewById(R.id.text);
		Button beginBtn = dialogResources.findViewById(R.id.button_begin_synchro);
		ProgressBar progressBar = dialogResources.findViewById(R.id.progressBar_spinning);

		titleTv.setText(R.string.Finishing_installation);
		beginBtn.setText(getString(R.string.retry));

		// When true, the dialog shows the downloading view with a spinner and a disabled button.
		// When false, it shows the error text, an enabled retry button and no spinner.
		if (serverAccess)
			setupDialogResource(content, beginBtn, progressBar, R.drawable.round_button_off);
		else {
			content.setText(R.string.error_download);
			beginBtn.setEnabled(true);
			beginBtn.setBackgroundResource(R.drawable.background_button_menu_rounded);
			progressBar.setVisibility(View.GONE);
		}
		// Retry checks the connection again. When online, it starts a new download and switches
		// the dialog back to the downloading view with the disabled button style; when offline,
		// only a toast shows.
		beginBtn.setOnClickListener(v -> {
			if (Http.isOnline(this)) {
				launchSynchroResources();
				setupDialogResource(content, beginBtn, progressBar, R.drawable.background_button_disabled);
			} else {
				Tools.showToastBackgroundWhite(this, getString(R.string.error_network));
			}
		});

		dialogResources.show();
	}

	/**
	 * This is the shared downloading view. The res argument only chooses the button background,
	 * which differs between the first display and a retry.
	 */
	private void setupDialogResource(TextView content, Button beginBtn, ProgressBar progressBar, int res) {
		content.setText(getString(R.string.downloading_resources));
		beginBtn.setEnabled(false);
		beginBtn.setBackgroundResource(res);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult --> requestCode " + requestCode + " resultCode " + resultCode);


		// After verification, RESULT_OK or RESULT_SYNCHRO_RES registers with the current account
		// code. RESULT_WARNING reopens the register dialog. Any other result, such as a cancel,
		// opens the institution-or-particular choice.
		if (requestCode == REQUEST_DEVICE_CHECK) {
			if (resultCode == RESULT_OK || resultCode == com.teltano.stimart.common.activities.MainActivity.RESULT_SYNCHRO_RES) {
				checkRegister(account.getCode());

			} else if (resultCode == com.teltano.stimart.common.activities.MainActivity.RESULT_WARNING) {
				showDialogRegister();
			} else {
				showDialogInstitutionOrParticular();
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	private void showDialogInstitutionOrParticular() {
		// Delegates to the SubscribeAndAddAccount instance for this activity, with true as its
		// flag.
		SubscribeAndAddAccount.getInstance(this).showDialogInstitutionOrParticular(true);

	}

	private String getAppType() {
		// Maps the stored app and institution type to a display label. EHPAD with HEALTHCARE_HOME
		// gives info_type_fam, PAPY with HOME gives info_type_papy_home, and COCO_1 with any type
		// other than HEALTHCARE_HOME gives info_type_primary_school. An unrecognised app value is
		// returned unchanged.
		String appType = preferences.getString("app", com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD);
		String institutionType = preferences.getString("institutionType", null);

		if (appType != null && appType.equals(com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD)) {
			if (institutionType != null && institutionType.equals("HEALTHCARE_HOME")) {
				appType = getString(R.string.info_type_fam);
			} else {
				appType = getString(R.string.info_type_ehpad);
			}
		} else if (appType != null && appType.equals(com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_PAPY)) {
			if (institutionType != null && institutionType.equals("HOME")) {
				appType = getString(R.string.info_type_papy_home);
			} else {
				appType = getString(R.string.info_type_papy);
			}

		} else if (appType != null && appType.equals(com.teltano.stimart.concours.server.ConnectionConstants.PARAM_RETURN_APP_COMPETITION_COCO_1)) {
			if (institutionType != null && institutionType.equals("HEALTHCARE_HOME")) {
				appType = getString(R.string.info_type_fam);
			} else {
				appType = getString(R.string.info_type_primary_school);
			}
		}

		return appType;
	}

	/**
	 * Launcher-started synchronizations need no further action on this screen.
	 */
	@Override
	public void synchronizationFinished(int resultCode) {

	}

	@Override
	public void onSynchroFinish(int resultCode) {
		// The progress dialog closes if it is showing, and the completion toast appears for any
		// resultCode.
		if (dialogResources != null && dialogResources.isShowing()) {
			dialogResources.dismiss();
		}

		Tools.showToastBackgroundWhite(this, getString(R.string.download_resources_done));

	}

	@Override
	public void setSynchroProgress(int percent) {
		// Progress is only logged; the dialog keeps its spinner and shows no percentage.
		Log.d(TAG, "setSynchroProgress: " + percent);
	}

	@Override
	public void onError() {
		// A failed download turns the waiting dialog into its error state, where retry is enabled.
		if (dialogResources != null && dialogResources.isShowing()) {
			dialogResources.dismiss();
			showDialogResources(false);
		}
	}

	/**
	 * Step completions need no action on this screen.
	 */
	@Override
	public void onStepFinish(int step) {

	}
}
