/*
 * Runs a two-player buttons game on one screen. onCreate sizes the per-player arrays before the
 * base setup, initializeGameButtons wires four buttons per player, and onClick finds the player
 * from the button's tag. In same-question style a wrong answer waits for the other player, and
 * both move on together once someone is right or both are wrong; in own-pace style each player
 * advances alone. Scores come from currentChallengeGame and are redrawn after every answer, and
 * afterDelay ends the game as soon as both players are over.
 */
package com.teltano.games.games;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.stimart.utils.SoundsManager;

/**
 * Two players face to face on the same question (buzzer): the first right answer wins the point
 * and both go on; a wrong answer locks that player out of the question. Player 1 has the buttons
 * tagged 0 to 3, player 2 those tagged 4 to 7.
 */
public abstract class GameActivityWithButtonsTwoPlayers extends GameActivityWithButtons {

	protected TextView[] scoreViews;
	/** Whether each player already answered the current question wrong. */
	protected boolean[] answeredWrong = new boolean[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so anything it calls already finds two players and per-player
		// arrays of that size.
		nbPlayers = 2;
		challenges = new ChallengeQuestion[nbPlayers];
		btnCorrectAnswerPlayer = new Button[nbPlayers];
		super.onCreate(savedInstanceState);
		if (doFinish)
			return;
		// Only a timed game starts right away here.
		if (useTimer)
			startGame();
	}

	@Override
	protected void setContentViewWithLayout() {
		setContentView(R.layout.game_activity_with_buttons_two_players);
		findViewById(R.id.root).setBackgroundColor(getResources().getColor(Game.currentGame.colorGameBackgroundLightId));
	}

	/** The players answer the same question (ChallengeGame.STYLE_SAME_QUESTION) or each at their pace. */
	protected int getPlayStyle() {
		return ChallengeGame.STYLE_SAME_QUESTION;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Subclasses choose the style by overriding getPlayStyle; onClick asks the same method to
		// decide how the players move on.
		currentChallengeGame.setStyleDeJeu(getPlayStyle());
	}

	@Override
	public void initializeGameButtons() {
		buttonDefaultDrawable = R.drawable.background_button_option;
		buttonTextDefaultColor = getResources().getColor(R.color.black);
		setButtonTextSize();
		nbButtons = 4;
		int[][] ids = {{R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4},
				{R.id.btnAnswer5, R.id.btnAnswer6, R.id.btnAnswer7, R.id.btnAnswer8}};
		buttonOptionsPlayer = new Button[nbPlayers][nbButtons];
		for (int player = 0; player < nbPlayers; player++) {
			for (int i = 0; i < nbButtons; i++) {
				Button button = findViewById(ids[player][i]);
				// Tag = player * 4 + index, so player 1's third button (player 1, i 2) gets 6.
				// onClick divides the tag by nbButtons to get the player back, and checkAnswer
				// receives the full tag.
				button.setTag(player * nbButtons + i);
				button.setOnClickListener(this);
				setButtonAppearance(button, buttonTextSmall);
				buttonOptionsPlayer[player][i] = button;
			}
			setSystemSoundEffectDisabledPlayer(player);
		}
		scoreViews = new TextView[]{findViewById(R.id.scorePlayer1), findViewById(R.id.scorePlayer2)};
		updateScores();
	}

	protected void updateScores() {
		for (int player = 0; player < nbPlayers; player++)
			scoreViews[player].setText(String.valueOf(currentChallengeGame.getNbRightAnswers(player)));
	}

	@Override
	protected void showChallenge(Challenge challenge, int indexPosition) {
		for (int player = 0; player < nbPlayers; player++)
			showChallengePlayer(player);
	}

	/** The player's current question on their buttons, or their buttons off once they are done. */
	protected void showChallengePlayer(int player) {
		// The lock-out is reset for each new question. A null next challenge means this player has
		// no question left, and their buttons stay disabled.
		challenges[player] = currentChallengeGame.getNextChallenge(player);
		answeredWrong[player] = false;
		if (challenges[player] == null)
			enableButtonsPlayer(player, false);
		else
			setButtonsWithCurrentChallengePlayer(player);
	}

	@Override
	public void onClick(View v) {
		int tag = getButtonTag(v);
		// Tags 0 to 3 give player 0, tags 4 to 7 give player 1.
		int player = tag / nbButtons;
		// Ignores taps from a player who has no question left or whose game is over.
		if (challenges[player] == null || currentChallengeGame.isGameOver(player))
			return;
		Button button = (Button) v;
		String answer = String.valueOf(button.getText());
		// Disables this player's buttons at once, so a second tap cannot answer the same question
		// twice.
		enableButtonsPlayer(player, false);
		boolean right = checkAnswer(player, tag);
		if (right) {
			SoundsManager.getInstance().playSoundForCorrectAnswer();
			btnCorrectAnswerPlayer[player] = button;
		} else {
			SoundsManager.getInstance().playSoundForWrongAnswer();
			markButton(button, R.drawable.button_wrong);
			answeredWrong[player] = true;
		}
		updateScores();
		if (getPlayStyle() == ChallengeGame.STYLE_SAME_QUESTION) {
			// A wrong answer while the other player has not yet answered wrong locks out only this
			// player, and the question stays on screen. For example, player 0 wrong returns here;
			// if player 1 is then wrong too, the check fails and both sides are revealed.
			if (!right && !answeredWrong[1 - player])
				return; // the other player may still answer
			for (int p = 0; p < nbPlayers; p++) {
				enableButtonsPlayer(p, false);
				// Marks the right option on each player's buttons, taken from that player's own
				// challenge.
				markButton(buttonOptionsPlayer[p][challenges[p].getAnswerIndex()], R.drawable.button_right);
			}
			// Records one answer for the question, under the player who tapped last: their text
			// when right, an empty string when both were wrong.
			currentChallengeGame.addAnswer(player, right ? answer : "");
			afterDelay(() -> {
				for (int p = 0; p < nbPlayers; p++)
					showChallengePlayer(p);
			});
		} else {
			// In own-pace style every answer, right or wrong, is recorded, and only this player
			// moves to a new question after the delay.
			markButton(btnCorrectAnswerPlayer[player], R.drawable.button_right);
			currentChallengeGame.addAnswer(player, answer);
			afterDelay(() -> showChallengePlayer(player));
		}
	}

	private void markButton(Button button, int drawable) {
		button.setBackgroundResource(drawable);
		button.setTextColor(getResources().getColor(R.color.white));
	}

	/** Shows the next questions after the answer colours were seen, or ends the game. */
	private void afterDelay(final Runnable next) {
		// When both players are over, the game ends at once without the delay; otherwise the next
		// step waits delayNewQuestion so the answer colours stay visible.
		if (currentChallengeGame.isGameOver(0) && currentChallengeGame.isGameOver(1)) {
			gameIsOver();
			return;
		}
		new Handler().postDelayed(() -> {
			// Checked again when the delayed step runs, because the game may have ended during the
			// delay.
			if (!isGameOver)
				next.run();
		}, delayNewQuestion);
	}

	@Override
	public void gameIsOver() {
		for (int player = 0; player < nbPlayers; player++)
			for (int i = 0; i < nbButtons; i++)
				buttonOptionsPlayer[player][i].setVisibility(View.INVISIBLE);
		if (countDownTimer != null)
			countDownTimer.pause();
		showDialogsAndSendResult(DIALOG_PLAY_AGAIN);
	}

	@Override
	protected String twoPlayersScore() {
		int score1 = currentChallengeGame.getNbRightAnswers(0);
		int score2 = currentChallengeGame.getNbRightAnswers(1);
		// Equal scores give the draw string, for example 3 to 3; 4 to 3 gives player 1's win.
		int winner = score1 > score2 ? R.string.player_1_wins : score2 > score1 ? R.string.player_2_wins : R.string.players_draw;
		return getString(R.string.two_players_score, score1, score2) + "\n" + getString(winner);
	}
}
