/*
 * Converts a completed game's elapsed time into points using per-level thresholds. At or under the
 * champion time the player gets the full maximum. Between champion and target, points fall
 * linearly by up to penScore. Beyond target they decay hyperbolically toward 10.
 */
package com.teltano.games.common.models;

import android.util.Log;

public class TimeScoreManager implements ScoreManager {

	protected int[] targetTime;
	protected int[] championTime;
	protected float[] hyperbolicParam;
	protected int[] penaltyScore;
	
	public TimeScoreManager() {
		super();
		// Only three values are given, so levelToShow must be 1 to 3.
		this.penaltyScore = new int[]{20,30,40};
	}

	/**
	 * This must be called before computeScore. Arrays are indexed by level−1, times are in seconds
	 * and hyperbolicParam is in minutes.
	 */
	public void setParams(int[] targetTime, int[] championTime, float[] hyperbolicParam) {
		this.targetTime = targetTime;
		this.championTime = championTime;
		this.hyperbolicParam = hyperbolicParam;
	}

	@Override
	public Score computeScore(Score score, int levelToShow, int jumpNbPoints) {
		if (!score.isGameCompleted())
			return score;
		
		int targetMsTime = targetTime[levelToShow-1] * 1000;  // in ms
		int championMsTime = championTime[levelToShow-1] * 1000;  // in ms
		int maxScore = maxScoreByLevel[levelToShow-1];
		int penScore  = penaltyScore[levelToShow-1];

		int nbPoints = 0;
		
		// Example with champion at 30 s, target at 60 s and penScore 20: 45 s gives maxScore −
		// 15000×20/30000 = maxScore − 10.
		if (score.getTime() <= championMsTime) { // the player gets the max score
			nbPoints = maxScore;
		} else if (score.getTime() <= targetMsTime) { // the player loses up to penScore points on the duration between champion and target
			
			// target - champion -> penScore
			// time - champion -> x
			nbPoints = (int)(maxScore - ((score.getTime() - championMsTime) * penScore) / (targetMsTime - championMsTime));

		} else { // using hyperbole
			// Time past the target, in units of hyperbolicParam minutes. At 0 the formula below
			// equals maxScore − penScore, which continues the linear branch.
			float floatTime = (score.getTime() - targetMsTime) / (hyperbolicParam[levelToShow-1] * 60 * 1000) ;
			Log.d("TimeScoreManager", "floatTime = "+floatTime);
			
			// One unit past the target gives 10 + (maxScore − penScore − 10)/2.
			float computedScore = 10 + ((maxScore - penScore - 10) / (floatTime + 1));
			Log.d("TimeScoreManager", "computedScore = "+computedScore);
			
			nbPoints = (int) computedScore;
		}
		int successRate = 0;
			// The percentage of the level maximum, so time at or under the champion time gives
			// 100.
			successRate = Math.round(nbPoints * 100 / (float)maxScore);

		score.setNbPoints(nbPoints);
		score.setSuccessRate(successRate);

		Log.d("TimeScoreManager", "time = " + score.getTime() + " AND nb points = " + score.getNbPoints()
				+ " AND success rate = " + score.getSuccessRate());
		
		return score;
	}

}
