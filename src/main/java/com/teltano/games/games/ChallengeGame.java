package com.teltano.games.games;

import java.util.ArrayList;
import java.util.List;

/**
 * The course of a game of questions for one or two players: the questions, the round each player
 * is at (the questions they answered), their answers and their right and wrong counts. A player
 * beyond the number of players is always over.
 */
public class ChallengeGame {

	/** Questions in a standard game. */
	public static int standardChallengeLength = 10;

	/** Both players on the same question (0), or each at their own pace (1). */
	public static final int STYLE_SAME_QUESTION = 0;
	public static final int STYLE_OWN_PACE = 1;

	private final int nbPlayers;
	private int styleDeJeu = STYLE_SAME_QUESTION;
	private int numRounds = standardChallengeLength;
	private Challenge[] challenges = new Challenge[0];
	private final int[] rounds;
	private final int[] nbRightAnswers;
	private final int[] nbWrongAnswers;
	private final List<List<String>> answers = new ArrayList<>();

	public ChallengeGame(int nbPlayers) {
		this.nbPlayers = nbPlayers;
		rounds = new int[nbPlayers];
		nbRightAnswers = new int[nbPlayers];
		nbWrongAnswers = new int[nbPlayers];
		for (int i = 0; i < nbPlayers; i++)
			answers.add(new ArrayList<>());
	}

	public void setStyleDeJeu(int style) { this.styleDeJeu = style; }

	public void setNumRounds(int numRounds) { this.numRounds = numRounds; }

	public void setChallenges(Challenge[] challenges) { this.challenges = challenges; }
	public Challenge[] getChallenges() { return challenges; }

	private int length() {
		return Math.min(numRounds, challenges.length);
	}

	/** The index of the player's current question. */
	public int getRoundPlayer(int player) {
		return rounds[player];
	}

	/** The player's current question, null once over. */
	public Challenge getNextChallenge(int player) {
		return isGameOver(player) ? null : challenges[rounds[player]];
	}

	/** Records the player's answer to the current question and moves them to the next one. */
	public void addAnswer(int player, String answer) {
		if (player >= nbPlayers || isGameOver(player))
			return;
		answers.get(player).add(answer);
		rounds[player]++;
		// on the same question, the other player moves on too
		if (styleDeJeu == STYLE_SAME_QUESTION) {
			for (int other = 0; other < nbPlayers; other++) {
				if (other != player && rounds[other] < rounds[player]) {
					answers.get(other).add(null);
					rounds[other] = rounds[player];
				}
			}
		}
	}

	public boolean isGameOver(int player) {
		return player >= nbPlayers || rounds[player] >= length();
	}

	public void incrementNbRightAnswers(int player) { nbRightAnswers[player]++; }
	public void incrementNbWrongAnswers(int player) { nbWrongAnswers[player]++; }
	public int getNbRightAnswers(int player) { return nbRightAnswers[player]; }
}
