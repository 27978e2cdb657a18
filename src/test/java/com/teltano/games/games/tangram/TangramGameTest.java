/*
 * Robolectric test that solves the square tangram through the real screens. Setup taps the menu's
 * other-tangrams button, picks the chooser's first puzzle and starts the game with the intent the
 * chooser sent, then reads the game's private grid. `place` turns a piece by taps and drags it
 * until its centre sits on a chosen grid cell. The test places all seven pieces and checks the
 * progress text, the finish button and the score. Static game and person state is saved when the
 * test object is built and restored after each test.
 */
package com.teltano.games.games.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.tangram.activities.TangramActivity;
import com.teltano.games.games.tangram.activities.TangramChoosePuzzleActivity;
import com.teltano.games.games.tangram.activities.TangramMenuActivity;
import com.teltano.games.games.tangram.models.GridPositioner;
import com.teltano.games.games.tangram.models.TangramShape;
import com.teltano.stimart.common.models.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pieces' pictures hold real pixels: a touch on a transparent one is refused
public class TangramGameTest {

    private TangramActivity game;
    private GridPositioner grid;
    /**
     * Captured at construction, before `setUp` changes them, so `tearDown` can restore what other
     * tests had.
     */
    private final Game previousGame = Game.currentGame;
    private final Person previousPerson = Person.currentPerson;

    @Before
    public void setUp() {
        Game.currentGame = Game.TANGRAM;
        Game.currentGame.level = 1;
        Game.nbPlayer = 1;
        // A sequence manager that returns whatever it gets; `tearDown` clears it again.
        Game.setSequenceManager(next -> next);
        // a trial (visit) account still in its time, as the sign-up gives
        Account account = Account.loadAccount(AppManager.getAppManager(RuntimeEnvironment.getApplication()).getSharedPreferences());
        account.setMode(Account.MODE_VISIT);
        account.setEndSubscription("2099-12-31");
        Person.currentPerson = new Person("Anne", "Martin", null, Person.sexf);

        // the menu's other tangrams, then the square in the list
        TangramMenuActivity menu = Robolectric.setupActivity(TangramMenuActivity.class);
        menu.findViewById(R.id.button_other_tangrams).performClick();
        // The menu must have started the chooser; the chooser is then built on its own rather than
        // from that intent.
        assertEquals(TangramChoosePuzzleActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        TangramChoosePuzzleActivity chooser = Robolectric.setupActivity(TangramChoosePuzzleActivity.class);
        // Lets the chooser's list load and lay out, so the view holder at position 0 exists.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((RecyclerView) chooser.findViewById(R.id.availableTangrams)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        // Started with the chooser's own intent, which carries the chosen puzzle.
        game = Robolectric.buildActivity(TangramActivity.class, next).setup().get();
        // Lets the game lay out its grid before the private `gridPositioner` field is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        grid = ReflectionHelpers.getField(game, "gridPositioner");
    }

    @After
    public void tearDown() {
        // `Game.TANGRAM` is a shared static object, so the parameter changed during the game is
        // set back to 0.
        Game.TANGRAM.allPurposeParameter = 0;
        Game.setSequenceManager(null);
        Game.currentGame = previousGame;
        Person.currentPerson = previousPerson;
    }

    private void touch(TangramShape piece, int action, float x, float y) {
        // Event with down and event times 0 and no meta state; x and y are relative to the piece's
        // view.
        game.onTouch(piece.getShape(), MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Taps turn the piece by 45° each; then it is dragged until its centre is on the cell (x, y)
     * of a square standing on a corner, its left corner at row 40, column 10.
     */
    private void place(String name, int taps, int x, int y) {
        // Pieces are private fields of the activity, fetched by name.
        TangramShape piece = ReflectionHelpers.getField(game, name);
        // Each down-up pair at the same point is a tap, turning the piece 45°.
        for (int i = 0; i < taps; i++) {
            touch(piece, MotionEvent.ACTION_DOWN, 2, 40);
            touch(piece, MotionEvent.ACTION_UP, 2, 40);
        }
        // `getCoordinates` takes row then column and returns the cell centre's x and y, so `y`
        // moves the row and `x` the column.
        float[] to = grid.getCoordinates(40 + y, 10 + x);
        View view = piece.getShape();
        // Offset from the piece's current centre, its view origin plus half its size, to the
        // target centre: with target x 85, view x 20 and width 30, dx is 85 - 20 - 15 = 50.
        int dx = Math.round(to[0] - view.getX() - piece.getWidth() / 2), dy = Math.round(to[1] - view.getY() - piece.getHeight() / 2);
        touch(piece, MotionEvent.ACTION_DOWN, 2, 40);
        // The move is relative to the down point (2, 40), so the finger ends at the same offset
        // the piece must travel.
        touch(piece, MotionEvent.ACTION_MOVE, 2 + dx, 40 + dy);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the layout pass the finger waits for
        // Sent again after the layout pass, so the piece is at its new place when it is released.
        touch(piece, MotionEvent.ACTION_MOVE, 2 + dx, 40 + dy);
        touch(piece, MotionEvent.ACTION_UP, 2 + dx, 40 + dy);
    }

    private String progress() {
        return ((TextView) game.findViewById(R.id.solution_percentage)).getText().toString();
    }

    @Test
    public void theSquareSolvedShowsTheFinishButtonThenTheScoreDialog() {
        // Each call gives the field name, the 45° taps and the centre's column and row offsets
        // from column 10, row 40.
        place("bigTriangle2", 1, 14, -14);
        place("bigTriangle1", 5, 14, 14);
        place("square", 1, 35, -7);
        place("littleTriangle2", 5, 35, -21);
        place("littleTriangle1", 1, 35, 7);
        place("parallelogram", 3, 35, 14);
        // The finish button stays hidden while one piece is still off the figure.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.finish_tangram_button).getVisibility());
        place("mediumTriangle", 7, 42, 0);

        // The progress text shows 100% once the seventh piece lands.
        assertEquals("100%", progress());
        View finish = game.findViewById(R.id.finish_tangram_button);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both scores are 7 after finishing, and the timed duration must be positive.
        assertEquals(7, game.getGameScore().getScore1());
        assertEquals(7, game.getGameScore().getScore2());
        assertTrue(game.getGameScore().getDuration() > 0);
    }
}
