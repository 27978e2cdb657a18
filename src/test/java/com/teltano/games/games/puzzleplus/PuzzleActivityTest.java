/*
 * Plays the photo puzzle through its real screens at level 1. choosePuzzle sets the game statics
 * and a subscriber account before each test. startFromChoice clicks a picture in the chooser,
 * checks that the intent targets PuzzleActivity with the rank, and builds it. drag moves a tile by
 * sending down and up touch events at cell centres worked out from the activity's private grid
 * fields. The tests solve a puzzle tile by tile, resume a saved game with its order and time, and
 * resume games whose picture URL is missing or present on a local server.
 */
package com.teltano.games.games.puzzleplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimevel.account.Account;
import com.brimevel.stubserver.StandInServer;
import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Score;
import com.teltano.stimart.common.models.Person;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

    @Before
    public void choosePuzzle() throws Exception {
        Game.currentGame = Game.PUZZLE;
        Game.setSequenceManager(next -> next);
        // resetParameters runs before the level and the "photos" parameter are set, so it cannot
        // overwrite them.
        Game.currentGame.resetParameters();
        Game.currentGame.level = 1;
        Game.currentGame.allPurposeDynamicStringParam = "photos";
        Person.currentPerson = new Person("Ann", "Smith", null, Person.sexf);
        // A subscriber, as the server reports one: the game's authorization check lets the game start.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Account account = Account.loadAccount(prefs);
        account.setSubscriptionState("OK");
        account.setEndSubscription("2999-12-31");
        account.saveInSP(prefs);
    }

    private PuzzleActivity startFromChoice(int rank) {
        ChooseImageActivity choice = Robolectric.buildActivity(ChooseImageActivity.class).setup().get();
        ((ViewGroup) choice.findViewById(R.id.puzzle_images)).getChildAt(rank).performClick();
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rank, next.getIntExtra("rank", -1));
        return Robolectric.buildActivity(PuzzleActivity.class, next).setup().get();
    }

    private static int field(PuzzleActivity puzzle, String name) {
        // Reads a private int field of the activity through reflection.
        return ReflectionHelpers.getField(puzzle, name);
    }

    /** Drags the tile of cell `from` onto cell `to` (cell = column * rows + row, row 0 at the bottom). */
    private static void drag(PuzzleActivity puzzle, int from, int to) {
        int rows = field(puzzle, "NB_ROWS"), width = field(puzzle, "caseWidth"), height = field(puzzle, "caseHeight");
        ImageView[][] tiles = ReflectionHelpers.getField(puzzle, "imageViews");
        // Tiles are held as [column][row], and cell = column * rows + row.
        ImageView tile = tiles[from / rows][from % rows];
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_UP, to}}) {
            // For example, with rows = 3, width 100 and height 80, cell 5 is column 1, row 2: x =
            // 150 and y = (3-1-2)*80 + 40 = 40. Row 2 is the top row because row 0 is at the
            // bottom.
            int x = (step[1] / rows) * width + width / 2, y = (rows - 1 - step[1] % rows) * height + height / 2;
            // Both events go to the tile picked at from; only their coordinates differ.
            puzzle.onTouch(tile, MotionEvent.obtain(now, now, step[0], x, y, 0));
        }
    }

    @Test
    public void chosenPictureSolvedByDraggingGoesToTheScore() {
        PuzzleActivity puzzle = startFromChoice(1);
        puzzle.findViewById(R.id.play).performClick();
        // The loop reads this array after each drag, so it relies on the activity updating this
        // same array by exchanging the two cells' pieces.
        int[] order = ReflectionHelpers.getField(puzzle, "currentImageOrder");
        assertFalse(puzzle.checkPuzzleFinished());
        for (int cell = 0; cell < order.length; cell++) {
            int from = cell;
            // Cells before cell are already solved, so the search for the piece that belongs here
            // starts at cell. For example, order {2,0,1}: drag 1→0 gives {0,2,1}, then drag 2→1
            // gives {0,1,2}.
            while (order[from] != cell) {
                from++;
            }
            if (from != cell) {
                drag(puzzle, from, cell);
            }
        }
        assertTrue(puzzle.checkPuzzleFinished());
        // Five seconds of looper time let the end-of-game dialog appear before its continue button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowDialog.getLatestDialog().findViewById(R.id.game_image_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Score score = ReflectionHelpers.getField(puzzle, "gameScore");
        // The score keeps the picture of rank 1, the one chosen at the start.
        assertEquals(ChooseImageActivity.puzzlesByLevel[1].image, score.getExtraData());
        assertEquals(0, score.getScore3());
    }

    @Test
    public void savedGameResumesWithItsOrderAndTime() {
        PuzzleActivity first = startFromChoice(0);
        // A copy, so later changes to the live array cannot affect the comparison.
        int[] order = ((int[]) ReflectionHelpers.getField(first, "currentImageOrder")).clone();
        String saved = first.gameDescriptionToSave();
        // The saved text is split on "#", and its first part has one comma-separated entry per
        // cell.
        assertEquals(order.length, saved.split("#")[0].split(",").length);

        ExtractorGames extractor = new ExtractorGames(RuntimeEnvironment.getApplication());
        extractor.open();
        // The saved description is stored for the current person with a time of "5000" ms.
        extractor.setGamePersonInfos(-1, Person.currentPerson, Game.PUZZLE.gameNumber, 1, saved, "5000");
        extractor.close();
        Game.currentGame.isNewGame = false;
        // The choice of the picture steps aside for the saved game.
        ChooseImageActivity choice = Robolectric.buildActivity(ChooseImageActivity.class).setup().get();
        // With isNewGame false, the chooser starts the game screen by itself, without a click.
        Intent next = shadowOf(choice).getNextStartedActivity();
        PuzzleActivity resumed = Robolectric.buildActivity(PuzzleActivity.class, next).setup().get();
        assertArrayEquals(order, ReflectionHelpers.getField(resumed, "currentImageOrder"));
        // The clock goes on from the saved 5 s, the first press on Play too.
        assertTrue((long) ReflectionHelpers.getField(resumed, "time") >= 5000L);
        resumed.findViewById(R.id.play).performClick();
        assertTrue((long) ReflectionHelpers.getField(resumed, "time") >= 5000L);
    }

    @Test
    public void savedGameWhosePictureIsGoneFromItsUrlEndsWithAMessage() throws Exception {
        StandInServer server = StandInServer.start(0, new File("src/main/assets"));
        try {
            PuzzleActivity resumed = resumeWithPictureAt(server.getRootUrl() + "puzzle/gone.png");
            assertTrue(resumed.isFinishing());
            assertEquals(resumed.getString(R.string.passynchro_res), ShadowToast.getTextOfLatestToast());
            // A picture that is there is cut into the grid, and the game goes on.
            resumed = resumeWithPictureAt(server.getRootUrl() + "quizzle/photos_circle.png");
            assertFalse(resumed.isFinishing());
            assertTrue(ReflectionHelpers.getField(resumed, "imageViews") != null);
        } finally {
            server.stop();
        }
    }

    private PuzzleActivity resumeWithPictureAt(String url) throws Exception {
        // The saved text has three "#" parts. Only the picture's JSON in part 1 gets a new "path"
        // before the three parts are joined again.
        String[] saved = startFromChoice(0).gameDescriptionToSave().split("#");
        JSONObject picture = new JSONObject(saved[1]).put("path", url);
        ExtractorGames extractor = new ExtractorGames(RuntimeEnvironment.getApplication());
        extractor.open();
        extractor.setGamePersonInfos(-1, Person.currentPerson, Game.PUZZLE.gameNumber, 1, saved[0] + "#" + picture + "#" + saved[2], "5000");
        extractor.close();
        Game.currentGame.isNewGame = false;
        // Built without an intent; the game state comes from the stored save because isNewGame is
        // false.
        PuzzleActivity resumed = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        // The loader answers on its own thread; the grid or the message and the end come on the UI thread.
        for (int wait = 0; wait < 100 && !resumed.isFinishing() && ReflectionHelpers.getField(resumed, "imageViews") == null; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return resumed;
    }
}
