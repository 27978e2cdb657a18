/*
 * Runs the data and resource synchronizations against a StandInServer serving a temporary folder
 * of files. Results stay queued while the server is down and are sent once it is back. A
 * downloaded question table is served to a game's question provider. Before each test the server
 * starts and its root URL is published through a system property; after each test the server stops
 * and the property is cleared. start may be called again within a test to bring the server back on
 * the same folder.
 */
package com.teltano.games.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brimevel.platform.SynchroInterface;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.stubserver.StandInServer;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.games.games.ChallengeQuestion;
import com.teltano.games.games.ChallengeQuestionProvider;
import com.teltano.stimart.common.models.Person;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** Results and resources exchanged with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every call to start, so stopServer always stops the latest server.
     */
    private StandInServer server;
    /**
     * The folder the server serves; tests write files such as tables.json into it.
     */
    private File files;

    @Before
    public void startServer() throws Exception {
        // A new folder per test keeps one test's files away from the next.
        files = Files.createTempDirectory("res").toFile();
        start();
    }

    private void start() throws Exception {
        // Port 0 lets the system choose a free port, so the real address is read back through
        // getRootUrl.
        server = StandInServer.start(0, files);
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        ConnectionConstants.setBaseUrl("https://x.example/app?s=1", "https://x.example/app?s=1",
                "https://x.example/pilot?service=", "https://x.example/", "https://x.example/shop?service=");
    }

    @After
    public void stopServer() {
        // Stops the server and removes the property so the next test publishes its own address.
        server.stop();
        System.clearProperty(ConnectionConstants.SERVER_PROPERTY);
    }

    /**
     * Runs one data synchronization pass and its ending step, then returns how many results still
     * wait to be sent, read through a fresh extractor.
     */
    private int synchronize() {
        SynchronizationData data = new SynchronizationData(context, PreferenceManager.getDefaultSharedPreferences(context), "data");
        data.doSynchro(0);
        data.endOfSynchro();
        ExtractorGames extractor = new ExtractorGames(context);
        extractor.open();
        int left = extractor.getResultsToSynchronize().length;
        extractor.close();
        return left;
    }

    @Test
    public void resultsAreKeptOfflineAndSentOnline() throws Exception {
        Score score = new Score();
        score.setGameFinished();
        Person person = new Person("Ann", "Smith", null, Person.sexf);
        person.setServerId("3");   // a profile the server knows
        ExtractorGames extractor = new ExtractorGames(context);
        extractor.open();
        // insertPerson returns the local id that the result is tied to; the server id set above is
        // separate from it.
        extractor.insertResult(new Result(extractor.insertPerson(person), 7, 1, score, 0));
        extractor.close();

        server.stop();
        // With the server down, the one result stays queued.
        assertEquals(1, synchronize());
        start();
        // Once the server is back, the same call sends it and nothing is left.
        assertEquals(0, synchronize());
        // the server ties the result to its person
        Field received = StandInServer.class.getDeclaredField("results");
        received.setAccessible(true);
        // The received entry carries 3, the person's server id, not the local id.
        assertEquals(3, ((List<JSONObject>) received.get(server)).get(0).getInt("personServerId"));
    }

    @Test
    public void downloadedQuestionsAreServedToTheGame() throws Exception {
        Files.write(new File(files, "tables.json").toPath(), ("{\"intrus\": [{\"serverId\": 4, \"level\": 1, \"label\": \"Q\","
                + " \"answer\": \"cat\", \"option1\": \"oak\", \"option2\": \"elm\", \"option3\": \"ash\"}]}").getBytes("UTF-8"));
        SynchronizationResources resources = new SynchronizationResources(context,
                PreferenceManager.getDefaultSharedPreferences(context), "resources", "code", null);
        // Downloads the resources, including tables.json from the served folder; RESULT_OK is
        // expected.
        resources.doSynchro(0);
        assertEquals(SynchroInterface.RESULT_OK, resources.getResultCode());

        // The empty braces make an anonymous subclass for the INTRUS game.
        ChallengeQuestionProvider provider = new ChallengeQuestionProvider(context, "INTRUS") {};
        // The single downloaded level-1 question comes back with its answer and server id.
        ChallengeQuestion[] questions = provider.getChallenges(1, 1);
        assertEquals("cat", questions[0].getAnswer());
        assertEquals(4, questions[0].getServerId());
        // A call with 2 as the second argument returns null, with only one question stored.
        assertNull(provider.getChallenges(1, 2));
    }
}
