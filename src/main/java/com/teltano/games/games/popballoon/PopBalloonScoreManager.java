/*
 * Rates a balloon-popping run from two ratios: right elements popped out of those to pop, less 0.3
 * times wrong elements popped out of theirs. That proportion scales the level maximum for points
 * and 100 for the success rate.
 */
package com.teltano.games.games.popballoon;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class PopBalloonScoreManager implements ScoreManager {
    private final String TAG = "ScoreManager";

    @Override
    public Score computeScore(Score score, int level, int nbQuestionsByRun) {

        Log.e(TAG, "right elements popped: " + score.getScore1());
        Log.e(TAG, "right elements to pop: " + score.getScore2());
        Log.e(TAG, "wrong elements popped: " + score.getScore3());
        Log.e(TAG, "wrong elements to pop: " + score.getScore4());

        float proportionRight = (float) score.getScore1() / (float) score.getScore2();
        float proportionWrong = (float) score.getScore3() / (float) score.getScore4();
        // The check comes after the division because float division by zero gives NaN or infinity
        // instead of throwing, so the ratio is replaced by 0 when there was nothing wrong to pop.
        if (score.getScore4() == 0) proportionWrong = 0;

        // E.g. 8 of 10 right and 1 of 5 wrong give 0.8 - 0.06 = 0.74.
        float proportionOfMaxScore = proportionRight - 0.3f * proportionWrong;

        Log.e(TAG, "right popped: " + proportionRight);
        Log.e(TAG, "wrong popped: " + proportionWrong);
        Log.e(TAG, "successratio: " + proportionOfMaxScore);
        Log.e(TAG, "* 100: " + proportionOfMaxScore * 100);

        score.setNbPoints(Math.round(proportionOfMaxScore * maxScoreByLevel[level - 1]));
        // The percentage rounds up while points round to nearest, so the two can round
        // differently.
        int percent = (int) Math.ceil(proportionOfMaxScore * 100);
        score.setSuccessRate(percent);
        return score;
    }
}
