package com.teltano.games.common.models;

import android.content.Context;
import android.util.Log;

import com.teltano.games.common.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the score managers that Game.buildScoreManager chains with the weights of its
 * relevance_factors resource: answers, time, indications, clues and challenges. The challenges
 * manager of a game is its own score manager when it has one.
 */
public class ScoreManagerFactory {

	private static final String TAG = "ScoreManagerFactory";
	private static final String SCORE_VERSION = "1";
	/** Mode naming the challenge variant of a game's own score manager. */
	public static final String CHALLENGE_MODE = "challenge";
	/** Share of the success rate that each clue costs. */
	private static final int CLUE_COST_PERCENT = 10;

	private static final Map<String, String> GAME_SCORE_MANAGERS = new HashMap<>();
	static {
		String p = "com.teltano.games.games.";
		GAME_SCORE_MANAGERS.put("CALCULUS", p + "calculus.CalculusScoreManager");
		GAME_SCORE_MANAGERS.put("CASCADE", p + "cascade.CascadeScoreManager");
		GAME_SCORE_MANAGERS.put("FURIOUS", p + "furious.FuriousScoreManager");
		GAME_SCORE_MANAGERS.put("HANGMAN", p + "hangman.HangmanScoreManager");
		GAME_SCORE_MANAGERS.put("HANGMAN_" + CHALLENGE_MODE, p + "hangman.HangmanChallengeScoreManager");
		GAME_SCORE_MANAGERS.put("INTRUS", p + "intrus.IntrusScoreManager");
		GAME_SCORE_MANAGERS.put("MUSIC", p + "music.QuizzMusicalScoreManager");
		GAME_SCORE_MANAGERS.put("PANURGE", p + "panurge.utils.PanurgeScoreManager");
		GAME_SCORE_MANAGERS.put("POPBALLOON", p + "popballoon.PopBalloonScoreManager");
		GAME_SCORE_MANAGERS.put("QUIZZLE", p + "quizzle.QuizzleScoreManager");
		GAME_SCORE_MANAGERS.put("SEQUENCE", p + "sequence.SequenceScoreManager");
		GAME_SCORE_MANAGERS.put("SHAPEBOX", p + "shapebox.activities.ShapeboxScoreManager");
		GAME_SCORE_MANAGERS.put("SHAPEBOX_" + CHALLENGE_MODE, p + "shapebox.activities.ShapeboxChallengeModeScoreManager");
		GAME_SCORE_MANAGERS.put("SLIDE_MAZE", p + "slide_maze.scoreManager.SlideMazeScoreManager");
		GAME_SCORE_MANAGERS.put("SYLLABUS", p + "syllabus.SyllabusScoreManager");
		GAME_SCORE_MANAGERS.put("TANGRAM", p + "tangram.TangramScoreManager");
		GAME_SCORE_MANAGERS.put("WHACKAMOLE", p + "whackamole.WhackamoleScoreManager");
	}

	public static String getScoreVersion() {
		return SCORE_VERSION;
	}

	/** Leaves the score as it is. */
	public ScoreManager identity() {
		return (score, level, param) -> score;
	}

	/** Right answers (score1) against all answers (score1 + score2). */
	public ScoreManager getSCMAnswers() {
		return new GradeScoreManager();
	}

	/** Time of the game against the game's target and champion times (time_*_MNEMO resources). */
	public ScoreManager getSCMTime(Context context, String mnemo, String param) {
		TimeScoreManager sm = new TimeScoreManager();
		int[] target = intArray(context, "time_target", mnemo, param, new int[]{120, 180, 240});
		int[] champion = intArray(context, "time_champion", mnemo, param, new int[]{60, 90, 120});
		int[] hyperbolic = intArray(context, "time_hyperbolic", mnemo, param, new int[]{1, 1, 1});
		float[] hyperbolicParam = new float[hyperbolic.length];
		for (int i = 0; i < hyperbolic.length; i++)
			hyperbolicParam[i] = hyperbolic[i];
		sm.setParams(target, champion, hyperbolicParam);
		return sm;
	}

	/** Resets (score4, score6) and deaths (score5) against the part played (score3 of score1). */
	public ScoreManager getSCMIndications() {
		return new MazeScoreManager();
	}

	/** Each clue taken (ScoreParams clues) costs a tenth of the success rate. */
	public ScoreManager getSCMClues(Context context, String mnemo) {
		return new ScoreManager() {
			@Override
			public Score computeScore(Score score, int level, int clues) {
				if (!score.isGameCompleted())
					return score;
				int rate = Math.max(0, 100 - clues * CLUE_COST_PERCENT);
				score.setSuccessRate(rate);
				score.setNbPoints(maxScoreByLevel[level - 1] * rate / 100);
				return score;
			}

			@Override
			public Score computeScore(Score score, int level, ScoreParams params) {
				return computeScore(score, level, params.getClues());
			}
		};
	}

	/**
	 * The game's own score manager (its challenge variant when the mode is "challenge"), else
	 * right answers against the perfect_score_MNEMO count for the level.
	 */
	public ScoreManager getSCMChallenges(Context context, String mnemo, String param) {
		String className = CHALLENGE_MODE.equals(param) && GAME_SCORE_MANAGERS.containsKey(mnemo + "_" + param)
				? GAME_SCORE_MANAGERS.get(mnemo + "_" + param) : GAME_SCORE_MANAGERS.get(mnemo);
		ScoreManager sm = null;
		if (className != null) {
			try {
				sm = (ScoreManager) Class.forName(className).newInstance();
			} catch (ReflectiveOperationException e) {
				Log.e(TAG, "getSCMChallenges: " + className, e);
			}
		}
		if (sm == null)
			sm = new ChallengeScoreManager();
		if (sm instanceof ChallengeScoreManager)
			((ChallengeScoreManager) sm).setParams(intArray(context, "perfect_score", mnemo, param, new int[]{10, 10, 10}));
		return sm;
	}

	private static int[] intArray(Context context, String prefix, String mnemo, String param, int[] defaultValue) {
		int id = Tools.getIdentifier(context, prefix, mnemo, param);
		if (id == 0)
			return defaultValue;
		String[] parts = context.getString(id).split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Integer.parseInt(parts[i].trim());
		return values;
	}
}
