package com.teltano.games.games;

/**
 * Gives the questions of a game.
 */
public interface ChallengeProvider {

	/** nb questions of the level; null when there are not enough. */
	ChallengeQuestion[] getChallenges(int level, int nb, boolean difficult);
}
