/*
 * Plays a two-player Intrus game and checks that each answer is credited to the player whose
 * buttons were pressed. It loads questions and a subscriber account the same way as the one-player
 * test. It then asks the navigation which screen follows the step before the game and expects the
 * two-player activity. For the first six questions player 1 answers right. For the last four,
 * player 1 presses a wrong button and then player 2 presses the right one, and the score texts
 * must read 6 and 4.
 */
package com.teltano.games.games.intrus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.brimevel.account.Account;
import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameHelper;
import com.teltano.games.games.ChallengeGame;
import com.teltano.games.games.GameActivityWithButtons;
import com.teltano.stimart.common.models.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IntrusActivityTwoPlayersTest {

    /**
     * One row of four answer buttons per player: row 0 for player 1 and row 1 for player 2.
     */
    private static final int[][] BUTTONS = {{R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4},
            {R.id.btnAnswer5, R.id.btnAnswer6, R.id.btnAnswer7, R.id.btnAnswer8}};

    @Test
    public void eachPlayersAnswersAreCountedForThatPlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Game.currentGame = Game.INTRUS;
        Game.currentGame.level = 1;
        Game.currentGame.onlineMode = false;
        Game.nbPlayer = 2;
        Game.dualSpeed = false;
        Person.currentPerson = new Person("Anne", "Martin", null, Person.sexf);
        IntrusActivityTest.downloadTheQuestions();
        // a subscriber, as the server reports one: the authorization check lets the game start
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Account account = Account.loadAccount(prefs);
        account.setSubscriptionState("OK");
        account.setEndSubscription("2999-12-31");
        account.saveInSP(prefs);
        // the step before the game hands on to the two-player screen
        Game.setSequenceManager(new GameHelper(null));
        // With nbPlayer set to 2, the screen that follows the second-to-last nav class must be
        // IntrusActivityTwoPlayers.
        int last = Game.INTRUS.navClasses.length - 1;
        Class<?> next = Game.INTRUS.getNextActivity(Game.INTRUS.navClasses[last - 1].getActivityClass());
        assertEquals(IntrusActivityTwoPlayers.class, next);
        // Built as a GameActivityWithButtons so that currentQuestion from the one-player test can
        // read its challenges.
        GameActivityWithButtons activity = Robolectric.buildActivity(next.asSubclass(GameActivityWithButtons.class)).setup().get();

        // player 1 finds the 6 first intruders; on the 4 last, player 1 picks wrong and player 2 right
        for (int i = 0; i < ChallengeGame.standardChallengeLength; i++) {
            // Only player 1's question is read. The test relies on its answer index also being the
            // right button in player 2's row.
            int answer = IntrusActivityTest.currentQuestion(activity, 0).getAnswerIndex();
            // From question 7 on, player 1 presses the button after the right one (wrapping mod 4)
            // before player 2 answers.
            if (i >= 6) {
                ((Button) activity.findViewById(BUTTONS[0][(answer + 1) % 4])).performClick();
            }
            ((Button) activity.findViewById(BUTTONS[i < 6 ? 0 : 1][answer])).performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }

        // Player 1 has the first six questions and player 2 the last four: 6 + 4 =
        // standardChallengeLength.
        assertEquals("6", ((TextView) activity.findViewById(R.id.scorePlayer1)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.scorePlayer2)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
