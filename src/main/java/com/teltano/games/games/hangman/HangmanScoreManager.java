/*
 * Fills in a hangman run's points and success percentage. The right count plus score4 divided by
 * score5 is taken as a share of the question count, and that share scales both the level's maximum
 * points and 100.
 */
package com.teltano.games.games.hangman;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class HangmanScoreManager implements ScoreManager {

    @Override
    public Score computeScore(Score score, int level, int totalQuestions) {

        // success rate is the score value / maximum value
        float proportionOfMaxScore = ( (float) score.getScore1() + (score.getScore4() / score.getScore5()) ) / totalQuestions;
        // Level starts at 1 here, since it indexes maxScoreByLevel at level-1; e.g. a share of 0.8
        // gives 80 percent.
        score.setNbPoints(Math.round(proportionOfMaxScore * maxScoreByLevel[level-1])) ;
        score.setSuccessRate(Math.round(proportionOfMaxScore * 100));

        Log.d("HangmanScoreManager", " score.getScore1(): " + score.getScore1() +
                " score.getScore2(): " + score.getScore2() +
                " score.getScore4(): " + score.getScore4() +
                " score.getScore5(): " + score.getScore5() +
                " successRate: "+ score.getSuccessRate() +
                " nbPoints: "+ score.getNbPoints()
        );

        return score;
    }
}
