/*
 * Robolectric tests that play Quizzle through its activity. Setup puts the static
 * `Game.currentGame` into Quizzle at level 1, sets a current person and a subscribed account, then
 * starts the activity. `answer` opens a board box's question activity for result, taps the right
 * or a wrong answer and feeds the result code back. `guessTitle` picks a title in the title
 * dialog. One test plays a full board to the score; the other checks that the board's state string
 * rebuilds an equal board.
 */
package com.teltano.games.games.quizzle.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.brimevel.account.Account;
import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Score;
import com.teltano.games.games.quizzle.models.GameQuizzle;
import com.teltano.stimart.common.models.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuizzleGameActivityTest {

    /**
     * Button ids by answer index 0 to 3, in the order `getAnswerIndex` counts them.
     */
    private static final int[] ANSWERS = {R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4};

    private QuizzleGameActivity activity;

    @Before
    public void startGame() throws Exception {
        // `Game.currentGame` is static and shared with the activity, so it is set before the
        // activity is built on the last line of this method.
        Game.currentGame = Game.QUIZZLE;
        Game.currentGame.resetParameters();
        // Level and string parameter are set after `resetParameters`, so the reset cannot clear
        // them.
        Game.currentGame.level = 1;
        Game.currentGame.allPurposeDynamicStringParam = "photos";
        Person.currentPerson = new Person("Ann", "Smith", null, Person.sexf);
        // A subscriber, as the server reports one: the game's authorization check lets the game start.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Account account = Account.loadAccount(prefs);
        account.setSubscriptionState("OK");
        account.setEndSubscription("2999-12-31");
        // Written back to the default preferences; changes made only on the `Account` object would
        // stay in memory.
        account.saveInSP(prefs);
        // `setup()` takes the activity through create, start and resume, so the board exists when
        // the test body runs.
        activity = Robolectric.buildActivity(QuizzleGameActivity.class).setup().get();
    }

    /** Opens the box's question, answers it (right or wrong) and hands the result back to the board. */
    private void answer(int box, boolean right) {
        // Boxes 0 to 15 lie on a 4 x 4 grid read row by row: box 5 is row 5 / 4 = 1, column 5 % 4
        // = 1.
        Button[][] buttons = activity.game.board.getButtons();
        buttons[box / 4][box % 4].performClick();
        // The click must have started the question activity for result with request code 0, with
        // the box in the "index" extra.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, opened.requestCode);
        assertEquals(box, opened.intent.getIntExtra("index", -1));
        // Built from the same intent, so the question activity gets the box index the board sent.
        QCMCustomDialogActivity dialog = Robolectric.buildActivity(QCMCustomDialogActivity.class, opened.intent).setup().get();
        int answerIndex = activity.game.getChallenge(box).getAnswerIndex();
        // A wrong answer is the next index modulo 4, so it always differs from the right one:
        // right index 3 gives button 0.
        dialog.findViewById(ANSWERS[right ? answerIndex : (answerIndex + 1) % 4]).performClick();
        // Delivers the dialog's result code to the board as if the question activity had finished,
        // with the request's intent and no data.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(dialog).getResultCode(), null);
    }

    /**
     * Scans `randomTitles` for the first entry that equals the quizzle's title (right) or differs
     * from it (wrong), then checks the radio button at that position, so the radio children must
     * be in `randomTitles` order; with no match the index runs past the array and throws.
     */
    private void guessTitle(boolean right) {
        activity.answerView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup titles = dialog.findViewById(R.id.radiogroup);
        GameQuizzle game = activity.game;
        int index = 0;
        while (game.randomTitles[index].equals(game.currentQuizzle.title) != right) {
            index++;
        }
        titles.check(titles.getChildAt(index).getId());
        dialog.findViewById(R.id.button_confirm).performClick();
    }

    @Test
    public void answeredBoardThenGuessedTitleGoesToTheScore() {
        // Boxes 0, 4, 8 and 12 are answered wrong and the other twelve right; the answer view
        // stays hidden while any box is unanswered.
        for (int box = 0; box < 16; box++) {
            assertEquals(View.GONE, activity.answerView.getVisibility());
            answer(box, box % 4 != 0);
        }
        assertEquals(View.VISIBLE, activity.answerView.getVisibility());
        // A wrong guess first, then the right one, so the game sees both cases before it ends.
        guessTitle(false);
        guessTitle(true);
        // Runs the main looper's tasks posted within the next five seconds, which brings up the
        // picture's description dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The picture's description, then its continue button ends the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.game_image_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // `gameScore` is private, so it is read by reflection.
        Score score = ReflectionHelpers.getField(activity, "gameScore");
        // The first two values match the 12 right and 4 wrong answers given in the loop.
        assertArrayEquals(new int[]{12, 4, 1, 0},
                new int[]{score.getScore1(), score.getScore2(), score.getScore3(), score.getScore4()});
        // Box 5, at row 1, column 1, is no longer shown once the game is over.
        assertFalse(activity.game.board.getButtons()[1][1].isShown());
    }

    @Test
    public void savedBoardComesBackWithItsAnswers() {
        // Box 0 right, box 5 wrong, the other fourteen left unanswered.
        answer(0, true);
        answer(5, false);
        String state = activity.game.board.getBoxesState();

        // A second game built from the saved string on the same activity, then loaded at level 1,
        // the level set in `startGame`.
        GameQuizzle again = new GameQuizzle(activity, state);
        again.loadGame(1);
        assertEquals(state, again.board.getBoxesState());
        assertEquals(activity.game.getChallenges()[5].getServerId(), again.getChallenges()[5].getServerId());
        // The right-answered box 0 is hidden, the wrong-answered box 5 is disabled, and the
        // unanswered box 1 still takes clicks.
        assertEquals(View.INVISIBLE, again.board.getButtons()[0][0].getVisibility());
        assertFalse(again.board.getButtons()[1][1].isEnabled());
        assertEquals(true, again.board.getButtons()[0][1].isClickable());
    }
}
