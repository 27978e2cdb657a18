/*
 * Scores a slide maze run. ZEN runs use the inherited MazeScoreManager scoring, and any other run
 * is scored from score5 alone, out of three.
 */
package com.teltano.games.games.slide_maze.scoreManager;

import android.util.Log;

import com.teltano.games.common.models.MazeScoreManager;
import com.teltano.games.common.models.Score;

public class SlideMazeScoreManager extends MazeScoreManager {
    private static String TAG = "SlideMazeScoreManager";

    @Override
    public Score computeScore(Score score, int level, int mode) {
        if (score.getExtraData().equals("ZEN")) {
            score = super.computeScore(score, level, mode);
        } else {
            // E.g. score5 1 gives completeness 2/3, a success rate of ceil(66.67) = 67, and two
            // thirds of the level maximum, truncated.
            float completeness = (1f - (float) score.getScore5() / 3);
            score.setSuccessRate((int) Math.ceil(completeness * 100.0));
            Log.d(TAG, "setSuccessRate = " + score.getSuccessRate());
            score.setNbPoints((int) ((double) completeness * maxScoreByLevel[level - 1]));
            Log.d(TAG, "setNbPoints = " + score.getNbPoints() + "/" + maxScoreByLevel[level - 1]);
        }
        return score;
    }

}
