/*
 * Turns a completed game's right answers (score1) and wrong answers (score2) into points and a
 * percentage. Incomplete scores are returned untouched.
 */
package com.teltano.games.common.models;

import android.util.Log;

public class GradeScoreManager implements ScoreManager {

	@Override
	public Score computeScore(Score score, int levelToShow, int jumpNbPoints) {
		if (!score.isGameCompleted())
			return score; 		
		
		// The right answers are stored in score1 and the wrong in score2
		float successRate = (float)score.getScore1() / (score.getScore1() + score.getScore2());
		// Level 0 scales to 100. Otherwise the level's maximum is used: 3 right and 1 wrong give
		// 0.75, which is 75 points and 75%.
		int max = levelToShow==0?100 : maxScoreByLevel[levelToShow-1];
		score.setNbPoints((int)(max * successRate));
		score.setSuccessRate(Math.round(successRate * 100));
		Log.d("GradeScoreManager "
				, "Right : "+score.getScore1()+", Wrong : "+score.getScore2()+" --> Score : "+score.getNbPoints()+" AND Success rate : "+score.getSuccessRate());
		
		return score;
	}

}
