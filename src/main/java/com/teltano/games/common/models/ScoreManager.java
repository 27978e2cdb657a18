package com.teltano.games.common.models;

/**
 * Turns the raw counters of a Score into points and a success rate for a level (1 to 3).
 */
public interface ScoreManager {

	/** Points for a perfect game, indexed by level - 1. */
	int[] maxScoreByLevel = {30, 40, 50};

	Score computeScore(Score score, int level, int param);

	/** The form GameActivity calls: the int parameter is the game's number of challenges. */
	default Score computeScore(Score score, int level, ScoreParams params) {
		return computeScore(score, level, params.getNbChallenges());
	}

	/**
	 * Chains a manager: the points and rate of the result are those of this manager plus weight
	 * times those that next computes on its own from the same counters.
	 */
	default ScoreManager andThen(float weight, ScoreManager next) {
		final ScoreManager first = this;
		return new ScoreManager() {
			@Override
			public Score computeScore(Score score, int level, int param) {
				Score s = first.computeScore(score, level, param);
				int points = s.getNbPoints(), rate = s.getSuccessRate();
				reset(s);
				return add(next.computeScore(s, level, param), points, rate, weight);
			}

			@Override
			public Score computeScore(Score score, int level, ScoreParams params) {
				Score s = first.computeScore(score, level, params);
				int points = s.getNbPoints(), rate = s.getSuccessRate();
				reset(s);
				return add(next.computeScore(s, level, params), points, rate, weight);
			}
		};
	}

	private static void reset(Score s) {
		s.setNbPoints(0);
		s.setSuccessRate(0);
	}

	private static Score add(Score s, int points, int rate, float weight) {
		s.setNbPoints(points + Math.round(weight * s.getNbPoints()));
		s.setSuccessRate(rate + Math.round(weight * s.getSuccessRate()));
		return s;
	}
}
