/*
 * Scores a shapebox challenge run by taking penalties off a fixed 100, and stores the result as
 * both points and success rate whatever the level.
 */
package com.teltano.games.games.shapebox.activities;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class ShapeboxChallengeModeScoreManager implements ScoreManager {

	@Override
	public Score computeScore(Score score, int level, int nbQuestionsByRun) {
		
		int rightAnswers = score.getScore1();
		int wrongAnswers = score.getScore2();
		int nbLoopsFailed = score.getScore3();
		int rounds = score.getScore4();
		
		// one penalty for every 5 wrong answers beyond the first 10
		int nbPenality = Math.max(0, wrongAnswers-10)*1/5;
		// Each failed loop adds one penalty on top of those from wrong answers.
		int totalPenality = nbPenality + nbLoopsFailed;
		
		// Each penalty costs 10 points, with no floor; e.g. 22 wrong and 2 failed loops give 2 + 2
		// penalties and 60.
		int nbPoints = 100 - totalPenality*10;

		score.setNbPoints(nbPoints);
		score.setSuccessRate( nbPoints );
		
		Log.d("ShapeboxChallengeMode", " right answers " + rightAnswers + 
				" wrong answers " + wrongAnswers + 
				" nbLoopsFailed " + nbLoopsFailed + 
				" nbRounds " + rounds +
				" score" + nbPoints);

		return score;
	}

}
