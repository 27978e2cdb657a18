/*
 * Plays the geography game through Robolectric in its three modes, and checks the region outline
 * hit-test on its own. setUp puts a shared state in Game and Person statics: GEO_LOCAL at level 1,
 * one player, a GameHelper sequence manager, a visit-mode account and a current person. It also
 * reads every France region's outline into a map. start walks the mode screen and the map screen,
 * checks that each one hands off to the next, and builds the game screen the navigation gives
 * after the instructions. tap and another use the outlines to touch a region at its middle or to
 * pick a region other than the one asked. tearDown restores the game and person that were current
 * before the test.
 */
package com.teltano.games.games.geo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.teltano.games.R;
import com.teltano.games.common.activities.InstructionsActivity;
import com.teltano.games.common.activities.LevelActivity;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameHelper;
import com.teltano.games.games.geo.dao.GeoDatabase;
import com.teltano.games.games.geo.models.Location;
import com.teltano.stimart.common.models.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GeoGameTest {

    /**
     * Region name to its outline as a flat x,y vertex array; tap reads the values as percentages
     * of the map's size. A name read twice keeps the last outline.
     */
    private final HashMap<String, float[]> outlines = new HashMap<>();
    /**
     * These initializers run when JUnit creates the test instance, before setUp changes the
     * statics, so tearDown can put the earlier game and person back.
     */
    private final Game previousGame = Game.currentGame;
    private final Person previousPerson = Person.currentPerson;

    @Before
    public void setUp() {
        Game.currentGame = Game.GEO_LOCAL;
        Game.currentGame.level = 1;
        Game.nbPlayer = 1;
        Game.setSequenceManager(new GameHelper(null));
        // a trial (visit) account still in its time, as the sign-up gives
        Account account = Account.loadAccount(AppManager.getAppManager(RuntimeEnvironment.getApplication()).getSharedPreferences());
        account.setMode(Account.MODE_VISIT);
        account.setEndSubscription("2099-12-31");
        Person.currentPerson = new Person("Anne", "Martin", null, Person.sexf);
        GeoDatabase db = new GeoDatabase(RuntimeEnvironment.getApplication());
        // The same map that start picks on the map screen, so every region the game asks is found
        // here by name.
        for (Location location : db.getLocations(ChooseMapActivity.MAP_FRANCE))
            outlines.put(location.getName(), location.getPolygon());
        db.close();
    }

    @After
    public void tearDown() {
        // GEO_LOCAL is one shared static object, so these fields are cleared here rather than left
        // for the next test.
        Game.GEO_LOCAL.mode = null;
        Game.GEO_LOCAL.allPurposeDynamicStringParam = null;
        Game.setSequenceManager(null);
        Game.currentGame = previousGame;
        Person.currentPerson = previousPerson;
    }

    /** The mode and map screens, then the game screen that comes after the instructions. */
    private static <T extends Activity> T start(int modeButton, Class<T> expected) throws Exception {
        // Robolectric records started intents but does not launch them, so each screen is set up
        // by hand after checking which class its click asked for.
        ChooseModeActivity mode = Robolectric.setupActivity(ChooseModeActivity.class);
        mode.findViewById(modeButton).performClick();
        assertEquals(ChooseMapActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
        ChooseMapActivity map = Robolectric.setupActivity(ChooseMapActivity.class);
        map.findViewById(R.id.geo_map_france).performClick();
        assertEquals(LevelActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        // The LevelActivity and InstructionsActivity screens are never run: this only checks that
        // the navigation names the expected game class after InstructionsActivity.
        assertEquals(expected, Game.currentGame.getNextActivity(InstructionsActivity.class));
        T game = Robolectric.buildActivity(expected).setup().get();
        // Runs the work posted during setup, so the first question is on screen before the test
        // reads currentLocation.
        ShadowLooper.idleMainLooper();
        return game;
    }

    /** A tap on the map at the middle of the region. */
    private void tap(GeoGameActivity game, String region) {
        float[] p = outlines.get(region);
        // Takes the midpoint of vertex 0 and vertex 2 and scales it from percent to map pixels.
        // For example, vertices (10,20) and (30,40) on a 500x400 map give x = 20*5 = 100 and y =
        // 30*4 = 120. The tap lands inside only for outlines where that midpoint is inside.
        float x = (p[0] + p[4]) / 2 * game.map.getWidth() / 100, y = (p[1] + p[5]) / 2 * game.map.getHeight() / 100;
        // Only an ACTION_UP event is sent, at the computed pixel point.
        game.map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns the first key that differs from the current question's region. The HashMap's order
     * does not change between calls, so with the same question every call gives the same region.
     * It returns null only when no other name is in the map.
     */
    private String another(GeoGameActivity game) {
        for (String name : outlines.keySet())
            if (!name.equals(game.currentLocation.getName()))
                return name;
        return null;
    }

    @Test
    public void placeItRightAfterAWrongTapEarnsMoneyAndAllTriesWrongReveals() throws Exception {
        GeoPlaceItGameActivity game = start(R.id.geo_mode_place, GeoPlaceItGameActivity.class);
        TextView tries = game.findViewById(R.id.nb_tries), money = game.findViewById(R.id.textNbOfClue);
        // The money counter starts at 30.
        assertEquals(" x 30", money.getText().toString());

        // a clue bought with the money
        game.findViewById(R.id.buttonNeedHelp).performClick();
        ListView clues = ShadowDialog.getLatestDialog().findViewById(R.id.geo_clues_list);
        // Selects the first clue in the dialog's list before pressing buy; the counter drops from
        // 30 to 25 and one clue view is added.
        clues.performItemClick(clues.getAdapter().getView(0, null, clues), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.geo_clues_buy).performClick();
        assertEquals(" x 25", money.getText().toString());
        assertEquals(1, game.linearLayoutClues.getChildCount());

        // a wrong region turns red and costs a try; the right one on the 2nd try earns 4
        String wrong = another(game);
        tap(game, wrong);
        assertEquals(GeoGameActivity.COLOR_WRONG, game.polygonHash.get(wrong).getColor());
        // One wrong tap leaves 4 tries.
        assertEquals("4 tries left", tries.getText().toString());
        tap(game, game.currentLocation.getName());
        // The right region on the second try takes the money from 25 to 29, a gain of 4.
        assertEquals(" x 29", money.getText().toString());
        // After 1.6 s of looper time the wrong region's colour is back to the default and the clue
        // row is empty, which marks the move to a new question.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(GeoGameActivity.COLOR_DEFAULT, game.polygonHash.get(wrong).getColor());
        assertEquals(0, game.linearLayoutClues.getChildCount());

        // five wrong taps: the region is shown and the question ends wrong
        String asked = game.currentLocation.getName();
        // another keeps returning the same region here, so five taps spend every try on one wrong
        // region, and the asked region is then coloured as the right one.
        for (int i = 0; i < 5; i++)
            tap(game, another(game));
        assertEquals(GeoGameActivity.COLOR_RIGHT, game.polygonHash.get(asked).getColor());
        tap(game, asked);
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);

        // Eight presses on the next button, for i from 2 to 9, run out the remaining questions.
        // The score dialog then shows with 1 in the first score, 1 in the second and 7 in the
        // third.
        for (int i = 2; i < 10; i++)
            game.findViewById(R.id.buttonNextCountry).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, game.getGameScore().getScore1());
        assertEquals(1, game.getGameScore().getScore2());
        assertEquals(7, game.getGameScore().getScore3());

        // the money left is kept for the person's next game
        GeoPlaceItGameActivity again = Robolectric.buildActivity(GeoPlaceItGameActivity.class).setup().get();
        assertEquals(" x 29", ((TextView) again.findViewById(R.id.textNbOfClue)).getText().toString());
    }

    @Test
    public void nameItCountsTheNamePickedRightOrWrong() throws Exception {
        GeoNameItGameActivity game = start(R.id.geo_mode_name, GeoNameItGameActivity.class);
        int[] buttons = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4};
        for (int q = 0; q < 10; q++) {
            String asked = game.currentLocation.getName();
            for (int id : buttons) {
                Button button = game.findViewById(id);
                if (button.getText().toString().equals(asked) == (q > 0)) {
                    button.performClick();
                    break;
                }
            }
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9, game.getGameScore().getScore1());
        assertEquals(1, game.getGameScore().getScore2());
    }

    @Test
    public void locateItScoresTheRegionTapped() throws Exception {
        GeoLocateItGameActivity game = start(R.id.geo_mode_locate, GeoLocateItGameActivity.class);
        for (int q = 0; q < 10; q++) {
            tap(game, game.currentLocation.getName());
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, game.getGameScore().getScore1());
        assertTrue(game.getGameScore().getDuration() > 0);
    }

    /** Even-odd rule on a U-shaped region: the notch between its arms is outside. */
    @Test
    public void aTapIsInsideARegionOnlyWithinItsOutline() {
        // The outline runs (0,0) (10,0) (10,20) (20,20) (20,0) (30,0) (30,30) (0,30). The notch is
        // x 10 to 20 and y 0 to 20, with a bridge above it at y 20 to 30.
        GeoGameActivity.CustomPolygon u = new GeoGameActivity.CustomPolygon("U",
                new float[]{0, 0, 10, 0, 10, 20, 20, 20, 20, 0, 30, 0, 30, 30, 0, 30});
        assertTrue(u.contains(5, 5));
        assertTrue(u.contains(25, 5));
        assertTrue(u.contains(15, 25));
        // (15,5) sits in the notch, (35,25) is right of the shape and (-1,10) is left of it.
        assertFalse(u.contains(15, 5));
        assertFalse(u.contains(35, 25));
        assertFalse(u.contains(-1, 10));
    }
}
