/*
 * Runs the main menu activity against a local server that answers from src/test/resources; its URL
 * reaches the app through a system property. Before each test, reflection clears two singletons
 * and the server starts. The menu is then built, and the test waits until MainActivity's start
 * sequence reaches STEP_ALL_DONE, which leaves a guest profile current. Helpers do the following:
 * click views and drain the main looper, lay out recycler lists to reach their rows, and create
 * profiles through the form dialog. They also read and write persons, results and saved infos
 * through ExtractorGames, opened and closed around each use. After each test the server stops and
 * the shared statics are put back.
 */
package com.teltano.games.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.stubserver.StandInServer;
import com.brimevel.tools.Tools;
import com.github.mikephil.charting.charts.PieChart;
import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.games.common.utils.MoodDialog;
import com.teltano.stimart.common.activities.MainActivity;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.teltano.games.common.models.GameSelector;
import com.teltano.games.games.hangman.HangmanActivity;
import com.teltano.stimart.utils.ProfileIcon;
import com.teltano.stimart.utils.SubscribeAndAddAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** The platform menu's jobs, each from MenuAppliActivity's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    private StandInServer server;
    /**
     * Kept so tests can pause and resume the menu, which reruns the checks the menu makes when it
     * comes back.
     */
    private ActivityController<MenuAppliActivity> controller;
    private MenuAppliActivity menu;

    /**
     * Writes a static field through reflection, hence the null receiver, even when it is private.
     * getDeclaredField looks only in the given class, so a renamed or inherited field throws
     * NoSuchFieldException and fails the test.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void startServerAndMenu() throws Exception {
        // singletons that would keep an earlier test's Application and preferences
        setStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Cleared so a new AppManager is made for this test's Application and preferences.
        setStatic(AppManager.class, "appManager", null);
        // The server and the property are ready before the menu is built, so the requests made at
        // the menu's start go to this server.
        server = StandInServer.start(0, new File("src/test/resources"));
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        controller = Robolectric.buildActivity(MenuAppliActivity.class).setup();
        menu = controller.get();
        // a fresh install: the device check gives the visit trial, with its guest profile
        await(() -> MainActivity.currentStep == MainActivity.STEP_ALL_DONE);
        // await also returns after its last round without reaching the goal, so this assertion
        // turns a timeout into a failure.
        assertEquals(MainActivity.STEP_ALL_DONE, MainActivity.currentStep);
    }

    @After
    public void putBackStatics() throws Exception {
        // Stops the server and puts back every static the menu or the tests change, so the next
        // test starts from a fresh install again.
        server.stop();
        System.clearProperty(ConnectionConstants.SERVER_PROPERTY);
        MainActivity.currentStep = MainActivity.STEP_START;
        Person.currentPerson = null;
        Game.currentGame = null;
        MenuAppliActivity.setHasToShowAuthorizationDialog(false);
        MenuAppliActivity.setBlockingOrigin(null);
        setStatic(AppManager.class, "appManager", null);
        setStatic(SubscribeAndAddAccount.class, "subscribeAndAddAccount", null);
    }

    /**
     * Polls up to 200 rounds. Each round sleeps 50 ms of real time for background threads and
     * advances the main looper by 200 ms of virtual time. The worst case is about 10 s real and 40
     * s virtual. A 2 s dialog closes after about 10 rounds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the synchronization dialogs close after 2 s
        }
        // Runs whatever the last round left queued, whether or not the goal was met.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        menu.findViewById(id).performClick();
        // Draining the looper makes posted work, such as dialogs, toasts and list updates, happen
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(RecyclerView list, int position) {
        // Robolectric lays nothing out on its own. Measuring and laying out in a 2000-pixel square
        // binds the visible rows; findViewHolderForAdapterPosition returns null for a row that is
        // not bound.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills and confirms the create form. The dialog is returned so a caller can check that it
     * stayed open after a refusal.
     */
    private Dialog createProfile(String firstname, String name) {
        click(R.id.menu_button_create);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.firstname)).setText(firstname);
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((RadioButton) dialog.findViewById(R.id.female)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.picker_birthdate)).setText("01/02/1950");
        dialog.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private Person stored(String firstname, String name) {
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        // The extractor takes the name before the first name, the reverse of this helper's order.
        Person person = extractor.getResidentWithNameFirstname(name, firstname);
        extractor.close();
        return person;
    }

    /**
     * Inserts a finished score of the given duration directly, as a game saves it. Callers then
     * pause and resume the menu so it rereads the results.
     */
    private void addResult(Person person, Game game, long durationMs) {
        Score score = new Score();
        score.setGameFinished();
        score.setTime(durationMs);
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        extractor.insertResult(new Result(person.getId(), game.gameNumber, 1, score, 0));
        extractor.close();
    }

    /** Disconnect the guest, create profiles (empty name refused, visit caps at 3), select, search by pseudo, change icon. */
    @Test
    public void profiles() throws Exception {
        // The start sequence left the guest profile connected.
        assertEquals(menu.getString(R.string.guest), Person.currentPerson.getFirstName());
        // With a profile connected, this button disconnects it, and the welcome title shows the
        // not-connected text.
        click(R.id.menu_button_connexion);
        assertNull(Person.currentPerson);
        assertEquals(menu.getString(R.string.not_connected_profil), ((TextView) menu.findViewById(R.id.menu_title_welcome)).getText().toString());

        // An empty name is refused with a toast, and the form stays open for correction.
        Dialog form = createProfile("Ana", "");
        assertEquals(menu.getString(R.string.wrong_name), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // an icon picked after a refusal belongs to the profile being created
        form.findViewById(R.id.profile_icon_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickIcon(ProfileIcon.ICONS[2]);
        ((EditText) form.findViewById(R.id.name)).setText("Lopez");
        form.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getString(R.string.profil_created), ShadowToast.getTextOfLatestToast());
        // The icon chosen while the form stayed open is saved with the profile created on the
        // second confirm.
        assertEquals(ProfileIcon.ICONS[2], stored("Ana", "Lopez").getIconResourceName());

        createProfile("Bruno", "Diaz");
        assertNotNull(stored("Bruno", "Diaz"));
        // The guest and the two created profiles make three, so the visit account refuses a
        // fourth.
        click(R.id.menu_button_create);
        assertEquals(menu.getString(R.string.max_profile_created), ShadowToast.getTextOfLatestToast());

        // select: three profiles in one row
        click(R.id.menu_button_connexion);
        Dialog connection = ShadowDialog.getLatestDialog();
        RecyclerView list = connection.findViewById(R.id.pseudo_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The third row is the second created profile.
        item(list, 2).performClick();
        assertEquals("Bruno", Person.currentPerson.getFirstName());

        // more profiles (e.g. from a synchronization): search by pseudo
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        Person carla = new Person("Carla", "Ruiz", null, Person.sexf);
        carla.setPseudo("Tornado");
        extractor.insertPerson(carla);
        extractor.close();
        // The first click disconnects the selected profile, as at the test's start. The second
        // click reopens the list, which now holds the inserted profile.
        click(R.id.menu_button_connexion);
        click(R.id.menu_button_connexion);
        connection = ShadowDialog.getLatestDialog();
        connection.findViewById(R.id.search_bt).performClick();
        ((EditText) connection.findViewById(R.id.pseudo_search)).setText("torn");
        list = connection.findViewById(R.id.pseudo_list);
        assertEquals(1, list.getAdapter().getItemCount());
        item(list, 0).performClick();
        assertEquals("Carla", Person.currentPerson.getFirstName());

        // change the icon from the profile menu
        click(R.id.menu_button_profile);
        // The profile dialog has the same icon area as the create form, and it opens the same
        // picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.profile_icon_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickIcon(ProfileIcon.ICONS[5]);
        assertEquals(ProfileIcon.ICONS[5], stored("Carla", "Ruiz").getIconResourceName());
    }

    private void pickIcon(String iconName) {
        // The picker is a framework DialogFragment, so it is found by tag on the activity's
        // framework fragment manager.
        DialogFragment picker = (DialogFragment) menu.getFragmentManager().findFragmentByTag(ProfileIcon.PICKER_TAG);
        withDescription(picker.getDialog().getWindow().getDecorView(), iconName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first for the view whose content description equals the icon
     * name. String.valueOf turns a missing description into the text null. When nothing matches it
     * returns null, and the click in pickIcon then throws.
     */
    private static View withDescription(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withDescription(((ViewGroup) view).getChildAt(i), description);
            if (found != null) return found;
        }
        return null;
    }

    /** The grid shows visible_game_list; a game opens at its first activity; its result shows in the profile menu's chart. */
    @Test
    public void gamesMenuOpensAGameWhoseResultShowsInTheProfileMenu() throws Exception {
        RecyclerView grid = menu.findViewById(R.id.games_recycler_view);
        String[] games = menu.getResources().getStringArray(R.array.visible_game_list);
        // The grid holds one row for each entry of visible_game_list.
        assertEquals(games.length, grid.getAdapter().getItemCount());
        item(grid, 0).performClick();
        Game game = Game.getGameByMnemo(games[0]);
        // The first row opens the first activity of the game named first in the array.
        assertEquals(game.getFirstActivity().getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        addResult(Person.currentPerson, game, 60000);   // as the game saves it
        // Resuming makes the menu reload, so the profile menu's chart counts the inserted result.
        controller.pause().resume();
        click(R.id.menu_button_profile);
        PieChart chart = ShadowDialog.getLatestDialog().findViewById(R.id.chart_person_stats);
        // One game played gives one slice in the chart.
        assertEquals(1, chart.getData().getEntryCount());
    }

    /** More than 20 minutes played today: the mood dialog shows once, its ask time kept for the person. */
    @Test
    public void moodDialogAfterTwentyMinutesOfPlay() throws Exception {
        // Twenty-one minutes is past the twenty-minute threshold.
        addResult(Person.currentPerson, Game.getGameByMnemo("QUIZZLE"), 21 * 60000);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoodDialog);
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        // The ask time is saved for the person as soon as the dialog shows, before any answer is
        // given.
        assertNotNull(extractor.getGamePersonInfos(Person.currentPerson, Game.MOOD.gameNumber).getInfo1());
        extractor.close();
        ShadowDialog.getLatestDialog().findViewById(R.id.mood_good).performClick();

        // A second resume finds the recent ask. The latest dialog is still the answered one, now
        // closed, and no new one opens.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The offline onboarding after the first synchronization, information, settings; Back asks before quitting. */
    @Test
    public void offlineOnboardingInformationSettingsAndQuit() throws Exception {
        // The first synchronization leaves the offline onboarding on screen and stores its shown
        // flag in its own preferences file.
        assertNotNull(menu.getFragmentManager().findFragmentByTag("OfflineDialogFragment"));
        assertTrue(menu.getSharedPreferences("shared_prefs_onboarding", 0).getBoolean("key_offline_onboarding", false));
        click(R.id.menu_button_info);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.menu_button_settings);
        // Settings lives in another package, so its class is compared by name.
        assertEquals("com.teltano.stimart.common.activities.SettingsActivity",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Back opens a confirmation, and only its yes button finishes the menu.
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.oui).performClick();
        assertTrue(menu.isFinishing());
    }

    private void relaunch() {
        ((LifecycleApplication) menu.getApplication()).setAppLaunched(true);   // the app comes to the foreground
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A launch shows the next tip; once the tips are shown, the daily game, whose dialog opens it. */
    @Test
    public void tipsThenTheDailyGameAtLaunch() throws Exception {
        relaunch();
        // The first launch shows the next tip in a fragment tagged dialog.
        assertNotNull(menu.getFragmentManager().findFragmentByTag("dialog"));
        relaunch();
        // A new selector gives the same daily game the menu chose, so the expected first activity
        // can be derived.
        String daily = new GameSelector(menu).getDailyGameMnemo();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.daily_game_title), ((TextView) dialog.findViewById(R.id.titre_dialog_exit_game)).getText().toString());
        dialog.findViewById(R.id.oui).performClick();
        assertEquals(Game.getGameByMnemo(daily).getFirstActivity().getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** A visit allows 10 tries a game: the 11th brings the subscription dialog, and the game stays closed. */
    @Test
    public void visitTriesUsedUpBringTheSubscriptionDialog() throws Exception {
        // Ten results use up the visit's ten tries for this game.
        for (int i = 0; i < 10; i++) addResult(Person.currentPerson, Game.HANGMAN, 1000);
        Game.currentGame = Game.HANGMAN;
        // The game refuses to open and finishes already in create.
        assertTrue(Robolectric.buildActivity(HangmanActivity.class).create().get().isFinishing());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to the menu offers the subscription dialog, found by its tag.
        assertNotNull(menu.getFragmentManager().findFragmentByTag("subscribe"));
        // Set again so the second build reads Hangman as the current game, whatever the menu's
        // resume did to that field.
        Game.currentGame = Game.HANGMAN;
        assertTrue(Robolectric.buildActivity(HangmanActivity.class).create().get().isFinishing());
    }

    // ------------------------------------------------------------------ rules

    /** Home and visit accounts are capped at 3 profiles; an institution is not. */
    @Test
    public void profileCapHoldsForHomeAndVisitAccountsOnly() throws Exception {
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        // These two and the guest make three profiles.
        extractor.insertPerson(new Person("Ana", "Lopez", null, Person.sexf));
        extractor.insertPerson(new Person("Bruno", "Diaz", null, Person.sexm));
        extractor.close();
        // Disconnects the guest before the create attempts.
        click(R.id.menu_button_connexion);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(menu);
        // A subscription for a home institution keeps the cap. commit() writes the values before
        // the next click reads them.
        sp.edit().putString(Account.JSON_MODE, Account.MODE_SUBSCRIPTION).putString(Account.JSON_INSTITUTION_TYPE, Account.INSTITUTION_TYPE_HOME).commit();
        click(R.id.menu_button_create);
        assertEquals(menu.getString(R.string.max_profile_created), ShadowToast.getTextOfLatestToast());
        // Any other institution type lifts the cap, so the create form opens.
        sp.edit().putString(Account.JSON_INSTITUTION_TYPE, "INSTITUTION").commit();
        click(R.id.menu_button_create);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm) != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The daily game is one of the menu's games; its tries count only that game. */
    @Test
    public void dailyGameIsAMenuGameWithItsOwnTries() throws Exception {
        String mnemo = new GameSelector(menu).getDailyGameMnemo();
        assertTrue(Arrays.asList(menu.getResources().getStringArray(R.array.visible_game_list)).contains(mnemo));
        Game daily = Game.getGameByMnemo(mnemo);
        // The other game is picked to differ from the daily game, so only one of the two results
        // counts.
        Game other = Game.getGameByMnemo(daily == Game.HANGMAN ? "QUIZZLE" : "HANGMAN");
        addResult(Person.currentPerson, daily, 1000);
        addResult(Person.currentPerson, other, 1000);
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        assertEquals(1, extractor.getDailyNbTries());
        extractor.close();
    }

    /** The mood is asked only past 20 minutes of play today and not within 24 hours of the last ask. */
    @Test
    public void moodConditions() throws Exception {
        // Exactly twenty minutes is not enough: the threshold must be passed.
        addResult(Person.currentPerson, Game.HANGMAN, 20 * 60000);
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MoodDialog);

        // One more minute makes twenty-one, but an ask stored 23 hours ago still blocks the
        // dialog.
        addResult(Person.currentPerson, Game.HANGMAN, 60000);
        ExtractorGames extractor = new ExtractorGames(menu);
        extractor.open();
        // The ask time is stored in dateTimeToString's format, which the menu reads back.
        GamePersonInfo asked = extractor.setGamePersonInfos(-1, Person.currentPerson, Game.MOOD.gameNumber, 0,
                Tools.dateTimeToString(new Date(System.currentTimeMillis() - 23 * 3600000L)), null);
        extractor.close();
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MoodDialog);

        extractor.open();
        // The same row is rewritten by its id with an ask 25 hours old, which is past the 24-hour
        // wait, so the dialog shows.
        extractor.setGamePersonInfos(asked.getId(), Person.currentPerson, Game.MOOD.gameNumber, 0,
                Tools.dateTimeToString(new Date(System.currentTimeMillis() - 25 * 3600000L)), null);
        extractor.close();
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoodDialog);
    }
}
