/*
 * Turns a completed tangram game's two counts into points: full 100 within a margin of three,
 * minus five per unit beyond, copied into the success rate.
 */
package com.teltano.games.games.tangram;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class TangramScoreManager implements ScoreManager {

    @Override
    public Score computeScore(Score score, int level, int nbPairs) {

        if (score.isGameCompleted()){
            if(score.getScore1()<=score.getScore2()+3){
                score.setNbPoints(100);
            } else {
                // For example, score1 12 and score2 5 give 100 - (12-5-3)*5 = 80.
                score.setNbPoints(100 - ((score.getScore1()-score.getScore2()-3)*5));
            }
            score.setSuccessRate(score.getNbPoints());
        }

        return score;
    }

}
