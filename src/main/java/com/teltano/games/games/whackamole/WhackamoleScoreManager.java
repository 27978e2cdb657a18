/*
 * Turns the two counters of a completed game into points and a success rate, both scaled by the
 * first counter's share of the total.
 */
package com.teltano.games.games.whackamole;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class WhackamoleScoreManager implements ScoreManager {

    @Override
    public Score computeScore(Score score, int currentLevel, int currentMode) {
        // Compute & update the score for this game
        if (score.isGameCompleted()) {
            // Example: counters 3 and 1 give 0.75, so 75% success and 75% of the level maximum;
            // two zero counters give NaN, which both conversions turn into 0.
            float ratio = (float) score.getScore1() / (score.getScore1() + score.getScore2());
            // The table is indexed from level 1, so level 1 reads entry 0.
            score.setNbPoints((int) (maxScoreByLevel[currentLevel-1] * ratio));
            score.setSuccessRate(Math.round(ratio * 100f));
        }
        return score;
    }
}
