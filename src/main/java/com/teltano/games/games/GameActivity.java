/*
 * Base screen for every game: onCreate checks with isAuthorized whether the player may play (visit
 * or freemium try limits) and, if not, finishes at once and asks the menu to show why. If play is
 * allowed, it sets up score state, sounds and the challenge flag. While playing, resumeGame and
 * pauseGame drive a one-second ticker that adds to time, and startGame can add a pausable
 * countdown and a round counter to the layout from getGameLayout. Every end path goes through
 * showDialogsAndSendResult, whose gameOver computes, stores and syncs the result once, then shows
 * the end dialog. For online games, onAsyncTaskSuccess later rewrites that dialog's title from the
 * server's opponent data, and trophy notifications share static lists guarded by
 * notificationListLock.
 */
package com.teltano.games.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.teltano.games.R;
import com.teltano.games.common.activities.MenuAppliActivity;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.dao.SaveCurrentGameTask;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameSelector;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;
import com.teltano.games.common.models.ScoreManagerFactory;
import com.teltano.games.common.models.ScoreParams;
import com.teltano.games.common.models.Trophy;
import com.teltano.games.common.server.GenericServerRequestAsyncTask;
import com.teltano.games.common.server.SynchronizationData;
import com.teltano.games.common.utils.CognitiveFunctionManager;
import com.teltano.games.common.utils.CognitiveFunctionsForGameView;
import com.teltano.games.common.utils.CountDownTimerPausable;
import com.teltano.games.common.utils.DialogManager;
import com.teltano.games.common.utils.HistoricView;
import com.teltano.games.common.utils.ScoreView;
import com.teltano.games.common.utils.StimartConnectionConstants;
import com.teltano.games.common.utils.TrophyEndGameView;
import com.teltano.stimart.common.models.AppResourcesManager;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.utils.AutoResizeTextView;
import com.teltano.stimart.utils.SoundsManager;
import com.brimevel.account.Account;
import com.brimevel.account.SubscriptionFragment;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.ErrorCodeInterface;
import com.brimevel.platform.GenericServerResponseInterface;
import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.VisitModeInterface;
import com.brimevel.platform.server.GenericServerRequestAsyncTaskInterface;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.SubscriptionTask;
import com.brimevel.platform.server.SynchronizationTask;
import com.brimevel.tools.ImageLoader;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.QuitButton;
import com.brimevel.utils.TeltanoAppsFlyerManager;
import com.brimevel.utils.MediaPlayerManager;
import com.github.jinatonic.confetti.CommonConfetti;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent class for everybody on games
 *
 */

public abstract class GameActivity extends Activity implements SubscriptionInterface, ErrorCodeInterface, VisitModeInterface, SynchroFinishInterface, GenericServerRequestAsyncTaskInterface, GenericServerResponseInterface {
	private static final String TAG = "GameActivity";
	/**
	 * Stopped by the custom-end dialog's buttons when non-null.
	 */
	protected MediaPlayer mp;

	protected SharedPreferences sharedPrefs;
	protected ExtractorGames extractor;
	private Result gameResult;
	protected int gameResultId;
	// Counter
	protected Chronometer chronometer;
	/**
	 * Null until startGame creates it in challenge or timer mode; onDestroy cancels it and sets it
	 * back to null.
	 */
	public CountDownTimerPausable countDownTimer;
	/**
	 * When false, onPause skips pauseGame and the next onResume skips resumeGame; onResume then
	 * sets it back to true, so a false value covers a single pause/resume cycle.
	 */
	public boolean stopChronoOnPause = true;
	/**
	 * Milliseconds between countdown onTick calls; subclasses can change it before startGame
	 * builds the timer.
	 */
	protected int countDownInterval = 1000;
	protected boolean useTimer;
	protected boolean showTimer;
	protected TextView timerTV;
	protected AutoResizeTextView counterTV;
	/**
	 * Starts at 1 and is incremented by nextRoundGame; the counter view shows it against
	 * nbChallenges.
	 */
	protected int currentChallengeRound = 1;
	protected int nbChallenges;
	/**
	 * Elapsed play time in milliseconds, advanced by 1000 on each tick of the handler started in
	 * resumeGame; calculScore and sendGameResult copy it into the score, and saveCurrentGame saves
	 * it as a string.
	 */
	protected long time = 0;
	/**
	 * Milliseconds left on the countdown: set to the full duration in startGame, then updated on
	 * each tick.
	 */
	protected long timeRemaining = 0;
	protected String progression;
	/**
	 * True once onCreate has called finish because play is not authorized; onCreate returns early
	 * in that case, so the fields it sets later stay at their defaults.
	 */
	protected boolean doFinish;
	protected QuitButton buttonQuit;
	/**
	 * Drives the elapsed-time ticker; pauseGame, resumeGame and onDestroy clear its pending
	 * callbacks.
	 */
	private Handler handler;
	// score
	protected int nbRightAnswers;
	protected int nbWrongAnswers;
	protected String gameMode;
	/**
	 * Guards gameOver so the score is computed and sent only once per activity, even when several
	 * end paths call it.
	 */
	protected boolean scoreHasBeenRecorded;
	/**
	 * Set by the end dialogs; once true, resumeGame no longer restarts the ticker or the
	 * countdown.
	 */
	protected boolean isGameOver;
	protected Score gameScore;
	protected ScoreParams gameParams;
	public ImageLoader imageLoader;
	protected boolean gameHasTrophy;
	protected boolean appHasTrophy;
	protected boolean gameHasHistory;
	protected Button continueButton;
	protected boolean gameWithPerformance;
	// Screen Dimension
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	// To display trophies
	public static Dialog notificationTrophyDialog;
	/**
	 * Read by showDialogsAndSendResult and sortAwardedListAndShow, and emptied by
	 * manageTrophyDialog after the trophy dialog is built; being static, it is shared by all game
	 * activities.
	 */
	public static ArrayList<Trophy> awardedTrophiesToNotify = new ArrayList<>();
	public static ArrayList<Trophy> removedTrophiesToNotify = new ArrayList<>();
	/**
	 * Held by manageTrophyDialog while sortAwardedListAndShow reads and sorts
	 * awardedTrophiesToNotify; the list is cleared after the lock is released.
	 */
	public static ReentrantLock notificationListLock = new ReentrantLock();

	/**
	 * Text size passed with the server-derived title; onAsyncTaskSuccess sets it to 50.
	 */
	private float scoreTitleSize;

	//Dialog game
	public static final int DIALOG_PLAY_AGAIN = 0;
	public static final int DIALOG_QUIT = 1;
	public static final int DIALOG_CUSTOM_END = 2;
	public static final int DIALOG_SAVE = 3;
	public static final int DIALOG_TROPHIES = 4;

	/**
	 * Per-game try limit in visit mode; isAuthorized multiplies it by 10 for the break-time game,
	 * so 10 becomes 100.
	 */
	protected static int NB_TRIES_IN_VISIT_MODE = 10;									// nombre d'essais par jeu autorisés en mode visite
	/**
	 * isAuthorized compares these limits with >=, so a count equal to the limit already counts as
	 * exceeded; for example, 20 recorded tries of one game blocks it.
	 */
	public static int NB_TRIES_FREEMIUM_PER_GAME = 20;								// nombre d'essais par jeux en freemium "Découverte".
	public static int NB_TRIES_FREEMIUM_DAILY = 3;									// nombre d'essais par jour pour jouer au jeu du jour
	public static int NB_TRIES_FREEMIUM_TOTAL = 70;									// nombre d'essais total en freemium


	protected abstract void initialize();

	/**
	 * The five confetti colours used by every confetti effect on this screen.
	 */
	private int[] colors = new int[]{Color.parseColor("#E35D42"), Color.parseColor("#DCD121"), Color.parseColor("#82B3FF"), Color.parseColor("#8D5DA9"), Color.parseColor("#81DF87")};

	/**
	 * Filled in onCreate from a per-game boolean array resource; together with useTimer, it makes
	 * startGame start a countdown.
	 */
	protected boolean isChallengeMode = false;
	protected boolean isTimeBased = false;

	/**
	 * These hold the most recent delayed-dialog thread and handler; each delayed call overwrites
	 * them, so onDestroy can cancel only the latest pending one.
	 */
	protected Thread threadDelayedDialog;
	protected Handler handlerDelayedDialog;
	/**
	 * Passed into ScoreInformation when no game behaviour builds it.
	 */
	protected boolean bestPerf = false;

	protected GameBehaviorInterface gameBehavior;
	/**
	 * Sentinel returned by the default calcPerformance; gameScoreInformation skips the
	 * best-performance lookup when it sees it.
	 */
	public static int NO_PERFORMANCE_SET = -1;


	/**
	 * Receives success and failure messages from onSubscriptionAccepted and onError; onError
	 * checks it for null first.
	 */
	SubscriptionFragment dialogSubscribe;
	/**
	 * Built by onAsyncTaskSuccess; the two are joined into the end dialog's title, so the points
	 * part stays empty for time-ranked games.
	 */
	private String scoreTitleToShow = null;
	private String scorePointToShow = "";
	// The end dialog, whose title the online game's result replaces once the server answers.
	private DialogManager scoreDialogManager;
	/**
	 * Built by the first gameOver call and reused by the end dialogs, so it reflects the score at
	 * that moment.
	 */
	ScoreInformation scoreInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		// Screen size is read first, so the static dimensions are current before any subclass lays
		// out views.
		getScreenDimensions();
		Tools.adjustFontScale(this, getResources().getConfiguration());
		doFinish = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// The extractor must exist before isAuthorized, because the try counters read from it and
		// return 0 without it.
		initScoreGamesSaver();
		AppManager.BlockingOrigin authorized = isAuthorized();
		// Only these two origins let the game start; any other origin is handed to the menu, and
		// the activity finishes.
		if (authorized.equals(AppManager.BlockingOrigin.AUTHORIZED) || authorized.equals(AppManager.BlockingOrigin.FREEMIUM_TOTAL_LIMIT_EXCEEDED_BUT_DAILY_AUTHORIZED)) {

			Log.d(TAG, "onCreate: authorized");
		} else {
			// The return below skips all later setup, so gameBehavior, gameScore and the other
			// fields stay null for this finishing activity.
			MenuAppliActivity.setHasToShowAuthorizationDialog(true);
			MenuAppliActivity.setBlockingOrigin(authorized);
			finish();
			doFinish = true;
			return;
		}

		// The behaviour class name comes from a string resource; gameOverAnimation and
		// gameScoreInformation both accept a null behaviour.
		gameBehavior = GameBehaviorFactory.getGameBehavior(this.getResources().getString(R.string.game_behavior_class));

		// SYNCHRO
		appHasTrophy = Tools.isResourceTrue(this, R.string.app_has_trophies);
		gameHasTrophy = Trophy.existsTrophyForGame(Game.currentGame, appHasTrophy);
		// History is shown only for single-player games, and not for the text, poem or break-time
		// games.
		gameHasHistory = Tools.isResourceTrue(this, R.string.play_with_history)
				&& (!Game.currentGame.mnemonic.equals("TEXTE"))
				&& (!Game.currentGame.mnemonic.equals("POEME"))
				&& (!Game.currentGame.mnemonic.equals(Game.BREAK_TIME.mnemonic))
				&& Game.nbPlayer == 1;

		imageLoader = new ImageLoader(this, AppResourcesManager.getAppResourcesManager(this).getPathImages());

		// Shared preferences
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Music for end game
		initSoundEndGame();

		//challenge mode
		int idChallengeRes = Tools.getIdentifier(GameActivity.this, "string", Game.currentGame.mnemonic.toLowerCase(), "challenge_mode");
		// An id of 0 means this game has no challenge resource, so the flag stays false; otherwise
		// the level picks the array entry, for example level 2 reads index 1.
		if (idChallengeRes > 0) {
			isChallengeMode = Tools.booleanResourceArray(this, idChallengeRes)[Game.currentGame.level - 1];
		}

		Log.d(TAG, "isChallengeMode : " + isChallengeMode);

		// score init
		nbRightAnswers = 0;
		nbWrongAnswers = 0;
		// A fresh score carries the game's score type; the counters above and the two flags below
		// restart for this activity.
		gameScore = new Score();
		gameScore.setType(Game.currentGame.scoreType);
		gameParams = new ScoreParams();
		isGameOver = false;
		scoreHasBeenRecorded = false;

		// Keep screen on

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	protected void initScoreGamesSaver() {
		// Created lazily; onResume calls this again, so the extractor exists after every resume.
		if (extractor == null) {
			extractor = new ExtractorGames(this);
		}
	}

	/**
	 * Add the quit button
	 */
	protected void addQuitButton() {
		// The quit button calls onBackPressed, which opens the quit dialog instead of finishing
		// the activity.
		this.buttonQuit = QuitButton.add(this, Game.currentGame.colorGameBackgroundDarkId, android.R.id.content,
				QuitButton.POSITION_LEFT, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	/**
	 * Add the quit button on the right
	 */
	protected void addQuitButtonOnRight() {
		this.buttonQuit = QuitButton.add(this, Game.currentGame.colorGameBackgroundDarkId, android.R.id.content,
				QuitButton.POSITION_RIGHT, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, not only the first, so this call repeats
		// each time.
		addQuitButton();		//Add button to quit properly on left-top of the screen.
	}

	protected int calcPerformance() {
		// The default reports no performance; subclasses that return a real value turn on the
		// best-performance lookup in gameScoreInformation.
		return NO_PERFORMANCE_SET;
	}

	public Game getCurrentGame() {
		return Game.currentGame;
	}

	/**
	 * Record in the local database and syncho
	 *
	 * @param score The score
	 */
	public void sendGameResult(Score score) {
		// Does nothing without an extractor. Otherwise it stores the result locally and, when the
		// device is online, sends it to the server.
		if (extractor != null) {
			//timer management
			if(score.getDuration() == 0){
				// A score with zero duration takes the elapsed ticker time instead.
				score.setTime(time);
			}
			gameResult = new Result(
					Person.currentPerson.getId(),
					Game.currentGame.gameNumber,
					Game.currentGame.level,
					score,
					Game.currentGame.onlineGameId);

			// The extractor is opened and closed around each database step; the result's context
			// comes from the break-time data for this person and game.
			extractor.open();
			gameResult.setContext(extractor.getContextBreakTime(Person.currentPerson.getId(), Game.currentGame.gameNumber));
			extractor.close();
			System.out.println("DURATION RECORDED : " + score.getDuration());
			extractor.open();
			// The first call inserts a row and keeps its id; later calls in the same activity
			// update that row. For example, if the insert returns 42, a second call rewrites row
			// 42.
			if (gameResultId == 0) {
				Log.d(TAG, "sendGameResult insertResult");
				gameResultId = com.teltano.games.common.utils.Tools.safeLongToInt(extractor.insertResult(gameResult));
				gameResult.setId(gameResultId);
			} else {
				Log.d(TAG, "sendGameResult updateResult");
				extractor.updateResult(gameResultId, gameResult);
			}
			extractor.close();
			// Serv Synhro
			boolean isOnline = Http.isOnline(this.getApplicationContext());

			// Offline, the result stays only in the local database.
			if (isOnline) {
				// Online games post this single result under the tag "synchroResult", whose answer
				// reaches onAsyncTaskSuccess; other games start a full synchronization, which
				// reports to onSynchroFinish.
				if (Game.currentGame.onlineMode) {
					try {
						// The person's server id is stored as a string and is parsed to an int
						// here.
						gameResult.setPersonServerId(Integer.valueOf(Person.currentPerson.getServerId()));
						String url = StimartConnectionConstants.urlAddResult(gameResult);
						GenericServerRequestAsyncTask mGameResultT = new GenericServerRequestAsyncTask(this, "synchroResult", url, extractor, gameResult);
						mGameResultT.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					SynchronizationData synchronizationData = new SynchronizationData(this, sharedPrefs, "data");
					SynchronizationTask synchronizationTask = new SynchronizationTask(this, synchronizationData, this, sharedPrefs);
					synchronizationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				//Apps Flyer Event Level Achieved
				if (gameScore.isGameCompleted()) {
					// The level-achieved analytics event is sent only when online and when the
					// activity's gameScore, not the score parameter, reports the game as
					// completed.
					TeltanoAppsFlyerManager.eventLevelAchieved(this.getApplicationContext(), Game.currentGame.mnemonic,
							gameResult.getLevel(), gameResult.getScore().getSuccessRate());
				}
			}
		}
	}

	/**
	 * Quit the current game : finish activity with Toast message
	 *
	 * @param message
	 */

	protected void quitCurrentActivity(String message) {
		Tools.showToastBackgroundWhite(this, message);
		finish();
	}

	/**
	 * Called after the game is finished to do processes
	 */
	public void gameOver() {
		// Games with two or more players skip computing and sending the result. calculScore must
		// run before the score manager, which works from the counters it copies in.
		if (!scoreHasBeenRecorded && Game.nbPlayer < 2) {
			calculScore();
			Log.d(TAG, "gameOver: " + gameScore.getGameMode());
			// The manager is chosen by game mode; when none exists, the raw values from
			// calculScore are sent unchanged.
			final ScoreManager scoreManager = Game.currentGame.buildScoreManager(getApplicationContext(), gameScore.getGameMode());
			if (scoreManager != null) {
				Log.d(TAG, "gameOver: computeScore");
				gameScore = scoreManager.computeScore(gameScore, Game.currentGame.level, gameParams);
			}
			sendGameResult(gameScore);
			scoreHasBeenRecorded = true;
		}
		// Runs even when nothing was recorded, such as in two-player games, so the end dialogs
		// always have a scoreInfo.
		if(this.scoreInfo == null){
			this.scoreInfo = gameScoreInformation();
		}

	}

	/**
	 * Generate a Dialog of the given type
	 *
	 * @param dialogToCreate The dialog you want to show
	 */
	public void showDialogsAndSendResult(int dialogToCreate) {
		// Every dialog type first pauses the ticker and the countdown; the quit dialog's Stay
		// button resumes them.
		Log.d(TAG, "showDialogsAndSendResult with dialogType = " + dialogToCreate);
		//timer management
		pauseGame();

		// Play again stops audio, runs the restartGame hook, then opens the activity that follows
		// the game's first navigation class and finishes this one.
		final View.OnClickListener playAgainListener = new View.OnClickListener() {
			public void onClick(View v) {
				MediaPlayerManager.getInstance().stopCurrentAudio();
				restartGame();
				Log.d("restartGameTimeline", "restartGameGameActivity");
				try {
					if (Game.currentGame.onlineMode) {
						// An id of 0 makes the next online result start a new online game instead
						// of adding to this one.
						Game.currentGame.onlineGameId = 0;	//on veut recréer une partie :)
					}
					Class currentClass = Game.currentGame.navClasses[0].getActivityClass();
					Intent intent = new Intent(GameActivity.this, Game.currentGame.getNextActivity(currentClass));
					nextActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		};

		final View.OnClickListener quitDialogListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaPlayerManager.getInstance().stopCurrentAudio();
				backToMenu();
			}
		};

		// Every dialog is coloured with the game's dark background colour.
		int colorBackground = ContextCompat.getColor(GameActivity.this, Game.currentGame.colorGameBackgroundDarkId);
		final DialogManager dialogManager = new DialogManager(GameActivity.this, colorBackground);

		switch (dialogToCreate) {
			case DIALOG_PLAY_AGAIN:
				System.out.println("CASE DIALOG PLAY AGAIN");
				//we declare the score as finished
				isGameOver = true;
				// The score is marked finished before gameOver, so the stored result carries that
				// state.
				gameScore.setGameFinished();
				gameOver();
				// Kept so that onAsyncTaskSuccess can retitle this dialog when the server answers.
				scoreDialogManager = dialogManager;

				ScoreView scoreView = new ScoreView(this, scoreInfo);
				// With score_display, the dialog gets side tabs: the result tab always, history
				// when play_with_history is set, cognitive functions when that resource is set and
				// the list is not empty, and trophies when gameHasTrophy is set.
				if(Tools.isResourceTrue(this, R.string.score_display)) {
					ArrayList<DialogManager.SideButtonParameters> buttonParametersArrayList = new ArrayList<>();
					buttonParametersArrayList.add(new DialogManager.SideButtonParameters(R.drawable.icon_13, getString(R.string.myresult), scoreView));
					if(Tools.isResourceTrue(this, R.string.play_with_history)){
						HistoricView historicView = new HistoricView(this);
						historicView.configure(Game.currentGame);
						buttonParametersArrayList.add(new DialogManager.SideButtonParameters(R.drawable.icon_general_stats, getString(R.string.myscores), historicView));
					}
					CognitiveFunctionManager.initCognitiveFunctionWithJson();
					if(Tools.isResourceTrue(this, R.bool.app_has_cognitive_functions) && CognitiveFunctionManager.getCognitiveFunction().size() > 0){
						CognitiveFunctionsForGameView cognitiveFunctionsView = new CognitiveFunctionsForGameView(this);
						cognitiveFunctionsView.configure(Game.currentGame.mnemonic);
						buttonParametersArrayList.add(new DialogManager.SideButtonParameters(R.drawable.brain_workout, getString(R.string.cognitive_functions), cognitiveFunctionsView));
					}
					if(gameHasTrophy){
						TrophyEndGameView trophyEndGameView = new TrophyEndGameView(this);
						trophyEndGameView.configure(Game.currentGame);
						buttonParametersArrayList.add(new DialogManager.SideButtonParameters(R.drawable.multiplayer_trophy_icon, getString(R.string.mytrophies), trophyEndGameView));
					}
					dialogManager.buildDialog(scoreInfo.scoreTitle,
							buttonParametersArrayList,
							getString(R.string.replay),
							playAgainListener,
							getString(R.string.quit),
							quitDialogListener);
				} else {
					dialogManager.buildDialog(scoreInfo.scoreTitle, scoreView,
							getString(R.string.replay),
							playAgainListener,
							getString(R.string.quit),
							quitDialogListener);
				}

				// showDelayedDialog, called below, calls showDialog again on this same manager
				// after duration_show_dialog milliseconds.
				dialogManager.showDialog();

					// TROPHY SYNCHRO : we notify of the new trophies
					if (Tools.isResourceTrue(GameActivity.this, R.string.app_has_trophies)) {
						Trophy.awardTrophies(GameActivity.this, Person.currentPerson.getId());

						// When there are trophies to announce, the trophy dialog is scheduled and
						// the return skips the delayed show and the game-over animation.
						if (!awardedTrophiesToNotify.isEmpty()) {
							//trophy dialog must be shown after play again
							manageTrophyDialog();
							return;
						}
					}

				// Score announcement is delayed
				showDelayedDialog(dialogManager, getResources().getInteger(R.integer.duration_show_dialog));
				gameOverAnimation(dialogManager);

				break;
			case DIALOG_QUIT:
				System.out.println("CASE DIALOG QUIT");

				// Quit marks the score interrupted, records it and goes back to the menu; Stay
				// closes the dialog and resumes play.
				final View.OnClickListener quitDialogYesListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						quitGame();
					}
				};

				final View.OnClickListener quitDialogNoListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogManager.endDialog();
						resumeGame();
					}
				};

				dialogManager.buildDialog(getString(R.string.dialog_quit_message),
						getString(R.string.stay),
						quitDialogNoListener,
						getString(R.string.quit),
						quitDialogYesListener);
				dialogManager.showDialog();
				break;
			case DIALOG_CUSTOM_END:
				//we declare the score as finished
				isGameOver = true;

				// Same finishing steps as play again, but this dialog is shown only after the
				// delay, not at once.
				gameScore.setGameFinished();
				gameOver();
				scoreDialogManager = dialogManager;

				//post corretion animation listener
				final View.OnClickListener postCorrectionListener = new View.OnClickListener() {
					// Both buttons open the play-again dialog; its gameOver call does not record a
					// second time, because scoreHasBeenRecorded is already true.
					public void onClick(View v) {
						showDialogsAndSendResult(DIALOG_PLAY_AGAIN);
						if (mp != null) {
							mp.stop();
						}
					}
				};

				final View.OnClickListener rightButtonListener = new View.OnClickListener() {
					public void onClick(View v) {
						dialogManager.endDialog();

						// continueButton must be set by the subclass before this button is
						// pressed; it reveals the picture and waits for Continue.
						continueButton.setVisibility(View.VISIBLE);
						continueButton.setOnClickListener(postCorrectionListener);
					}
				};

				final View.OnClickListener leftButtonListener = new View.OnClickListener() {
					public void onClick(View v) {
						showDialogsAndSendResult(DIALOG_PLAY_AGAIN);
						if (mp != null) {
							mp.stop();
						}
					}
				};
				dialogManager.buildDialog(this.scoreInfo.scoreTitle,
						getString(R.string.dialog_custom_quit_message),
						getString(R.string.review_picture),
						rightButtonListener,
						getString(R.string.continuer),
						leftButtonListener);


				showDelayedDialog(dialogManager, getResources().getInteger(R.integer.duration_show_dialog));
				break;
			case DIALOG_SAVE:
				// No marks the score interrupted, sends the not-achieved analytics event, records
				// the score and goes back to the menu.
				View.OnClickListener leaveListener = new View.OnClickListener() {
					public void onClick(View v) {
						gameScore.setGameInterrupted();

						//Apps Flyer: Event Level Not Achieved
						TeltanoAppsFlyerManager.eventLevelNotAchieved(GameActivity.this, Game.currentGame.mnemonic);
						gameOver();
						backToMenu();
					}
				};

				// Yes records the score as saved, then stores the game state; saveCurrentGame goes
				// back to the menu when that task finishes.
				final View.OnClickListener saveListener = new View.OnClickListener() {
					public void onClick(View v) {
						gameScore.setGameSaved();
						gameOver();
						saveCurrentGame();
					}
				};

				dialogManager.buildLoadingActionDialog(getString(R.string.dialog_custom_save_title),
						getString(R.string.dialog_custom_save_message),
						getString(R.string.yes),
						saveListener,
						getString(R.string.no),
						leaveListener);
				dialogManager.showDialog();
				break;
		}
	}

	protected void gameOverAnimation(DialogManager dialogManager) {
		// Does nothing when there is no game behaviour.
		if(this.gameBehavior != null){
			this.gameBehavior.gameOverAnimation(this, dialogManager, Game.currentGame.mnemonic);
		}

	}

	/**
	 * This sleeps on a new thread, then posts back to the thread that called it. That thread must
	 * have a Looper, since new Handler() binds to it. An interrupt during the sleep cancels the
	 * dialog: the thread and handler are kept in threadDelayedDialog and handlerDelayedDialog, which
	 * onDestroy cancels.
	 */
	public void showDialogsAndSendResult(int dialogToCreate, int delay) {
		Log.d(TAG, "showDelayedDialog");
		// The Handler binds to the calling thread's Looper, so showDialogsAndSendResult runs back
		// on that thread after the sleep.
		final Handler handler = handlerDelayedDialog = new Handler();
		Runnable run = () -> {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			handler.post(() -> {
				showDialogsAndSendResult(dialogToCreate);
			});
		};
		threadDelayedDialog = new Thread(run);
		threadDelayedDialog.start();
	}

	public void showDelayedDialog(DialogManager dialogManager, int delay) {
		// Same sleep-then-post mechanism as the delayed showDialogsAndSendResult, but it shows a
		// dialog that is already built.
		Log.d(TAG, "showDelayedDialog");
		final Handler handler = handlerDelayedDialog = new Handler();
		Runnable run = () -> {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			handler.post(() -> {
				if(dialogManager != null) {
					dialogManager.showDialog();
				}
			});
		};
		threadDelayedDialog = new Thread(run);
		threadDelayedDialog.start();
	}

	protected String twoPlayersScore() {
		// Empty by default; two-player games override it to supply scoreMessage in
		// gameScoreInformation.
		return "";
	}

	/**
	 * Launch the next game activity
	 *
	 * @param intent The previous intent
	 */
	protected void nextActivity(Intent intent) {
		// The transition follows the game_animation resource, then finish takes this screen off
		// the back stack so the new game replaces it.
		startActivity(intent);
		if (Tools.isResourceTrue(this, R.string.game_animation)) {
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		} else {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

		finish();
	}

	//DATA SAVE

	/**
	 * @param context		The context
	 * @return wether there is a saved game for current person and game
	 */
	public static boolean existsSavedGameForAnyLevel(Context context){
		// Opens its own extractor and reads the current person and game. A saved game counts only
		// when both info fields are non-null.
		ExtractorGames extractor = new ExtractorGames(context);
		extractor.open();
		GamePersonInfo info = extractor.getGamePersonInfos(Person.currentPerson, Game.currentGame.gameNumber);
		Log.d(TAG, "" + info);
		extractor.close();

		if(info == null){
			return false;
		} else {
			return (info.getInfo1() != null && info.getInfo2() != null);
		}
	}

	public static GamePersonInfo getSavedDataForGame(Person person, int levelInInt, Context context){
		// Returns null when no row exists for this level, or when the row lacks either info field.
		ExtractorGames extractor = new ExtractorGames(context);
		extractor.open();
		GamePersonInfo info = extractor.getGamePersonInfos(person, Game.currentGame.gameNumber, levelInInt);
		Log.d(TAG, "" + info);
		extractor.close();

		if(info == null){
			return null;
		} else if (info.getInfo1() == null || info.getInfo2() == null){
			return null;
		}
		return info;
	}

	public static GamePersonInfo[] getSavedDataForEachLevel(Person person, Context context){
		// One slot per level 1 to 3, at index level minus 1; missing or incomplete entries leave
		// the slot null. For example, a complete save on level 2 fills only info[1].
		GamePersonInfo[] info = new GamePersonInfo[3];
		ExtractorGames extractor = new ExtractorGames(context);
		extractor.open();
		GamePersonInfo gamePersonInfo;
		for(int i = 1; i <= 3; i++){
			gamePersonInfo = extractor.getGamePersonInfos(person, Game.currentGame.gameNumber, i);
			Log.d(TAG, "" + gamePersonInfo);
			if(gamePersonInfo != null){
				if(gamePersonInfo.getInfo1() == null || gamePersonInfo.getInfo2() == null) {
					continue;
				}
			}
			info[i - 1] = gamePersonInfo;
		}
		extractor.close();
		return info;
	}

	protected String gameDescriptionToSave(){
		// Null by default; subclasses return the state that saveCurrentGame stores.
		return null;
	}

	protected String addIdsToDescription(String description){
		// Appends the ids to the description. For example, "d" with gameResultId 5 and
		// onlineGameId 9 gives "d5d9", and with onlineGameId 0 gives "d5".
		String descriptionWithIds = description + gameResultId;
		if(Game.currentGame.onlineGameId != 0){
			descriptionWithIds += description + Game.currentGame.onlineGameId;
		}
		return descriptionWithIds;
	}

	/**
	 * Save the current game
	 */

	public void saveCurrentGame() {
		// Runs only once resumeGame has created the chronometer. The duration is the elapsed time
		// in milliseconds as a string, and the task's callback marks the score finished and goes
		// back to the menu.
		if (chronometer != null) {
			String durationString = Long.toString(time);

			new SaveCurrentGameTask(GameActivity.this, gameDescriptionToSave(), durationString, new SaveCurrentGameTask.SaveCurrentGameTaskInterface() {
				@Override
				public void onSaveCurrentGameTaskFinished() {
					gameScore.setGameFinished();

					backToMenu();
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Delete the first users stacks of the current game
	 */
	public void removeSavedGame() {
		// Clears the stored state for the current person, game, level and gameMode, and marks the
		// game as new so the next start begins fresh.
		ExtractorGames extractor = new ExtractorGames(this);
		extractor.open();
		extractor.emptyGamePersonInfos(Person.currentPerson, Game.currentGame.gameNumber, Game.currentGame.level, gameMode);
		extractor.close();
		Game.currentGame.isNewGame = true;
	}

	//Navigation
	public void backToMenu() {
		// Uses the same transition choice as nextActivity, then finishes this screen.
		if (Tools.isResourceTrue(this, R.string.game_animation)) {
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		} else {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		finish();
	}

	public int getResourceId(String pVariableName, String pResourcename) {
		// Returns 0 when no resource matches; the first argument is the name and the second the
		// type.
		return getResources().getIdentifier(pVariableName, pResourcename, getPackageName());
	}

	//SHOP

	/**
	 * @return wether the user can play the current game : is connected or has not reached the limit
	 * of tries allowed for current game or version
	 */
	public AppManager.BlockingOrigin isAuthorized() {
		String onlineGameMnemo = Game.currentGame.mnemonic;

		AppManager appManager = AppManager.getAppManager(this);

		// When a specializer is present, it alone decides, and all counters below are skipped.
		if (appManager.getAppManagerSpecializer() != null) {
			return appManager.getAppManagerSpecializer().authorizePlayGame(onlineGameMnemo);
		}

		boolean hasExceededNbTriesVisit = false;
		// In visit mode, the limit is checked against this game's recorded tries.
		if (appManager.isVisit()) {
			int nbMaxTries = NB_TRIES_IN_VISIT_MODE;
			if(Game.currentGame == Game.BREAK_TIME){
				nbMaxTries *= 10;
			}
			int nbTries = getNbTriesCurrentGame();
			hasExceededNbTriesVisit = appManager.isLimitOfGamesExceeded(nbTries, nbMaxTries);
		}

		// These music games share the mnemonic "MUSIC" only for the daily-game comparison below;
		// the try counts go by game number.
		if (onlineGameMnemo.equals("SON") || onlineGameMnemo.equals("INSTRUMENT") || onlineGameMnemo.equals("QUIZZ_MUSICAL") || onlineGameMnemo.equals("ANIMAL"))
			onlineGameMnemo = "MUSIC";

		int totalTries = 0;
		int currentGameNbTries = 0;
		int dailyTries = 0;
		boolean isDailyGame = false;
		boolean exceedTotal = false;
		boolean exceedIndividual = false;
		boolean exceedDaily = false;

		//FREEMIUM counters only if the app is freemium otherwise useless to record to database
		if (appManager.isRestrictedFreemium()) {
			String dailyGameMnemo = (new GameSelector(this)).getDailyGameMnemo();
			Log.d(TAG, "DailyGame = " + dailyGameMnemo);
			Log.d(TAG, "FreemiumName = " + appManager.getFreemiumName());

			//We get the total of played games for all levels and individual games including the current
			totalTries = getNbTriesTotal();
			currentGameNbTries = getNbTriesCurrentGame();
			isDailyGame = onlineGameMnemo.equals(dailyGameMnemo);
			dailyTries = getNbDailyTriesToday();

			if(dailyTries >= NB_TRIES_FREEMIUM_DAILY) {
				exceedDaily = true;
			}
			if(totalTries >= NB_TRIES_FREEMIUM_TOTAL) {
				exceedTotal = true;
			}
			if(currentGameNbTries >= NB_TRIES_FREEMIUM_PER_GAME) {
				exceedIndividual = true;
			}
		}

		return appManager.authorizePlayGame(hasExceededNbTriesVisit, exceedTotal, exceedIndividual, isDailyGame, exceedDaily);
	}

	private int getNbTriesCurrentGame() {
		// Each counter helper returns 0 without an extractor and opens the database only around
		// its single query.
		if (extractor != null) {
			extractor.open();
			int nbTries = extractor.getGameNbTries(Game.currentGame.gameNumber);
			extractor.close();
			return nbTries;
		} else {
			return 0;
		}
	}

	private int getNbTriesTotal() {
		if (extractor != null) {
			extractor.open();
			int totalNumberOfTries = extractor.getTotalGamesNbTries();
			extractor.close();
			return totalNumberOfTries;
		} else {
			return 0;
		}
	}

	private int getNbDailyTriesToday() {
		if (extractor != null) {
			extractor.open();
			int nbDailyTries = extractor.getDailyNbTries();
			extractor.close();
			return nbDailyTries;
		} else {
			return 0;
		}
	}

	/**
	 * Pause the current game with the chronometer and the countdown
	 */
	protected void pauseGame() {
		// Stops the ticker and pauses the countdown; resumeGame undoes both.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if(countDownTimer != null){
			countDownTimer.pause();
		}
	}

	/**
	 * Quit the current game. Send a new result
	 */
	public void quitGame() {
		// Same sequence as the save dialog's No button: interrupted score, analytics event,
		// record, then back to the menu.
		gameScore.setGameInterrupted();

		//Apps Flyer: Event Level Not Achieved
		TeltanoAppsFlyerManager.eventLevelNotAchieved(GameActivity.this, Game.currentGame.mnemonic);
		gameOver();
		backToMenu();
	}

	/**
	 * Restart the game with the chronometer and the countdown.
	 */
	public void resumeGame() {
		// Once the game is over, nothing restarts.
		if (!isGameOver) {
			if (chronometer == null) {
				// The chronometer is only created here, never started; saveCurrentGame uses its
				// presence to know play has begun.
				chronometer = new Chronometer(this);
			}
			// A new handler is made on every resume and its tick is posted at once, so time gains
			// 1000 immediately. For example, resuming at time 3000 gives 4000 straight away, then
			// 5000 one second later. The previous ticker is stopped first, so only one runs.
			if (handler != null)
				handler.removeCallbacksAndMessages(null);
			handler = new Handler();
			Runnable tick = new Runnable() {
				@Override
				public void run() {
					time += 1000;
					handler.postDelayed(this, 1000);
				}
			};
			handler.post(tick);
			Log.d(TAG, "resumeGame :" + chronometer);
			// The countdown restarts only if it was paused while still active, so a finished timer
			// stays finished.
			if(countDownTimer != null && countDownTimer.isPaused() && countDownTimer.isActive()) {
				countDownTimer.start();
			}
		}
	}

	/**
	 * Set the game in the play mode
	 */
	protected void startGame() {
		// Starts the countdown and timer view in challenge or timer mode, then adds the round
		// counter if the game has a drawable for it.
		Log.e("" , "isChallengeMode = " + isChallengeMode + " useTimer = " + useTimer);
		if (isChallengeMode || useTimer) {
			Log.e("OK", "In if");
			if(showTimer){
				Log.d(TAG, "ShowTimer is true");
				// The timer view sits top-right, sized like the quit button, over the drawable
				// named after the game mnemonic plus "_lock".
				int widthTV = (int) (getResources().getDimension(R.dimen.quit_button_width));
				int heightTV = (int) (getResources().getDimension(R.dimen.quit_button_height));
				int margin = (int) (getResources().getDimension(R.dimen.quit_button_margin));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthTV, heightTV);
				params.setMargins(0, margin, margin, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				timerTV = new TextView(this);
				timerTV.setLayoutParams(params);
				int idRes = getResourceId(Game.currentGame.mnemonic.toLowerCase() + "_lock", "drawable");
				timerTV.setBackgroundResource(idRes);
				timerTV.setGravity(Gravity.CENTER);
				timerTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				ViewGroup layout = getGameLayout();
				layout.addView(timerTV);
				Log.d(TAG, "GameLayout should now have timerTv");
			}

			timeRemaining = getTimerDuration();
			//countdown
			countDownTimer = new CountDownTimerPausable(getTimerDuration(), countDownInterval) {
				@Override
				public void onTick(long millisToFinished) {
					timeRemaining = millisToFinished;
					doOnTick(millisToFinished);
				}

				@Override
				public void onFinish() {
					if(showTimer) {
						timerTV.setText("0");
					}
					endOfTimer();
				}
			}.start();
		}

		int idBackgroundCounter = getResourceId(Game.currentGame.mnemonic.toLowerCase() + "_background_counter", "drawable");
		Log.d(TAG, "idBackgroundCounter: " + idBackgroundCounter);
		Log.d(TAG, "tv: " + Game.currentGame.mnemonic.toLowerCase() + "_background_counter");
		// The counter is added only when a drawable named after the mnemonic plus
		// "_background_counter" exists.
		if (idBackgroundCounter > 0) {
			Log.d(TAG, "idBackgroundCounter:IF " + idBackgroundCounter);

			progression = getResources().getString(R.string.games);
			counterTV = new AutoResizeTextView(this);

			// A square 1.4 times the quit-button width, with the text auto-sized between 5sp and
			// 20sp in 1sp steps.
			int widthTV = (int) (getResources().getDimension(R.dimen.quit_button_width) * 1.4f);
			int heightTV = (int) (getResources().getDimension(R.dimen.quit_button_width) * 1.4f);
			int margin = (int) (getResources().getDimension(R.dimen.quit_button_margin));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthTV, heightTV);
			params.setMargins(25, 25, 25, 25);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			counterTV.setLayoutParams(params);
			int padding = (int) (getResources().getDimension(R.dimen.dp10));
			counterTV.setPadding(padding, padding, padding, padding);
			counterTV.setBackgroundResource(idBackgroundCounter);

			int minSize = getResources().getDimensionPixelSize(com.example.brimevel.R.dimen.sp5);
			int maxSize = getResources().getDimensionPixelSize(com.example.brimevel.R.dimen.sp20);
			int granularity = getResources().getDimensionPixelSize(com.example.brimevel.R.dimen.sp1);
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(counterTV, minSize, maxSize, granularity, TypedValue.COMPLEX_UNIT_DIP);

			counterTV.setGravity(Gravity.CENTER);
			counterTV.setTypeface(Typeface.DEFAULT_BOLD);
			// For example, with progression "Round ", round 2 and nbChallenges 5, the text reads
			// "Round 2 / 5".
			String text = "" + progression + (currentChallengeRound) + " / " + nbChallenges;
			counterTV.setText(text);
			counterTV.setTextColor( getResources().getColor(R.color.white));

			ViewGroup layout = getGameLayout();
			layout.addView(counterTV);
		}
	}

	protected void doOnTick(long millisUntilFinished) {
		//Default behaviour on countdown tick
		if(this.showTimer) {
			// Integer division truncates, so 4999 ms left shows "4" and the last second shows "0".
			String text = "" + millisUntilFinished / 1000;
			timerTV.setText(text);
		}
	}

	protected void nextRoundGame(){
		// Only the label changes here; subclasses decide when a round ends and when to call
		// endGame.
		currentChallengeRound ++;
		if(counterTV != null){
			String text = "" + progression + (currentChallengeRound) + " / " + nbChallenges;
			counterTV.setText(text);
		}
	}

	/**
	 * Hook run by the play-again button before the next activity starts; empty by default.
	 */
	protected void restartGame(){
	}

	protected void endGame(){
		Log.d(TAG, "endGame");

		// Awards trophies here when the game has any; the play-again dialog then awards them again
		// when the app has trophies.
		if(gameHasTrophy){
			Trophy.awardTrophies(this, Person.currentPerson.getId());
		}
		showDialogsAndSendResult(GameActivity.DIALOG_PLAY_AGAIN);
	}

	protected void endOfTimer(){
		Log.d(TAG, "endOfTimer");
		endGame();
	}

	protected int getTimerDuration(){
		Log.d(TAG, "Trying to get resource " + Game.currentGame.mnemonic.toLowerCase() + "_chrono_time");
		// A resource named after the mnemonic plus "_chrono_time" must exist for any timed game;
		// when it is missing, the id is 0 and getInteger throws.
		int chronoTimeId = getResourceId(Game.currentGame.mnemonic.toLowerCase() + "_chrono_time", "integer");
		return getResources().getInteger(chronoTimeId);
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed()");
		// Back never finishes the activity directly; it pauses the game and asks for confirmation.
		showDialogsAndSendResult(GameActivity.DIALOG_QUIT);
	}

	@Override
	public void setSynchroProgress(int backgroundResource) {

	}

	@Override
	public void onSynchroFinish(int type) {
		Log.d(TAG, "onSynchroFinish()");
	}

	@Override
	public void onSubscriptionAccepted(int type, JSONObject result) {
		// Type 0 starts the subscription task with the stored account's email; any other type
		// reports success through dialogSubscribe.
		if(type == 0){
			String email = Account.loadAccount(sharedPrefs).getEmail();
			new SubscriptionTask(this, email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			dialogSubscribe.onSuccessOrFailure(getString(R.string.subscription_success));
		}
	}

	@Override
	public void onSubscriptionByShop() {

	}

	@Override
	public void onSubscriptionIgnored() {
		finish();
	}

	@Override
	public void onError(int errorCode) {
		// Only codes 18 and 99 produce a message, and only when a subscription dialog exists;
		// other codes are ignored.
		if(dialogSubscribe != null){
			switch(errorCode) {
				case 18: {
					dialogSubscribe.onSuccessOrFailure(getString(R.string.error_server_down));
					break;
				} case 99: {
					dialogSubscribe.onSuccessOrFailure(getString(R.string.error_undefined) + "\n\n" + getString(R.string.support_mail_teltano));
					break;
				}
			}
		}

	}

	@Override
	public void onError() {
	}

	@Override
	public void onVisitModeQuitApp() {
		finish();
		Tools.quitAppCompletely(this);
	}

	@Override
	public void onVisitModeBackToMenu() {
		finish();
	}

	//Life circle

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing can be skipped for one cycle by setting stopChronoOnPause to false beforehand.
		if (this.stopChronoOnPause) {
			pauseGame();
		}
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();

		// Releases everything that could fire later: the countdown, the ticker, and the sleeping
		// dialog thread, which returns without posting once interrupted. Pending posts, images and
		// sounds are released too.
		if(extractor != null){
			extractor.close();
		}
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		if(threadDelayedDialog != null){
			threadDelayedDialog.interrupt();
		}
		if(handlerDelayedDialog != null){
			handlerDelayedDialog.removeCallbacksAndMessages(null);
		}
		if(imageLoader != null) {
			imageLoader.recycleAllImages();
		}
		SoundsManager.getInstance().release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume also runs resumeGame, which starts the ticker for a new game.
		initScoreGamesSaver();
		if (this.stopChronoOnPause) {
			resumeGame();
		}
		this.stopChronoOnPause = true;
	}


	@Override
	public void onAsyncTaskSuccess(String tag, JSONObject result) {
		// Only the single-result upload is handled here; other tags, such as "updateResult", are
		// ignored.
		if(tag.equals("synchroResult")){
			Log.d(TAG, tag + ": " + result);
			scoreTitleToShow = getString(R.string.dialog_playagain_title, Person.currentPerson.getFirstName());
			// The keep_results_locally flag is passed on as the erase argument when the stored
			// result is reconciled with the server reply.
			boolean erase = Tools.isResourceTrue(this, R.string.keep_results_locally);
			extractor.open();
			SynchronizationData.manageServerResponseResult(result, gameResult, extractor, erase);
			extractor.close();

			if(Game.currentGame.onlineMode){
				scoreTitleToShow = getResources().getString(R.string.waiting_opponent);
			}

			scoreTitleSize = 50;

			try {
				JSONObject gameResultServer = result.getJSONObject("gameResult");
				// The opponent block is read only when present and non-empty; otherwise the
				// default or waiting title stays.
				if (result.has("gameOpponent") && !result.optString("gameOpponent").isEmpty()){
					JSONObject gameOpponent = result.getJSONObject("gameOpponent");
					String opponentPseudo = gameOpponent.optString("pseudoOpponent");
					int status = gameOpponent.optInt("interruptedOpponent");

					ViewGroup layout = getGameLayout();

					// Status 1, an interrupted opponent, counts as a win with endless confetti;
					// status 2 keeps the waiting title.
					if (status == 1){
						//we won the game !!
						Log.d(TAG, "Won game !!!");
						scoreTitleToShow = getString(R.string.won_against) + "\n" + opponentPseudo;
						CommonConfetti.rainingConfetti(layout, colors).infinite();
					} else if (status == 2){
						//Wait for your opponent to finish
						Log.d(TAG, "Wait for opponent (he saved his game)");
					} else if (gameOpponent.has("gameDurationOpponent") || gameOpponent.has("scoreOpponent")){
						//we show the result
						if (gameScore.getTypeOfScore() == 1){
							//classement par temps
							int durationUs = gameResultServer.optInt("duration");
							scorePointToShow = "";
							int durationThem = gameOpponent.optInt("gameDurationOpponent");
							Log.d(TAG, "Durations : " + durationUs + " vs " + durationThem);

							// Time ranking: the lower duration wins. For example, 40 for us
							// against 55 for them is a win, and 55 against 40 is a loss.
							if (durationUs > durationThem){
								Log.d(TAG, "Lost game...");
								scoreTitleToShow = getString(R.string.lost_against) + "\n" + opponentPseudo;
							} else if (durationUs < durationThem){
								//we won the game !!
								Log.d(TAG, "Won game !!!");
								scoreTitleToShow = getString(R.string.won_against) + "\n" + opponentPseudo;
								CommonConfetti.rainingConfetti(layout, colors).infinite();
							} else {
								Log.d(TAG, "Equality !");
								scoreTitleToShow = getString(R.string.equality_against) + "\n" + opponentPseudo;
							}
						} else {
							//classement par points
							int pointsUs = gameResultServer.optInt("score");
							// Points ranking: the higher score wins, and our points are appended
							// below the title.
							scorePointToShow = "\n\n" + pointsUs + " " + getString(R.string.points);
							int pointsThem = gameOpponent.optInt("scoreOpponent");
							Log.d(TAG, "Scores : " + pointsUs + " vs " + pointsThem);

							if (pointsUs > pointsThem){
								//we won the game !!
								Log.d(TAG, "Won game !!!");
								scoreTitleToShow = getString(R.string.won_against) + "\n" + opponentPseudo;
								CommonConfetti.rainingConfetti(layout, colors).infinite();
							} else if (pointsUs < pointsThem){
								Log.d(TAG, "Lost game...");
								scoreTitleToShow = getString(R.string.lost_against) + "\n" + opponentPseudo;
							} else {
								Log.d(TAG, "Equality !");
								scoreTitleToShow = getString(R.string.equality_against) + "\n" + opponentPseudo;
							}
						}
					} else {
						//Wait for your opponent to finish
						Log.d(TAG, "Wait for opponent (he is still playing)");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When the end dialog exists, it takes the combined title; otherwise the title is only
			// kept in the fields.
			if (scoreDialogManager != null) {
				scoreDialogManager.setTitleString(scoreTitleToShow + scorePointToShow, scoreTitleSize);
			}
		}
	}

	@Override
	public void onError(String code) {
		Log.e(TAG, "error: " + code);

	}

	@Override
	public void onStepFinish(int step) {
		Log.d(TAG, "step number: " + step);

	}

	@Override
	public void onSuccess(JSONObject result) {
		Log.d(TAG, "onSuccess");
		try {
			// An empty opponent first name means it is this player's turn; otherwise the toast
			// names the opponent.
			JSONObject resultGame = result.getJSONObject("game");
			String opponentName = resultGame.optString("firstnameOpponent", "");

			Tools.showToastBackgroundWhite(this, (opponentName.equals("")) ? getString(R.string.online_game_your_turn) : getString(R.string.online_game_opponent_turn) + opponentName + "\"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(JSONObject result, int type) {
		Log.d(TAG, "onFailure: " + getString(R.string.error_server_down));
	}


	/**
	 * @return the layout of the game subclasses. must be overrided to get the appropriated view id
	 */
	protected ViewGroup getGameLayout(){
		// Timer, counter and confetti views are added to this group, so a subclass whose root has
		// another id must override it with a ViewGroup.
		return findViewById(R.id.root);
	}


	private void manageTrophyDialog() {
		// Runs one second later on the main thread, holding the lock while the dialog is built;
		// the list is emptied afterwards, so each trophy is announced once.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						notificationListLock.lock();
						sortAwardedListAndShow();
						notificationListLock.unlock();
						awardedTrophiesToNotify.clear();
					}

				}, 1000);

	}

	protected void sortAwardedListAndShow(){
		// The names are joined only for the log. The win sound releases its player when it
		// finishes.
		StringBuilder list = new StringBuilder();
		for (Trophy t : awardedTrophiesToNotify) {
			list.append(getResources().getString(t.getTrophyNameId()));
			list.append(", ");
		}
		Log.d(TAG, "Awarded trophies to notify\n" + list);

		MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound_win_final);
		mediaPlayer.setOnCompletionListener(MediaPlayer::release);
		mediaPlayer.start();

		Collections.sort(awardedTrophiesToNotify, Trophy.trophyComparator);
		final int finalColor = ContextCompat.getColor(GameActivity.this, Game.currentGame.colorGameBackgroundDarkId);
		final DialogManager dialogManager = new DialogManager(GameActivity.this, finalColor);
		final View.OnClickListener saveListener = new View.OnClickListener() {
			public void onClick(View v) {
				dialogManager.endDialog();
			}
		};

		ScrollView scrollView = new ScrollView(this);
		LinearLayout trophiesLayout = new LinearLayout(this);
		trophiesLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < awardedTrophiesToNotify.size(); i++) {
			Trophy trophyToShow = awardedTrophiesToNotify.get(i);
			// Inflating with attachToRoot true appends one row each time, so child i is the row
			// for trophy i.
			inflater.inflate(R.layout.include_trophy_dialog, trophiesLayout, true);
			View trophyRootView = trophiesLayout.getChildAt(i);
			AppCompatTextView title = trophyRootView.findViewById(R.id.title);
			AppCompatTextView explanation = trophyRootView.findViewById(R.id.explanation);
			AppCompatImageView icon = trophyRootView.findViewById(R.id.icon);
			ImageView circle = trophyRootView.findViewById(R.id.trophy_circle);
			ImageView ring = trophyRootView.findViewById(R.id.trophy_ring);
			title.setText(trophyToShow.getTrophyNameId());
			icon.setImageResource(trophyToShow.getTrophyDrawableId());
			trophyToShow.colorTrophy(this, circle, ring);
			explanation.setText(trophyToShow.getTrophyExplanationId());

		}
		scrollView.addView(trophiesLayout);
		// The title is plural-aware, chosen by the number of trophies.
		String dialogTitle = getResources().getQuantityString(R.plurals.trophy_awarded_notif_title, awardedTrophiesToNotify.size());
		dialogManager.buildDialog(dialogTitle, scrollView, getString(R.string.next), saveListener);
		dialogManager.showDialog();

		final ViewGroup viewGroup = getGameLayout();
		if (viewGroup != null) {
			CommonConfetti.rainingConfetti(viewGroup, colors).oneShot();
		}

		final ViewGroup viewGroupDialog = dialogManager.getDialog().findViewById(R.id.dialog_layout);
		makeConfettiRain(viewGroupDialog);
	}

	protected void makeConfettiRain(final ViewGroup viewGroupDialog) {
		// Waits for the dialog's first layout so the confetti has a size; the listener removes
		// itself, so the confetti starts once.
		if (viewGroupDialog != null) {
			viewGroupDialog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					viewGroupDialog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					CommonConfetti.rainingConfetti(viewGroupDialog, colors).infinite();
				}

			});
		}
	}

	protected void setResultInterrupted(int resultId){
		Log.d(TAG, "setResultInterrupted with id = " + resultId);
		// Marks the stored result interrupted, then, when the person has a server id, re-sends it
		// under the tag "updateResult".
		extractor.open();
		extractor.setResultInterrupted(resultId);
		Result result = this.extractor.getResult(resultId);
		if(result != null && Person.currentPerson.getServerId() != null){
			try {
				result.setPersonServerId(Integer.valueOf(Person.currentPerson.getServerId()));
				String url = StimartConnectionConstants.urlAddResult(result);
				GenericServerRequestAsyncTask mGameResultT = new GenericServerRequestAsyncTask(this, "updateResult", url, extractor, result);
				mGameResultT.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		extractor.close();
	}

	private void initSoundEndGame(){
		// Creates a new sound manager and registers three end-game sounds; the completion callback
		// does nothing.
		ArrayList<Integer> resources = new ArrayList<>();
		resources.add(R.raw.end_game_suspens_win);
		resources.add(R.raw.end_game_win);
		resources.add(R.raw.applause_sound);
		SoundsManager.createInstance();
		SoundsManager.getInstance().initializeSoundPoolWithAdditionalSounds(this, resources, () -> {
		});
	}



	/**
	 * calculate the score
	 */
	public void calculScore(){
		// Copies the app and score versions, elapsed time, mode and answer counts into both the
		// score and the score parameters; gameOver calls it before the score manager.
		gameScore.setVersionName(AppManager.getAppManager().getVersionName());
		gameScore.setVersionCode(AppManager.getAppManager().getVersionCode());
		gameScore.setScoreVersion(ScoreManagerFactory.getScoreVersion());
		gameScore.setTime(time);
		gameScore.setGameMode(gameMode);
		gameScore.setScores(nbRightAnswers, nbWrongAnswers);
		Log.d(TAG, "calculScore : " + gameScore.toString());
		gameParams.setTime(time);
		gameParams.setAnswers(nbRightAnswers, nbWrongAnswers);
		gameParams.setNbChallenges(nbChallenges);
	}

	protected ScoreInformation gameScoreInformation(){
		Log.d(TAG, "gameScoreInformation : " + this.gameBehavior);
		// Looks up the best stored performance only when calcPerformance returns a real value,
		// which also sets gameWithPerformance.
		int perfValue = calcPerformance();
		int bestPerformance = NO_PERFORMANCE_SET;

		if(perfValue != NO_PERFORMANCE_SET){
			//performance values are set so we calculate
			this.gameWithPerformance = true;
			extractor.open();
			bestPerformance = extractor.getBestPerformance(Person.currentPerson, Game.currentGame.gameNumber, Game.currentGame.level, gameMode, perfValue, Game.currentGame.ascendantPerformance);
			extractor.close();
			Log.d(TAG, "BEST PERFORMANCE : " + bestPerformance);
		}

		ScoreInformation scoreInformation;
		if(this.gameBehavior != null){
			scoreInformation = this.gameBehavior.buildScoreInformation(this, perfValue, bestPerformance);
		} else {
			String title = getString(R.string.dialog_playagain_title, Person.currentPerson.getFirstName());
			String message = getString(R.string.dialog_playagain_message);
			String imgName = null;
			String perf = perfValue + " " + getResources().getQuantityString(R.plurals.performance_type_points, perfValue);
			String bestPerf = bestPerformance + " " + getResources().getQuantityString(R.plurals.performance_type_points, bestPerformance);

			scoreInformation = new ScoreInformation(title, message, imgName, perf, bestPerf, this.isTimeBased, this.bestPerf);
		}
		if(Tools.isResourceTrue(this, R.string.score_display) && gameScore != null){
			Log.d(TAG, "showDialogsAndSendResult : display score");
			if(Game.nbPlayer == 2){
				scoreInformation.scoreMessage = twoPlayersScore();
			} else {
				// For example, if the rounding gives 70, the score is 7 and shown as "7/10".
				float scorePercent = com.teltano.games.common.utils.Tools.roundToMultipleOfTen(gameScore.getSuccessRate()) / 10.0f;
				int scoreOutOf10 = (int) scorePercent;
				String scoreValue = "" + scoreOutOf10 + "/10";
				scoreInformation.scoreString = scoreValue;
			}
		}

		// The grade and more-info column lists are comma-separated resources chosen by mnemonic,
		// mode and level; grade columns are removed from more-info, so no column appears twice.
		if(scoreInformation.scoreString != null){
			//retrieving grad_information and not_information strings
			int idScoreDetailXML = Tools.getIdentifier(this, "string", "scoreVisualisation_gradeDetail", Game.currentGame.mnemonic, gameMode, com.teltano.games.common.utils.Tools.getLevelStringParam(Game.currentGame.level));
			List<String> gradeList = Arrays.asList(getString(idScoreDetailXML).split(","));
			ArrayList<String> gradeArrayList = new ArrayList<>(gradeList);
			int idMoreDetailXML = Tools.getIdentifier(this, "string", "scoreVisualisation_moreInfo", Game.currentGame.mnemonic, gameMode, com.teltano.games.common.utils.Tools.getLevelStringParam(Game.currentGame.level));
			List<String> notGradeList = Arrays.asList(getString(idMoreDetailXML).split(","));
			ArrayList<String> notGradeArrayList = new ArrayList<>(notGradeList);
			Log.d(TAG, "showDialogsAndSendResult : GRADE DETAIL : " + gradeArrayList + " /nMORE INFO : " + notGradeArrayList);
			fillScoreInformationListComplement(scoreInformation, gradeArrayList, true);
			notGradeArrayList.removeAll(gradeArrayList);
			fillScoreInformationListComplement(scoreInformation, notGradeArrayList, false);
		}
		Log.d(TAG, "gameScoreInformation return : " + scoreInformation);
		return scoreInformation;
	}

	private void fillScoreInformationListComplement(ScoreInformation scoreInformation, ArrayList<String> list, boolean isGrade){
		// Columns without a "scoreColumn_" resource, or whose value is null for this score, are
		// skipped.
		for(String columnName : list){
			int idResScoreColumnName = Tools.getIdentifier(this, "string", "scoreColumn_" + columnName, Game.currentGame.mnemonic, gameMode, com.teltano.games.common.utils.Tools.getLevelStringParam(Game.currentGame.level));
			if (idResScoreColumnName > 0){
				int idResScoreColumnTitle = Tools.getIdentifier(this, "string", "scoreTitle_" + columnName, Game.currentGame.mnemonic, gameMode, com.teltano.games.common.utils.Tools.getLevelStringParam(Game.currentGame.level));
				//if the column exists in the database then we add it to the array list
				String scoreColumnName =  getString(idResScoreColumnName);
				String scoreColumnTitle = getString(idResScoreColumnTitle);
				String value = com.teltano.games.common.utils.Tools.getValueForScoreColumnString(scoreColumnName, gameScore);
				if(value != null){
					if(isGrade){
						scoreInformation.addGradeInformation(scoreColumnTitle, value);
					} else {
						scoreInformation.addOptionalInformation(scoreColumnTitle, value);
					}
				}
			}
		}
	}

	protected void getScreenDimensions(){
		// The fields are static, so the last screen created sets them for all.
		DisplayMetrics dimension = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dimension);
		SCREEN_WIDTH = dimension.widthPixels;
		SCREEN_HEIGHT = dimension.heightPixels;
	}

	public Score getGameScore() {
		return this.gameScore;
	}

	/**
	 * Returns 0 by default; subclasses with earlier play time override it.
	 */
	protected long getPreviousGameTime(){return 0;}

	/**
	 * Everything the end dialog shows; the grade and more-info lists hold header and value pairs
	 * in the order they were added.
	 */
	public static class ScoreInformation{
		public String scoreTitle;
		public String scoreMessage;
		public String scoreString;
		public String currentPerformanceString;
		public String bestPerformanceString;
		public ArrayList<Pair<String, String>> gradeInformation = new ArrayList<>();
		public ArrayList<Pair<String, String>> moreInformation = new ArrayList<>();
		public boolean isTimeBased;
		public boolean bestPerf;

		/**
		 * The imgName argument is stored as scoreString; gameScoreInformation builds the grade
		 * lists only when scoreString is non-null.
		 */
		public ScoreInformation (String title, String message, String imgName, String currentPerformance, String bestPerformance, boolean isTimeBased, boolean bestPerf) {
			this.scoreTitle = title;
			this.scoreMessage = message;
			this.scoreString = imgName;
			this.currentPerformanceString = currentPerformance;
			this.bestPerformanceString = bestPerformance;
			this.isTimeBased = isTimeBased;
			this.bestPerf = bestPerf;
		}

		@Override
		public String toString(){
			return this.scoreTitle + " | " + this.scoreMessage + " | " + this.scoreString + " | " + this.currentPerformanceString + " | " + this.bestPerformanceString + " | " + this.isTimeBased + " | " + this.bestPerf;
		}

		public void addGradeInformation(String header, String value){
			gradeInformation.add(new Pair<>(header, value));
		}

		public void addOptionalInformation(String header, String value){
			moreInformation.add(new Pair<>(header, value));
		}
	}
}
