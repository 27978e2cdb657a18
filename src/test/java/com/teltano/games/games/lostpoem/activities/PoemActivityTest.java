/*
 * Plays one series of the lost-poem game through its screens. choose opens the poem chooser,
 * clicks the first poem and builds PoemActivity from the intent it started. The test uses the hint
 * once, picks one wrong word, then picks the right word for every gap. The screen answers from its
 * own threads, so waitUi alternates real sleeps with main-looper runs until a condition holds. At
 * the end it checks the right and wrong counts and the score dialog, and that the selected text
 * and a new visit both start on the next series.
 */
package com.teltano.games.games.lostpoem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.lostpoem.models.LostText;
import com.teltano.games.games.lostpoem.models.Word;
import com.teltano.stimart.common.models.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PoemActivityTest {

    private static PoemActivity choose() {
        ChoosePoemActivity chooser = Robolectric.setupActivity(ChoosePoemActivity.class);
        ((GridView) chooser.findViewById(R.id.poem_list)).performItemClick(null, 0, 0);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        return Robolectric.buildActivity(PoemActivity.class, next).setup().get();
    }

    private static void pick(ListView list, boolean right, String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (((Word) list.getItemAtPosition(i)).getName().equals(name) == right) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
    }

    /** The screen's threads sleep in real time before posting to the main thread: waits until done. */
    private static void waitUi(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms real sleep, each followed by running the main looper, about 10
        // s in all. It returns without failing when time runs out, and the asserts after it catch
        // a miss.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theGapsFilledRightAndWrongAreCountedAndTheNextVisitPlaysTheNextSeries() throws Exception {
        Game.currentGame = Game.LOST_POEM;
        Game.currentGame.level = 2;
        Game.nbPlayer = 1;
        // A sequence manager that returns its argument unchanged.
        Game.setSequenceManager(next -> next);
        // a trial (visit) account still in its time, as the sign-up gives
        Account account = Account.loadAccount(AppManager.getAppManager(RuntimeEnvironment.getApplication()).getSharedPreferences());
        account.setMode(Account.MODE_VISIT);
        account.setEndSubscription("2099-12-31");
        Person.currentPerson = new Person("Anne", "Martin", null, Person.sexf);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        PoemActivity poem = choose();
        ListView words = poem.findViewById(R.id.fake_words_list);

        poem.findViewById(R.id.hint).performClick();
        // After the hint only two words are offered for the gap.
        assertEquals(2, words.getCount());
        pick(words, false, poem.currentWord.getName());
        while (poem.currentWord != null) {
            ListAdapter shown = words.getAdapter();
            pick(words, true, poem.currentWord.getName());
            // A new adapter object means the next gap's words are on screen, so the next pick does
            // not hit the old list.
            waitUi(() -> words.getAdapter() != shown);
        }
        // the end: the score is counted, then the dialog shows after a pause
        waitUi(() -> poem.getGameScore().getScore1() > 0);
        // The dialog current at this point is kept, so that only a dialog opened after it ends the
        // wait.
        Dialog before = ShadowDialog.getLatestDialog();
        waitUi(() -> ShadowDialog.getLatestDialog() != before);

        // Four gaps filled right and one wrong pick.
        assertEquals(4, poem.getGameScore().getScore1());
        assertEquals(1, poem.getGameScore().getScore2());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("wind", LostText.getSelectedText().getWordsToFind().get(0).getName());
        // A fresh choice of the same poem opens on the first gap of the next series.
        assertEquals("seen", choose().currentWord.getName());
    }
}
