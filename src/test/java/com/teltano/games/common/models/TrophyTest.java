/*
 * Checks that a person's first finished game earns the bronze trophy exactly once. A finished
 * INTRUS result for person 3 is stored, then awardTrophies is called twice, and GameActivity's
 * static notification list must hold a single bronze entry after both calls. Trophy.trophies and
 * the notification list are static, so they are reset around the test and do not leak into other
 * tests in the process.
 */
package com.teltano.games.common.models;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.games.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrophyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The medal list is static: later game tests would win a medal and show its dialog. */
    @After
    public void forgetTheMedals() {
        // A new empty list replaces the static one, so the next initTrophies call starts from
        // nothing.
        Trophy.trophies = new java.util.ArrayList<>();
    }

    @Test
    public void firstCompletedGameWinsTheBronzeMedalOnce() {
        Trophy.initTrophies(context);   // first: in a fresh process nothing has built the game list yet
        // The result's game number comes from the Game entry, matching the games the trophies were
        // built from.
        int intrus = Game.INTRUS.gameNumber;
        Score score = new Score();
        score.setGameFinished();
        ExtractorGames extractor = new ExtractorGames(context);
        extractor.open();
        // A result for person 3 whose score is default apart from being finished, so it carries no
        // points.
        extractor.insertResult(new Result(3, intrus, 1, score, 0));
        extractor.close();

        // Emptied first, so only this test's awards are counted.
        GameActivity.awardedTrophiesToNotify.clear();
        Trophy.awardTrophies(context, 3);
        assertEquals(1, GameActivity.awardedTrophiesToNotify.size());
        assertEquals(R.string.trophy_bronze, GameActivity.awardedTrophiesToNotify.get(0).getTrophyNameId());
        // The second call on the same data adds nothing: the bronze trophy is already held.
        Trophy.awardTrophies(context, 3);
        assertEquals(1, GameActivity.awardedTrophiesToNotify.size());
        // Emptied again because the list is static and other tests read it.
        GameActivity.awardedTrophiesToNotify.clear();
    }
}
