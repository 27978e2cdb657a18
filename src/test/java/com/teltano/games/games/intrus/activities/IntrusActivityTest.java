/*
 * Plays a full one-player Intrus game after loading its questions through the app's resource
 * synchronization, and shares two helpers with the other Intrus tests. downloadTheQuestions points
 * ConnectionConstants at a StandInServer that serves src/main/assets, runs the synchronization,
 * then stops the server and clears the system property. currentQuestion polls the activity's
 * private challenges array, which a worker thread fills. The test answers seven questions right
 * and the rest wrong, then checks both scores and the score dialog.
 */
package com.teltano.games.games.intrus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.brimevel.account.Account;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.stubserver.StandInServer;
import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.SynchronizationFactory;
import com.teltano.games.games.ChallengeGame;
import com.teltano.games.games.ChallengeQuestion;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IntrusActivityTest {

    /** The question on screen, once the worker thread has loaded them. */
    static ChallengeQuestion currentQuestion(GameActivityWithButtons activity, int player) throws Exception {
        // Each of up to 100 rounds runs 2 s of looper time, reads the slot for this player through
        // reflection and sleeps 50 ms in real time so the loader thread can progress. After that
        // it fails with an AssertionError.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ChallengeQuestion question = (ChallengeQuestion) ((Object[]) ReflectionHelpers.getField(activity, "challenges"))[player];
            if (question != null) {
                return question;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no question loaded");
    }

    /** The questions come as the app gets them: the resource synchronization's tables, from the stand-in server. */
    public static void downloadTheQuestions() throws Exception {
        StandInServer server = StandInServer.start(0, new File("src/main/assets"));
        // The server's root URL goes into a system property before the base URLs are set and the
        // synchronization runs, and the property is cleared at the end.
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        ConnectionConstants.setBaseUrl("http://x/app?newPilotSession=true", "http://x/app?newPilotSession=true",
                "http://x/pilot?service=", "http://x/", "http://x/shop?service=");
        Context context = RuntimeEnvironment.getApplication();
        new SynchronizationFactory().createSynchronizationResources(context,
                PreferenceManager.getDefaultSharedPreferences(context), "resources", "", null).doSynchro(0);
        server.stop();
        System.clearProperty(ConnectionConstants.SERVER_PROPERTY);
    }

    private static final int[] BUTTONS = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4};

    @Test
    public void theIntruderScoresAWrongPickIsCountedThenTheScoreDialogShows() throws Exception {
        // Robolectric's media player shadow needs media info for each data source; every sound
        // here is given a 100 ms length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Game.currentGame = Game.INTRUS;
        Game.currentGame.level = 1;
        Game.currentGame.onlineMode = false;
        Game.nbPlayer = 1;
        Game.dualSpeed = false;
        Person.currentPerson = new Person("Anne", "Martin", null, Person.sexf);
        // The questions are in the local tables before the activity is built.
        downloadTheQuestions();
        // a subscriber, as the server reports one: the authorization check lets the game start
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Account account = Account.loadAccount(prefs);
        account.setSubscriptionState("OK");
        account.setEndSubscription("2999-12-31");
        // The account is written back to the default shared preferences, which the activity reads
        // when it starts.
        account.saveInSP(prefs);
        IntrusActivity activity = Robolectric.buildActivity(IntrusActivity.class).setup().get();

        // the first 7 questions answered right, the 3 last wrong
        for (int i = 0; i < ChallengeGame.standardChallengeLength; i++) {
            int answer = currentQuestion(activity, 0).getAnswerIndex();
            // A wrong pick is the next button round the four: answer 3 becomes 0 and answer 1
            // becomes 2.
            int pick = i < 7 ? answer : (answer + 1) % 4;
            ((Button) activity.findViewById(BUTTONS[pick])).performClick();
            // Three seconds of looper time let the answer feedback end and the next question come
            // up.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }

        // standardChallengeLength questions, 7 of them right, leave 3 wrong.
        assertEquals(7, activity.getGameScore().getScore1());
        assertEquals(3, activity.getGameScore().getScore2());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
