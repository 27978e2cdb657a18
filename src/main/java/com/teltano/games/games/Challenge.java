package com.teltano.games.games;

/**
 * One question of a game played with answers to choose.
 */
public interface Challenge {

	/** Whether the option at this index is the answer. */
	boolean isValid(int index);

	int getAnswerIndex();

	String getAnswer();

	String toStringWithOptions();
}
