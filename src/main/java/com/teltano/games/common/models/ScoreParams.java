package com.teltano.games.common.models;

/**
 * What the score managers may weigh besides the Score itself: time, answers, challenges, clues.
 */
public class ScoreParams {

	private long time;
	private int rightAnswers;
	private int wrongAnswers;
	private int nbChallenges;
	private int clues;

	public void setTime(long time) { this.time = time; }
	public long getTime() { return time; }

	public void setAnswers(int right, int wrong) {
		this.rightAnswers = right;
		this.wrongAnswers = wrong;
	}

	public void setNbChallenges(int nbChallenges) { this.nbChallenges = nbChallenges; }
	public int getNbChallenges() { return nbChallenges; }

	public void setClues(int clues) { this.clues = clues; }
	public int getClues() { return clues; }
}
