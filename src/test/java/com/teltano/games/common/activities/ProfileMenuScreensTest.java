/*
 * Checks the screens opened from MenuAppliActivity's profile menu: the scores tabs, the statistics
 * view and the trophies. setUp stores two finished odd-one-out results for person 4, 30 points 40
 * days ago and 42 points today, each of 95 s. fromProfileMenu makes that person current, clicks
 * one button of the profile dialog and returns the intent it started, which open checks and
 * launches. tearDown puts back the cognitive functions, current person and game, the game's mode
 * flags and the cached managers, all static state the next test would otherwise see.
 */
package com.teltano.games.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimevel.account.Account;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.AppManager;
import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.fragments.ScoreFragmentTabs;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.games.common.models.Trophy;
import com.teltano.games.common.utils.CognitiveFunctionManager;
import com.teltano.games.games.GameActivity;
import com.teltano.stimart.common.models.AppResourcesManager;
import com.teltano.stimart.common.models.Person;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The screens of the profile menu's scores, statistics and trophies buttons. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMenuScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Person ann;

    @Before
    public void setUp() {
        // Not written to the database; only the id 4 ties the results to this person.
        ann = new Person("Ann", "Lee", null, Person.sexf);
        ann.setId(4);
        ExtractorGames extractor = new ExtractorGames(context);
        extractor.open();
        extractor.insertResult(result(30, 40));
        extractor.insertResult(result(42, 0));
        extractor.close();
    }

    /** A completed game of odd one out, daysAgo days ago, of 95 s. */
    private Result result(int points, int daysAgo) {
        Score score = new Score();
        score.setNbPoints(points);
        score.setTime(95000);
        score.setGameFinished();
        Result result = new Result(ann.getId(), Game.INTRUS.gameNumber, 2, score, 0);
        // The long literal keeps the product from overflowing int: 40 × 86400000 = 3456000000,
        // above 2147483647.
        result.setCreationDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        return result;
    }

    @After
    public void tearDown() throws Exception {
        // An empty JSON array leaves no cognitive function for the next test.
        CognitiveFunctionManager.initCognitiveFunctionWithJson("[]");
        Person.currentPerson = null;
        Game.currentGame = null;
        Game.INTRUS.setAuthorizeDualPlayerMode(false);
        Game.INTRUS.setAuthorizeBuzzerMode(false);
        StatActivityTest.forget(AppManager.class, "appManager");
        StatActivityTest.forget(AppResourcesManager.class, "appResourcesManager");
    }

    /** Clicks a button of the profile menu and gives the screen it starts, or null. */
    private Intent fromProfileMenu(int buttonId) {
        // Only create() runs on the menu; the profile dialog is then shown for ann.
        MenuAppliActivity menu = Robolectric.buildActivity(MenuAppliActivity.class).create().get();
        Person.currentPerson = ann;
        menu.showDialogProfileMenu();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // Null when the click started no activity.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the intent targets another screen, before the screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds the row's view from the adapter with no view to reuse, then reads the TextView at
     * that child position.
     */
    private static String cell(ListView list, int row, int column) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) ((ViewGroup) view).getChildAt(column)).getText().toString();
    }

    @Test
    public void scoreButtonOpensGeneralStatsThenAGamesScores() throws Exception {
        // One function, Attention, with weight 3 for the odd-one-out game, shown in the function
        // view below.
        StatActivityTest.writeFunctions(context, "{\"name\":\"Attention\",\"games\":{\"INTRUS\":3}}");
        ScoreFragmentTabs tabs = open(ScoreFragmentTabs.class, fromProfileMenu(R.id.menu_button_score));
        TextView nbGames = tabs.findViewById(R.id.general_stats_nb_games);
        // Two games in all; the 7-day filter keeps only today's, so the count falls to 1.
        assertEquals("2", nbGames.getText().toString());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.general_stats).getVisibility());
        ((RadioButton) tabs.findViewById(R.id.filter_days_7)).setChecked(true);
        assertEquals("1", nbGames.getText().toString());

        // The game's index in visible_game_list plus one, as the list's first row comes before the
        // games.
        int intrus = 1 + Arrays.asList(tabs.getResources().getStringArray(R.array.visible_game_list)).indexOf("INTRUS");
        ((ListView) tabs.findViewById(R.id.game_list)).performItemClick(null, intrus, 0);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.game_scores_layout).getVisibility());
        ListView scores = tabs.findViewById(R.id.scores_list);
        // One row, the game inside the 7-day filter chosen above: 42 points, and 95000 ms shown as
        // 1:35.
        assertEquals(1, scores.getAdapter().getCount());
        assertEquals("42", cell(scores, 0, 3));
        assertEquals("1:35", cell(scores, 0, 4));

        tabs.findViewById(R.id.cognitive_function_button).performClick();
        ViewGroup functionsView = tabs.findViewById(R.id.cognitive_function_for_game);
        assertEquals(View.VISIBLE, functionsView.getVisibility());
        assertEquals("Attention", ((TextView) functionsView.getChildAt(0)).getText().toString());
        assertEquals(3, ((ProgressBar) functionsView.getChildAt(1)).getProgress());
    }

    @Test
    public void statisticsButtonIsRefusedInVisitModeAndOpensOnTheGameJustPlayed() throws Exception {
        // In visit mode no screen starts and a toast explains why.
        assertNull(fromProfileMenu(R.id.menu_button_statis));
        assertEquals(context.getString(com.teltano.stimart.R.string.no_stats_in_visit_mode), ShadowToast.getTextOfLatestToast());

        // Storing user id 7 lets the same button open the statistics.
        ConnectionConstants.setSubscriptionDates(new JSONObject().put(Account.JSON_USER_ID, 7), PreferenceManager.getDefaultSharedPreferences(context));
        // With a current game, the tabs open straight on that game's scores.
        Game.currentGame = Game.INTRUS;
        ScoreFragmentTabs tabs = open(ScoreFragmentTabs.class, fromProfileMenu(R.id.menu_button_statis));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.game_scores_layout).getVisibility());
        ListView scores = tabs.findViewById(R.id.scores_list);
        // Both results, with today's 42 points in the first row.
        assertEquals(2, scores.getAdapter().getCount());
        assertEquals("42", cell(scores, 0, 3));
    }

    @Test
    public void trophiesButtonShowsTheMedalsThePersonWon() {
        Trophy.initTrophies(context);
        Trophy.awardTrophies(context, ann.getId());
        // Emptied so the awards made here are not left to notify in a later test.
        GameActivity.awardedTrophiesToNotify.clear();
        TrophyActivity trophies = open(TrophyActivity.class, fromProfileMenu(R.id.menu_button_trophies));
        ArrayList<View> found = new ArrayList<>();
        trophies.getWindow().getDecorView().findViewsWithText(found, context.getString(Game.INTRUS.levelTitleTextId), View.FIND_VIEWS_WITH_TEXT);
        ViewGroup list = (ViewGroup) found.get(0).getParent();
        // The row after the game's title holds that game's three medals.
        ViewGroup intrus = (ViewGroup) list.getChildAt(list.indexOfChild(found.get(0)) + 1);
        // Only the first rank is won; filters are compared with the bronze or not-awarded color
        // under SRC_ATOP.
        int[] colors = {R.color.trophy_bronze, R.color.trophy_not_awarded, R.color.trophy_not_awarded};
        for (int rank = 0; rank < 3; rank++)
            assertEquals(new PorterDuffColorFilter(context.getColor(colors[rank]), PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) intrus.getChildAt(rank).findViewById(R.id.trophy_circle)).getColorFilter());
    }
}
