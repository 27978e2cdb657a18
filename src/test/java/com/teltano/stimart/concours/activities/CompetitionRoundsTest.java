/*
 * Runs the competition's schedule, its date gating, a Quizzle and a Hangman round, the ranking
 * screen and the progress and ranking models, against a StandInServer in a temporary folder.
 * Beyond the statics snapshot, setUp keeps Game.currentGame and Game.language, because the game
 * tests assign them. tearDown resets the Quizzle and Hangman parameters and puts both back.
 * register() creates an account on the server, runs MainActivity.checkRegister and waits for the
 * "jsonResult" preference, the per-round record that round(i) reads and that the game activities
 * write when they are destroyed.
 */
package com.teltano.stimart.concours.activities;

import static com.teltano.stimart.concours.activities.CompetitionJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brimevel.account.Account;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.brimevel.stubserver.StandInServer;
import com.teltano.games.common.activities.SplashActivity;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.quizzle.activities.QCMCustomDialogActivity;
import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.model.CompetitionProgress;
import com.teltano.stimart.concours.model.Competitor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The competition program's jobs from the schedule and ranking screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionRoundsTest {

    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    /**
     * Started per test on the temporary folder; stopped in tearDown.
     */
    private StandInServer server;
    private SharedPreferences sp;
    private Object[] saved;
    /**
     * The current game before the test, put back in tearDown.
     */
    private Game savedGame;
    /**
     * The game language before the test, put back in tearDown.
     */
    private int savedLanguage;

    @Before
    public void setUp() throws Exception {
        saved = CompetitionJobsTest.saveStatics();
        savedGame = Game.currentGame;
        savedLanguage = Game.language;
        server = StandInServer.start(0, files.getRoot());
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        CompetitionJobsTest.restoreStatics(saved);
        // resetParameters runs for both games, and allPurposeParameter is zeroed on its own line,
        // because the tests set it to 1 through the schedule and to 2 for Hangman.
        for (Game game : new Game[]{Game.QUIZZLE, Game.HANGMAN}) {
            game.resetParameters();
            game.allPurposeParameter = 0;
        }
        Game.currentGame = savedGame;
        Game.language = savedLanguage;
    }

    /** An account of the stand-in, from the device given. */
    private String issueCode(String name, String type) throws Exception {
        // Calls the server's createAccount service, using the name as serial number, email user
        // and institution, and returns the code field of the JSON reply; it throws if the reply is
        // not JSON.
        return new JSONObject(Http.queryServer(server.getRootUrl() + "app?service=createAccount&serialNumber=" + name
                + "&email=" + name + "@club.example&password=secret1&institution=" + name + "&institutionType=" + type)).getString(Account.JSON_CODE);
    }

    /** A competitor registered on this device as the program does it: RegisterTask, then MainActivity stores the reply. */
    private void register() throws Exception {
        // The device's ANDROID_ID is the same "tablet" that is then passed as the account's serial
        // number.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet");
        String code = issueCode("tablet", "HOME");
        Account account = Account.loadAccount(sp);
        account.setCode(code);
        account.saveInSP(sp);
        sp.edit().putInt("competitionId", RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.competitionId)).commit();
        // The registration reply arrives asynchronously, so the test waits until MainActivity has
        // stored "jsonResult".
        Robolectric.buildActivity(MainActivity.class).setup().get().checkRegister(code);
        await(() -> sp.contains("jsonResult"));
    }

    private JSONObject round(int index) throws Exception {
        // The preference holds an object whose array is also called "jsonResult"; index is
        // 0-based, and rounds 0 to 2 are the first day's. A missing preference throws, because ""
        // is not valid JSON.
        return new JSONObject(sp.getString("jsonResult", "")).getJSONArray("jsonResult").getJSONObject(index);
    }

    /**
     * Today plus offset days as yyyy-MM-dd in the local calendar, for example day(2) for the day
     * after tomorrow.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void scheduleHasADayARowAndStartsTodaysRoundsAfterTheFairPlayRules() throws Exception {
        register();
        // The first day's three rounds are Quizzle level 1, Quizzle level 3 and Hangman level 2.
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"QUIZZLE 1", "QUIZZLE 3", "HANGMAN 2"}[i], round(i).getString("game") + " " + round(i).getInt("level"));
        }
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = schedule.getListView();
        ListAdapter adapter = list.getAdapter();
        // One row for each competition day.
        assertEquals(StandInServer.COMPETITION_DAYS, adapter.getCount());
        View tomorrow = adapter.getView(1, null, list);
        assertFalse(tomorrow.findViewById(R.id.easyBt).isEnabled());
        // a recycled row of a later day becomes today's
        View today = adapter.getView(0, tomorrow, list);
        assertTrue(today.findViewById(R.id.hardBt).isEnabled());
        assertEquals(new SimpleDateFormat(schedule.getString(R.string.date_format_scheduler), Locale.getDefault()).format(new java.util.Date()),
                ((TextView) today.findViewById(R.id.dateTv)).getText().toString());

        // The hard round first asks for the fair-play policy. Confirming while the box is
        // unchecked gives the error toast; after it is checked, the next dialog's confirm starts
        // SplashActivity.
        today.findViewById(R.id.hardBt).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.button_confirm).performClick();
        assertEquals(schedule.getString(R.string.error_accept_fairplay_policy), ShadowToast.getTextOfLatestToast());
        ((CheckBox) policy.findViewById(R.id.input_accept)).setChecked(true);
        policy.findViewById(R.id.button_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());
        // The hard button of the first day sets up Quizzle level 3 with parameter 1 and
        // "paintings".
        assertEquals(Game.QUIZZLE, Game.currentGame);
        assertEquals(3, Game.currentGame.level);
        assertEquals(1, Game.currentGame.allPurposeParameter);
        assertEquals("paintings", Game.currentGame.allPurposeDynamicStringParam);

        // the row recycled for a day whose rounds are all finished starts none
        for (int i = 0; i < 3; i++) ((ScheduleAdapter) adapter).getRounds()[i].setFinished();
        View finished = adapter.getView(0, today, list);
        for (int id : new int[]{R.id.easyBt, R.id.hardBt, R.id.hangmanBt}) assertFalse(finished.findViewById(id).hasOnClickListeners());
    }

    @Test
    public void playButtonIsGatedByTheCompetitionDates() throws Exception {
        Account account = Account.loadAccount(sp);
        account.setCode("CODE1");
        account.saveInSP(sp);
        // Each triple is beginDate, endDate, endOpenPlayDate. The first has not begun yet
        // (dialog), the second ended with open play ending today (end_contest toast), and the last
        // two are running, one of them ending today, so the schedule opens.
        String[][] dates = {{day(2), day(9), day(10)}, {day(-9), day(-1), day(0)}, {day(-1), day(9), day(10)}, {day(-1), day(0), day(1)}};
        for (String[] d : dates) {
            sp.edit().putInt("competitionId", RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.competitionId))
                    .putString("beginDate", d[0]).putString("endDate", d[1]).putString("endOpenPlayDate", d[2])
                    .putBoolean("showDialogWarning", false).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowToast.reset();
            main.findViewById(R.id.playBt).performClick();
            // The reference comparison picks the expected result by which row of dates is in the
            // loop.
            if (d == dates[0]) {
                assertEquals(main.getString(R.string.not_begin_dialog_title),
                        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titre_dialog_exit_game)).getText().toString());
            } else if (d == dates[1]) {
                assertEquals(main.getString(R.string.end_contest), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(ScheduleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    private static void answer(CompetitionQuizzleGameActivity game, int box) {
        // Boxes run 0 to 15 on a 4x4 board, row box/4 and column box%4; for example box 6 is row
        // 1, column 2.
        game.game.board.getButtons()[box / 4][box % 4].performClick();
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        QCMCustomDialogActivity dialog = Robolectric.buildActivity(QCMCustomDialogActivity.class, opened.intent).setup().get();
        int[] answers = {R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4};
        // The challenge's 0-based answer index picks the button, so every call answers correctly;
        // the dialog's result is then fed back to the game as the result of the intent it started.
        dialog.findViewById(answers[game.game.getChallenge(box).getAnswerIndex()]).performClick();
        shadowOf(game).receiveResult(opened.intent, shadowOf(dialog).getResultCode(), null);
    }

    @Test
    public void quizzleRoundIsSavedFinishedAndItsResultSentToTheRanking() throws Exception {
        register();
        // The round is set up through these statics, which tearDown restores.
        Game.currentGame = Game.QUIZZLE;
        Game.currentGame.level = 1;
        Game.currentGame.allPurposeDynamicStringParam = "photos";
        Game.currentGame.allPurposeParameter = 0;
        ActivityController<CompetitionQuizzleGameActivity> c = Robolectric.buildActivity(CompetitionQuizzleGameActivity.class).setup();
        CompetitionQuizzleGameActivity game = c.get();
        // All 16 boxes are answered correctly.
        for (int box = 0; box < 16; box++) answer(game, box);
        game.answerView.performClick();
        Dialog guess = ShadowDialog.getLatestDialog();
        RadioGroup titles = guess.findViewById(R.id.radiogroup);
        // The radio child at the position of the right title within randomTitles is checked by its
        // id.
        titles.check(titles.getChildAt(java.util.Arrays.asList(game.game.randomTitles).indexOf(game.game.currentQuizzle.title)).getId());
        guess.findViewById(R.id.button_confirm).performClick();
        // Five seconds of looper time pass before the next dialog's continue button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowDialog.getLatestDialog().findViewById(R.id.game_image_continue).performClick();
        // Destroying the activity is what leaves round 0 in the stored record.
        c.pause().stop().destroy();

        JSONObject saved = round(0);
        assertTrue(saved.getBoolean("isFinished"));
        // 16 right answers and the bonus of the title found at the first trial
        assertEquals(17, saved.getInt("score"));
        assertEquals(16, saved.getJSONArray("roundDetail").length());
        // The result goes to the ranking asynchronously; the stored ranking must end up with 17
        // points.
        await(() -> sp.getString("rankingJson", "").contains("\"totalPoints\":17"));
    }

    /**
     * Clicks every enabled vowel and consonant key whose first character occurs in letters, then
     * gives the looper three seconds so the next word can come up.
     */
    private static void press(CompetitionHangmanGameActivity game, String letters) {
        for (int row : new int[]{R.id.hangman_vowels, R.id.hangman_consonants}) {
            LinearLayout keys = game.findViewById(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                Button key = (Button) keys.getChildAt(i);
                if (letters.indexOf(key.getText().charAt(0)) >= 0 && key.isEnabled()) key.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String word(CompetitionHangmanGameActivity game) {
        // Reads the private wordToPlay list by reflection; element 0 is the word being played.
        ArrayList<String> words = ReflectionHelpers.getField(game, "wordToPlay");
        return words.get(0);
    }

    @Test
    public void hangmanRoundInterruptedResumesWithItsWordsAndScores() throws Exception {
        register();
        Game.currentGame = Game.HANGMAN;
        Game.currentGame.level = 2;
        Game.currentGame.allPurposeParameter = 2;
        ActivityController<CompetitionHangmanGameActivity> c = Robolectric.buildActivity(CompetitionHangmanGameActivity.class).setup();
        // The first word is found in full.
        press(c.get(), word(c.get()));
        String failed = word(c.get());
        // Removes the second word's letters from the alphabet with a character class, so only
        // wrong letters are pressed and that word is lost.
        press(c.get(), "ABCDEFGHIJKLMNOPQRSTUVWXYZ".replaceAll("[" + failed + "]", ""));
        String next = word(c.get());
        // Interrupted after two words, one right and one wrong.
        c.pause().stop().destroy();
        // Round 2 is the Hangman round: state "2", the third detail entry maps the word still to
        // play to -1, and the score is 1 right and 1 wrong.
        JSONObject saved = round(2);
        assertEquals("2", saved.getString("roundState"));
        assertEquals(-1, saved.getJSONArray("roundDetail").getJSONObject(2).getInt(next));
        assertEquals(1, saved.getInt("score"));
        assertEquals(1, saved.getInt("scoreWrong"));

        // the schedule shows it in progress and starts it again without the fair-play confirmation
        sp.edit().putBoolean("fairplayPolicyAccepted", true).commit();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        View today = schedule.getListView().getAdapter().getView(0, null, schedule.getListView());
        assertEquals(schedule.getString(R.string.in_progress), ((TextView) today.findViewById(R.id.hangmanBtHint)).getText().toString());
        today.findViewById(R.id.hangmanBt).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());

        // The rebuilt activity resumes on the same unplayed word.
        c = Robolectric.buildActivity(CompetitionHangmanGameActivity.class).setup();
        assertEquals(next, word(c.get()));
        // Three more words found: score 1 + 3 = 4, still 1 wrong, and the round is finished after
        // five words.
        for (int i = 0; i < 3; i++) press(c.get(), word(c.get()));
        c.pause().stop().destroy();
        saved = round(2);
        assertTrue(saved.getBoolean("isFinished"));
        assertEquals(4, saved.getInt("score"));
        assertEquals(1, saved.getInt("scoreWrong"));
    }

    @Test
    public void rankingIsShownByCategoryWithTiesAndTheStoredOneOffline() throws Exception {
        // Two other competitors, a healthcare home and a home, each registered with competitionId
        // 1 and sent 30 points over 2 rounds.
        for (String[] other : new String[][]{{"care", "HEALTHCARE_HOME"}, {"home", "HOME"}}) {
            String code = issueCode(other[0], other[1]);
            Http.queryServer(server.getRootUrl() + "app?service=competitorRegister&serialNumber=" + other[0] + "&code=" + code + "&competitionId=1");
            Http.queryPostServer(server.getRootUrl() + "app?service=sendCompetitorResult",
                    new JSONObject().put("code", code).put("totalPoints", "30").put("roundsPlayed", "2"));
        }
        register();
        ScoresActivity scores = Robolectric.buildActivity(ScoresActivity.class).setup().get();
        // The ranking loads asynchronously; the test waits for the adapter, then checks both
        // toasts, the updating one and the done one.
        await(() -> scores.getListAdapter() != null);
        assertTrue(ShadowToast.showedToast(scores.getString(R.string.ranking_being_updated)));
        assertEquals(scores.getString(R.string.update_done), ShadowToast.getTextOfLatestToast());
        // The two competitors tied at 30 share rank 1, and this device, with 0 points, is ranked
        // 3, not 2.
        assertEquals("1 1 3", ranks(scores));
        View own = scores.getListAdapter().getView(2, null, scores.getListView());
        // This device's own row is index 2, drawn in the competitor colour, with 0 games out of
        // three for each day.
        assertEquals(scores.getColor(R.color.competitorColor), ((TextView) own.findViewById(R.id.institutionNameTv)).getCurrentTextColor());
        assertEquals("0/" + StandInServer.COMPETITION_DAYS * 3, ((TextView) own.findViewById(R.id.institutionNbGamesTv)).getText().toString());
        ((RadioGroup) scores.findViewById(R.id.radiogroup)).check(R.id.ehpad);
        assertEquals("1", ranks(scores));

        shadowOf((ConnectivityManager) scores.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, a new screen shows the network error toast and the stored ranking, with the
        // same ranks.
        ScoresActivity offline = Robolectric.buildActivity(ScoresActivity.class).setup().get();
        assertEquals(scores.getString(R.string.error_network_rank), ShadowToast.getTextOfLatestToast());
        assertEquals("1 1 3", ranks(offline));
    }

    /**
     * Joins the position text of every adapter row with spaces, for example "1 1 3".
     */
    private static String ranks(ScoresActivity scores) {
        List<String> ranks = new ArrayList<>();
        for (int i = 0; i < scores.getListAdapter().getCount(); i++) {
            ranks.add(((TextView) scores.getListAdapter().getView(i, null, scores.getListView()).findViewById(R.id.positionTv)).getText().toString());
        }
        return String.join(" ", ranks);
    }

    @Test
    public void endOfContestCountsTheMistakesOverTheWholeContest() throws Exception {
        register();
        JSONObject results = new JSONObject(sp.getString("jsonResult", ""));
        JSONArray rounds = results.getJSONArray("jsonResult");
        // Every round is marked finished; round 0 gets 0 points and every other round gets 13.
        for (int i = 0; i < rounds.length(); i++) {
            rounds.getJSONObject(i).put("isFinished", true).put("score", i == 0 ? 0 : 13);
        }
        sp.edit().putString("jsonResult", results.toString()).commit();
        // Opening the schedule once every round is finished shows the end-of-contest dialog.
        Robolectric.buildActivity(ScheduleActivity.class).setup();
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.individual_less_20_title),
                ((TextView) end.findViewById(R.id.titre_dialog_exit_game)).getText().toString());
        // 39 points a day: one round without a point in a perfect contest is 13 mistakes
        assertTrue(((TextView) end.findViewById(R.id.text_view)).getText().toString().startsWith("Only 13 mistakes"));
    }

    @Test
    public void progressCountsRoundsPointsAndInterruptionsFromItsJson() throws Exception {
        // Three rounds, of which only the first is finished, so one counts as played. The round
        // whose roundState is "2" is interrupted, and the one with only a score is not.
        CompetitionProgress progress = new CompetitionProgress("{\"jsonResult\":[{\"score\":5,\"isFinished\":true},"
                + "{\"score\":3,\"roundState\":\"2\"},{\"score\":-1}]}");
        assertEquals(3, progress.getNbOfRounds());
        assertEquals(1, progress.getNbRoundsPlayed());
        assertEquals(10, progress.getTotalPoints(2));
        assertTrue(progress.getRound(1).getInterrupted());
        assertFalse(progress.getRound(2).getInterrupted());
        // Monday 1 to Saturday 6 June 2026, three rounds a day; the Saturday left out with the week-ends
        assertEquals(18, new CompetitionProgress("2026-06-01", "2026-06-06", false).getNbOfRounds());
        assertEquals(15, new CompetitionProgress("2026-06-01", "2026-06-06", true).getNbOfRounds());
        // the schedule opens on the first day left to play, here the eleventh
        JSONObject begun = new CompetitionProgress(day(-10), day(5), false).toJson();
        for (int i = 0; i < 30; i++) begun.getJSONArray("jsonResult").getJSONObject(i).put("isFinished", true);
        assertEquals(10, new ScheduleAdapter(RuntimeEnvironment.getApplication(), new CompetitionProgress(begun.toString())).getIndexScroll());

        JSONObject rank = new JSONObject("{\"rank\":[{\"id\":1,\"app\":\"A\",\"institutionType\":\"HOME\",\"institutionName\":\"x\",\"lang\":\"fr\",\"totalPoints\":9,\"roundsPlayed\":3},"
                + "{\"id\":2,\"app\":\"B\",\"institutionType\":\"HOME\",\"institutionName\":\"y\",\"lang\":\"fr\",\"totalPoints\":9,\"roundsPlayed\":3},"
                + "{\"id\":3,\"app\":\"A\",\"institutionType\":\"SCHOOL\",\"institutionName\":\"z\",\"lang\":\"it\",\"totalPoints\":4,\"roundsPlayed\":1}]}");
        // Filtering on app "A" and type HOME keeps id 1. Type "ALL" keeps both "A" competitors,
        // ids 1 and 3. App "ALL" with HOME and X keeps the two HOME competitors, because no
        // competitor has type X.
        assertEquals(1, Competitor.parseCompetitorsJson(rank, "A", new String[]{"HOME"}).size());
        assertEquals(2, Competitor.parseCompetitorsJson(rank, "A", new String[]{"ALL"}).size());
        assertEquals(2, Competitor.parseCompetitorsJson(rank, "ALL", new String[]{"HOME", "X"}).size());
    }
}
