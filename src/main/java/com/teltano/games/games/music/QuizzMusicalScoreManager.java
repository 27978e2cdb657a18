/*
 * Scores a musical quiz run by the share of right answers among all answers, less one for every 15
 * seconds past 150 seconds, floored at 0. That share sets both the points, as a part of the level
 * maximum, and the success percentage.
 */
package com.teltano.games.games.music;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class QuizzMusicalScoreManager implements ScoreManager {

	private static final long penaltyPeriod = 15000; //each 15 seconds
	private static final long millisBeforePenalty = 150000; //150 seconds

	@Override
	public Score computeScore(Score score, int level, int nbQuestionsByRun) {

		// Runs that are not completed keep whatever points and rate the Score already holds, and
		// only the log lines run.
		if(score.isGameCompleted())
		{
			// Right ratio minus 1 for every 15 s past 150 s, in milliseconds, down to 0; e.g. 9
			// right, 1 wrong in 157.5 s gives 0.9 - 0.5 = 0.4.
			float proportionOfOptimalScore = Math.max(0, (float)score.getScore1() / (float)(score.getScore1() + score.getScore2())  - (float) (Math.max(0.0, score.getTime() - millisBeforePenalty)/penaltyPeriod));
			score.setNbPoints((int)(proportionOfOptimalScore * maxScoreByLevel[level-1]));
			score.setSuccessRate( Math.round (proportionOfOptimalScore * 100)  );
		}

		Log.d("test score quizzmusical",score.getTime() + "");

		Log.d("test score quizzmusical",level + "");
		Log.d("test score quizzmusical",score.getNbPoints() + "");
		
		return score;
	}
	
}
