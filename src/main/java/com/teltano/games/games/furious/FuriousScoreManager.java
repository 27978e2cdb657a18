/*
 * Scores a finished furious game by multiplying three ratios (answers right, fast answers, and a
 * tries penalty) into one success rate, then scaling the level's maximum points by that rate.
 */
package com.teltano.games.games.furious;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class FuriousScoreManager implements ScoreManager {

    public FuriousScoreManager() {
    }

    @Override
    public Score computeScore(Score score, int level, int nbQuestions) {

        if (score.isGameCompleted()) {
            // When the fifth count is zero, the points are forced to 0 and the success rate is
            // left as it was.
            if (score.getScore5() != 0) {
                float percentRight = score.getScore1() / (float) nbQuestions;
                float percentFastScores = score.getScore5() / (float) score.getScore4();
                // The result is clamped so that extra tries never turn the factor negative. With 2
                // tries over 10 questions, the factor is 0.8.
                float percentTries = Math.max(0, 1 - score.getScore3() / (float)  nbQuestions); //Compared with the total number of questions.

                // For example, 8/10 right, 6/8 fast and 2 tries give 0.8 × 0.75 × 0.8 = 0.48,
                // which is 48%.
                float successRate = percentRight * percentFastScores * percentTries ;

                score.setNbPoints((int) (maxScoreByLevel[level - 1] * successRate));
                score.setSuccessRate(Math.round(successRate * 100));

                Log.d("FuriousScoreManager", "final score = " + score);
            } else {
                Log.d("FuriousScoreManager", "score = 0");
                score.setNbPoints(0);
            }
        }

        return score;
    }
}
