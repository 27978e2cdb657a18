/*
 * Turns a finished cascade game's two raw counts into points and a rounded percentage success
 * rate, leaving an unfinished score unchanged apart from debug logging.
 */
package com.teltano.games.games.cascade;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class CascadeScoreManager implements ScoreManager {

    public CascadeScoreManager() {
    }

    @Override
    public Score computeScore(Score score, int level, int nbQuestions) {

        if (score.isGameCompleted()) {
            // The rate is the share of the first count in the sum of both counts: 8 and 2 give 8 /
            // 10 = 0.8.
            float successRate = score.getScore1() / (float)(score.getScore1() + score.getScore2());

            // The levels are 1-based, so level 2 reads maxScoreByLevel[1]. The product is
            // truncated, not rounded.
            score.setNbPoints((int) (maxScoreByLevel[level - 1] * successRate));
            score.setSuccessRate(Math.round(successRate * 100));
        }

        Log.d("test score cascade", score.getTime() + "");
        Log.d("test score cascade", level + "");
        Log.d("test score cascade", score.getNbPoints() + "");

        return score;
    }
}
