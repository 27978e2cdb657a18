/*
 * Plays one whole hangman game through the activity's on-screen keyboard. The first word is
 * guessed and each later word is lost by pressing only letters that are not in it. The test then
 * checks the guessed and failed counters, that the last part of the drawing is visible after each
 * loss, and that the score dialog opens. The Game and Person statics and a subscriber account in
 * the default shared preferences are set before the activity is built.
 */
package com.teltano.games.games.hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brimevel.account.Account;
import com.teltano.games.common.models.Game;
import com.teltano.stimart.common.models.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HangmanActivityTest {

    /**
     * Scans the vowel row, then the consonant row, and clicks every enabled key whose label starts
     * with the letter. A letter with no key does nothing. A letter already played has its key
     * skipped through isEnabled, so repeated letters in a word count once.
     */
    private static void press(HangmanActivity activity, char letter) {
        for (LinearLayout row : new LinearLayout[]{activity.vowel, activity.consonant}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                Button key = (Button) row.getChildAt(i);
                if (key.getText().charAt(0) == letter && key.isEnabled()) {
                    key.performClick();
                }
            }
        }
    }

    private static void nextWord() {
        // Moves the main looper's clock on by 2 s so the delayed step that puts up the next word
        // runs. The test then reads the current word as wordToPlay.get(0).
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void aWordGuessedAndOneFailedAreCountedThenTheScoreDialogShows() throws Exception {
        Game.currentGame = Game.HANGMAN;
        Game.currentGame.level = 1;
        Game.nbPlayer = 1;
        Person.currentPerson = new Person("Anne", "Martin", null, Person.sexf);
        // a subscriber, as the server reports one: the authorization check lets the game start
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Account account = Account.loadAccount(prefs);
        account.setSubscriptionState("OK");
        account.setEndSubscription("2999-12-31");
        account.saveInSP(prefs);
        HangmanActivity activity = Robolectric.buildActivity(HangmanActivity.class).setup().get();
        int nbWords = activity.nbWords;
        // Level 1 plays five words.
        assertEquals(5, nbWords);

        // guessed: every letter of the word
        for (char letter : activity.wordToPlay.get(0).toCharArray()) {
            press(activity, letter);
        }
        // After every letter of the first word is pressed, the guessed count is 1.
        assertEquals(1, activity.getGameScore().getScore1());
        nextWord();

        // failed, and the words left too: letters that are not in the word, until the drawing is complete
        for (int word = 1; word < nbWords; word++) {
            String current = activity.wordToPlay.get(0);
            for (char letter = 'A'; letter <= 'Z'; letter++) {
                // Only letters from A to Z that are absent from the word are pressed, so every
                // press is a wrong try.
                if (current.indexOf(letter) < 0) {
                    press(activity, letter);
                }
            }
            // After word n is lost, the failed score is n. For example, the second word gives a
            // failed score of 1.
            assertEquals(word, activity.getGameScore().getScore2());
            assertEquals(View.VISIBLE, ((LinearLayout) activity.findViewById(com.teltano.games.R.id.hangman_drawing))
                    .getChildAt(activity.maxWrongTries - 1).getVisibility());
            nextWord();
        }

        // One word guessed and four failed: 1 + 4 = nbWords.
        assertEquals(1, activity.nbWordsGuessed);
        assertEquals(nbWords - 1, activity.nbWordsFailed);
        assertTrue(activity.getGameScore().isGameCompleted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
