/*
 * Runs a Quizzle round on a 4×4 board of buttons (game.board) backed by a GameQuizzle loaded in
 * initializeGame. Question results arrive in onActivityResult with request code 0, where right
 * answers (score1) make the current board button flicker and wrong ones (score2) disable it; once
 * all 16 are answered, answerView is shown. createInputDlg opens a radio list of titles; a wrong
 * guess counts in score3, and a right guess hides the board buttons and starts the wait animation,
 * whose end shows the description. calculScore awards score4 when there were no wrong guesses.
 */
package com.teltano.games.games.quizzle.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameImageActivity;
import com.teltano.games.games.quizzle.models.ButtonLogic;
import com.teltano.games.games.quizzle.models.GameQuizzle;
import com.teltano.stimart.utils.SoundsManager;
import com.brimevel.platform.AppManager;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ImageTextButton;

/**
 * This activity extends the GameImageActivity activity. <BR>
 * It allows to play the game "Quizzle".
 *
 */
public class QuizzleGameActivity extends GameImageActivity implements Animation.AnimationListener {

	private static final String TAG = "QuizzleGameActivity" ;
	public GameQuizzle game;

	/**
	 * Result codes set by QCMCustomDialogActivity.changeStatusButton.
	 */
	public static final int RESULT_CODE_GOOD_ANSWER = 1;
	public static final int RESULT_CODE_WRONG_ANSWER = 2;

	Dialog dialogAnswerQuestion;

	public int answer;

	int[] radioButtonsId;
	public boolean questionChoosed;

	public boolean quizzleWithImageButtons;

	private static final  int ROWS = 4;
	private static final int COLS = 4;
	/**
	 * Computed when the object is constructed from getCols()*getRows(), which gives 16;
	 * isGameQuestionsFinished compares against it.
	 */
	public int nbrQuestions = getCols()*getRows();


	public ImageView answerView;
	private int answer_width, answer_height;
	Animation wait;

	private int height, width;




	private long chronoBase;


	/**
	 * Counts every confirm click in the title dialog, right or wrong.
	 */
	private int trials = 0;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getCols() {
		return COLS;
	}

	public int getRows() {
		return ROWS;
	}

	public int getTrials() {
		return trials;
	}

	/**
	 * This method is used to create the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) throws IllegalArgumentException {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_quizzle_layout);
		Log.d(TAG, "onCreate()");
		// When the superclass has set doFinish, the rest of the setup is skipped.
		if ( doFinish ) {
			return;
		}

		initialize();

		// Score1 counts right questions, score2 wrong questions, score3 wrong title guesses, and
		// score4 is the no-mistake bonus.
		gameScore.setScores( 0, 0 );
		gameScore.setScore3( 0 );
		gameScore.setScore4( 0 );
		gameMode = Game.currentGame.allPurposeDynamicStringParam;
		nbChallenges = getRows()*getCols();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		// A square one ninth of the screen height. At 1080×1920 it is 120 px, with a top margin of
		// 30 and a left margin of 1920−150=1770, leaving a 30 px gap from the right edge.
		answer_width = answer_height = height / 9;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( answer_width , answer_height );
		lp.topMargin = answer_height / 4;
		lp.leftMargin = width - (5 * answer_width / 4);

		answerView = (ImageView)findViewById(R.id.answer_quizzle);
		answerView.setLayoutParams(lp);
		answerView.bringToFront();
		answerView.setVisibility(View.GONE);

		initializeGame();

	}

	@Override
	public void initialize() {
		Log.d(TAG, "initialize");
		quizzleWithImageButtons = Tools.isResourceTrue(this, R.string.quizzle_with_image_button);

		// This activity is the listener, so onAnimationEnd fires when the wait animation finishes;
		// its duration comes from resources.
		wait = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wait);
		wait.setAnimationListener(this);
		wait.setDuration(getResources().getInteger(R.integer.duration_puzzle_quizzle_wait_anim));

		super.initialize();
	}

	public void initializeGame() {
		// finishInitialisation reads game.currentQuizzle, so it must run after loading has set it.
		game = new GameQuizzle(this, null);
		game.loadGame( Game.currentGame.level );
	}

	public void finishInitialisation() {
		currentGameImage = game.currentQuizzle;

		// Without a quizzle the activity quits with an out-of-sync message.
		if ( currentGameImage == null ) {
			quitCurrentActivity( getString( R.string.passynchro_res ) );
			return;
		}

		if ( Game.getBilingualManager() != null ) {
			String appName;
			// Looks for a string array named after the game mnemonic plus "Languages" and picks
			// the entry at Game.language, falling back to the app language when it is absent.
			int resLang = getResources().getIdentifier(Game.currentGame.mnemonic+"Languages", "array", getPackageName());
			if ( resLang != 0 ) {
				appName = getResources().getStringArray(resLang)[Game.language];
			}
			else {
				appName = AppManager.getAppManager().getLang();
			}
			currentGameImage.flagName = "flag_" + appName;
			Game.getBilingualManager().setBilingualDescription( currentGameImage, this, appName );
		}
	}



	/**
	 * Receives the results of asking a question and answering the question in the DialogBox and animates the presentation with the image displayed.
	 * @param resultCode a code coming from the DialogBox: RESULT_CODE_GOOD_ANSWER if the answer is right, RESULT_CODE_WRONG_ANSWER if it is wrong.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i(TAG, "onActivityResult()");

		// Only request code 0 is handled; the board button is taken at row btn_pos[0], column
		// btn_pos[1].
		if(requestCode == 0) {

			Button b = game.board.getButtons()[game.board.btn_pos[0]][game.board.btn_pos[1]];

			Log.i(TAG, "Result code: " + resultCode);
			if(resultCode == RESULT_CODE_GOOD_ANSWER){// Good answer ? Set the button flickering
				gameScore.incrementScore1();
				nbRightAnswers++;
				ButtonLogic.setButtonFlickering(b, true, this);

			}else if( resultCode == RESULT_CODE_WRONG_ANSWER){// Wrong answer ? Disable the button
				gameScore.incrementScore2();
				nbWrongAnswers++;
				b.setClickable(false);
				ButtonLogic.setButtonFlickering(b, false, this);
			}
			questionChoosed = false;
		}

		// Checked for every request code, so answerView appears as soon as the count is reached.
		if ( isGameQuestionsFinished() ) {
			answerView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Checks that the game is completed.
	 * @return true if the game is finished, false otherwise.
	 */
	protected boolean isGameQuestionsFinished() {
		// For example, 10 right plus 6 wrong makes 16, which is at least 16, so the game is
		// finished.
		return ( nbrQuestions <= ( gameScore.getScore1() + gameScore.getScore2() ) );
	}

	/**
	 * Create a RadioGroup inside of a DialogBox for user to choose an answer.
	 */
	public void createInputDlg() {

		Log.d(TAG, "createInputDlg()");

		dialogAnswerQuestion = new Dialog(this, R.style.DialogFullscreen);
		dialogAnswerQuestion.setContentView(R.layout.game_quizzle_dialog_choose_answer);
		dialogAnswerQuestion.setCanceledOnTouchOutside(false);

		final RadioGroup radioGroup = (RadioGroup) dialogAnswerQuestion.findViewById(R.id.radiogroup);

		/**
		 * Active or not the visibility of the radio buttons
		 */
		int count = radioGroup.getChildCount();
		// Indexed by child position. Titles fill the first radio buttons, and any button past the
		// number of titles is blanked and hidden.
		radioButtonsId = new int[count];
		for(int i = 0; i < count; i++) {
			View a = radioGroup.getChildAt(i);
			if(a instanceof RadioButton) {
				final RadioButton b = (RadioButton)a;
				radioButtonsId[i] = b.getId();
				if(i < game.randomTitles.length) {
					b.setText(game.randomTitles[i]);
					b.setVisibility(View.VISIBLE);
				}else {
					b.setText("");
					b.setVisibility(View.GONE);
				}
			}
		}

		final ImageTextButton bConfirm = (ImageTextButton)dialogAnswerQuestion.findViewById(R.id.button_confirm);

		if ( getResources().getString( R.string.app_sub_name ).equals("EHPAD" ) ) {
			bConfirm.convertToEhpad();
		}
		else if ( getResources().getString( R.string.app_sub_name ).equals("COMPETITION" ) ) {
			bConfirm.setTextColor(getResources().getColor(com.example.brimevel.R.color.white));
		}
		bConfirm.setSoundEffectsEnabled(false);
		bConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick() - button confirm");
				int index = -1;

				int radioButtonId = radioGroup.getCheckedRadioButtonId();
				if( radioButtonId != -1) {
					Log.d(TAG, "An answer was chosen");
					// The index becomes the checked button's position, found by matching its id in
					// radioButtonsId; it stays -1 when nothing is checked and is passed to
					// verifyAnswer as is.
					View rb = QuizzleGameActivity.this.findViewById(radioGroup.getCheckedRadioButtonId());
					index = radioGroup.indexOfChild(rb);

					for(int i=0;i<radioButtonsId.length; i++){
						if(radioButtonsId[i] == radioButtonId) {
							index = i;
							break;
						}
					}
				}

				Log.d(TAG, "onClick() - button confirm : index :" + index + ",null" );
				System.out.println("game.currentQuizzle : "+game.currentQuizzle);
				trials ++;
				if ( game.verifyAnswer( index ) ) {

					Log.d(TAG, "Right answer");
					setPictureRightAnswer();
				} else {
					Log.d(TAG, "Wrong answer");
					// Wrong title guesses accumulate in score3 and cancel the score4 bonus in
					// calculScore.
					gameScore.incrementScore3();
					SoundsManager.getInstance().playSoundForWrongAnswer();
					Tools.showToastBackgroundWhite(QuizzleGameActivity.this, getResources().getString(R.string.incorrect_answer));
					// The dialog closes after a wrong guess, so another guess needs a new
					// createInputDlg call.
					dialogAnswerQuestion.dismiss();
				}
			}
		});

		final ScrollView sView = (ScrollView)dialogAnswerQuestion.findViewById(R.id.ScrlView);
		Button bUp = (Button)dialogAnswerQuestion.findViewById(R.id.button_scroll_up);
		bUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		Button bDown = (Button)dialogAnswerQuestion.findViewById(R.id.button_scroll_down);
		bDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		dialogAnswerQuestion.show();
	}

	protected void setPictureRightAnswer() {


		SoundsManager.getInstance().playSoundForCorrectAnswer();
		Tools.showToastBackgroundWhite(QuizzleGameActivity.this, getResources().getString(R.string.correct_answer) + " \"" + game.currentQuizzle.title + "\"");

		try {
			// Hides every board button, then dismisses the dialog and starts the wait animation,
			// which leads to onAnimationEnd.
			ButtonLogic.changeAllButtonsTo("invisible", game.board.getButtons());
			dialogAnswerQuestion.dismiss();
			answerView.startAnimation(wait);

		} catch (InterruptedException e) {
		}

	}
	/**
	 * Calculate the score of the game.
	 */
	@Override
	public void calculScore() {
		super.calculScore();
		// For example, zero wrong guesses with a game status of 0 sets score4 to 1, while a single
		// wrong guess leaves it at 0.
		if ( gameScore.getScore3() == 0 && ( gameScore.getGameStatus() != 1 ) ) { // No wrong answer in the quizzle
			gameScore.setScore4(1);
		}
		Log.d(TAG, "calculScore : "+gameScore.toString());
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs when the wait animation ends and shows the description with the zoom icons.
		super.showDescription(R.drawable.quizzle_zoom_in, R.drawable.quizzle_zoom_out);
		Log.d("test", "dialog3 showed");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	@Override
	public void onAnimationStart(Animation animation) {

	}
}
