/*
 * Holds a Serializable record of one game's score: six raw counters, a duration, a mode, extra
 * data, a status, and the points and success rate the score managers write back. The counters live
 * in one array, and the numbered accessors map index 1 to 6 onto positions 0 to 5. The status
 * starts as in progress. Only GAME_FINISHED counts as completed, so interrupted and saved games
 * report false from isGameCompleted.
 */
package com.teltano.games.common.models;

import java.io.Serializable;

/**
 * The score of one game: the raw counters the game fills (score1..score6, time, extra data), its
 * status, and the points and success rate the score managers compute from them.
 */
public class Score implements Serializable {

	/**
	 * These values are stored in gameStatus, and setGameStatus accepts any int without checking it
	 * against them.
	 */
	public static final int GAME_IN_PROGRESS = 0;
	public static final int GAME_INTERRUPTED = 1;
	public static final int GAME_FINISHED = 2;
	public static final int GAME_SAVED = 3;

	private int type;
	private long time;
	private String gameMode;
	/**
	 * Fixed at six slots, so getScore(0) or setScore(7, v) throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] scores = new int[6];
	private String extraData;
	private int gameStatus = GAME_IN_PROGRESS;
	private int nbPoints;
	private int successRate;
	private String versionName;
	private int versionCode;
	private String scoreVersion;

	public void setType(int type) { this.type = type; }
	public int getTypeOfScore() { return type; }

	/** The duration of the game in ms; getTime and getDuration read the same value. */
	public void setTime(long time) { this.time = time; }
	public long getTime() { return time; }
	public long getDuration() { return time; }

	public void setGameMode(String gameMode) { this.gameMode = gameMode; }
	public String getGameMode() { return gameMode; }

	/**
	 * Writes only score1 and score2 and leaves score3 to score6 as they were.
	 */
	public void setScores(int score1, int score2) {
		scores[0] = score1;
		scores[1] = score2;
	}

	public void setScores(int score1, int score2, int score3, int score4, int score5, int score6) {
		// Reuses the two-value form for the first two counters before writing the remaining four.
		setScores(score1, score2);
		scores[2] = score3;
		scores[3] = score4;
		scores[4] = score5;
		scores[5] = score6;
	}

	/** @param index 1 to 6 */
	public int getScore(int index) { return scores[index - 1]; }
	/**
	 * One-based like getScore, so setScore(3, 7) writes scores[2]; score6 has no setter of its own
	 * and is set only here or through the six-value setScores.
	 */
	public void setScore(int index, int value) { scores[index - 1] = value; }

	public void setScore1(int v) { scores[0] = v; }
	public void setScore2(int v) { scores[1] = v; }
	public void setScore3(int v) { scores[2] = v; }
	public void setScore4(int v) { scores[3] = v; }
	public void setScore5(int v) { scores[4] = v; }
	/**
	 * Only the first three counters have increment helpers.
	 */
	public void incrementScore1() { scores[0]++; }
	public void incrementScore2() { scores[1]++; }
	public void incrementScore3() { scores[2]++; }
	public int getScore1() { return scores[0]; }
	public int getScore2() { return scores[1]; }
	public int getScore3() { return scores[2]; }
	public int getScore4() { return scores[3]; }
	public int getScore5() { return scores[4]; }
	public int getScore6() { return scores[5]; }

	public void setExtraData(String extraData) { this.extraData = extraData; }
	public String getExtraData() { return extraData; }

	public int getGameStatus() { return gameStatus; }
	public void setGameStatus(int gameStatus) { this.gameStatus = gameStatus; }
	public void setGameFinished() { gameStatus = GAME_FINISHED; }
	public void setGameInterrupted() { gameStatus = GAME_INTERRUPTED; }
	public void setGameSaved() { gameStatus = GAME_SAVED; }
	/**
	 * Returns true only for GAME_FINISHED, so GAME_SAVED and GAME_INTERRUPTED also return false.
	 */
	public boolean isGameCompleted() { return gameStatus == GAME_FINISHED; }

	/**
	 * Written by the score managers, and a chain built with ScoreManager.andThen resets both
	 * fields to 0 before each later manager runs.
	 */
	public void setNbPoints(int nbPoints) { this.nbPoints = nbPoints; }
	public int getNbPoints() { return nbPoints; }
	public void setSuccessRate(int successRate) { this.successRate = successRate; }
	public int getSuccessRate() { return successRate; }

	/**
	 * The version fields are carried with the score but left out of toString.
	 */
	public void setVersionName(String versionName) { this.versionName = versionName; }
	public String getVersionName() { return versionName; }
	public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
	public int getVersionCode() { return versionCode; }
	public void setScoreVersion(String scoreVersion) { this.scoreVersion = scoreVersion; }
	public String getScoreVersion() { return scoreVersion; }

	@Override
	public String toString() {
		// Arrays.toString prints the counters in order, for example [3, 1, 0, 0, 0, 0] after
		// setScores(3, 1).
		return "Score{type=" + type + ", time=" + time + ", mode=" + gameMode + ", scores=" + java.util.Arrays.toString(scores)
				+ ", extra=" + extraData + ", status=" + gameStatus + ", points=" + nbPoints + ", rate=" + successRate + "}";
	}
}
