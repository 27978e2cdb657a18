package com.teltano.games.games.intrus;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class IntrusScoreManager implements ScoreManager {

	private static final long penaltyPeriod = 5000; //each 5 seconds
	private static final long millisBeforePenalty = 50000; //50 seconds

	@Override
	public Score computeScore(Score score, int level, int nbQuestionsByRun) {

		// Right ratio minus 1 for every 5 s past 50 s, with time in milliseconds, down to 0; e.g. 8
		// right, 2 wrong in 52.5 s gives 0.8 - 0.5 = 0.3.
		float proportionOfOptimalScore = Math.max(0, (float)score.getScore1() / (float)(score.getScore1() + score.getScore2())  - (float) (Math.max(0.0, score.getTime() - millisBeforePenalty)/penaltyPeriod));
		score.setNbPoints((int)(proportionOfOptimalScore * maxScoreByLevel[level-1]));
		score.setSuccessRate( Math.round (proportionOfOptimalScore * 100)  );
		Log.d("score score1",score.getScore1() + "");

		Log.d("score level",level + "");
		Log.d("score total",score.getNbPoints() + "");
		
		return score;
	}
}
