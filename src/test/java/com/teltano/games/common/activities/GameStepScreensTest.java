/*
 * Drives each screen shown before a game, using Robolectric. The start helper puts a Game in
 * Game.currentGame, resets that game's parameters and builds the screen through its full setup.
 * click presses a view, and next reads the class of the activity the screen asked to start. Each
 * test checks two things: the value the screen left on Game, or on the Game statics, and the
 * screen that comes next. setUp and tearDown restore the static and per-game fields the tests
 * change, because Game constants and statics outlive a single test.
 */
package com.teltano.games.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.intrus.activities.IntrusActivity;
import com.teltano.games.games.music.activities.MusicActivity;
import com.teltano.stimart.common.models.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The steps before a game, each with the choice it leaves on Game.currentGame. */
@RunWith(RobolectricTestRunner.class)
public class GameStepScreensTest {

    @Before
    public void setUp() {
        // An identity function: whatever class a screen passes through the sequence manager comes
        // back unchanged, so next() sees the screen's own choice.
        Game.setSequenceManager(next -> next);
        // No current person, so screens that look up saved data find none unless a test sets its
        // own person.
        Person.currentPerson = null;
    }

    @After
    public void tearDown() {
        // These are the flags and choices the tests below change; left set, they would alter how
        // the next test's screens decide.
        Game.nbPlayer = 1;
        Game.dualSpeed = false;
        Game.INTRUS.setAuthorizeDualPlayerMode(false);
        Game.QUIZZLE.setAuthorizeOnlineMode(false);
        Game.QUIZZLE.onlineMode = false;
        Game.QUIZZLE.opponentPlayer = null;
    }

    private static <T extends Activity> T start(Game game, Class<T> step) {
        Game.currentGame = game;
        // Reset before the activity is built, so its onCreate sees the game's default parameters
        // and not values left by an earlier test.
        game.resetParameters();
        // setup() runs create, start and resume, so a screen that forwards itself at once has
        // already finished and queued its next activity.
        return Robolectric.buildActivity(step).setup().get();
    }

    private static String next(Activity activity) {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each started
        // activity can be read once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void splashGoesOnAfterItsDelay() {
        SplashActivity splash = start(Game.QUIZZLE, SplashActivity.class);
        assertFalse(splash.isFinishing());
        // Advances the main looper's virtual clock by exactly the splash delay, which runs the
        // delayed forward to the player-count screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DURATION));
        assertEquals(NumberOfPlayerActivity.class.getName(), next(splash));
    }

    @Test
    public void levelChosenIsTheGameLevel() {
        LevelActivity level = start(Game.LOST_POEM, LevelActivity.class);
        click(level, R.id.level_2);
        assertEquals(2, Game.LOST_POEM.level);
        assertEquals(InstructionsActivity.class.getName(), next(level));
    }

    @Test
    public void instructionsArePagedAndSkippedForAGameWithout() {
        InstructionsActivity music = start(Game.MUSIC, InstructionsActivity.class);
        // MUSIC has no instruction pages, so the screen finishes during setup and goes straight to
        // the game.
        assertTrue(music.isFinishing());
        assertEquals(MusicActivity.class.getName(), next(music));

        InstructionsActivity intrus = start(Game.INTRUS, InstructionsActivity.class);
        // The first click turns a page and keeps the screen open. The second click leaves for the
        // game.
        click(intrus, R.id.instruction_next);
        assertFalse(intrus.isFinishing());
        click(intrus, R.id.instruction_next);
        assertEquals(IntrusActivity.class.getName(), next(intrus));
    }

    @Test
    public void numberOfPlayersFollowsTheAuthorizedModes() {
        NumberOfPlayerActivity alone = start(Game.INTRUS, NumberOfPlayerActivity.class);
        // Dual-player mode is not authorized, so the screen skips itself, fixes one player and
        // forwards at once.
        assertTrue(alone.isFinishing());
        assertEquals(1, Game.nbPlayer);
        assertEquals(OnlineModeActivity.class.getName(), next(alone));

        // Authorized before start, so the screen's setup offers the two-player choice.
        Game.INTRUS.setAuthorizeDualPlayerMode(true);
        NumberOfPlayerActivity two = start(Game.INTRUS, NumberOfPlayerActivity.class);
        click(two, R.id.players_two);
        assertEquals(2, Game.nbPlayer);
        // Choosing two players also turns on dualSpeed.
        assertTrue(Game.dualSpeed);
        assertEquals(OnlineModeActivity.class.getName(), next(two));
    }

    @Test
    public void onlineOpponentIsChosenBeforeTheTheme() {
        Game.QUIZZLE.setAuthorizeOnlineMode(true);
        NumberOfPlayerActivity players = start(Game.QUIZZLE, NumberOfPlayerActivity.class);
        click(players, R.id.players_online);
        assertTrue(Game.QUIZZLE.onlineMode);
        assertEquals(OnlineModeActivity.class.getName(), next(players));

        // Built without start, so no resetParameters call runs between the two screens and
        // Game.QUIZZLE keeps the onlineMode the previous screen set.
        OnlineModeActivity online = Robolectric.buildActivity(OnlineModeActivity.class).setup().get();
        click(online, R.id.online_any_opponent);
        assertNotNull(Game.QUIZZLE.opponentPlayer);
        assertEquals(QuizzleOrPuzzleResourcesActivity.class.getName(), next(online));
    }

    @Test
    public void themeBecomesTheGameMode() {
        QuizzleOrPuzzleResourcesActivity theme = start(Game.QUIZZLE, QuizzleOrPuzzleResourcesActivity.class);
        click(theme, R.id.theme_paintings);
        // The theme button's choice is stored as a string in the game's general string parameter.
        assertEquals("paintings", Game.QUIZZLE.allPurposeDynamicStringParam);
        assertEquals(LevelActivity.class.getName(), next(theme));
    }

    @Test
    public void savedGameIsOfferedOnlyWhenThereIsOne() {
        Person person = new Person("Anna", "Smith", null, Person.sexf);
        // An id is given so that saved-game rows can be stored and looked up for this person.
        person.setId(1);
        Person.currentPerson = person;
        SavedOrNewActivity none = start(Game.PUZZLE, SavedOrNewActivity.class);
        // With no saved game the screen finishes during setup, marks a new game and moves on.
        assertTrue(none.isFinishing());
        assertTrue(Game.PUZZLE.isNewGame);
        assertEquals(NumberOfPlayerActivity.class.getName(), next(none));

        // The finished activity still serves as the Context for opening the database.
        ExtractorGames extractor = new ExtractorGames(none);
        extractor.open();
        // Stores a saved-game row for this person and PUZZLE's game number; the next start finds
        // it.
        extractor.setGamePersonInfos(-1, person, Game.PUZZLE.gameNumber, 2, "1,0,2#{}#7", "5000");
        extractor.close();
        SavedOrNewActivity saved = start(Game.PUZZLE, SavedOrNewActivity.class);
        // Now there is something to resume, so the screen stays open for the player's choice.
        assertFalse(saved.isFinishing());
        click(saved, R.id.saved_continue);
        assertFalse(Game.PUZZLE.isNewGame);
        assertEquals(NumberOfPlayerActivity.class.getName(), next(saved));
    }
}
