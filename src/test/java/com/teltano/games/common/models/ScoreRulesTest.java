/*
 * Pins the score rules reached through ScoreManagerFactory and Game.buildScoreManager. It checks
 * which manager class each game name and mode selects, and the points and success rates the
 * managers compute from a Score, a level and ScoreParams. Every Score comes from the finished
 * helper, so it is marked finished unless a test interrupts it. The expectations show a maximum of
 * 30 points at level 1, 40 at level 2, 50 at level 3 and 100 at level 0.
 */
package com.teltano.games.common.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One factory serves every test; each call to it builds its own manager.
     */
    private final ScoreManagerFactory factory = new ScoreManagerFactory();

    /**
     * Right and wrong answer counts plus the elapsed time in milliseconds, on a score already
     * marked finished.
     */
    private static Score finished(int right, int wrong, long timeMs) {
        Score score = new Score();
        score.setScores(right, wrong);
        score.setTime(timeMs);
        score.setGameFinished();
        return score;
    }

    /**
     * Only the number of challenges and the clues used are set; the other parameters keep their
     * defaults.
     */
    private static ScoreParams params(int nbChallenges, int clues) {
        ScoreParams params = new ScoreParams();
        params.setNbChallenges(nbChallenges);
        params.setClues(clues);
        return params;
    }

    @Test
    public void eachGameGetsItsOwnScoreManager() {
        // Each row is a game name, a mode (null for the default) and the expected class's simple
        // name. HANGMAN appears twice because the "challenge" mode selects a different manager.
        // COOK gets the generic ChallengeScoreManager.
        String[][] games = {{"INTRUS", null, "IntrusScoreManager"}, {"QUIZZLE", null, "QuizzleScoreManager"},
                {"HANGMAN", null, "HangmanScoreManager"}, {"HANGMAN", "challenge", "HangmanChallengeScoreManager"},
                {"TANGRAM", null, "TangramScoreManager"}, {"MUSIC", null, "QuizzMusicalScoreManager"},
                {"SHAPEBOX", "challenge", "ShapeboxChallengeModeScoreManager"}, {"SLIDE_MAZE", null, "SlideMazeScoreManager"},
                {"CALCULUS", null, "CalculusScoreManager"}, {"CASCADE", null, "CascadeScoreManager"},
                {"FURIOUS", null, "FuriousScoreManager"}, {"POPBALLOON", null, "PopBalloonScoreManager"},
                {"SEQUENCE", null, "SequenceScoreManager"}, {"SYLLABUS", null, "SyllabusScoreManager"},
                {"WHACKAMOLE", null, "WhackamoleScoreManager"}, {"COOK", null, "ChallengeScoreManager"}};
        for (String[] game : games)
            assertEquals(game[0], game[2], factory.getSCMChallenges(context, game[0], game[1]).getClass().getSimpleName());
    }

    @Test
    public void gameScoreManagersComputeThroughTheFactory() {
        // Intrus: 8 right of 10 within 50 s at level 2 (max 40)
        Score intrus = factory.getSCMChallenges(context, "INTRUS", null).computeScore(finished(8, 2, 40000), 2, params(10, 0));
        // 8 of 10 is 80 %, and 80 % of level 2's 40 is 32.
        assertEquals(32, intrus.getNbPoints());
        assertEquals(80, intrus.getSuccessRate());
        // Quizzle: the int parameter is the number of questions, not the right answers
        Score quizzle = factory.getSCMChallenges(context, "QUIZZLE", null).computeScore(finished(6, 4, 60000), 1, params(12, 0));
        // 6 right against 12 questions gives 50 %, where 6 of the 10 answers given would give 60
        // %.
        assertEquals(50, quizzle.getSuccessRate());
        // Generic challenge: right answers against perfect_score (10 by default), capped at 100 %
        Score challenge = factory.getSCMChallenges(context, "COOK", null).computeScore(finished(12, 0, 0), 3, params(12, 0));
        // 12 right against a perfect score of 10 is capped at 100 %, and 100 % of level 3's
        // maximum is 50 points.
        assertEquals(50, challenge.getNbPoints());
        assertEquals(100, challenge.getSuccessRate());
    }

    @Test
    public void timeAndCluesRules() {
        // Puzzle: full marks up to the champion time (45 s at level 1), then a loss of up to 20 points
        ScoreManager time = factory.getSCMTime(context, "PUZZLE", null);
        // At level 1, 40 s is inside the 45 s champion time, so the full 30 points. At 120 s the
        // whole 20-point loss applies: 30 − 20 = 10.
        assertEquals(30, time.computeScore(finished(0, 0, 40000), 1, params(0, 0)).getNbPoints());
        assertEquals(10, time.computeScore(finished(0, 0, 120000), 1, params(0, 0)).getNbPoints());
        // each clue costs a tenth; never below 0
        ScoreManager clues = factory.getSCMClues(context, "PUZZLE");
        // 3 clues cost 3 tenths: 100 − 30 = 70 %. 12 clues would reach −20 %, so 0 is expected.
        assertEquals(70, clues.computeScore(finished(0, 0, 0), 1, params(0, 3)).getSuccessRate());
        assertEquals(0, clues.computeScore(finished(0, 0, 0), 1, params(0, 12)).getSuccessRate());
    }

    @Test
    public void levelBoundsOfTheMaximum() {
        ScoreManager answers = factory.getSCMAnswers();
        // One right and one wrong is 50 %: 15 of 30 at level 1, 25 of 50 at level 3, 50 of 100 at
        // level 0.
        assertEquals(15, answers.computeScore(finished(1, 1, 0), 1, params(0, 0)).getNbPoints());
        assertEquals(25, answers.computeScore(finished(1, 1, 0), 3, params(0, 0)).getNbPoints());
        // games without levels (level 0) are scored out of 100
        assertEquals(50, answers.computeScore(finished(1, 1, 0), 0, params(0, 0)).getNbPoints());
        // so are challenges, against the first perfect count (10 by default)
        assertEquals(70, factory.getSCMChallenges(context, "COOK", null).computeScore(finished(7, 3, 0), 0, params(10, 0)).getNbPoints());
        Score hangman = finished(7, 2, 0);
        // The six-value setScores gives a fifth value of 1. With 7 right against 10 at level 0, 60
        // points are expected.
        hangman.setScores(7, 2, 0, 0, 1, 0);
        assertEquals(60, factory.getSCMChallenges(context, "HANGMAN", "challenge").computeScore(hangman, 0, params(10, 0)).getNbPoints());
    }

    @Test
    public void timePenaltiesStopAtZero() {
        // well past each game's time allowance: 0 points and 0 %, not below
        Object[][] lateGames = {{"CALCULUS", finished(9, 1, 100000)}, {"QUIZZLE", finished(6, 4, 300000)},
                {"SYLLABUS", finished(9, 10, 660000)}, {"INTRUS", finished(8, 2, 60000)}};
        for (Object[] game : lateGames) {
            // The table holds mixed types, so each cell is cast back before use. All rows use
            // level 1 and 10 challenges.
            Score late = factory.getSCMChallenges(context, (String) game[0], null).computeScore((Score) game[1], 1, params(10, 0));
            assertEquals((String) game[0], 0, late.getNbPoints());
            assertEquals((String) game[0], 0, late.getSuccessRate());
        }
    }

    @Test
    public void gameChainsItsManagersWithItsRelevanceFactors() {
        // COOK: 0.8 answers + 0.2 clues. Level 2 (max 40): answers 80 % = 32 points, one clue 90 % = 36
        ScoreManager sm = Game.COOK.buildScoreManager(context, "recipe");
        // Worked figures: 0.8 × 32 = 25.6, rounded to 26, plus 0.2 × 36 = 7.2, rounded to 7, gives
        // 33 points.
        Score score = sm.computeScore(finished(8, 2, 0), 2, params(10, 1));
        assertEquals(Math.round(0.8f * 32) + Math.round(0.2f * 36), score.getNbPoints());
        // Success rate: 0.8 × 80 % = 64 plus 0.2 × 90 % = 18, giving 82.
        assertEquals(64 + 18, score.getSuccessRate());
        // an unfinished game scores nothing
        Score interrupted = finished(8, 2, 0);
        // Interrupting after finishing replaces the finished state, so the same counts now give 0
        // points.
        interrupted.setGameInterrupted();
        assertEquals(0, sm.computeScore(interrupted, 2, params(10, 1)).getNbPoints());
        // every game has weights (a game's own, else the common ones)
        assertTrue(Game.MEMORY.buildScoreManager(context, null) != null);
    }
}
