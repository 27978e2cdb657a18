/*
 * Exercises ExtractorGames against the app database under Robolectric. Results are inserted, read
 * back by id, filtered by game, person, finished state and start date, counted and summed.
 * Per-person game info rows are then created, updated and emptied. Each test opens the extractor
 * before its calls and closes it at the end.
 */
package com.teltano.games.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtractorGamesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a score with fixed sub-scores, a 65 s time and the "photos" mode. Only the points and
     * the finished flag vary, and the flag chooses between setGameFinished and setGameInterrupted.
     */
    private static Result result(int personId, int game, int level, int points, boolean finished) {
        Score score = new Score();
        score.setScores(7, 3, 1, 0, 0, 0);
        score.setNbPoints(points);
        score.setTime(65000);
        score.setGameMode("photos");
        if (finished)
            score.setGameFinished();
        else
            score.setGameInterrupted();
        return new Result(personId, game, level, score, 0);
    }

    @Test
    public void resultsAreSavedAndReadBack() {
        ExtractorGames extractor = new ExtractorGames(context);
        extractor.open();
        // insertResult returns the new row id as a long. The int cast is what getResult and
        // setResultInterrupted take.
        int id = (int) extractor.insertResult(result(1, 3, 2, 28, true));
        // With the first insert, the stored rows are: person 1 game 3 finished, person 1 game 3
        // interrupted, person 2 game 3 finished, person 1 game 7 finished.
        extractor.insertResult(result(1, 3, 2, 35, false));
        extractor.insertResult(result(2, 3, 2, 40, true));
        extractor.insertResult(result(1, 7, 1, 20, true));

        Result back = extractor.getResult(id);
        assertEquals(3, back.getGameNumber());
        assertEquals(2, back.getLevel());
        assertEquals(28, back.getScore().getNbPoints());
        // The time given to setTime comes back through getDuration.
        assertEquals(65000, back.getScore().getDuration());
        // The second value passed to setScores, 3, is read back as score2.
        assertEquals(3, back.getScore().getScore2());
        assertEquals("photos", back.getScore().getGameMode());

        // For person 1 and game 3, finished-only gives 1 row and false gives 2, adding the
        // interrupted one. With -1, rows of both persons match, so the finished rows of games 3
        // and 7 give 3. A start date far in the future gives 0.
        assertEquals(1, extractor.getResults(new int[]{3}, 1, true, null).length);
        assertEquals(2, extractor.getResults(new int[]{3}, 1, false, null).length);
        assertEquals(3, extractor.getResults(new int[]{3, 7}, -1, true, null).length);
        assertEquals(0, extractor.getResults(new int[]{3}, 1, true, "2999-01-01").length);
        // Counts all 3 game-3 rows, whatever the person or finished state.
        assertEquals(3, extractor.getGameNbTries(3));
        // All three of person 1's results count, the interrupted one included: 3 × 65000 = 195000.
        assertEquals(195000, extractor.getPlayingDurationToday(1));
        int[][] perGame = extractor.getNbPlaysPerGames(1, 7);
        assertEquals(3, perGame[0][0]);
        assertEquals(2, perGame[1][0]);

        // Turns the one finished row of person 1 for game 3 into an interrupted one, so the
        // finished-only query then finds nothing.
        extractor.setResultInterrupted(id);
        assertEquals(0, extractor.getResults(new int[]{3}, 1, true, null).length);
        extractor.close();
    }

    @Test
    public void bestPerformanceAndSavedGames() {
        Person person = new Person("Ann", "Lee", null, Person.sexf);
        person.setId(5);
        ExtractorGames extractor = new ExtractorGames(context);
        extractor.open();
        extractor.insertResult(result(5, 42, 1, 30, true));
        extractor.insertResult(result(5, 42, 1, 50, false));
        // Person 5 has 30 points finished and 50 interrupted, and 30 is expected. With the last
        // argument false, the call returns 20, the value passed in.
        assertEquals(30, extractor.getBestPerformance(person, 42, 1, "photos", 20, true));
        assertEquals(20, extractor.getBestPerformance(person, 42, 1, "photos", 20, false));

        // No info row exists before the first save, so null is returned.
        assertNull(extractor.getGamePersonInfos(person, 2, 1));
        // An id of -1 makes a new row, which the shorter overload without a level then finds.
        extractor.setGamePersonInfos(-1, person, 2, 1, "order#image#12", "65000");
        GamePersonInfo saved = extractor.getGamePersonInfos(person, 2);
        assertEquals("order#image#12", saved.getInfo1());
        // Passing the saved row's id updates that row instead of adding one.
        extractor.setGamePersonInfos(saved.getId(), person, 2, 1, "other", "1000");
        assertEquals("other", extractor.getGamePersonInfos(person, 2, 1).getInfo1());
        extractor.emptyGamePersonInfos(person, 2, 1, null);
        // Emptying keeps the row, so an object is still returned, but its info1 is null.
        assertNull(extractor.getGamePersonInfos(person, 2, 1).getInfo1());
        extractor.close();
    }
}
