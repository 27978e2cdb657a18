/*
 * Scores a maze run from how much of it was played. The result is then reduced multiplicatively by
 * counted penalties and converted into a percentage and points.
 */
package com.teltano.games.common.models;

import android.util.Log;

public class MazeScoreManager implements ScoreManager {

    private static String TAG = "MazeScoreManager";

    /**
     * Each penalty multiplies the current rate by a factor that stops at 0. For example, 2 resets
     * keep 95% of it.
     */
    protected double applyResetPenalty(double successRate, int nbTimes) {
        return successRate * Math.max(0, 1 - (2.5* nbTimes)/100) ;
    }
    protected double applyDeathPenalty(double successRate, int nbTimes) {
        // Each death costs 5% of the current rate. Twenty or more deaths give 0.
        return successRate * Math.max(0, 1 - (5.0* nbTimes)/100) ;
    }
    protected double applyHintPenalty(double successRate, int nbTimes) {
        // Each hint costs 10% of the current rate. Ten or more hints give 0.
        return successRate * Math.max(0, 1 - (10.0* nbTimes)/100) ;
    }

	@Override
	public Score computeScore(Score score, int levelToShow, int jumpNbPoints) {
        // The ratio of score3 to score1, capped at 1. Unlike other managers, this one does not
        // check isGameCompleted.
        double proportionPlayed = Math.min(1, (float) score.getScore3() / score.getScore1());
        // arbitrary formula combining hyperbole and max
        double firstSuccessRate = 1- 1/(Math.pow(proportionPlayed/(1-proportionPlayed),2)+1);

        // score4 and score6 each use the 2.5% factor and score5 uses the 5% factor. For example,
        // 0.9 × 0.975 × 0.95 × 1 ≈ 0.833.
        double finalSuccessRate = applyResetPenalty(applyDeathPenalty(applyResetPenalty(firstSuccessRate, score.getScore4()), score.getScore5()),score.getScore6());
        // The rate rounds up with ceil while the points are truncated. levelToShow must be 1 or
        // more.
        score.setSuccessRate((int)Math.ceil(finalSuccessRate * 100));
        Log.d(TAG, "setSuccessRate = " + score.getSuccessRate());
        score.setNbPoints((int)(finalSuccessRate * maxScoreByLevel[levelToShow - 1]));
        Log.d(TAG, "setNbPoints = " + score.getNbPoints() + "/" + maxScoreByLevel[levelToShow-1]);

        return score;
	}

}
