package com.teltano.games.games.shapebox.activities;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class ShapeboxScoreManager implements ScoreManager {

	@Override
	public Score computeScore(Score score, int level, int nbQuestionsByRun) {

		// nombre de bonnes réponses dans score 1. mauvaises réponses : score 2.
		// nombre de loops cassés : 3. Nombre de rounds : score 4.
		int rightAnswers = score.getScore1();
		int wrongAnswers = score.getScore2();
		int nbLoopsFailed = score.getScore3();
		int rounds = score.getScore4();

		// Ratio of right answers among all answers given.
		float proportionOfOptimalScore = (float) rightAnswers / (float) (rightAnswers + wrongAnswers);
		
		// Points awarded for the level
		int points = maxScoreByLevel[level-1];
		float points2 = proportionOfOptimalScore * points;
		
		// Penalty is 5pts for every failed loop
		int penality = nbLoopsFailed*5;
		

		// Points never go below 0; e.g. 8 right, 2 wrong, maximum 50, 3 failed loops: 40 - 15 =
		// 25.
		int nbPoints = Math.max(0, Math.round(points2 - penality));
		score.setNbPoints(nbPoints);
		// The rate takes the same 5 per loop off the percentage without the 0 floor, e.g. 80 - 15
		// = 65.
		score.setSuccessRate(Math.round(proportionOfOptimalScore * 100) - penality);
		
		Log.d("ShapeboxScoreManager", " right answers " + rightAnswers + 
				" wrong answers " + wrongAnswers + 
				" nbLoopsFailed " + nbLoopsFailed + 
				" nbRounds " + rounds +
				" score " + nbPoints);

		return score;
	}

}
