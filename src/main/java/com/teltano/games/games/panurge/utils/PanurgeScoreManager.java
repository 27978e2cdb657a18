/*
 * Scores a sheep-herding run. A per-sheep rate chosen by play mode multiplies score1 plus a small
 * bonus drawn from score2, and the truncated result is stored as both points and success rate.
 */
package com.teltano.games.games.panurge.utils;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;
import com.teltano.games.games.panurge.activities.PanurgeActivity;

public class PanurgeScoreManager implements ScoreManager {
    public PanurgeScoreManager(){}


    @Override
    public Score computeScore(Score score, int level, int gameMode) {

        // points per sheep depend on the play mode
        int nbPointsPerSheep;
        if (score.getExtraData().equals(PanurgeActivity.PLAY_MODE_QUICK)) nbPointsPerSheep = 12;
        else nbPointsPerSheep = 9;

        Log.d("PanurgeScoreManager", "nbPointsPerSheep = " + nbPointsPerSheep);

        // score2 is read as a percentage that adds up to 0.8 of a sheep, most at 0; e.g. quick
        // mode, score1 5 and score2 50 give 12 × (5 + 0.4) = 64.8, truncated to 64.
        int nbPoints = (int)(nbPointsPerSheep * (score.getScore1() + (100-score.getScore2())/100f*0.8f));
        score.setNbPoints(nbPoints);
        // The success rate reuses the point total unchanged rather than a percentage.
        score.setSuccessRate(nbPoints);

        Log.d("PanurgeScoreManager", "score1 = " + score.getScore1() + " | score2 = " + score.getScore2() + " | points = " + score.getNbPoints() + " | success rate = " + score.getSuccessRate());
        return score;
    }
}
