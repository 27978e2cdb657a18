/*
 * Checks the competition app's start screen under Robolectric on a 1280x800 landscape mdpi
 * display, against a StandInServer serving src/main/assets. setUp snapshots shared statics, starts
 * the server and points the server system property at it, all before MainActivity is built.
 * tearDown stops the server and puts the snapshot back, so later tests do not see this one's
 * static state. The test then checks the visible buttons, the play label, both games' routing
 * through SplashActivity to the competition game activities, the base URL, and that an alarm is
 * scheduled once about a second of looper time has passed.
 */
package com.teltano.stimart.concours.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.stubserver.StandInServer;
import com.teltano.games.common.activities.SplashActivity;
import com.teltano.games.common.models.Game;
import com.teltano.stimart.StartReport;
import com.teltano.stimart.concours.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The README's start command for the competition program: the stand-in server, then MainActivity
 * as a first-time user opens it; its screen goes to target/competition-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CompetitionStartTest {

    private StandInServer server;
    /**
     * Snapshot from CompetitionJobsTest.saveStatics, taken before the server starts and handed
     * back unchanged to restoreStatics after the test.
     */
    private Object[] saved;

    @Before
    public void setUp() throws Exception {
        saved = CompetitionJobsTest.saveStatics();
        server = StandInServer.start(0, new File("src/main/assets"));
        // Set before any activity is built, because the BASE_URL assertion below expects the
        // connection base to begin with this server's root URL.
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        CompetitionJobsTest.restoreStatics(saved);
    }

    @Test
    public void startShowsTheButtonsAndSetsTheCompetitionUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = StartReport.report(main, "competition-start");

        for (int id : new int[]{R.id.playBt, R.id.scoresBt, R.id.heartBt, R.id.trainingBt, R.id.discover_apps_button}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(texts.contains(main.getString(R.string.concours_play)));
        assertEquals(SplashActivity.class, Game.QUIZZLE.getFirstActivity());
        assertEquals(CompetitionQuizzleGameActivity.class, Game.QUIZZLE.navClasses[1].activityClass);
        assertEquals(SplashActivity.class, Game.HANGMAN.getFirstActivity());
        assertEquals(CompetitionHangmanGameActivity.class, Game.HANGMAN.navClasses[1].activityClass);
        assertTrue(ConnectionConstants.BASE_URL.startsWith(server.getRootUrl()));

        // Robolectric's main looper is paused, so delayed work posted during start-up runs only
        // when time is advanced. The scheduled-alarm check relies on this 1100 ms of idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
