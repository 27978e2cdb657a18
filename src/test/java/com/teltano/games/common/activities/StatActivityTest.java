/*
 * Checks the statistics activity end to end under Robolectric. The test writes a
 * cognitive-functions file into the app resources folder, stores three finished results for person
 * 4 through ExtractorGames, makes that person current, then starts the activity and reads chart
 * values back. It looks at the general view, then a game picked from the list, then the general
 * view again. tearDown resets the static state the test sets, so later tests in the same process
 * start without it: the current person, the loaded cognitive functions and two singletons.
 */
package com.teltano.games.common.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.brimevel.platform.AppManager;
import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.games.common.utils.CognitiveFunctionManager;
import com.teltano.stimart.common.models.AppResourcesManager;
import com.teltano.stimart.common.models.Person;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

/** The older statistics screen, which nothing starts: it opens with its charts when started. */
@RunWith(RobolectricTestRunner.class)
public class StatActivityTest {

    /**
     * Robolectric's application for this test, used both to reach resources and to open the
     * database the activity later reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Person.currentPerson = null;
        // Reloading an empty JSON array replaces the functions read from the file written by
        // writeFunctions.
        CognitiveFunctionManager.initCognitiveFunctionWithJson("[]");
        // Clearing both singletons makes the next test build them again from its own application,
        // as the forget comment says.
        forget(AppManager.class, "appManager");
        forget(AppResourcesManager.class, "appResourcesManager");
    }

    /** The cognitive functions file of the downloaded resources. */
    static void writeFunctions(Context context, String functions) throws Exception {
        // The file goes under AppResourcesManager's base path with CognitiveFunctionManager's file
        // name. mkdirs is needed because that folder may not exist yet in a fresh application.
        File file = new File(AppResourcesManager.getAppResourcesManager(context).getBasePath(), CognitiveFunctionManager.FILE_NAME);
        file.getParentFile().mkdirs();
        // The argument is wrapped in brackets, so callers pass comma-separated JSON objects, not a
        // full array.
        Files.write(file.toPath(), ("[" + functions + "]").getBytes());
    }

    /** Drops a singleton that holds this test's application. */
    public static void forget(Class<?> type, String field) throws Exception {
        // The singleton is a static field, so set is given a null target. setAccessible lets
        // reflection write it when it is not public.
        java.lang.reflect.Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Stores one finished result for person 4, the id the test gives the current person, with the
     * given game, level and points. The creation date is moved back daysAgo whole days.
     */
    private static void play(ExtractorGames extractor, Game game, int level, int points, int daysAgo) {
        Score score = new Score();
        score.setNbPoints(points);
        score.setGameFinished();
        Result result = new Result(4, game.gameNumber, level, score, 0);
        // The long literal keeps the product in long arithmetic: 40 days is 3,456,000,000 ms,
        // which would overflow an int.
        result.setCreationDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        extractor.insertResult(result);
    }

    /**
     * Returns the y values of the chart's first data set as text such as "[70.0, 42.0, 0.0]", so
     * one assertion compares a whole chart.
     */
    private static String values(StatActivity stats, int chartId) {
        ChartData<?> data = ((Chart<?>) stats.findViewById(chartId)).getData();
        float[] values = new float[data.getDataSetByIndex(0).getEntryCount()];
        for (int i = 0; i < values.length; i++)
            values[i] = data.getDataSetByIndex(0).getEntryForIndex(i).getY();
        return Arrays.toString(values);
    }

    @Test
    public void opensWithGeneralChartsThenAGamesCharts() throws Exception {
        // Two functions, each listing one game, so each game's plays feed a single function.
        writeFunctions(context, "{\"name\":\"Attention\",\"games\":{\"INTRUS\":3}},{\"name\":\"Memory\",\"games\":{\"QUIZZLE\":2}}");
        ExtractorGames extractor = new ExtractorGames(context);
        extractor.open();
        // One INTRUS result today (42 points), and two QUIZZLE results: 80 points 40 days ago and
        // 60 points today.
        play(extractor, Game.INTRUS, 2, 42, 0);
        play(extractor, Game.QUIZZLE, 1, 80, 40);
        play(extractor, Game.QUIZZLE, 1, 60, 0);
        extractor.close();
        Person.currentPerson = new Person("Ann", "Lee", null, Person.sexf);
        Person.currentPerson.setId(4);

        StatActivity stats = Robolectric.buildActivity(StatActivity.class).setup().get();
        assertEquals(context.getString(R.string.stats_title) + " Ann", ((TextView) stats.findViewById(R.id.stat_text)).getText().toString());
        // 70 is the mean of the two QUIZZLE results, (80 + 60) / 2, and 42 is the single INTRUS
        // result.
        assertEquals("[70.0, 42.0, 0.0]", values(stats, R.id.mean_score));
        assertEquals("[2.0, 1.0, 0.0]", values(stats, R.id.nb_played_games));
        // Over all time the two entries sum to 3 plays. After the seven-day button is checked they
        // sum to 2, because the 40-day-old QUIZZLE result falls outside the period.
        assertEquals("[2.0, 1.0]", values(stats, R.id.chart_person_stats));
        ((RadioButton) stats.findViewById(R.id.sevenDaysButtonGlobal)).setChecked(true);
        assertEquals("[1.0, 1.0]", values(stats, R.id.chart_person_stats));

        // a game's view keeps its own period: since the beginning
        ListView games = stats.findViewById(R.id.game_list);
        // Position 0 is the general entry (the click at the end of the test returns to it). Each
        // game sits one place further than its index in the pipe-separated games_statistiques
        // string.
        games.performItemClick(null, 1 + Arrays.asList(context.getString(R.string.games_statistiques).split("\\|")).indexOf("QUIZZLE"), 0);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.game_stats_layout).getVisibility());
        // Both QUIZZLE results appear, including the 40-day-old one, although the seven-day button
        // was checked in the general view.
        assertEquals("[80.0, 60.0]", values(stats, R.id.score_chart));
        assertEquals("[2.0, 0.0, 0.0]", values(stats, R.id.nb_played_games_per_game));
        // Only the second entry is non-zero, matching the Memory function, the one under which
        // QUIZZLE is listed.
        assertEquals("[0.0, 2.0]", values(stats, R.id.chart_working_function));
        assertEquals(View.VISIBLE, stats.findViewById(R.id.chart_working_function).getVisibility());

        // back to the general view: the play counts are those of every game again
        games.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.global_stats_layout).getVisibility());
        // The counts again cover every game, not only QUIZZLE.
        assertEquals("[2.0, 1.0, 0.0]", values(stats, R.id.nb_played_games));
    }
}
