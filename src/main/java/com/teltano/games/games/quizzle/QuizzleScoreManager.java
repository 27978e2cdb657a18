package com.teltano.games.games.quizzle;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class QuizzleScoreManager implements ScoreManager {

	private static final long penaltyPeriod = 20000; //each 20 seconds
	private static final long millisBeforePenalty = 255000; //255 seconds

	@Override
	public Score computeScore(Score score, int level, int nbQuestionsByRun) {

		// score4 is only counted as right when score3 is zero, but always counts towards the total
		float proportionOfOptimalScore = Math.max(0, (float) (score.getScore1() + ((score.getScore3()==0)?score.getScore4():0))/ (float) (nbQuestionsByRun+score.getScore4())  - (float) (Math.max(0.0, score.getTime() - millisBeforePenalty)/penaltyPeriod));
		// E.g. 10 questions, 7 right, score4 2 with score3 0, at 265 s: 9/12 - 0.5 = 0.25, so 25%
		// and a quarter of the level maximum. The penalty takes it down to 0 at most.
		score.setNbPoints((int)(proportionOfOptimalScore * maxScoreByLevel[level-1]));
		score.setSuccessRate( Math.round (proportionOfOptimalScore * 100)  );

		Log.d("test score quizzle",score.getTime() + "");

		Log.d("test score quizzle",level + "");
		Log.d("test score quizzle",score.getNbPoints() + "");
		
		return score;
	}

}
