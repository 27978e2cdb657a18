/*
 * For completed games, accuracy is score1 divided by (score1 + score2), minus a time penalty that
 * is clamped at 0. The result is turned into points and a percentage, and incomplete scores pass
 * through unchanged.
 */
package com.teltano.games.games.calculus;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class CalculusScoreManager implements ScoreManager {

    private static final long penaltyPeriod = 5000 ; //ms
    /**
     * Indexed by score3, so score3 must be 0 or 1, which allows 50 s or 100 s before penalties
     * start.
     */
    private static final long[] millisBeforePenalty = new long[]{50*1000,100*1000};

    @Override
    public Score computeScore(Score score, int levelToShow, int jumpNbPoints) {
        if (score.isGameCompleted()) {
            // Each 5 s past the allowance subtracts a full 1.0, down to 0. Example: 9 of 10 right,
            // score3 0 and 51 s give 0.9 - 1000/5000 = 0.7.
            float successRate = Math.max(0,
                    score.getScore1() / (float)(score.getScore1() + score.getScore2())
                    - (float)(Math.max(0,score.getTime()-millisBeforePenalty[score.getScore3()])/(double)penaltyPeriod));
            // Points are truncated toward zero and the rate is rounded. levelToShow must be 1 or
            // more.
            score.setNbPoints((int)(maxScoreByLevel[levelToShow-1] * successRate));
            score.setSuccessRate(Math.round(successRate*100));
        }
        // These logs run for incomplete games too.
        Log.d("test score calculus", ""+score.getTime());
        Log.d("test score calculus", ""+levelToShow);
        Log.d("test score calculus", ""+score.getNbPoints());
        return score;
    }
}
