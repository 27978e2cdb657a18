package com.teltano.games.games.syllabus;

import android.text.format.DateUtils;
import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class SyllabusScoreManager implements ScoreManager {

    /**
     * Each 30 s beyond ten minutes takes a full 1.0 off the ratio, down to 0. For example, 8 of 10
     * found at 10 min 15 s gives 0.8 - 0.5 = 0.3.
     */
    private static final long penaltyPeriod = 30 * DateUtils.SECOND_IN_MILLIS;
    private static final long millisBeforePenalty = 10 * DateUtils.MINUTE_IN_MILLIS;

    @Override
    public Score computeScore(Score score, int level, int syllableLevel) {
        if (score.isGameCompleted()) {
            Log.d("SyllabusScoreManager", "score1: " + score.getScore1() + "\n score2: " + score.getScore2());
            // ratio of found items, minus one point per penalty period spent beyond the allowed time
            float ratio = Math.max(0, (float)score.getScore1()/score.getScore2()  - (float)Math.max(0.0, score.getTime() - millisBeforePenalty)/penaltyPeriod);

            // level is 1-based, so level 1 reads maxScoreByLevel[0].
            score.setNbPoints((int)(maxScoreByLevel[level-1] * ratio));
            score.setSuccessRate(Math.round(ratio*100));
            Log.d("SyllabusScoreManager", "syllabus nb points = " + score.getNbPoints());
        }

        return score;

    }

}
