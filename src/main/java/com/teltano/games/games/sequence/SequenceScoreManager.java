/*
 * Scores a completed sequence run by the share of right answers among right plus wrong. That share
 * scales the level maximum for points and 100 for the success rate.
 */
package com.teltano.games.games.sequence;

import android.util.Log;

import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.ScoreManager;

public class SequenceScoreManager implements ScoreManager {


	@Override
	public Score computeScore(Score score, int level, int nbQuestionsByRun) {

		if(score.isGameCompleted())
		{
			// E.g. 6 right and 2 wrong give 0.75, so 75 percent.
			float proportionOfOptimalScore = (float)score.getScore1() / (float)(score.getScore1() + score.getScore2());
			score.setNbPoints((int) (proportionOfOptimalScore * maxScoreByLevel[level-1]));
			score.setSuccessRate( Math.round (proportionOfOptimalScore * 100) );
		}

		Log.d("test score sequence",score.getTime() + "");

		Log.d("test score sequence",level + "");
		Log.d("test score sequence",score.getNbPoints() + "");
		
		return score;
	}
	
}
