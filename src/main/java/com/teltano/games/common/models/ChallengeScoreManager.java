package com.teltano.games.common.models;

import android.util.Log;

/**
 * Scores by right answers measured against a perfect count for each level.
 */
public class ChallengeScoreManager implements ScoreManager {

	protected int[] perfectScore;
	
	public ChallengeScoreManager() {
		super();
	}
	
	/**
	 * 
	 * @param perfectScore perfect score (equal to 100%) for each level
	 */
	public void setParams(int[] perfectScore) {
		// Indexed by level - 1, so there must be an entry for every level played.
		this.perfectScore = perfectScore;
	}

	@Override
	public Score computeScore(Score score, int levelToShow, int jumpNbPoints) {
		if (!score.isGameCompleted())
			return score; 		
		
		// The right answers are stored in score1; level 0 (no levels) takes the first count
		int perfS = perfectScore[Math.max(0, levelToShow-1)];
		// Capped at 1, so beating the perfect count still gives 100%. Example: 7 of 10 gives 0.7,
		// which is 70 points with a max of 100.
		float successRate = Math.min(1, (float)score.getScore1() / perfS);
		int max = levelToShow==0?100 : maxScoreByLevel[levelToShow-1];
		score.setNbPoints((int)(max * successRate));
		score.setSuccessRate(Math.round(successRate * 100));
		Log.d("ChallengeScoreManager "
				, "Right : "+score.getScore1()+" --> Score : "+score.getNbPoints()+" AND Success rate : "+score.getSuccessRate());
		return score;
	}

}
